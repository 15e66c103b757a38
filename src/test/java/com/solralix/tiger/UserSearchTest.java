package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import backend.LocalBackend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.entity.HomeLine;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J15: searching by part of a nick lists the matching users, each with the time of its latest doings; an empty keyword sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class UserSearchTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void searchByNick() throws Exception {
        ProfileSeed.register("j15a@mail.example", "j15searcher");
        ProfileSeed.register("j15b@mail.example", "j15zebra");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j15a@mail.example");
        Activity search = host.start(new Intent(main, SearchActivity.class), 1);
        EditText keyword = (EditText) search.findViewById(R.id.search_bar_et);
        keyword.setText("");
        search.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());

        keyword.setText("zebra");
        search.findViewById(R.id.search_btn).performClick();
        host.run(3);
        ListView rows = ((PullToRefreshListView) search.findViewById(R.id.pullistview)).getRefreshableView();
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("j15zebra", ((HomeLine) rows.getAdapter().getItem(0)).nick);
        // registered a moment ago
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().stream().anyMatch(t -> t.endsWith("分钟前")));
    }
}
