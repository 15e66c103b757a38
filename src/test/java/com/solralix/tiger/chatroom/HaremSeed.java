package com.solralix.tiger.chatroom;

import android.app.Activity;
import com.google.gson.JsonObject;
import com.solralix.tiger.Host;
import com.solralix.tiger.ProfileSeed;

/** Accounts and harems put into the backend replacement as other phones would, and a login through the app's screens. */
final class HaremSeed {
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
        return get("/qun/createQuns.json", "uid", owner.get("uid").getAsLong(), "token", owner.get("token").getAsString(),
                "name", name, "notice", "welcome", "sets", "").getAsJsonObject("attachment").getAsJsonObject("qunInfo").get("id").getAsLong();
    }

    /** Logs in through the plaza and login screens; the main screen. */
    static Activity login(Host host, String email) {
        return ProfileSeed.login(host, email);
    }
}
