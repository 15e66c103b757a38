package com.solralix.tiger.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.CreateHaremActivity;
import com.solralix.tiger.Host;
import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J33 (my harems, search) and J30 (create): reached from the "Me" tab's harem entry. */
@RunWith(RobolectricTestRunner.class)
public class HaremFindTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void searchFindsAHaremAndOpensItsHome() throws Exception {
        JsonObject owner = HaremSeed.register("j33a@mail.example", "j33owner");
        HaremSeed.register("j33b@mail.example", "j33me");
        long qid = HaremSeed.harem(owner, "未央宫");
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j33b@mail.example");
        Activity mine = host.start(new Intent(main, HaremOrganizationActivity.class), 3);
        assertEquals(View.GONE, mine.findViewById(R.id.haremLayout).getVisibility());

        mine.findViewById(R.id.search_con_layout).performClick();
        Activity search = host.run(2);
        EditText input = (EditText) search.findViewById(R.id.search_bar_et);
        input.requestFocus();
        shadowOf(search).setCurrentFocus(input); // Robolectric's getCurrentFocus() answers only this
        input.setText("未央");
        search.findViewById(R.id.search_btn).performClick();
        host.run(3);
        ListView rows = ((PullToRefreshListView) search.findViewById(R.id.pullistview)).getRefreshableView();
        ChatGroupBean found = (ChatGroupBean) rows.getAdapter().getItem(rows.getHeaderViewsCount());
        assertEquals(qid, found.getQid());

        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Activity home = host.run(3);
        assertTrue(home instanceof ActivityHaremHome);
        assertEquals("未央宫", ((TextView) home.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void ownHaremShows() throws Exception {
        JsonObject owner = HaremSeed.register("j30a@mail.example", "j30owner");
        HaremSeed.harem(owner, "建章宫");
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j30a@mail.example");
        Activity mine = host.start(new Intent(main, HaremOrganizationActivity.class), 3);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.haremLayout).getVisibility());
        assertEquals("建章宫(1/50)", ((TextView) mine.findViewById(R.id.gongName)).getText().toString());
    }

    @Test
    public void creatingNeedsAName() throws Exception {
        HaremSeed.register("j30b@mail.example", "j30new");
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j30b@mail.example");
        Activity none = host.start(new Intent(main, HaremOrganizationActivity.class), 3);
        none.findViewById(R.id.readView).performClick();
        Activity create = host.run(2);
        assertTrue(create instanceof CreateHaremActivity);
        create.findViewById(R.id.harem_create_btn).performClick();
        assertEquals("后宫名字为空！", ShadowToast.getTextOfLatestToast());
    }
}
