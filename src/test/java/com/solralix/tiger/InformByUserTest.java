package com.solralix.tiger;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.entity.ChatGroupEntity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J40: a new follower becomes a system notice: the secretary's row in the messages tab opens it. */
@RunWith(RobolectricTestRunner.class)
public class InformByUserTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void followerNoticeShown() throws Exception {
        JsonObject fan = MessageSeed.register("j40a@mail.example", "j40fan");
        JsonObject me = MessageSeed.register("j40b@mail.example", "j40me");
        MessageSeed.call(fan, "/newhome/follow.json", "touid", me.get("uid").getAsLong(), "type", 1);
        Host host = new Host();
        Activity main = MessageSeed.login(host, "j40b@mail.example");
        main.findViewById(R.id.main_tab_msg).performClick();
        host.run(3);
        ListView list = ((PullToRefreshListView) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab1")
                .getView().findViewById(R.id.pullistview)).getRefreshableView();
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof ChatGroupEntity && ((ChatGroupEntity) o).groupType == 6) {
                row = i;
            }
        }
        assertTrue("no notice row", row >= 0);
        list.performItemClick(list, row, row);
        Activity informs = host.run(2);
        assertTrue(String.valueOf(informs), informs instanceof InformByUser);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("j40fan关注了你"));
    }
}
