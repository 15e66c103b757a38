/*
 * Seeds accounts and flops for the game tests through the backend replacement, with requests and
 * login going to ProfileSeed. register first creates a device account and then completes sign-up
 * with it, so later calls can use the uid and token it returns. encounter expects login to have
 * reached the main screen.
 */
package com.solralix.tiger.fragments;

import android.app.Activity;
import com.google.gson.JsonObject;
import com.solralix.tiger.Host;
import com.solralix.tiger.ProfileSeed;
import com.solralix.tiger.R;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Accounts and requests put into the backend replacement as other phones would, and a login through the app. */
public final class GameSeed {
    private GameSeed() {
    }

    public static JsonObject get(String path, Object... kv) throws Exception {
        return ProfileSeed.get(path, kv);
    }

    /** A registered account of that gender (1 man, 2 woman): {uid, token}. */
    public static JsonObject register(String email, String nick, int gender) throws Exception {
        // beautyinit, with the email in the imsi field, makes the device account whose uid and
        // token endreg needs.
        JsonObject dev = get("/beautyinit.json", "imsi", email, "name", "defaultname").getAsJsonObject("attachment");
        // Every account gets the same password, sent as lower-case hex MD5; %032x keeps leading
        // zeros so it is always 32 digits.
        String pwd = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("secret1".getBytes(StandardCharsets.UTF_8))));
        // endreg returns the finished account's {uid, token} in its attachment.
        return get("/regist/endreg.json", "uid", dev.get("uid").getAsLong(), "token", dev.get("token").getAsString(),
                "email", email, "pwd", pwd, "nick", nick, "gender", gender, "birth", "1995-01-01").getAsJsonObject("attachment");
    }

    /** Another phone's user flops (likes) whom. */
    public static void flop(JsonObject who, JsonObject whom) throws Exception {
        get("/newhome/getUsersInfo.json", "uid", who.get("uid").getAsLong(), "token", who.get("token").getAsString(),
                "huids", whom.get("uid").getAsLong(), "duids", "");
    }

    /** Logs in through the plaza and login screens; the main screen. */
    public static Activity login(Host host, String email) {
        return ProfileSeed.login(host, email);
    }

    /** The main screen's encounter tab, opened by its tab button. */
    public static Activity encounter(Host host, Activity main) {
        // Opens the tab with its button, as a user would, and running afterwards lets the tab
        // load.
        main.findViewById(R.id.main_tab_meet).performClick();
        return host.run(2);
    }
}
