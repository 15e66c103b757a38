/*
 * Checks the two-tab user list against the local backend. The friends tab holds users followed
 * both ways, with intimacy earned from gifts. The follow count covers the one-way follows. A pull
 * after the last friend unfollows empties the list, while a response body that parses to nothing
 * leaves the rows in place. Each test sets up its users and their follows through backend calls
 * and then logs in through a Host.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.entity.HomeLine;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Friends are the users followed both ways, each with the intimacy of the caller's gifts; the follow tab lists the one-way follows. */
@RunWith(RobolectricTestRunner.class)
public class FriendsListTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void friendsAndFollowsTabs() throws Exception {
        JsonObject me = ProfileSeed.register("j14a@mail.example", "j14me");
        JsonObject friend = ProfileSeed.register("j14b@mail.example", "j14friend");
        JsonObject star = ProfileSeed.register("j14c@mail.example", "j14star");
        follow(me, friend);
        follow(friend, me);
        // Only this follow is one-way, so star shows up in the follow count but not among the
        // friends.
        follow(me, star);
        // A single gift from me to friend. It is what the intimacy text below is based on.
        ProfileSeed.get("/payGift/sendGift.json", "uid", me.get("uid").getAsLong(), "token", me.get("token").getAsString(),
                "huid", friend.get("uid").getAsLong(), "giftid", 2, "count", 1);
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j14a@mail.example");
        Activity list = host.start(new Intent(main, TwoTabUserListActivity.class), 3);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.friendsList)).getRefreshableView();
        // One row: friend, the only user followed in both directions.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("j14friend", ((HomeLine) rows.getAdapter().getItem(0)).nick);
        assertEquals("亲密度:10", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.intimacy_tv)).getText().toString());
        // The follow label counts both users that me follows, which are friend and star.
        assertEquals("2", ((TextView) list.findViewById(R.id.followLable)).getText().toString());

        // Switching to the follow tab reloads the same list view, which then holds the two
        // followed users.
        list.findViewById(R.id.followLayout).performClick();
        host.run(3);
        assertEquals(2, rows.getAdapter().getCount());
    }

    @Test
    public void refreshAfterTheLastFriendLeftEmptiesTheList() throws Exception {
        JsonObject me = ProfileSeed.register("j14d@mail.example", "j14mine");
        JsonObject friend = ProfileSeed.register("j14e@mail.example", "j14gone");
        follow(me, friend);
        follow(friend, me);
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j14d@mail.example");
        TwoTabUserListActivity list = (TwoTabUserListActivity) host.start(new Intent(main, TwoTabUserListActivity.class), 3);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.friendsList)).getRefreshableView();
        assertEquals(1, rows.getAdapter().getCount());

        // Type 0 undoes a follow, where type 1 creates one, so friend stops following me.
        ProfileSeed.get("/newhome/follow.json", "uid", friend.get("uid").getAsLong(), "token", friend.get("token").getAsString(),
                "touid", me.get("uid").getAsLong(), "type", 0);
        // Triggers the refresh by a direct call instead of a pull gesture.
        list.onPullDownToRefresh(); // pull to refresh
        host.run(3);
        // The refreshed, empty answer replaces the old rows instead of leaving the previous friend
        // in the list.
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void bodyThatParsesToNothingKeepsTheList() throws Exception {
        JsonObject me = ProfileSeed.register("j14f@mail.example", "j14keep");
        JsonObject friend = ProfileSeed.register("j14g@mail.example", "j14kept");
        follow(me, friend);
        follow(friend, me);
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j14f@mail.example");
        TwoTabUserListActivity list = (TwoTabUserListActivity) host.start(new Intent(main, TwoTabUserListActivity.class), 3);
        // the first page of friends comes back with an empty body
        new TwoTabUserListResponseHandler(list, 0, 2).onSuccess(200, null, new byte[0]);
        host.run(1);
        // Nothing parsed, so the row that was already loaded is kept.
        assertEquals(1, ((PullToRefreshListView) list.findViewById(R.id.friendsList)).getRefreshableView().getAdapter().getCount());
    }

    static void follow(JsonObject from, JsonObject to) throws Exception {
        // Type 1 makes from follow to.
        ProfileSeed.get("/newhome/follow.json", "uid", from.get("uid").getAsLong(), "token", from.get("token").getAsString(),
                "touid", to.get("uid").getAsLong(), "type", 1);
    }
}
