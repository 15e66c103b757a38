/*
 * Robolectric tests drive the spy-game room screens against a local backend that is started once
 * for the whole class. Each test registers and logs in its own user, then opens the room list
 * directly with a group id and name. The shared helper create walks from that list through the
 * create dialog. One test then checks the chat screen and a refused duplicate, and the other runs
 * a send task on a hand-built message and reads the result back from the backend.
 */
package com.solralix.tiger.wodi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.solralix.tiger.EventSeed;
import com.solralix.tiger.Host;
import com.solralix.tiger.R;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.entity.UploadInfo;
import com.solralix.tiger.fragments.GameSeed;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.wodi.entity.WodiChat;
import com.solralix.tiger.wodi.request.MessageSendTask;
import java.io.File;
import java.nio.file.Files;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Creating a spy room opens its chat; a second room of the same name in the group is refused. */
@RunWith(RobolectricTestRunner.class)
public class WodiRoomTest {
    @BeforeClass
    public static void backend() {
        // Both tests' register, login and chat lookups depend on this backend already running,
        // which @BeforeClass ensures before either test starts.
        LocalBackend.start();
    }

    /**
     * Clicks create on the list, waits for the dialog screen, fills the name and confirms, then
     * returns whatever activity the host yields next; the caller checks whether that is the chat
     * or a refusal.
     */
    private static Activity create(Host host, Activity rooms, String name) {
        rooms.findViewById(R.id.create_room_rl).performClick();
        Activity create = host.run(2);
        ((EditText) create.findViewById(R.id.room_name_tv)).setText(name);
        create.findViewById(R.id.create_ok).performClick();
        return host.run(4);
    }

    @Test
    public void createOpensChatThenSameNameRefused() throws Exception {
        GameSeed.register("j59a@mail.example", "j59host", 2);
        Host host = new Host();
        Activity main = GameSeed.login(host, "j59a@mail.example");
        // the intent the chat room's plugin panel builds for the spy game
        Intent list = new Intent(main, WodiGameRoomListActivity.class).putExtra("qid", 59L).putExtra("qname", "j59group");
        Activity rooms = host.start(list, 3);

        Activity chat = create(host, rooms, "spyroom");
        assertTrue(String.valueOf(chat), chat instanceof WodiChattingActivity);
        assertEquals("j59group", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        // the picture button opens the plugin panel, with no view holding focus yet
        chat.findViewById(R.id.chatting_mode_pic).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.cameraAndPhoto).getVisibility());

        // Finishing the chat lets the host return the list beneath it, so the second create starts
        // from the same group.
        chat.finish();
        Activity back = host.run(2);
        create(host, back, "spyroom");
        // The duplicate is judged only by the latest toast text, so no other toast may appear
        // between the click and this check.
        assertEquals("房间名已存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voiceResumedAtStatus3PostsItsUpload() throws Exception {
        JsonObject me = GameSeed.register("j59k@mail.example", "j59voice", 2);
        // the voice was uploaded (its upload record stored as uploadMedia stores it) before the app stopped short of posting it, at status 3
        File voice = File.createTempFile("j59", ".amr");
        Files.write(voice.toPath(), "#!AMR\n0123456789".getBytes());
        UploadInfo done = new UploadInfo();
        done.setNetFID(EventSeed.upload(me, Files.readAllBytes(voice.toPath())));
        Host host = new Host();
        Activity main = GameSeed.login(host, "j59k@mail.example");
        Activity rooms = host.start(new Intent(main, WodiGameRoomListActivity.class).putExtra("qid", 59L).putExtra("qname", "j59group"), 3);
        WodiChattingActivity chat = (WodiChattingActivity) create(host, rooms, "voiceroom");
        // The upload record has to be stored under the file's absolute path before the task runs,
        // because the message's url points at that same path.
        LocalDbManager.getInstance().saveUploadInfo(voice.getAbsolutePath(), 400, done);
        WodiChat resumed = new WodiChat();
        resumed.setSid(chat.groupId);
        resumed.setMsgType(100);
        resumed.setContentType(3);
        resumed.setUrl(voice.getAbsolutePath());
        resumed.setStatus(3);
        AsyncTaskExecutor.executeOnPool(new MessageSendTask(resumed, chat.getPlayerState()), new Void[0]);
        // The wait is bounded at 50 rounds of host.run(0.2), so a message that never leaves status
        // 3 ends the loop, and the assertion below then fails.
        for (int i = 0; i < 50 && resumed.getStatus() == 3; i++) { // till posted or refused
            host.run(0.2);
        }
        String chats = GameSeed.get("/spy/getChat.json", "uid", SolraLixTigerApp.getInstance().getMuid(), "token",
                SolraLixTigerApp.getInstance().getToken(), "sgid", chat.groupId).toString();
        // Passes only when the chat list's text has a "c" field equal to the net file id of the
        // earlier upload.
        assertTrue(chats, chats.contains("\"c\":\"" + done.getNetFID() + "\""));
    }
}
