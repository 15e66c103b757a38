package com.solralix.tiger.audio.control;

import static org.junit.Assert.assertTrue;

import backend.LocalBackend;
import com.solralix.tiger.Host;
import com.solralix.tiger.entity.NewVoiceModel;
import com.solralix.tiger.utils.AppUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J55: playing a remote voice has DownLoadAudioService keep a copy in the media cache. */
@RunWith(RobolectricTestRunner.class)
public class VoicePlayerTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void remoteVoiceIsCachedForTheNextPlay() {
        Host host = new Host();
        String url = "http://" + LocalBackend.start() + "/files/event2.png";
        NewVoiceModel voice = new NewVoiceModel();
        voice.setUrl(url);
        voice.mid = 7;
        VoicePlayer player = new VoicePlayer();
        player.setVoice(voice);
        player.play();
        for (int i = 0; i < 50 && !AppUtils.getMediaFile(url).exists(); i++) {
            host.run(0.5);
        }
        assertTrue(AppUtils.getMediaFile(url).exists());
    }
}
