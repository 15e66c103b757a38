/*
 * Shows a TinderCard photo with two actions: chat with the card's user or open that user's
 * profile. The constructor stores the activity and the card and prepares the image loader with
 * options built from zipai_default_head. onCreate loads the card's small picture and wires both
 * buttons to onClick. onClick uses the stored activity to start ChatLauncher.startTinderChat or
 * TheGodMainActivity.launch, then dismisses the dialog.
 */
package com.solralix.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.tinder.entity.TinderCard;
import com.solralix.tiger.utils.ChatLauncher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class TinderCardDialog extends Dialog implements android.view.View.OnClickListener {
    private Button chatButton;
    private Button profileButton;
    private ImageView photoView;
    private Activity activity;
    private TinderCard card;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    
    public TinderCardDialog(Activity activity, TinderCard card) {
        super(activity, R.style.custom_dialog_style);
        // Touching outside closes the dialog without running either action.
        setCanceledOnTouchOutside(true);
        this.activity = activity;
        this.card = card;
        imageLoader = ImageLoader.getInstance();
        displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head);
    }

    public final void onClick(View v) {
        // With a null card, a click neither launches anything nor dismisses the dialog.
        if (card != null) {
        	switch (v.getId()) {
	            case R.id.chatButton:
	            	// The chat opens with the card's uid and nick under the fixed title 翻牌子.
	            	ChatLauncher.startTinderChat(activity, card, card.getUid(), card.getNick(), "翻牌子");
	                break;
        	
	            case R.id.profileButton:
	            	TheGodMainActivity.launch(activity, card.getUid());
	                break;
	
	            default:
	                break;
	        }	
        	dismiss();
        }
    }

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tinder_dialog_show);
        photoView = (ImageView) findViewById(R.id.photoImageView);
        // Uses the small variant from getPic(), displayed with the options built in the
        // constructor.
        imageLoader.displayImage(card.getPic().small, photoView, displayOptions);
        chatButton = (Button) findViewById(R.id.chatButton);
        chatButton.setOnClickListener(this);
        profileButton = (Button) findViewById(R.id.profileButton);
        profileButton.setOnClickListener(this);
    }
}
