/*
 * Shows a Tinder-style card's small photo with chat and profile buttons, and closes when the user
 * touches outside it. The chat button opens a message group of type 1 labelled 翻牌子 for the card's
 * uid and nickname. The profile button opens TheGodMainActivity for the card's uid. Either button
 * then dismisses the dialog. The card must be non-null by the time the dialog is shown, because
 * onCreate reads its picture before any check.
 */
package com.solralix.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.solralix.tiger.R;
import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.tinder.entity.TinderCard;
import com.solralix.tiger.utils.MessageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

public class FlopDialog extends Dialog implements View.OnClickListener{
	private Button chatButton;
	private Button profileButton;
	private Activity activity;
	private ImageLoader imageLoader;
	private DisplayImageOptions midOptions;
	private ImageView imageView;
	private TinderCard card;
	
	public FlopDialog(Activity context,TinderCard card) {
		super(context, R.style.custom_dialog_style);
		// Touching outside the dialog closes it without any action, unlike the buttons, which act
		// first and then dismiss.
		this.setCanceledOnTouchOutside(true);
		this.activity = context;
		this.card = card;
		imageLoader = ImageLoader.getInstance();
		midOptions = DisplayOptionsFactory.getUsualOptions();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tinder_dialog_show);
		imageView = (ImageView) findViewById(R.id.photoImageView);
		// Only the small variant of the card's picture is loaded, using the usual display options
		// from DisplayOptionsFactory.
		imageLoader.displayImage(card.getPic().small, imageView, midOptions);
		chatButton = (Button) findViewById(R.id.chatButton);
		chatButton.setOnClickListener(this);
		profileButton = (Button) findViewById(R.id.profileButton);
		profileButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With no card, clicks do nothing and the dialog stays open.
		if (card != null) {
			switch (v.getId()) {
			case R.id.chatButton:
				MessageUtil.readMsgGroup(activity, card, card.getUid(), card.getNick(), "翻牌子", 1);
				break;
			case R.id.profileButton:
				TheGodMainActivity.startGodMainByUid(activity, card.getUid());
				break;
			
			default:
				break;
			}
			// Runs for every click once a card exists, including ids that match neither button.
			dismiss();
		}
		
	}
	
}
