/*
 * Shows a custom top toast and opens ZiPaiMessageActivity for a chat with another user. Each
 * readMsgGroup variant marks the group read in MsgDBOperrator before starting the activity. The
 * variants taking a from value build the group key through readIntent, and two of them attach a
 * TinderCard or SecretCard extra. showDialog clears the static mishuMsg once a toast is shown.
 */
package com.solralix.tiger.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.ZiPaiMessageActivity;
import com.solralix.tiger.db.MsgDBOperrator;
import com.solralix.tiger.tinder.entity.TinderCard;
import com.solralix.tiger.unknown.SecretCard;

public class MessageUtil {
	/**
	 * Reset to empty by showDialog after each toast that is actually shown.
	 */
	public static String mishuMsg = "";

	/**
	 * 显示弹框
	 */
	public static void showDialog(final Context context, String content) {
		// Null, empty and the string "0" are all treated as nothing to show.
		if (content == null || content.equals("0") || content.length() == 0) {
			return;
		}
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.message_toast, null);

		TextView text = (TextView) layout.findViewById(R.id.tvTextToast);
		text.setText(content);
		text.setTextColor(Color.WHITE);
		Toast toast = new Toast(context);
		// Anchored to the top of the screen, 60 pixels down.
		toast.setGravity(Gravity.TOP, 0, 60);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
		mishuMsg = "";
	}

	/**
	 * Takes a ready group key and sends only uid, name and lableIcon, without from or mesgrp.
	 */
	public static void readMsgGroup(Context ctx, String mesgrp, long uid,
			String nick, String label) {
		MsgDBOperrator.getDBOInstance().readMsgGrp(mesgrp);
		Intent i = new Intent(ctx, ZiPaiMessageActivity.class);
		i.putExtra("uid", uid);
		i.putExtra("name", nick);
		i.putExtra("lableIcon", label);
		ctx.startActivity(i);
	}

	public static void readMsgGroup(Context ctx, long uid, String nick,
			String label, int from) {

		Intent i = readIntent(ctx, uid, nick, label, from);

		ctx.startActivity(i);
	}
	
	public static void readMsgGroup(Context ctx,TinderCard card, long uid, String nick,
			String label, int from){
		Intent i = readIntent(ctx, uid, nick, label, from);
		i.putExtra("tinder", card);
		ctx.startActivity(i);
	}
	public static void readMsgGroup(Context ctx,SecretCard card, long uid, String nick,
			String label, int from){
		Intent i = readIntent(ctx, uid, nick, label, from);
		i.putExtra("secret", card);
		ctx.startActivity(i);
	}
	
	private static Intent readIntent(Context ctx, long uid, String nick,
			String label, int from){
		long muid = SolraLixTigerApp.getInstance().getMuid();
		Intent i = new Intent(ctx, ZiPaiMessageActivity.class);
		String mesgrp;
		// Smaller uid first, so both participants get the same key, e.g. muid 42 and uid 7 give
		// "7,42".
		if (muid < uid) {
			mesgrp = muid + "," + uid;
		} else {
			mesgrp = uid + "," + muid;
		}
		MsgDBOperrator.getDBOInstance().readMsgGrp(mesgrp);
		i.putExtra("uid", uid);
		i.putExtra("name", nick);
		i.putExtra("lableIcon", label);
		i.putExtra("from", from);
		i.putExtra("mesgrp", mesgrp);
		return i;
	}
}
