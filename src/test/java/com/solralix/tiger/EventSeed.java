package com.solralix.tiger;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.entity.AttendActivity;

/** Accounts, login and events of the backend replacement for the tests of other packages. */
public final class EventSeed {
    private EventSeed() {
    }

    public static JsonObject get(String path, Object... kv) throws Exception {
        return ProfileSeed.get(path, kv);
    }

    public static JsonObject register(String email, String nick) throws Exception {
        return ProfileSeed.register(email, nick);
    }

    public static Activity login(Host host, String email) {
        return ProfileSeed.login(host, email);
    }

    /** The event of the backend's event list with this id, as the event list hands it on. */
    public static AttendActivity event(long aid) throws Exception {
        for (com.google.gson.JsonElement e : get("/activity/getActivityInfo.json").getAsJsonObject("attachment").getAsJsonArray("model")) {
            if (e.getAsJsonObject().get("aid").getAsLong() == aid) {
                return GsonProvider.getGson().fromJson(e, AttendActivity.class);
            }
        }
        throw new AssertionError("no event " + aid);
    }
}
