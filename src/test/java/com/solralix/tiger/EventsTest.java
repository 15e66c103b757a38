/*
 * Drives the event detail screens for photo, voice, single and multiplayer game, and SNS events
 * against the local backend. Each test registers its own accounts and often seeds scores, follows
 * or gifts straight through EventSeed.get. It then logs in on a Host and reads either visible
 * texts or fresh backend state. Uploads run in the background, so tests call EventSeed.wifi before
 * submitting and then run the Host for more steps or poll the backend. goddessAndFan and
 * fansLineOnBothPages hold the set-up and the checks the two fans tests share.
 */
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

/** The detail screens of photo, voice and SNS events. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void pickedPhotoJoinsTheContestThroughTheBackgroundUpload() throws Exception {
        JsonObject me = EventSeed.register("j48up@mail.example", "j48up");
        // A sinaUid is linked to the account on the backend before login, ahead of the share step
        // at the end of the test.
        EventSeed.get("/user/sinaLoginNew.json", "uid", me.get("uid"), "token", me.get("token").getAsString(), "sinaUid", "wb48");
        Host host = new Host();
        Activity main = EventSeed.login(host, "j48up@mail.example");
        // Event 1 comes from the backend's list, parsed the way EventSeed.event parses it, and is
        // passed as the activity extra.
        Activity event = host.start(new Intent(main, OnePicActivityDetail.class).putExtra("activity", EventSeed.event(1)), 4);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().toString().contains("自拍大赛"));
        // The title's right button opens the join page, which the next run of the host must yield.
        event.findViewById(R.id.title_right).performClick();
        Activity page = host.run(2);
        assertTrue(String.valueOf(page), page instanceof AttendActivityPage);
        File photo = File.createTempFile("contest", ".jpg");
        // A real 8x8 JPEG is written with desktop ImageIO, so the upload has a decodable file.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The file is selected into UploadManager directly, in place of a gallery pick.
        UploadManager.getInstance().select(UploadFile.fromUri(Uri.fromFile(photo)));
        // The page gets result code RESULT_OK for request 1 only after the file is already
        // selected, as a finished pick would deliver it.
        shadowOf(page).callOnActivityResult(1, Activity.RESULT_OK, null);
        ((EditText) page.findViewById(R.id.content)).setText("我的参赛照");
        // Wi-Fi is set just before submitting, so NetworkHelper reports a Wi-Fi network when the
        // background upload starts.
        EventSeed.wifi();
        page.findViewById(R.id.right).performClick();
        // Eight host runs give the background upload and the join request time to finish before
        // the backend is queried.
        host.run(8);
        SolraLixTigerApp app = SolraLixTigerApp.getInstance();
        JsonObject detail = EventSeed.get("/activity/getACDetailInfo.json", "uid", app.getMuid(), "aid", 1).getAsJsonObject("attachment");
        // can must be 3, the same value the voice test polls for before it reads the entry.
        assertEquals(3, detail.get("can").getAsInt());
        assertEquals("我的参赛照", detail.getAsJsonArray("model").get(0).getAsJsonObject().get("content").getAsString());
        // The share is tapped on whichever screen is on top after the submit, through its
        // sinaLayout.
        host.top().findViewById(R.id.sinaLayout).performClick();
        host.run(3);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rotatedPhotoEventShowsOneContestList() throws Exception {
        EventSeed.register("j48rot@mail.example", "j48rot");
        Host host = new Host();
        Activity main = EventSeed.login(host, "j48rot@mail.example");
        // Built with Robolectric directly rather than through the Host, so the test holds the
        // controller and can recreate the activity.
        org.robolectric.android.controller.ActivityController<OnePicActivityDetail> event = org.robolectric.Robolectric
                .buildActivity(OnePicActivityDetail.class, new Intent(main, OnePicActivityDetail.class).putExtra("activity", EventSeed.event(1)))
                .setup();
        host.run(2);
        // recreate destroys and rebuilds the activity the way a rotation does, so fragments
        // restored from saved state meet any the new instance adds.
        event.recreate();
        host.run(2);
        int shown = 0;
        // Counts the fragments whose container is R.id.content; exactly one must remain after the
        // rebuild.
        for (android.support.v4.app.Fragment f : event.get().getSupportFragmentManager().getFragments()) {
            shown += f.getId() == R.id.content ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void tappingTheVoiceEventHeaderStaysOnTheEvent() throws Exception {
        EventSeed.register("j49h@mail.example", "j49h");
        Host host = new Host();
        Activity main = EventSeed.login(host, "j49h@mail.example");
        Activity detail = host.start(new Intent(main, OneSoundActivityDetail.class).putExtra("activity", EventSeed.event(2)), 4);
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) detail.findViewById(R.id.pullistview))
                .getRefreshableView();
        // Position 0 is the list's first row, the header the test name refers to, and tapping it
        // must not leave the detail screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        host.run(1);
        // Compared by identity: the very same detail instance must still be on top.
        assertTrue(String.valueOf(host.top()), host.top() == detail);
    }

    @Test
    public void recordedVoiceJoinsTheEventAndFlowersRankIt() throws Exception {
        // MediaStoreStub is registered under the media authority, so media content requests from
        // the screens reach a provider.
        org.robolectric.Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        JsonObject rival = EventSeed.register("j49r@mail.example", "j49r");
        EventSeed.register("j49v@mail.example", "j49v");
        Host host = new Host();
        Activity main = EventSeed.login(host, "j49v@mail.example");
        OneSoundActivityDetail detail = (OneSoundActivityDetail) host.start(
                new Intent(main, OneSoundActivityDetail.class).putExtra("activity", EventSeed.event(2)), 4);
        detail.findViewById(R.id.title_right).performClick();
        // External storage is marked mounted after the tap but before the host runs the recorder
        // screen.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity recorder = host.run(1);
        assertTrue(String.valueOf(recorder), recorder instanceof ActivityRecorder);
        // the recorder's controls stand side by side, each a finger's size with its word on it
        Button record = (Button) recorder.findViewById(R.id.recordButton), play = (Button) recorder.findViewById(R.id.playButton),
                close = (Button) recorder.findViewById(R.id.btn_close);
        // 48 dp in pixels at the screen's density, for example 96 px at density 2.
        int finger = (int) (48 * recorder.getResources().getDisplayMetrics().density);
        // Equal top edges put the controls in one row, and record ending at or before play's left
        // edge means the two do not overlap.
        assertTrue(record.getTop() == play.getTop() && play.getTop() == close.getTop() && record.getRight() <= play.getLeft());
        assertTrue(record.getHeight() >= finger && play.getWidth() >= finger && close.isShown() && "关闭".equals(close.getText().toString()));
        record.performClick();
        // the device's recorder writes the sample; Robolectric's writes nothing
        File sample = org.robolectric.util.ReflectionHelpers.callInstanceMethod(
                org.robolectric.util.ReflectionHelpers.getField(recorder, "engine"), "getSampleFile");
        // The AMR header followed by a few bytes, so the sample file exists and is not empty when
        // the recorder finishes.
        java.nio.file.Files.write(sample.toPath(), "#!AMR\nvoice".getBytes("UTF-8"));
        ((EditText) recorder.findViewById(R.id.edit_sound_tag)).setText("我的声音");
        recorder.findViewById(R.id.finishButton).performClick();
        EventSeed.wifi();
        // The recorder's result code and intent are handed to the detail screen by hand with
        // request code 5.
        shadowOf(detail).callOnActivityResult(5, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        SolraLixTigerApp app = SolraLixTigerApp.getInstance();
        JsonObject entries = null;
        // Polls at most 20 times, one host step each, until can is 3. If it never gets there, the
        // assertions below read the last reply and fail.
        for (int i = 0; i < 20 && (entries == null || entries.get("can").getAsInt() != 3); i++) {
            host.run(1);
            entries = EventSeed.get("/activity/getACDetailInfo.json", "uid", app.getMuid(), "aid", 2).getAsJsonObject("attachment");
        }
        JsonObject mine = entries.getAsJsonArray("model").get(0).getAsJsonObject();
        assertEquals("我的声音", mine.get("content").getAsString());
        assertEquals(1, mine.getAsJsonArray("sound").size());
        // votes are flowers: the rival buys two and gives them to the entry, which now leads the ranking
        EventSeed.get("/activity/buyflower", "uid", rival.get("uid"), "count", 2);
        EventSeed.get("/activity/saveflower", "uid", rival.get("uid"), "did", mine.get("did"), "count", 2);
        JsonObject rank = EventSeed.get("/activity/getActivityRank.json", "uid", app.getMuid(), "aid", 2)
                .getAsJsonObject("attachment").getAsJsonArray("model").get(0).getAsJsonObject();
        assertEquals(mine.get("did"), rank.get("did"));
        assertEquals(2, rank.get("likeCount").getAsInt());
        // getOneInfo looks the entry up by did alone and must return the same content.
        assertEquals("我的声音", EventSeed.get("/activity/getOneInfo.json", "did", mine.get("did"))
                .getAsJsonObject("attachment").getAsJsonObject("model").get("content").getAsString());
    }

    @Test
    public void gameEventRanksThePlayersByTheirBestScore() throws Exception {
        JsonObject a = EventSeed.register("j50a@mail.example", "闯关王");
        JsonObject b = EventSeed.register("j50b@mail.example", "j50b");
        // the game page reports each round's score
        EventSeed.get("/hgame/score.json", "uid", a.get("uid"), "token", a.get("token").getAsString(), "aid", 3, "score", 12);
        EventSeed.get("/hgame/score.json", "uid", b.get("uid"), "token", b.get("token").getAsString(), "aid", 3, "score", 30);
        // Player a now has 12 and 40. Only the best round, 40, counts, which places a above b's
        // 30.
        EventSeed.get("/hgame/score.json", "uid", a.get("uid"), "token", a.get("token").getAsString(), "aid", 3, "score", 40);
        Host host = new Host();
        Activity main = EventSeed.login(host, "j50b@mail.example");
        OneGameSingleActivityDetail detail = (OneGameSingleActivityDetail) host.start(
                new Intent(main, OneGameSingleActivityDetail.class).putExtra("activity", EventSeed.event(3)), 4);
        java.util.List<String> texts = host.visibleTexts();
        // the best of the leader's rounds puts them above the other player's 30: they beat every other player
        assertTrue(texts.toString(), texts.contains("1.闯关王") && texts.contains("总分:40 击败" + (detail.adapter.getCount() - 1) + "人"));
    }

    @Test
    public void fansTabNamesWhomEachPlayerFollowsAndAPlayerOpensTheGoddessChoice() throws Exception {
        JsonObject[] gf = goddessAndFan("j50g@mail.example", "j50女神", "j50f@mail.example", "j50粉丝");
        JsonObject g = gf[0], f = gf[1];
        // One gift of id 2 from the fan to the goddess gives the 亲密度:10 checked at the end.
        EventSeed.get("/payGift/sendGift.json", "uid", f.get("uid"), "token", f.get("token").getAsString(), "huid", g.get("uid"), "giftid", 2, "count", 1);
        Host host = new Host();
        Activity main = fansLineOnBothPages(host, "j50f@mail.example", g, "j50粉丝为j50女神闯关");
        host.start(new Intent(main, OneGameSingleActivityDetail.class).putExtra("activity", EventSeed.event(3)), 4);
        // listView is the pull-to-refresh wrapper, so its inner ListView is taken to get list
        // positions.
        android.widget.ListView list = (android.widget.ListView) ((OneGameSingleActivityDetail) host.top()).listView.getRefreshableView();
        // Position 0 is skipped. From position 1 on, each item is cast to GameSingleBean, and
        // every row whose uid is the goddess's is clicked.
        for (int i = 1; i < list.getCount(); i++) {
            if (((com.solralix.tiger.entity.GameSingleBean) list.getItemAtPosition(i)).getUid() == g.get("uid").getAsLong()) {
                list.performItemClick(null, i, i);
            }
        }
        assertTrue(String.valueOf(host.run(3)), host.top() instanceof OneGameBeginActivityDetail);
        // the players the viewer is closest to (by the gifts sent) come first
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().subList(2, 6).equals(java.util.Arrays.asList("选择", "j50女神", "亲密度:10", "选择")));
    }

    @Test
    public void fanWhoseNameHoldsAnHIsNamedWhole() throws Exception {
        // Only the goddess is kept. The fan's name begins with H, and it must appear whole in the
        // line on both pages.
        JsonObject g = goddessAndFan("j50hg@mail.example", "j50h女神", "j50hf@mail.example", "Hu粉丝")[0];
        fansLineOnBothPages(new Host(), "j50hf@mail.example", g, "Hu粉丝为j50h女神闯关");
    }

    /** A goddess and a fan who both played event 3, the fan following her: {goddess, fan}. */
    private static JsonObject[] goddessAndFan(String goddessMail, String goddess, String fanMail, String fan) throws Exception {
        JsonObject g = EventSeed.register(goddessMail, goddess);
        JsonObject f = EventSeed.register(fanMail, fan);
        // Both play event 3 so both are among its players, and the fan's follow of the goddess
        // produces the fans line.
        EventSeed.get("/hgame/score.json", "uid", g.get("uid"), "token", g.get("token").getAsString(), "aid", 3, "score", 2);
        EventSeed.get("/hgame/score.json", "uid", f.get("uid"), "token", f.get("token").getAsString(), "aid", 3, "score", 1);
        EventSeed.get("/newhome/follow.json", "uid", f.get("uid"), "token", f.get("token").getAsString(), "touid", g.get("uid"), "type", 1);
        return new JsonObject[] { g, f };
    }

    /** Logged in as the fan, the event's fans tab and the goddess's own fans page both show that line; gives the main screen. */
    private static Activity fansLineOnBothPages(Host host, String fanMail, JsonObject g, String line) throws Exception {
        Activity main = EventSeed.login(host, fanMail);
        OneGameSingleActivityDetail detail = (OneGameSingleActivityDetail) host.start(
                new Intent(main, OneGameSingleActivityDetail.class).putExtra("activity", EventSeed.event(3)), 4);
        // The left button switches the game detail to its fans tab.
        detail.leftButton.performClick();
        host.run(2);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains(line));
        // the fans of one player, as OneGameSingleFansItemClickListener opens them
        host.start(new Intent(main, OneGameFansActivityDetail.class).putExtra("huid", g.get("uid").getAsLong()).putExtra("aid", 3L), 2);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains(line));
        return main;
    }

    @Test
    public void multiplayerEventFromTheListShowsItsRoundsLatestFirstAndRanksThemByScore() throws Exception {
        JsonObject p = EventSeed.register("j50p@mail.example", "j50队长");
        JsonObject z = EventSeed.register("j50z@mail.example", "j50搭档");
        // The same pair plays twice, 70 then 20. The rounds view shows the latest, 20, first, and
        // the ranking puts the best, 70, at the top.
        for (int score : new int[] { 70, 20 }) {
            EventSeed.get("/hgame/score.json", "uid", p.get("uid"), "token", p.get("token").getAsString(), "aid", 4, "score", score,
                    "huid", z.get("uid"));
        }
        Host host = new Host();
        android.support.v4.app.FragmentActivity main = (android.support.v4.app.FragmentActivity) EventSeed.login(host, "j50p@mail.example");
        host.run(3);
        // The event list is the private listView field of the first tab's main activity fragment,
        // read by reflection.
        android.widget.ListView events = org.robolectric.util.ReflectionHelpers.getField(((com.solralix.tiger.fragments.MainFragment)
                main.getSupportFragmentManager().findFragmentByTag("tab0")).getMainActivityFragment(), "listView");
        for (int i = 0; i < events.getCount(); i++) {
            // Rows that are not events are skipped by the instanceof check before the aid is
            // compared.
            if (events.getItemAtPosition(i) instanceof AttendActivity && ((AttendActivity) events.getItemAtPosition(i)).getAid() == 4) {
                events.performItemClick(null, i, i);
            }
        }
        OneGameMultiActivityDetail detail = (OneGameMultiActivityDetail) host.run(3);
        java.util.List<String> texts = host.visibleTexts();
        // The text right after the pair's name is that row's score.
        assertEquals(texts.toString(), "本次得分20", texts.get(texts.indexOf("j50队长&j50搭档") + 1));
        // The left button switches to the ranking, whose rows carry a rank number before the
        // pair's name.
        detail.leftButton.performClick();
        host.run(2);
        texts = host.visibleTexts();
        assertEquals(texts.toString(), "本次得分70", texts.get(texts.indexOf("1.j50队长&j50搭档") + 1));
    }

    @Test
    public void endedEventRefusesToJoin() throws Exception {
        EventSeed.register("j48end@mail.example", "j48end");
        Host host = new Host();
        EventSeed.login(host, "j48end@mail.example");
        // An event with status 2 is parsed from inline JSON, so it is not taken from the backend's
        // list.
        AttendActivity ended = GsonProvider.getGson().fromJson("{\"aid\":1,\"type\":1,\"status\":2,\"theme\":\"x\"}", AttendActivity.class);
        OnePicActivityDetail detail = (OnePicActivityDetail) host.start(
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OnePicActivityDetail.class).putExtra("activity", ended), 2);
        detail.findViewById(R.id.title_right).performClick();
        host.run(1);
        assertEquals("活动已结束！", ShadowToast.getTextOfLatestToast());
        // A refusal leaves this same detail instance on top after the toast.
        assertTrue(host.top() == detail);
    }

    @Test
    public void snsEventForwardsToWeibo() throws Exception {
        // No login here: the SNS event detail is opened from the application context without an
        // account.
        Host host = new Host();
        Activity detail = host.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OneSnsActivityDetail.class)
                .putExtra("activity", EventSeed.event(5)), 2);
        Button forward = (Button) detail.findViewById(R.id.top_LeftBtn);
        forward.performClick();
        Activity top = host.run(1);
        assertTrue(String.valueOf(top), top instanceof ForwardActivity);
        // The forward screen's text must hold the share phrase immediately followed by the start
        // of a link.
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().toString().contains("转发有礼 http://"));
    }
}
