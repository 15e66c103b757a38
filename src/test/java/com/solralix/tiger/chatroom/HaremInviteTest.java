/*
 * Follows the owner's path from the harem home to the invite screen, through the friend picker,
 * until the invitation lands in the friend's messages on the server. The two accounts follow each
 * other before the harem exists, which puts the friend in the owner's friend count and in the
 * picker. The done button on the invite screen starts disabled and is only pressed after a friend
 * is selected.
 */
package com.solralix.tiger.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.Host;
import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.fragment.FragmentFriendsListFragment;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The owner opens the invite row of the harem home, picks a friend and invites; the friend is told. */
@RunWith(RobolectricTestRunner.class)
public class HaremInviteTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void ownerInvitesAFriend() throws Exception {
        JsonObject owner = HaremSeed.register("j32a@mail.example", "j32owner");
        JsonObject friend = HaremSeed.register("j32b@mail.example", "j32friend");
        // Follows are seeded in both directions; the friend count of 1 asserted below depends on
        // that.
        HaremSeed.follow(owner, friend);
        HaremSeed.follow(friend, owner);
        long qid = HaremSeed.harem(owner, "昭阳殿");
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j32a@mail.example");
        ActivityHaremHome.launch(main, qid, "昭阳殿");
        Activity home = host.run(3);
        ListView members = ((PullToRefreshListView) home.findViewById(R.id.members_listview)).getRefreshableView();
        // The invite entry is a row of the members list, found by its visible text and clicked
        // through the list so that the item-click listener runs.
        View inviteRow = HaremSeed.shownRow(members, "邀请好友");
        members.performItemClick(inviteRow, members.getPositionForView(inviteRow), 0);
        Activity invite = host.run(3);
        assertTrue(invite instanceof HaremInviteActivity);
        assertEquals("1", ((TextView) invite.findViewById(R.id.friends_num)).getText().toString());
        Button done = (Button) invite.findViewById(R.id.invite_done);
        assertEquals(false, done.isEnabled());

        // Opens the friend picker; its fragment is then looked up in the invite activity by the
        // tag FriendsListFragment.
        invite.findViewById(R.id.harem_friends_layout).performClick();
        host.run(3);
        FragmentFriendsListFragment list = (FragmentFriendsListFragment) ((FragmentActivity) invite)
                .getSupportFragmentManager().findFragmentByTag("FriendsListFragment");
        ListView rows = ((PullToRefreshListView) list.getView().findViewById(R.id.list)).getRefreshableView();
        View row = HaremSeed.shownRow(rows, "j32friend");
        assertNotNull("the friend row is on screen", row);
        // Selecting the friend changes the done button's label to show how many friends are
        // picked.
        row.findViewById(R.id.select_daka_iv).performClick();
        assertEquals("邀请(1)", done.getText().toString());

        done.performClick();
        host.run(3);
        assertTrue(invite.isFinishing());
        // Read with the friend's own token; the first entry of the messages array carries the
        // invitation text.
        JsonObject note = HaremSeed.get("/qun/getQmessage.json", "uid", friend.get("uid").getAsLong(),
                "token", friend.get("token").getAsString()).getAsJsonObject("attachment").getAsJsonArray("messages")
                .get(0).getAsJsonObject();
        assertEquals("j32owner邀请你加入昭阳殿", note.get("content").getAsString());
    }
}
