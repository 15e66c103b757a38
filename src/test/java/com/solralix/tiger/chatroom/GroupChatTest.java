/*
 * Runs a harem's chat screen against the backend. In the first test a member's greeting and red
 * picture are seeded, the owner sends text through the screen, and the server history is read
 * back. The app is then started again to check the member's stored row for his name and his face.
 * The second test stores an already uploaded voice as upload records and resumes a sound message
 * through TaskService and through MessageSender. Both posts have to carry the stored file id.
 */
package com.solralix.tiger.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.EventSeed;
import com.solralix.tiger.Host;
import com.solralix.tiger.R;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.chatroom.entity.ChatBean;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.db.DbOperator;
import com.solralix.tiger.entity.UploadInfo;
import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.service.MessageSender;
import com.solralix.tiger.service.TaskService;
import java.io.File;
import java.nio.file.Files;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A member's text goes through the chat screen to the harem's history on the server; once the app starts
 * again, the stored rows of another member show his name and face, which the chat fetches for senders it lacks.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void memberSendsText() throws Exception {
        JsonObject owner = HaremSeed.register("j28a@mail.example", "j28owner");
        JsonObject member = HaremSeed.register("j28b@mail.example", "j28member");
        long qid = HaremSeed.harem(owner, "上林苑");
        HaremSeed.join(owner, member, qid);
        HaremSeed.get("/pay/addpiclast.json", "uid", member.get("uid").getAsLong(), "token", member.get("token").getAsString(),
                "mids", EventSeed.upload(member, EventSeed.png(Color.RED)), "isreg", 1);
        // The member sets a red picture and sends 我来了 before the owner logs in, so that row is in
        // the history when the chat opens.
        HaremSeed.get("/qun/sendChat.json", "uid", member.get("uid").getAsLong(), "token", member.get("token").getAsString(),
                "qid", qid, "type", 1, "content", "我来了");
        long uid = owner.get("uid").getAsLong();
        // The harem info is fetched as the owner and parsed into the ChatGroupBean that
        // ChatActivity.start takes.
        ChatGroupBean bean = ChatGroupBean.getChatGroup(HaremSeed.get("/qun/getQunInfo.json", "uid", uid,
                "token", owner.get("token").getAsString(), "qid", qid).toString()).attachment;
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j28a@mail.example");
        ChatActivity.start(main, bean);
        Activity chat = host.run(3);

        ((EditText) chat.findViewById(R.id.editText)).setText("   ");
        // Text of spaces only is refused with a toast before any request is made.
        chat.findViewById(R.id.chatting_send).performClick();
        assertEquals("还没有输入内容！", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1600); // the screen refuses sends less than 1.5 s apart (wall clock)

        ((EditText) chat.findViewById(R.id.editText)).setText("大家好");
        chat.findViewById(R.id.chatting_send).performClick();
        // Running the host lets the send request finish before both the screen and the server are
        // checked.
        host.run(3);
        assertTrue("the sent text shows in the list", host.visibleTexts().contains("大家好"));
        // The app's current token is used, because the login replaced the session that
        // registration gave the owner.
        JsonArray chats = HaremSeed.get("/qun/getChat.json", "uid", uid, "token", SolraLixTigerApp.getInstance().getToken(),
                "qid", qid, "msgid", 0, "size", 20)
                .getAsJsonObject("attachment").getAsJsonObject("cs").getAsJsonArray("chats");
        // The history holds the member's greeting and the owner's text, oldest first, so the new
        // text is at index 1.
        assertEquals(2, chats.size());
        assertEquals("大家好", chats.get(1).getAsJsonObject().get("c").getAsString());

        // the app starts again: the member's stored row has his name, and his face comes from the members fetch
        chat.finish();
        // host.launch starts the app again and returns its main activity, on which the chat is
        // reopened.
        ChatActivity.start(host.launch(8), bean);
        chat = host.run(4);
        View row = HaremSeed.shownRow(((PullToRefreshListView) chat.findViewById(R.id.chat_clv_list)).getRefreshableView(), "我来了");
        assertEquals("j28member", ((TextView) row.findViewById(R.id.chatting_user_tv)).getText().toString());
        // The avatar is drawn into a bitmap of its own size so its pixels can be read.
        ImageView face = row.findViewById(R.id.chatting_avatar_iv);
        Bitmap drawn = Bitmap.createBitmap(face.getWidth(), face.getHeight(), Bitmap.Config.ARGB_8888);
        face.draw(new Canvas(drawn));
        int middle = drawn.getPixel(face.getWidth() / 2, face.getHeight() / 2);
        // The middle pixel must be strongly red and weakly green, matching the red picture the
        // member set; the hex value is in the failure message.
        assertTrue(Integer.toHexString(middle), Color.red(middle) > 200 && Color.green(middle) < 60);
    }

    @Test
    public void voiceResumedAtStatus3PostsItsUpload() throws Exception {
        JsonObject owner = HaremSeed.register("j28c@mail.example", "j28voice");
        long qid = HaremSeed.harem(owner, "长乐宫");
        // A fresh harem means the history holds only what the two senders post.
        ChatGroupBean bean = ChatGroupBean.getChatGroup(HaremSeed.get("/qun/getQunInfo.json", "uid", owner.get("uid").getAsLong(),
                "token", owner.get("token").getAsString(), "qid", qid).toString()).attachment;
        // the voice was uploaded (its upload record stored) before the app stopped short of posting it, at status 3
        File voice = File.createTempFile("j28", ".amr");
        // The temp file gets an AMR header and a few bytes, and those bytes are uploaded as they
        // stand.
        Files.write(voice.toPath(), "#!AMR\n0123456789".getBytes());
        UploadInfo done = new UploadInfo();
        // The upload's file id goes into the UploadInfo that both stores will hold.
        done.setNetFID(EventSeed.upload(owner, Files.readAllBytes(voice.toPath())));
        Host host = new Host();
        ChatActivity.start(HaremSeed.login(host, "j28c@mail.example"), bean);
        // The chat screen is open as the owner before the records are stored and the sends start.
        host.run(3);
        // as each sender's upload stores it (one table on a phone; in one JVM a singleton may keep an earlier test's database)
        DbOperator.getDBOInstance().saveUploadInfo(Uri.fromFile(voice).toString(), XFile.FILETYPE_SOUND, done);
        LocalDbManager.getInstance().saveUploadInfo(Uri.fromFile(voice).toString(), XFile.FILETYPE_SOUND, done);
        for (int sender = 0; sender < 2; sender++) { // the senders that the chat adapters' retry taps start
            ChatBean resumed = new ChatBean();
            resumed.setQid(qid);
            resumed.setType(ChatBean.CHAT_MSG_TYPE_SOUND);
            resumed.setUrl(Uri.fromFile(voice).toString());
            // Each message starts at CHAT_STATUS_MSG, and the poll below waits for that status to
            // change.
            resumed.setStatus(ChatBean.CHAT_STATUS_MSG);
            if (sender == 0) {
                TaskService.addNewTask(resumed);
            } else {
                MessageSender.send(resumed);
            }
            // The loop polls up to 50 times, running the host by 0.2 each time, and stops once the
            // status leaves CHAT_STATUS_MSG.
            for (int i = 0; i < 50 && resumed.getStatus() == ChatBean.CHAT_STATUS_MSG; i++) { // till posted or refused
                host.run(0.2);
            }
        }
        JsonArray chats = HaremSeed.get("/qun/getChat.json", "uid", owner.get("uid").getAsLong(), "token",
                SolraLixTigerApp.getInstance().getToken(), "qid", qid, "msgid", 0, "size", 20)
                .getAsJsonObject("attachment").getAsJsonObject("cs").getAsJsonArray("chats");
        // One chat per sender is expected; the full list is shown if the count differs.
        assertEquals(chats.toString(), 2, chats.size());
        for (JsonElement posted : chats) {
            // Each posted chat's content must equal the stored file id, so both senders posted
            // that upload.
            assertEquals(done.getNetFID(), posted.getAsJsonObject().get("c").getAsString());
        }
    }
}
