package com.solralix.tiger;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J26: creating a nest; it waits for supporters; a second nest is refused; the owner removes members. */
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
        JsonObject plate = BeiwoSeed.as(me, "/beiwo/getMyCreated.json").getAsJsonObject("attachment").getAsJsonObject("plate");
        assertEquals("j26nest", plate.get("name").getAsString());
        assertEquals(15, plate.get("status").getAsInt());

        create(host, main, "j26again");
        assertEquals("你已经创建过贝窝了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownerRemovesAMember() throws Exception {
        JsonObject owner = ProfileSeed.register("j26o@mail.example", "j26owner");
        long pid = BeiwoSeed.openNest(owner, "j26open", "j26m");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j26o@mail.example");
        host.start(new Intent(main, ManageMyNestActivity.class), 3).findViewById(R.id.manage_nest_members_rl).performClick();
        Activity members = host.run(3);
        ListView list = ((PullToRefreshListView) members.findViewById(R.id.beiwo_member_list)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, 0);
        members.findViewById(R.id.right).performClick();
        host.run(3);
        assertEquals("已移除1位成员", ShadowToast.getTextOfLatestToast());
        assertEquals(2, BeiwoSeed.as(owner, "/beiwo/getmembers.json", "pid", pid).getAsJsonObject("attachment").get("total").getAsInt());
    }

    static void create(Host host, Activity main, String name) {
        Activity page = host.start(new Intent(main, CreateMyNestActivity.class), 2);
        ((EditText) page.findViewById(R.id.my_nest_name_et)).setText(name);
        ((EditText) page.findViewById(R.id.my_nest_description_et)).setText(name + " intro");
        page.findViewById(R.id.create_my_nest_btn).performClick();
        host.run(3);
    }
}
