/*
 * Shows a profile card for the user carried in a SecretCardMsg and lets the viewer start a 神秘对话
 * chat with them. The constructor parses the message's JSON info into a SecretCard and, right
 * away, saves that card's sender as a friend in the local message database. onCreate inflates the
 * layout, binds the views and fills them from touser. The send button opens a message group of
 * type 3 built from the card and touser. Every other click just closes the dialog.
 */
package com.solralix.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solralix.tiger.R;
import com.solralix.tiger.db.MsgDBOperrator;
import com.solralix.tiger.unknown.SecretCard;
import com.solralix.tiger.unknown.SecretCardMsg;
import com.solralix.tiger.utils.MessageUtil;
import com.obvinor.remote.entity.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

public class ChatSecretDialog extends Dialog implements View.OnClickListener {


	private Button cancel, send;
	private ImageView icon;
	private TextView nick, age;
	private ImageView genderIcon;
	private TextView xingzuo;
	private User info;
	private void initView() {
		cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		send = (Button) findViewById(R.id.send);
		send.setOnClickListener(this);

		nick=(TextView)findViewById(R.id.nick );
		age = (TextView)findViewById(R.id.age);
		xingzuo =(TextView)findViewById(R.id.xingzuo);
		icon = (ImageView)findViewById(R.id.icon);
		genderIcon = (ImageView)findViewById(R.id.genderIcon);

	}


	/**
	 * Parsed from the message's info JSON in the constructor, and passed unchanged to readMsgGroup
	 * when the user sends.
	 */
	private SecretCard to;
	private void showView(){

		ImageLoader.getInstance().displayImage(info.getFace(), icon, DisplayOptionsFactory.getUsualOptions());

		nick.setText(info.nickname);
		// Gender 2 shows the female icon; every other value, including 0, shows the male one.
		if(info.gender==2){
			genderIcon.setImageResource(R.drawable.tinder_icon_female);
		}else{
			genderIcon.setImageResource(R.drawable.tinder_icon_male);
		}
		// The age is shown with a leading comma, so an age of 25 shows as ", 25" after the
		// nickname.
		age.setText(String.valueOf(", "+info.age));
		xingzuo.setText(info.getXZ());
	}
	public ChatSecretDialog(Context context,SecretCardMsg user) {
		super(context, R.style.custom_dialog_style);
		info = user.touser;
		// Gson returns null for null input and throws on malformed JSON; either way the next line
		// cannot read the card's uid.
		to = new Gson().fromJson(user.info, SecretCard.class);
		User temp = new User();
		temp.uid = to.uid;
		temp.nickname = to.nick;
		temp.gender = to.gender;
		temp.setFace(to.face);
		temp.vipType = to.vip;
		// The friend record is written during construction, so it exists even if the dialog is
		// never shown or the user cancels.
		MsgDBOperrator.getDBOInstance().addFriend(temp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.secret_chat_dialog);
		initView();
		showView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:

			// The chat is keyed to touser's uid and nickname, while the parsed card travels along
			// as the message source.
			MessageUtil.readMsgGroup(getContext(), to, info.uid, info.nickname, "神秘对话", 3);

			dismiss();
			break;
		default:
			dismiss();
			break;
		}
	}
}
