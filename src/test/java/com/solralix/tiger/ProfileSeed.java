/*
 * Seeds the local backend the way other phones would, with plain HTTPS GET requests whose JSON
 * answers are unwrapped, and logs accounts in through the app's own screens via Host. Every
 * backend helper builds on get. register chains two requests: device init, then registration.
 * Results of finished screens are moved back to their callers with relay, which pickAndCrop uses
 * twice, once for the picker and once for the crop.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.widget.EditText;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solralix.tiger.upload.UploadFile;
import com.solralix.tiger.upload.UploadManager;
import com.solralix.tiger.utils.cropimage.ImageFilterCropActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import javax.imageio.ImageIO;
import org.robolectric.shadows.ShadowAlertDialog;

/** Accounts and data put into the backend replacement as other phones would, and a login through the app's screens. */
public final class ProfileSeed {
    private ProfileSeed() {
    }

    public static JsonObject get(String path, Object... kv) throws Exception {
        StringBuilder q = new StringBuilder();
        // Arguments are read in pairs, the first introduced by '?' and the rest by '&'. Only
        // values are URL-encoded, and an unpaired last element is dropped. For example, ("uid", 5,
        // "intro", "my words") gives "?uid=5&intro=my+words".
        for (int i = 0; i + 1 < kv.length; i += 2) {
            q.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
        }
        // The backend's authority is taken from LocalBackend.start() on each call. The answer must
        // be a JSON object, or the parse throws.
        try (InputStream in = new URL("https://" + LocalBackend.start() + path + q).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A registered account: {uid, token}. */
    public static JsonObject register(String email, String nick) throws Exception {
        // Device init, with the email as imsi, yields the uid and token that the registration
        // request then completes.
        JsonObject dev = get("/beautyinit.json", "imsi", email, "name", "defaultname").getAsJsonObject("attachment");
        // The password is sent as its MD5 digest in 32 lower-case hex digits, zero-padded by
        // %032x. login types the same plain text, so the two must stay in step.
        String pwd = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("secret1".getBytes(StandardCharsets.UTF_8))));
        return get("/regist/endreg.json", "uid", dev.get("uid").getAsLong(), "token", dev.get("token").getAsString(),
                "email", email, "pwd", pwd, "nick", nick, "gender", 2, "birth", "1995-01-01").getAsJsonObject("attachment");
    }

    /** Logs in through the plaza and login screens; the main screen. */
    public static Activity login(Host host, String email) {
        // The launched screen must show loginButton, which leads to the login screen.
        host.launch(8).findViewById(R.id.loginButton).performClick();
        Activity login = host.run(1);
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        Activity main = host.run(4);
        // Fails, naming the screen reached instead, when login did not end on the main screen.
        assertTrue(String.valueOf(main), main instanceof MainFragmentActivity);
        return main;
    }

    static long trend(JsonObject author, String content) throws Exception {
        // Posts a type 1 trend as the author and returns the tid from the answer's attachment.
        return get("/trends/addtrends.json", "huid", author.get("uid").getAsLong(), "token", author.get("token").getAsString(),
                "type", 1, "content", content).getAsJsonObject("attachment").get("tid").getAsLong();
    }

    /** Hands the result of a finished screen back to the screen that asked for it, as Android does. */
    public static void relay(Activity from, Activity to) {
        // The intent that started from tells Robolectric which request of to this result answers,
        // so to must have started from for a result.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /**
     * With the photo source menu open on {@code caller}: picks the album, selects a new picture of the phone, crops it
     * and hands the crop back to {@code caller}.
     */
    public static void pickAndCrop(Host host, Activity caller) throws Exception {
        // Item 0 of the latest alert dialog's list is taken as the album entry.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Activity picker = host.run(1);
        File picture = File.createTempFile("picked", ".jpg");
        // A real 120 by 90 JPEG is written with ImageIO so the crop screen can decode it.
        ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // The picture is put on UploadManager before select_done, so the picker has a selection to
        // hand back.
        UploadManager.getInstance().select(UploadFile.fromUri(Uri.fromFile(picture)));
        picker.findViewById(R.id.select_done).performClick();
        relay(picker, caller);
        // the crop screen finishes at once with 图片未找到！ when it cannot decode the picture
        Activity crop = host.run(1);
        assertTrue(String.valueOf(crop), crop instanceof ImageFilterCropActivity);
        crop.findViewById(R.id.imagefilter_crop_determine).performClick();
        host.run(2);
        relay(crop, caller);
        host.run(6);
    }
}
