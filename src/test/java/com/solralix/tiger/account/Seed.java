/*
 * Builds GET requests against the local backend's address and parses each reply as a JSON object.
 * register chains two of these requests. It first creates a device account through beautyinit,
 * then completes the registration with that account's uid and token.
 */
package com.solralix.tiger.account;

import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Puts accounts into the backend replacement the way other phones would, over its own HTTPS routes. */
final class Seed {
    private Seed() {
    }

    /**
     * Reads kv as key, value pairs. Keys are appended as given and values are URL-encoded as
     * UTF-8; the first pair follows ? and the rest follow &. A trailing key without a value is
     * dropped by the i + 1 < kv.length test, e.g. ("a", 1, "b") gives ?a=1.
     */
    static JsonObject get(String path, Object... kv) throws Exception {
        StringBuilder q = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            q.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
        }
        try (InputStream in = new URL("https://" + LocalBackend.start() + path + q).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The password as the app sends it (Md5Utils: lower-case hex MD5). */
    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // Signum 1 makes the digest a positive number, and %032x pads with leading zeros, so a
        // digest starting with a zero byte still yields 32 hex digits.
        return String.format("%032x", new BigInteger(1, d));
    }

    /** A registered account with this email and password; its uid. */
    static long register(String email, String password, String nick) throws Exception {
        // The email is sent as imsi for the device account that endreg then turns into a
        // registered one.
        JsonObject dev = get("/beautyinit.json", "imsi", email, "name", "defaultname").getAsJsonObject("attachment");
        // The password goes out hashed by md5 while gender and birth are fixed; the uid is read
        // from the reply's attachment.
        return get("/regist/endreg.json", "uid", dev.get("uid").getAsLong(), "token", dev.get("token").getAsString(),
                "email", email, "pwd", md5(password), "nick", nick, "gender", 1, "birth", "1995-01-01")
                .getAsJsonObject("attachment").get("uid").getAsLong();
    }
}
