/*
 * Builds and starts intents for ZiPaiMessageActivity. Every startChat variant goes through
 * buildChatIntent, which derives a conversation group key from the current user's id and the peer
 * id, marks that group read in MessageStore and attaches the peer's details. The tinder and secret
 * variants also attach their card and set "from" to 1 or 3. The static secretary string is set by
 * parseSecretary and reset to empty each time showToast actually shows a toast.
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
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.tinder.entity.TinderCard;
import com.solralix.tiger.unknown.SecretCard;

import org.json.JSONObject;

public final class ChatLauncher {
    /**
     * Shared static state with no owner: written by parseSecretary, cleared by showToast, and
     * starts empty.
     */
    public static String secretary = "";

    public static void startChat(Context ctx, long uid, String name, String icon, int from) {
        ctx.startActivity(buildChatIntent(ctx, uid, name, icon, from));
    }

    public static void startTinderChat(Context ctx, TinderCard card, long uid, String name, String icon) {
        Intent intent = buildChatIntent(ctx, uid, name, icon, 1);
        intent.putExtra("tinder", card);
        ctx.startActivity(intent);
    }

    public static void startSecretChat(Context ctx, SecretCard card, long uid, String name, String icon) {
        Intent intent = buildChatIntent(ctx, uid, name, icon, 3);
        intent.putExtra("secret", card);
        ctx.startActivity(intent);
    }

    public static void showToast(Context context, String msg) {
        // Nothing is shown, and secretary is left untouched, for a null message, an empty one or
        // the literal "0".
        if (!(msg == null || msg.equals("0") || msg.length() == 0)) {
            View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.message_toast, null);
            TextView tv = (TextView) v.findViewById(R.id.tvTextToast);
            tv.setText(msg);
            tv.setTextColor(Color.WHITE);
            Toast toast = new Toast(context);
            // The toast is anchored to the top of the screen, 60 pixels down.
            toast.setGravity(Gravity.TOP, 0, 60);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(v);
            toast.show();
            secretary = "";
        }
    }

    public static void startChatWithLabel(Context context, String mesgrp, long uid, String name, String icon) {
        // Here the caller supplies the group key, and it is used only to mark messages read.
        // Unlike buildChatIntent, no "from" or "mesgrp" extras are added.
        MessageStore.getInstance().markGroupRead(mesgrp);
        Intent intent = new Intent(context, ZiPaiMessageActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("name", name);
        intent.putExtra("lableIcon", icon);
        context.startActivity(intent);
    }

    public static void parseSecretary(JSONObject obj) {
        // optString returns an empty string when the key is missing, so secretary never becomes
        // null from this call.
        secretary = obj.optString("mishu");
    }

    private static Intent buildChatIntent(Context ctx, long uid, String name, String icon, int from) {
        long mine = SolraLixTigerApp.getInstance().getMuid();
        Intent intent = new Intent(ctx, ZiPaiMessageActivity.class);
        // The smaller id always comes first, so both users get the same key: mine 42 with uid 7
        // gives "7,42", and so does mine 7 with uid 42.
        String mesgrp = mine < uid ? mine + "," + uid : uid + "," + mine;
        // The group is marked read as soon as the intent is built, before the activity starts.
        MessageStore.getInstance().markGroupRead(mesgrp);
        intent.putExtra("uid", uid);
        intent.putExtra("name", name);
        intent.putExtra("lableIcon", icon);
        intent.putExtra("from", from);
        intent.putExtra("mesgrp", mesgrp);
        return intent;
    }
}
