/*
 * Shows a profile card for the user in a SecretCardMsg and, on send, opens a secret chat with that
 * user. The constructor decodes the message's JSON info into a SecretCard and saves a friend built
 * from it through MessageStore right away, before anything is displayed. onCreate fills the
 * nickname, avatar, gender icon, age and xingzuo views from touser. onClick starts the chat only
 * for the send button and dismisses the dialog on every click.
 */
package com.solralix.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.google.gson.Gson;
import com.solralix.tiger.R;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.unknown.SecretCard;
import com.solralix.tiger.unknown.SecretCardMsg;
import com.solralix.tiger.utils.ChatLauncher;
import com.obvinor.remote.entity.User;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class SecretChatDialog extends Dialog implements View.OnClickListener {
	private Button cancelButton;
	private Button sendButton;
	private TextView nickView;
	private ImageView iconView;
	private ImageView genderIcon;
	private TextView ageView;
	private TextView xingzuoView;
	private User user;
	private SecretCard card;
	

	public SecretChatDialog(Context context, SecretCardMsg cardMsg) {
		super(context, R.style.custom_dialog_style);
		this.user = cardMsg.touser;
		// Gson fills SecretCard from cardMsg.info. The friend record copies uid, nick, gender,
		// face and vip from it, so it is stored even if the dialog is never shown or is cancelled.
		card = new Gson().fromJson(cardMsg.info, SecretCard.class);
		User friend = new User();
		friend.uid = card.uid;
		friend.nickname = card.nick;
		friend.gender = card.gender;
		friend.setFace(card.face);
		friend.vipType = card.vip;
		MessageStore.getInstance().saveFriend(friend);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The card is passed along with touser's uid and nickname, under the fixed title 神秘对话.
			case R.id.send:
				ChatLauncher.startSecretChat(getContext(), card, user.uid,
						user.nickname, "神秘对话");
				break;

			default:
				break;
		}
		// Reached for both buttons, so cancel just closes the dialog.
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secret_chat_dialog);
		cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
		sendButton = (Button) findViewById(R.id.send);
		sendButton.setOnClickListener(this);
		nickView = (TextView) findViewById(R.id.nick);
		ageView = (TextView) findViewById(R.id.age);
		xingzuoView = (TextView) findViewById(R.id.xingzuo);
		iconView = (ImageView) findViewById(R.id.icon);
		genderIcon = (ImageView) findViewById(R.id.genderIcon);
		
		ImageLoader.getInstance().displayImage(user.getFace(), iconView, DisplayOptionsFactory.create(R.drawable.zipai_default_head));
		nickView.setText(user.nickname);
		// 2 表示女性
		if(user.gender == 2){
			genderIcon.setImageResource(R.drawable.tinder_icon_female);
		}else {
			genderIcon.setImageResource(R.drawable.tinder_icon_male);
		}
		// The age is prefixed with a comma and a space: age 23 shows as ", 23".
		ageView.setText(String.valueOf(", "+user.age));
		xingzuoView.setText(user.getXZ());
	}
}
