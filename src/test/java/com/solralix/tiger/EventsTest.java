package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;

import backend.LocalBackend;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.entity.AttendActivity;
import com.solralix.tiger.fragments.SoundActivityFragment;
import com.solralix.tiger.sound.ActivityRecorder;
import com.solralix.tiger.upload.UploadFile;
import com.solralix.tiger.upload.UploadManager;
import com.google.gson.JsonObject;
import java.io.File;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J48-J50: the detail screens of photo, voice and SNS events. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void photoEventShowsThatTheUserMayJoin() throws Exception {
        EventSeed.register("j48@mail.example", "j48");
        Host host = new Host();
        Activity main = EventSeed.login(host, "j48@mail.example");
        OnePicActivityDetail detail = (OnePicActivityDetail) host.start(
                new Intent(main, OnePicActivityDetail.class).putExtra("activity", EventSeed.event(1)), 4);
        assertEquals(1, detail.fragment.getTotal());
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().toString().contains("自拍大赛"));
    }

    @Test
    public void pickedPhotoJoinsTheContestThroughTheBackgroundUpload() throws Exception {
        EventSeed.register("j48up@mail.example", "j48up");
        Host host = new Host();
        Activity main = EventSeed.login(host, "j48up@mail.example");
        Activity page = host.start(new Intent(main, AttendActivityPage.class).putExtra("activity", EventSeed.event(1)), 2);
        File photo = File.createTempFile("contest", ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        UploadManager.getInstance().select(UploadFile.fromUri(Uri.fromFile(photo)));
        shadowOf(page).callOnActivityResult(1, Activity.RESULT_OK, null);
        ((EditText) page.findViewById(R.id.content)).setText("我的参赛照");
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // a device names its network; NetworkHelper asks the context of the first app it saw (a static)
        android.content.Context seen = org.robolectric.util.ReflectionHelpers.getField(com.solralix.tiger.utils.NetworkHelper.getInstance(), "context");
        shadowOf((android.net.ConnectivityManager) seen.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        page.findViewById(R.id.right).performClick();
        host.run(8);
        SolraLixTigerApp app = SolraLixTigerApp.getInstance();
        JsonObject detail = EventSeed.get("/activity/getACDetailInfo.json", "uid", app.getMuid(), "aid", 1).getAsJsonObject("attachment");
        assertEquals(3, detail.get("can").getAsInt());
        assertEquals("我的参赛照", detail.getAsJsonArray("model").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void voiceEventOpensTheRecorder() throws Exception {
        EventSeed.register("j49@mail.example", "j49");
        Host host = new Host();
        Activity main = EventSeed.login(host, "j49@mail.example");
        OneSoundActivityDetail detail = (OneSoundActivityDetail) host.start(
                new Intent(main, OneSoundActivityDetail.class).putExtra("activity", EventSeed.event(2)), 4);
        assertEquals(1, ((SoundActivityFragment) detail.fragment).getSoundTotal());
        new OneSoundActivityRecordButtonListener(detail).onClick(null);
        assertTrue(String.valueOf(host.run(1)), host.top() instanceof ActivityRecorder);
    }

    @Test
    public void endedEventRefusesToJoin() throws Exception {
        Host host = new Host();
        AttendActivity ended = GsonProvider.getGson().fromJson("{\"aid\":1,\"type\":1,\"status\":2,\"theme\":\"x\"}", AttendActivity.class);
        OnePicActivityDetail detail = (OnePicActivityDetail) host.start(
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OnePicActivityDetail.class).putExtra("activity", ended), 2);
        new OnePicJoinClickListener(detail).onClick(null);
        host.run(1);
        assertEquals("活动已结束！", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() == detail);
    }

    @Test
    public void snsEventForwardsToWeibo() throws Exception {
        Host host = new Host();
        AttendActivity sns = GsonProvider.getGson().fromJson(
                "{\"aid\":3,\"type\":5,\"status\":1,\"theme\":\"转发活动\",\"web\":\"http://example.invalid/a\"}", AttendActivity.class);
        Activity detail = host.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OneSnsActivityDetail.class)
                .putExtra("activity", sns), 2);
        Button forward = (Button) detail.findViewById(R.id.top_LeftBtn);
        forward.performClick();
        Activity top = host.run(1);
        assertTrue(String.valueOf(top), top instanceof ForwardActivity);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().toString().contains("转发活动"));
    }
}
