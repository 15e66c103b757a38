/*
 * Posts trends from the account's own NewTrendsActivity and reads the results back from the
 * backend's feed. The text test first sends 141 characters and expects the length warning. It then
 * sends a short text and checks the feed's total, its content and the screen. The photo test sets
 * up a Wi-Fi network, feeds a JPEG and a recorded voice file in through the activity's result
 * callback, posts, and expects one picture and one sound in the trend's other block.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.EditText;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * A text trend typed on the own trends screen is posted through the send service and shows in the feed; a trend
 * with a photo and a recorded voice goes through the upload service.
 */
@RunWith(RobolectricTestRunner.class)
public class TrendsFeedTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void postTextTrend() throws Exception {
        long uid = ProfileSeed.register("j18@mail.example", "j18nick").get("uid").getAsLong();
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j18@mail.example");
        Activity trends = host.start(new Intent(main, NewTrendsActivity.class).putExtra("huid", uid).putExtra("vipType", 0), 3);
        EditText input = (EditText) trends.findViewById(R.id.trends_input_eet);
        // Focus is placed on the input, as it would be for a user typing there.
        Shadows.shadowOf(trends).setCurrentFocus(input);
        StringBuilder tooLong = new StringBuilder();
        // 141 characters is one over the 140 the warning names, so the post must be refused with a
        // toast.
        for (int i = 0; i < 141; i++) {
            tooLong.append('x');
        }
        input.setText(tooLong);
        trends.findViewById(R.id.right).performClick();
        assertEquals("发布动态不能超过140字，请修改!", ShadowToast.getTextOfLatestToast());

        input.setText("first trend");
        trends.findViewById(R.id.right).performClick();
        // The Host runs for 5 seconds so the send service can finish before the backend is
        // queried.
        host.run(5);
        JsonObject feed = ProfileSeed.get("/newhome/indexTrends.json", "uid", uid, "token", SolraLixTigerApp.getInstance().getToken(),
                "huid", uid).getAsJsonObject("attachment");
        // A total of 1 also shows that the rejected 141-character attempt was never posted.
        assertEquals(1, feed.get("total").getAsInt());
        assertEquals("first trend", feed.getAsJsonArray("model").get(0).getAsJsonObject().get("content").getAsString());
        assertEquals(true, host.visibleTexts().contains("first trend"));
    }

    @Test
    public void postPhotoTrend() throws Exception {
        long uid = ProfileSeed.register("j18p@mail.example", "j18photo").get("uid").getAsLong();
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j18p@mail.example");
        // a phone on Wi-Fi (the upload service asks; Robolectric's own network has no type name)
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        // Only the type name field is filled in by reflection; the other fields come from
        // newInstance.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Shadows.shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        Activity trends = host.start(new Intent(main, NewTrendsActivity.class).putExtra("huid", uid).putExtra("vipType", 0), 3);
        // An 8 by 8 bitmap compressed to JPEG at quality 90 gives a small but real image file.
        File picture = File.createTempFile("trend", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picture arrives as the result of request code 2002 with RESULT_OK, with the file
        // path in the path extra.
        Shadows.shadowOf(trends).callOnActivityResult(2002, Activity.RESULT_OK, new Intent().putExtra("path", picture.getPath()));
        // the recorder's answer (request 6): a 3gp voice of 3 seconds
        File voice = File.createTempFile("trend", ".3gp");
        // The voice file holds only these twelve bytes.
        Files.write(voice.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', '3', 'g', 'p', '4' });
        // The recording arrives as the intent's data URI, with its length in the time extra.
        Shadows.shadowOf(trends).callOnActivityResult(6, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(voice)).putExtra("time", 3));
        EditText input = (EditText) trends.findViewById(R.id.trends_input_eet);
        Shadows.shadowOf(trends).setCurrentFocus(input);
        input.setText("with a photo");
        trends.findViewById(R.id.right).performClick();
        // 8 seconds gives the upload service time to send both files before the feed is read.
        host.run(8);
        JsonObject trend = ProfileSeed.get("/newhome/indexTrends.json", "uid", uid, "token", SolraLixTigerApp.getInstance().getToken(),
                "huid", uid).getAsJsonObject("attachment").getAsJsonArray("model").get(0).getAsJsonObject();
        assertEquals("with a photo", trend.get("content").getAsString());
        // Model 0 is this account's newest and only trend; its other block must list one picture
        // and one sound.
        assertEquals(1, trend.getAsJsonObject("other").getAsJsonArray("pic").size());
        assertEquals(1, trend.getAsJsonObject("other").getAsJsonArray("sound").size());
    }
}
