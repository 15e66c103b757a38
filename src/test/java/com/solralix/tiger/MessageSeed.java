/*
 * Helpers for the messaging tests. Account creation and login go straight to ProfileSeed, and a
 * call made as an account sends that account's uid and token ahead of the caller's query pairs.
 */
package com.solralix.tiger;

import android.app.Activity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Accounts, messages and follows put into the backend replacement by other phones; login through the app. */
public final class MessageSeed {
    private MessageSeed() {
    }

    /** A registered account: {uid, token}. */
    public static JsonObject register(String email, String nick) throws Exception {
        return ProfileSeed.register(email, nick);
    }

    public static JsonObject call(JsonObject who, String path, Object... kv) throws Exception {
        // Four extra slots hold the uid and token pairs before the caller's pairs. For example,
        // call(me, path, "type", 1) sends uid, token and type in that order.
        Object[] all = new Object[kv.length + 4];
        all[0] = "uid";
        all[1] = who.get("uid").getAsLong();
        all[2] = "token";
        all[3] = who.get("token").getAsString();
        System.arraycopy(kv, 0, all, 4, kv.length);
        return ProfileSeed.get(path, all);
    }

    /** The private messages waiting for {@code who} on the server (taken from it). */
    public static JsonArray inbox(JsonObject who) throws Exception {
        return call(who, "/newhome/getOfflineMessage.json").getAsJsonObject("attachment").getAsJsonArray("priMessages");
    }

    public static Activity login(Host host, String email) {
        return ProfileSeed.login(host, email);
    }
}
