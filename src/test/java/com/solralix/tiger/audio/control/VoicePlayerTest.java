/*
 * Checks that voices start playing in the app's audio classes under Robolectric. The first test
 * seeds a singer's entry in event 2 with an uploaded voice, opens the event's detail as another
 * user and taps that entry. It then polls until the voice file is on disk and the PlayerEngine
 * from AudioFetcher reports playing. The second test has the engine open one voice, then plays
 * another through the default player of AudioPlayerRegistry. It checks that only the registry's
 * player ends up playing.
 */
package com.solralix.tiger.audio.control;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.solralix.tiger.EventSeed;
import com.solralix.tiger.Host;
import com.solralix.tiger.OneSoundActivityDetail;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.ActivitySoundModel;
import com.solralix.tiger.entity.NewVoiceModel;
import com.solralix.tiger.utils.AppUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** A tap on a voice event's entry downloads its voice from the backend and plays it. */
@RunWith(RobolectricTestRunner.class)
public class VoicePlayerTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void tappedVoiceIsDownloadedAndPlays() throws Exception {
        JsonObject singer = EventSeed.register("j55s@mail.example", "j55s");
        // Joining event 2 with an uploaded AMR-headed file gives the singer an entry that has a
        // voice URL.
        EventSeed.get("/activity/joinActivity.json", "uid", singer.get("uid"), "token", singer.get("token").getAsString(), "aid", 2,
                "mids", EventSeed.upload(singer, "#!AMR\nj55 voice".getBytes("UTF-8")));
        EventSeed.register("j55@mail.example", "j55");
        // a phone's player decodes the voice; Robolectric's is told how long it is
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Host host = new Host();
        Activity main = EventSeed.login(host, "j55@mail.example");
        OneSoundActivityDetail detail = (OneSoundActivityDetail) host.start(
                new Intent(main, OneSoundActivityDetail.class).putExtra("activity", EventSeed.event(2)), 4);
        // The fragment keeps its list in a private field named listView, so it is read by
        // reflection.
        ListView list = ReflectionHelpers.getField(detail.getSupportFragmentManager().findFragmentById(R.id.content), "listView");
        String url = null;
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            ActivitySoundModel entry = (ActivitySoundModel) list.getItemAtPosition(i);
            if (entry.uid == singer.get("uid").getAsLong()) {
                // A child view exists only for rows on screen, which is why the position is
                // shifted by the first visible one and the next line checks that the button is
                // shown with a height.
                View play = list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.trends_voice_rl);
                assertTrue(play.isShown() && play.getHeight() > 0);
                play.performClick();
                // The URL is kept from the first fsUsers entry; it stays null if the singer's row
                // is never found.
                url = entry.fsUsers.get(0).soundurl;
            }
        }
        PlayerEngine engine = AudioFetcher.getInstance().getPlayerEngineInterface();
        // The loop polls up to 20 times, running the host by half each time, and stops early once
        // the file exists and the engine plays.
        for (int i = 0; i < 20 && !(AppUtils.getMediaFile(url).exists() && engine.isPlaying()); i++) {
            host.run(0.5);
        }
        // The two assertions are separate, so a failure tells whether the download or the playback
        // was missing.
        assertTrue(AppUtils.getMediaFile(url).exists());
        assertTrue(engine.isPlaying());
    }

    @Test
    public void registryPlayStartsOnlyTheRegistrysVoice() throws Exception {
        // The provider gives every source a duration of 3000 and no preparation delay, so shadow
        // players can prepare and play any path.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Host host = new Host();
        // a voice screen opened a voice before the service ran; then the registry is asked to play another
        NewVoiceModel kept = new NewVoiceModel();
        kept.setUrl("/storage/emulated/0/kept.amr");
        // The engine opens the kept voice before the registry is used, setting up the earlier
        // screen's state.
        AudioFetcher.getInstance().getPlayerEngineInterface().openPlay(kept);
        NewVoiceModel asked = new NewVoiceModel();
        asked.mid = 1;
        asked.setUrl("/storage/emulated/0/asked.amr");
        AudioPlayer registry = AudioPlayerRegistry.getInstance().getDefaultPlayer();
        registry.setVoice(asked);
        registry.play();
        host.run(1);
        assertTrue(registry.isPlaying());
        // Playing through the registry must not leave the engine playing its own kept voice.
        assertFalse(AudioFetcher.getInstance().getPlayerEngineInterface().isPlaying());
    }
}
