/*
 * Covers both kinds of harem notice through the message tab: a join request, which the owner
 * accepts from the notification list, and an invitation, which the invited user only needs to see.
 * Each test seeds the notice directly on the server and logs in as the user who receives it. It
 * then hands the expected text to noticeRow, which finds the notice entry, checks it, opens the
 * notification screen and returns the first row there.
 */
package com.solralix.tiger.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.Host;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.ChatGroupEntity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The 消息 tab shows a 后宫通知 row for a harem notice; it opens the harem notifications, where the owner agrees
 * to a join request, and an invited user finds the invitation.
 */
@RunWith(RobolectricTestRunner.class)
public class HaremNotificationTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void ownerAgreesToAJoinRequest() throws Exception {
        JsonObject owner = HaremSeed.register("j35a@mail.example", "j35owner");
        JsonObject visitor = HaremSeed.register("j35b@mail.example", "j35visitor");
        long qid = HaremSeed.harem(owner, "披香殿");
        // The visitor asks to join over HTTP, so the owner already has a pending request when
        // logging in.
        HaremSeed.get("/qun/askInChat.json", "uid", visitor.get("uid").getAsLong(), "token", visitor.get("token").getAsString(),
                "qid", qid, "type", 1);
        Host host = new Host();
        View row = noticeRow(host, HaremSeed.login(host, "j35a@mail.example"), "j35visitor申请加入披香殿");

        // The ok control on the request row accepts the request.
        row.findViewById(R.id.ok).performClick();
        host.run(3);
        // Membership is read from the ismember field of the visitor's /qun/quitQun.json response;
        // after the owner's approval the test expects 1.
        assertEquals(1, HaremSeed.get("/qun/quitQun.json", "uid", visitor.get("uid").getAsLong(),
                "token", visitor.get("token").getAsString(), "qid", qid).getAsJsonObject("attachment").get("ismember").getAsInt());
    }

    @Test
    public void invitedUserSeesTheInvitation() throws Exception {
        JsonObject owner = HaremSeed.register("j35c@mail.example", "j35king");
        JsonObject friend = HaremSeed.register("j35d@mail.example", "j35friend");
        long qid = HaremSeed.harem(owner, "椒房殿");
        // The invitation is sent directly with the owner's token, with the harem in qids and the
        // friend in touids.
        HaremSeed.get("/qun/inviteIncome.json", "uid", owner.get("uid").getAsLong(), "token", owner.get("token").getAsString(),
                "qids", qid, "touids", friend.get("uid").getAsLong());
        Host host = new Host();
        noticeRow(host, HaremSeed.login(host, "j35d@mail.example"), "j35king邀请你加入椒房殿");
    }

    /** On the 消息 tab, the 后宫通知 row says the newest notice and opens the notifications: the notice's row there. */
    private static View noticeRow(Host host, Activity main, String content) {
        main.findViewById(R.id.main_tab_msg).performClick();
        host.run(3);
        ListView chats = ((PullToRefreshListView) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab1")
                .getView().findViewById(R.id.pullistview)).getRefreshableView();
        // Scans from the top for the first ChatGroupEntity whose groupType is 3. The loop has no
        // bound, so the tab must hold such an entry.
        int at = 0;
        while (!(chats.getAdapter().getItem(at) instanceof ChatGroupEntity) || ((ChatGroupEntity) chats.getAdapter().getItem(at)).groupType != 3) {
            at++;
        }
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(java.util.Arrays.asList("后宫通知", content)));
        // The list itself is passed as the clicked view, and the position is also given as the id.
        chats.performItemClick(chats, at, at);
        Activity notes = host.run(3);
        assertTrue(String.valueOf(notes), notes instanceof ActivityHaremNotification);
        ListView rows = ((PullToRefreshListView) notes.findViewById(R.id.members_listview)).getRefreshableView();
        // The newest notice is expected in the first data row, right after any header views.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals(content, ((TextView) row.findViewById(R.id.content)).getText().toString());
        return row;
    }
}
