/*
 * Test helpers that seed accounts, harems, memberships and follows through the backend
 * replacement's JSON endpoints, and that drive the app itself for login and result delivery.
 * Account calls go to ProfileSeed. Each harem call sends the acting account's uid and token from
 * the {uid, token} object that register returns, so register must come first. withText and
 * shownRow search views by exact text, and result copies one activity's result into another.
 */
package com.solralix.tiger.chatroom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.solralix.tiger.Host;
import com.solralix.tiger.ProfileSeed;

/** Accounts and harems put into the backend replacement as other phones would, and a login through the app's screens. */
public final class HaremSeed {
    /**
     * Only static helpers, so no instances.
     */
    private HaremSeed() {
    }

    static JsonObject get(String path, Object... kv) throws Exception {
        return ProfileSeed.get(path, kv);
    }

    /** A registered account: {uid, token}. */
    static JsonObject register(String email, String nick) throws Exception {
        return ProfileSeed.register(email, nick);
    }

    /** A harem the account creates: its qid. */
    static long harem(JsonObject owner, String name) throws Exception {
        // Creates the harem as the owner, with a fixed notice and empty sets, then reads the new
        // qid from attachment.qunInfo.id of the reply.
        return get("/qun/createQuns.json", "uid", owner.get("uid").getAsLong(), "token", owner.get("token").getAsString(),
                "name", name, "notice", "welcome", "sets", "").getAsJsonObject("attachment").getAsJsonObject("qunInfo").get("id").getAsLong();
    }

    /** The owner lets the user into the harem. */
    static void join(JsonObject owner, JsonObject user, long qid) throws Exception {
        get("/qun/askInChat.json", "uid", user.get("uid").getAsLong(), "token", user.get("token").getAsString(), "qid", qid, "type", 1);
        get("/qun/editAskMembers.json", "uid", owner.get("uid").getAsLong(), "token", owner.get("token").getAsString(),
                "qid", qid, "touid", user.get("uid").getAsLong(), "type", 1);
    }

    /** from follows to. */
    static void follow(JsonObject from, JsonObject to) throws Exception {
        get("/newhome/follow.json", "uid", from.get("uid").getAsLong(), "token", from.get("token").getAsString(),
                "touid", to.get("uid").getAsLong(), "type", 1);
    }

    /** Logs in through the plaza and login screens; the main screen. */
    static Activity login(Host host, String email) {
        return ProfileSeed.login(host, email);
    }

    /** The view (or a child of it) that shows the text, or null. */
    public static View withText(View v, String text) {
        // The view itself is checked first, so a matching TextView wins over anything below it;
        // the match is exact.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // The condition rechecks instanceof on each pass, so for a plain view the body never runs
        // and null follows. Children are searched depth-first in index order, and the first hit is
        // returned.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row that the list shows on screen with the text (not one built off screen), or null. */
    static View shownRow(ListView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Requiring isShown and a positive height skips rows that the list laid out but did
            // not place on screen; those still carry text and would otherwise match.
            if (row.isShown() && row.getHeight() > 0 && withText(row, text) != null) {
                return row;
            }
        }
        return null;
    }

    /** Hands the result of the finished screen, parcelled as between processes, to the one that asked (Host does not). */
    static void result(Activity done, Activity caller, int requestCode) {
        Parcel parcel = Parcel.obtain();
        // Flattening the result Intent into a Parcel and reading it back gives the caller a copy
        // made as a cross-process delivery would, so an extra that cannot be parcelled shows up
        // here.
        shadowOf(done).getResultIntent().writeToParcel(parcel, 0);
        // Rewinds the parcel so that createFromParcel reads from the start and not from the end of
        // the written data.
        parcel.setDataPosition(0);
        // The caller's requestCode must equal the code it started the finished screen with.
        shadowOf(caller).callOnActivityResult(requestCode, shadowOf(done).getResultCode(), Intent.CREATOR.createFromParcel(parcel));
    }
}
