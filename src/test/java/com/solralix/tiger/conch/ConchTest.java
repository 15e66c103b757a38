/*
 * Plays the shell flow from the encounter hub. A picker and a writer are registered and the
 * writer's intro is set. The picker opens the beach and picks a shell, and a BeikeTrendDialog
 * shows the writer's name and intro. From that dialog the test opens ShareBeikeActivity once for
 * each share target, then ActivityLeftWord, and each step is checked by the screen finishing.
 */
package com.solralix.tiger.conch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.solralix.tiger.Host;
import com.solralix.tiger.R;
import com.solralix.tiger.fragments.GameSeed;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Picking a shell on the beach brings up another user's words; the shell can be shared and a word left on it. */
@RunWith(RobolectricTestRunner.class)
public class ConchTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void pickShowsAnotherUsersWords() throws Exception {
        // the bubbles rise forever: frames then run as the clock advances, not all at once
        ShadowChoreographer.setPaused(true);
        // Gender codes follow GameSeed: the picker is 1 and the writer is 2.
        GameSeed.register("j61a@mail.example", "j61picker", 1);
        JsonObject writer = GameSeed.register("j61b@mail.example", "j61writer", 2);
        // The writer's intro is what the shell later shows as its content.
        GameSeed.get("/regist/editMyInfo.json", "uid", writer.get("uid").getAsLong(), "token", writer.get("token").getAsString(),
                "intro", "海风很温柔");
        Host host = new Host();
        Activity hub = GameSeed.encounter(host, GameSeed.login(host, "j61a@mail.example"));
        hub.findViewById(R.id.conchLayout).performClick();
        Activity beach = host.run(3);
        assertTrue(String.valueOf(beach), beach instanceof ConchActivity);

        beach.findViewById(R.id.b_mid).performClick();
        // A far longer run than the other steps, so the clock moves far enough for the paused
        // frames to bring up the shell dialog.
        host.run(25);
        Dialog shell = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(shell), shell instanceof BeikeTrendDialog);
        assertEquals("j61writer", ((TextView) shell.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("海风很温柔", ((TextView) shell.findViewById(R.id.content_tv)).getText().toString());

        // the shell goes on to the share screen: shared to my trends, then to WeChat
        shell.findViewById(R.id.share_iv).performClick();
        Activity share = host.run(2);
        assertTrue(String.valueOf(share), share instanceof ShareBeikeActivity);
        share.findViewById(R.id.trends_ll).performClick();
        host.run(2);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Sharing to trends shows a toast and closes the share screen.
        assertTrue(share.isFinishing());
        // The dialog is still up, so its share button opens a second share screen for WeChat.
        shell.findViewById(R.id.share_iv).performClick();
        share = host.run(2);
        share.findViewById(R.id.wechat).performClick();
        host.run(2);
        assertTrue(share.isFinishing());

        shell.findViewById(R.id.leave_a_message_btn).performClick();
        Activity word = host.run(2);
        assertTrue(String.valueOf(word), word instanceof ActivityLeftWord);
        ((EditText) word.findViewById(R.id.editText)).setText("你好呀");
        // The right button sends the word; success is the screen finishing with RESULT_OK.
        word.findViewById(R.id.right).performClick();
        host.run(2);
        assertTrue(word.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(word).getResultCode());
    }
}
