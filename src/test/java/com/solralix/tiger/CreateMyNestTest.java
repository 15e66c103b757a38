/*
 * Covers nest ownership from both sides: creating a nest through CreateMyNestActivity, the owner's
 * member management, and a visitor supporting a nest that is still being founded. Set-up goes
 * straight to the backend through BeiwoSeed. The steps under test go through screens started on a
 * Host. Results are checked through toasts, on-screen text and fresh backend queries. The create
 * helper fills the name and description and taps create, so callers read the outcome from the
 * latest toast.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Creating a nest; it waits for supporters, whom a visitor joins from the owner's page; a second nest is refused; the owner removes members. */
@RunWith(RobolectricTestRunner.class)
public class CreateMyNestTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void createThenRefuseSecond() throws Exception {
        JsonObject me = ProfileSeed.register("j26a@mail.example", "j26me");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j26a@mail.example");
        create(host, main, "j26nest");
        assertEquals("创建贝窝成功!", ShadowToast.getTextOfLatestToast());
        // The created plate is read from the backend as the same account, so the check does not
        // depend on what the screen shows.
        JsonObject plate = BeiwoSeed.as(me, "/beiwo/getMyCreated.json").getAsJsonObject("attachment").getAsJsonObject("plate");
        assertEquals("j26nest", plate.get("name").getAsString());
        // The status must read 15 right after creation, while the nest has no supporters yet.
        assertEquals(15, plate.get("status").getAsInt());

        // The same account creating again must be refused, and the latest toast must carry the
        // refusal.
        create(host, main, "j26again");
        assertEquals("你已经创建过贝窝了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownerRemovesAMember() throws Exception {
        JsonObject owner = ProfileSeed.register("j26o@mail.example", "j26owner");
        // openNest gives the nest three supporters, so the backend's member total is 3 before the
        // removal and 2 after it.
        long pid = BeiwoSeed.openNest(owner, "j26open", "j26m");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j26o@mail.example");
        host.start(new Intent(main, ManageMyNestActivity.class), 3).findViewById(R.id.manage_nest_members_rl).performClick();
        Activity members = host.run(3);
        ListView list = ((PullToRefreshListView) members.findViewById(R.id.beiwo_member_list)).getRefreshableView();
        // The first member row sits after any header views, so its list position equals the header
        // count.
        int first = list.getHeaderViewsCount();
        // The child view at that same index is passed along with the position, which is the view
        // the first row is drawn in when nothing has scrolled.
        list.performItemClick(list.getChildAt(first), first, 0);
        // The right button of the title bar applies the selected removal.
        members.findViewById(R.id.right).performClick();
        host.run(3);
        assertEquals("已移除1位成员", ShadowToast.getTextOfLatestToast());
        assertEquals(2, BeiwoSeed.as(owner, "/beiwo/getmembers.json", "pid", pid).getAsJsonObject("attachment").get("total").getAsInt());
    }

    @Test
    public void visitorSupportsTheNest() throws Exception {
        JsonObject owner = ProfileSeed.register("j26s@mail.example", "j26sowner");
        // foundBW alone plus a single joined supporter leaves the nest at 1 of the 3 supporters
        // the backend requires.
        long pid = BeiwoSeed.as(owner, "/beiwo/foundBW", "name", "j26支持", "intro", "intro").getAsJsonObject("attachment").get("pid").getAsLong();
        BeiwoSeed.as(ProfileSeed.register("j26s1@mail.example", "j26s1"), "/beiwo/joinBW", "pid", pid);
        ProfileSeed.register("j26v@mail.example", "j26visitor");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j26v@mail.example");
        // The owner's page is opened by uid through launch, and the next run of the host yields
        // it.
        TheGodMainActivity.launch(main, owner.get("uid").getAsLong());
        Activity page = host.run(3);
        // the backend's own target (3 supporters), not the app's fallback of 20
        assertEquals("正在创建中(1/3)", ((TextView) page.findViewById(R.id.nest_state_info)).getText().toString());
        page.findViewById(R.id.go_to_support_him_btn).performClick();
        // The support page's publish button raises a confirmation dialog; tapping its left button
        // leads to the success toast checked below.
        host.run(3).findViewById(R.id.publish_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.leftBtn).performClick();
        host.run(3);
        assertEquals("支持成功", ShadowToast.getTextOfLatestToast());

        // the owner's page opened again, as the backend answers it: supported, no more 支持TA
        TheGodMainActivity.launch(main, owner.get("uid").getAsLong());
        page = host.run(3);
        assertEquals("正在创建中(2/3)", ((TextView) page.findViewById(R.id.nest_state_info)).getText().toString());
        assertEquals("已支持", ((Button) page.findViewById(R.id.go_to_support_him_btn)).getText().toString());
    }

    /**
     * Nothing is asserted here and the create screen is not closed; each caller checks the toast
     * itself.
     */
    static void create(Host host, Activity main, String name) {
        Activity page = host.start(new Intent(main, CreateMyNestActivity.class), 2);
        ((EditText) page.findViewById(R.id.my_nest_name_et)).setText(name);
        ((EditText) page.findViewById(R.id.my_nest_description_et)).setText(name + " intro");
        page.findViewById(R.id.create_my_nest_btn).performClick();
        host.run(3);
    }
}
