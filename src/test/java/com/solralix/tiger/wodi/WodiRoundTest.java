/*
 * Plays one spy-game round in which the app's user is one player and two others act only through
 * backend calls. startGame logs in, creates a room and has the other two join, then runs the host
 * so the chat polls and the game begins. describe sends the user's text through the chat box,
 * while act posts the other players' moves straight to backend endpoints under their own uid and
 * token. Everything asserted is read from the chat adapter: chats lists message contents, and
 * voteButton renders the newest vote list to find a player's button.
 */
package com.solralix.tiger.wodi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.solralix.tiger.Host;
import com.solralix.tiger.R;
import com.solralix.tiger.fragments.GameSeed;
import com.solralix.tiger.wodi.entity.WodiChat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A spy game round: three players get their words, describe once each, vote, and the most voted is out. */
@RunWith(RobolectricTestRunner.class)
public class WodiRoundTest {
    @BeforeClass
    public static void backend() {
        // Started once for the class, before any player is registered.
        LocalBackend.start();
    }

    /**
     * Builds alternating key and value query pairs, with the player's uid, token and game id first
     * and the caller's pairs after them. Two caller pairs, four entries, give an array of 10. The
     * test fails unless the reply status is 200, and the reply is printed on failure.
     */
    private static void act(String path, JsonObject who, long sgid, Object... kv) throws Exception {
        Object[] all = new Object[kv.length + 6];
        // The first six slots always hold uid, token and sgid, so callers pass only the pairs that
        // vary by action.
        System.arraycopy(new Object[] {"uid", who.get("uid").getAsLong(), "token", who.get("token").getAsString(), "sgid", sgid}, 0, all, 0, 6);
        System.arraycopy(kv, 0, all, 6, kv.length);
        JsonObject reply = GameSeed.get(path, all);
        assertEquals(reply.toString(), 200, reply.get("status").getAsInt());
    }

    /** The texts of the chats that the screen lists. */
    private static List<String> chats(WodiChattingActivity chat) {
        // The contents come in adapter order, oldest first, as the list shows them.
        List<String> texts = new ArrayList<>();
        for (WodiChat c : chat.chatAdapter.getChats()) {
            texts.add(c.getContent());
        }
        return texts;
    }

    /** The vote button of that player in the newest vote list, as the chat list draws it. */
    private static View voteButton(WodiChattingActivity chat, String nick) {
        // Walks backward so the newest vote list, message type 500, is found first. Returns null
        // if there is no vote list or no row for that nickname.
        for (int i = chat.chatAdapter.getCount() - 1; i >= 0; i--) {
            if (((WodiChat) chat.chatAdapter.getItem(i)).getMsgType() == 500) {
                // Each row is built fresh with a null convertView, as the chat list would draw it,
                // so the nested vote list and its adapter exist to search.
                ListView votes = chat.chatAdapter.getView(i, null, chat.listView.getRefreshableView()).findViewById(R.id.voteListView);
                for (int j = 0; j < votes.getAdapter().getCount(); j++) {
                    View row = votes.getAdapter().getView(j, null, votes);
                    if (nick.equals(((TextView) row.findViewById(R.id.left_nick)).getText().toString())) {
                        // The row whose left_nick matches the player gives its right_nick view as
                        // that player's vote button.
                        return row.findViewById(R.id.right_nick);
                    }
                }
            }
        }
        return null;
    }

    /** The app's user makes a room in which two other phones' users join: the game starts; the chat after one poll. */
    private static WodiChattingActivity startGame(Host host, String email, JsonObject b, JsonObject c) throws Exception {
        Activity main = GameSeed.login(host, email);
        Activity rooms = host.start(new Intent(main, WodiGameRoomListActivity.class).putExtra("qid", 591L).putExtra("qname", "j59round"), 3);
        rooms.findViewById(R.id.create_room_rl).performClick();
        Activity create = host.run(2);
        ((EditText) create.findViewById(R.id.room_name_tv)).setText(email.substring(0, 4));
        create.findViewById(R.id.create_ok).performClick();
        // After create, the screen in front is the chat, whose groupId is the game id the other
        // players send as sgid.
        WodiChattingActivity chat = (WodiChattingActivity) host.run(4);
        act("/spy/joinGame.json", b, chat.groupId, "type", 1);
        act("/spy/joinGame.json", c, chat.groupId, "type", 1);
        // Running the host lets the chat poll the two joins and the game start before the test
        // reads its state.
        host.run(16);
        return chat;
    }

    private static void describe(Host host, WodiChattingActivity chat, String words) {
        ((EditText) chat.findViewById(R.id.editText)).setText(words);
        chat.findViewById(R.id.chatting_send).performClick();
        // Running after the send lets the request finish and the list update.
        host.run(4);
    }

    @Test
    public void describeVoteAndOut() throws Exception {
        GameSeed.register("j59r@mail.example", "j59me", 2);
        JsonObject b = GameSeed.register("j59s@mail.example", "j59bob", 1);
        JsonObject c = GameSeed.register("j59t@mail.example", "j59cat", 2);
        Host host = new Host();
        WodiChattingActivity chat = startGame(host, "j59r@mail.example", b, c);
        long sgid = chat.groupId;
        // The user's player state reads 1 once the game has started.
        assertEquals(1, chat.getPlayerState());
        // The dealt word arrives as a chat starting with the your-word prefix.
        assertTrue(chats(chat).toString(), chats(chat).stream().anyMatch(t -> t.startsWith("你的词语是：")));
        describe(host, chat, "能吃的");
        act("/spy/addChat.json", b, sgid, "sp", 110, "type", 1, "round", 1, "content", "圆的");
        act("/spy/addChat.json", c, sgid, "sp", 110, "type", 1, "round", 1, "content", "有馅");

        host.run(16);
        // Bob's vote button appears only after the three descriptions are in and a vote list has
        // arrived.
        View vote = voteButton(chat, "j59bob");
        assertTrue(chats(chat).toString(), vote != null);
        vote.performClick();
        host.run(2);
        assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
        // The user voted for bob, bob votes for cat and cat votes for bob, so bob has two votes to
        // cat's one and goes out.
        act("/spy/gameVote.json", b, sgid, "touid", c.get("uid").getAsLong(), "round", 1);
        act("/spy/gameVote.json", c, sgid, "touid", b.get("uid").getAsLong(), "round", 1);

        host.run(16);
        assertTrue(chats(chat).toString(), chats(chat).contains("j59bob出局"));
        // two players left: the game is over either way
        assertTrue(chats(chat).toString(), chats(chat).stream().anyMatch(t -> t.startsWith("卧底")));
        // The title's right button opens the room's player view, which must show bob as out and
        // three of eight players.
        chat.findViewById(R.id.title_right).performClick();
        host.run(3);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(Arrays.asList("j59bob", "出局", "游戏人数(3/8)")));
    }

    @Test
    public void oneDescriptionPerRound() throws Exception {
        GameSeed.register("j59u@mail.example", "j59twice", 1);
        Host host = new Host();
        WodiChattingActivity chat = startGame(host, "j59u@mail.example", GameSeed.register("j59v@mail.example", "j59v", 1),
                GameSeed.register("j59w@mail.example", "j59w", 2));
        describe(host, chat, "能吃的");
        // A second description in the same round goes through the same send path.
        describe(host, chat, "还是能吃的");
        WodiChat again = chat.chatAdapter.getLastChat();
        assertEquals("还是能吃的", again.getContent());
        // The refused description stays in the list as the last chat, marked status 11 with the
        // reason as its describe text.
        assertEquals(11, again.getStatus());
        assertEquals("这一轮你已经描述过了", again.getDescribe());
    }
}
