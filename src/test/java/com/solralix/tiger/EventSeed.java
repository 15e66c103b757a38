/*
 * Gives tests in other packages the account and login helpers of ProfileSeed through public
 * delegates. It adds ways to make an uploadable picture, to report the device network as Wi-Fi,
 * and to load one event as the app's entity. upload takes three backend steps in order.
 * allinone.json reserves a mid and upid for the file's SHA-1 and size, the bytes go in a raw HTTP
 * POST over a socket, and uploadover.json closes the upload with the same ids.
 */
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

    /** A small picture of one colour (PNG), to upload and tell apart on screen. */
    public static byte[] png(int color) {
        // An 8x8 ARGB bitmap filled with one colour. PNG is lossless, so the quality argument of
        // 100 has no effect.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A picture of that user sent as the upload service sends it (prepare, stream, finish): its mid. */
    public static String upload(JsonObject who, byte[] file) throws Exception {
        Object uid = who.get("uid"), token = who.get("token").getAsString();
        StringBuilder sha1 = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(file)) {
            // Each digest byte becomes two lowercase hex digits. Masking with 0xff stops negative
            // bytes from sign-extending, so -1 gives ff rather than ffffffff.
            sha1.append(String.format("%02x", b & 0xff));
        }
        JsonObject p = get("/apiv2/allinone.json", "uid", uid, "token", token, "sha1", sha1, "suffix", "jpg", "size", file.length,
                "upchannel", 3).getAsJsonObject("attachment");
        // start returns host:port; split on the colon, that gives the socket's host and port.
        String[] host = backend.LocalBackend.start().split(":");
        try (java.net.Socket so = new java.net.Socket(host[0], Integer.parseInt(host[1]))) {
            // The request is written by hand with only a Content-Length header. uploadpos=0 sends
            // the whole file from its first byte, and ISO_8859_1 turns each header character into
            // exactly one byte.
            so.getOutputStream().write(("POST /upload/v2/upload.json?uid=" + uid + "&mid=" + p.get("mid").getAsString() + "&upid="
                    + p.get("upid").getAsString() + "&uploadpos=0 HTTP/1.1\r\nContent-Length:" + file.length + "\r\n\r\n")
                    .getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
            so.getOutputStream().write(file);
            // The read blocks until the server answers the POST, so uploadover is only sent after
            // the body was handled. The reply itself is never checked.
            so.getInputStream().read(new byte[256]);
        }
        get("/upload/v2/uploadover.json", "uid", uid, "token", token, "mid", p.get("mid").getAsString(), "upid",
                p.get("upid").getAsString(), "sha1", sha1, "size", file.length);
        return p.get("mid").getAsString();
    }

    /** A device names its network (Robolectric's has no type name); NetworkHelper asks the context of the first app it saw. */
    public static void wifi() {
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // NetworkHelper's private context field is read by reflection, and that context's
        // ConnectivityManager is shadowed, so the helper finds the Wi-Fi network as active.
        android.content.Context seen = org.robolectric.util.ReflectionHelpers.getField(com.solralix.tiger.utils.NetworkHelper.getInstance(), "context");
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) seen.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
    }

    /** The event of the backend's event list with this id, as the event list hands it on. */
    public static AttendActivity event(long aid) throws Exception {
        // Fetches the whole event list on every call and scans it for the aid. An aid that is not
        // in the list fails the test with an AssertionError.
        for (com.google.gson.JsonElement e : get("/activity/getActivityInfo.json").getAsJsonObject("attachment").getAsJsonArray("model")) {
            if (e.getAsJsonObject().get("aid").getAsLong() == aid) {
                // Parsed with the app's own Gson, so the entity has the same fields the app would
                // give it.
                return GsonProvider.getGson().fromJson(e, AttendActivity.class);
            }
        }
        throw new AssertionError("no event " + aid);
    }
}
