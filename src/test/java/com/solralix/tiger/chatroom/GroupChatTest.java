package com.solralix.tiger.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import backend.LocalBackend;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solralix.tiger.Host;
import com.solralix.tiger.R;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J28: a member's text goes through the chat screen to the harem's history on the server. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void memberSendsText() throws Exception {
        JsonObject owner = HaremSeed.register("j28a@mail.example", "j28owner");
        long qid = HaremSeed.harem(owner, "上林苑");
        long uid = owner.get("uid").getAsLong();
        ChatGroupBean bean = ChatGroupBean.getChatGroup(HaremSeed.get("/qun/getQunInfo.json", "uid", uid,
                "token", owner.get("token").getAsString(), "qid", qid).toString()).attachment;
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j28a@mail.example");
        ChatActivity.start(main, bean);
        Activity chat = host.run(3);

        ((EditText) chat.findViewById(R.id.editText)).setText("   ");
        chat.findViewById(R.id.chatting_send).performClick();
        assertEquals("还没有输入内容！", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1600); // the screen refuses sends less than 1.5 s apart (wall clock)

        ((EditText) chat.findViewById(R.id.editText)).setText("大家好");
        chat.findViewById(R.id.chatting_send).performClick();
        host.run(3);
        assertTrue("the sent text shows in the list", host.visibleTexts().contains("大家好"));
        JsonArray chats = HaremSeed.get("/qun/getChat.json", "uid", uid, "token", SolraLixTigerApp.getInstance().getToken(),
                "qid", qid, "msgid", 0, "size", 20)
                .getAsJsonObject("attachment").getAsJsonObject("cs").getAsJsonArray("chats");
        assertEquals(1, chats.size());
        assertEquals("大家好", chats.get(0).getAsJsonObject().get("c").getAsString());
    }
}
