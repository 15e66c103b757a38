/*
 * Calls the local backend as a given account by putting that account's uid and token in front of
 * the caller's key/value pairs and passing all of them to ProfileSeed.get. openNest and topic
 * build on as and read the new ids out of the reply's attachment.
 */
package com.solralix.tiger;

import com.google.gson.JsonObject;

/** Nests and topics put into the backend replacement as other phones would. */
final class BeiwoSeed {
    private BeiwoSeed() {
    }

    static JsonObject as(JsonObject user, String path, Object... kv) throws Exception {
        // The arguments alternate key and value, so four slots go in front. For kv of length 2 the
        // array holds 6 entries, with uid and token first.
        Object[] all = new Object[kv.length + 4];
        all[0] = "uid";
        all[1] = user.get("uid").getAsLong();
        all[2] = "token";
        all[3] = user.get("token").getAsString();
        System.arraycopy(kv, 0, all, 4, kv.length);
        return ProfileSeed.get(path, all);
    }

    /** An open nest of owner: created, then supported by three new accounts; its pid. */
    static long openNest(JsonObject owner, String name, String tag) throws Exception {
        long pid = as(owner, "/beiwo/foundBW", "name", name, "intro", name + " intro").getAsJsonObject("attachment").get("pid").getAsLong();
        // Each supporter is a fresh account named after the tag and index, so two nests opened
        // with different tags never share supporters.
        for (int i = 0; i < 3; i++) {
            as(ProfileSeed.register(tag + "s" + i + "@mail.example", tag + "s" + i), "/beiwo/joinBW", "pid", pid);
        }
        return pid;
    }

    static long topic(JsonObject author, long pid, String title) throws Exception {
        return as(author, "/beiwo/addTopicNew.json", "pid", pid, "title", title, "description", title + " text")
                .getAsJsonObject("attachment").getAsJsonObject("topic").get("id").getAsLong();
    }
}
