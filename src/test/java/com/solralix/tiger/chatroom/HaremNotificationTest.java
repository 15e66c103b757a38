package com.solralix.tiger.chatroom;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.Host;
import com.solralix.tiger.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J35: the owner sees a join request among the harem notifications and agrees to it. */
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
        HaremSeed.get("/qun/askInChat.json", "uid", visitor.get("uid").getAsLong(), "token", visitor.get("token").getAsString(),
                "qid", qid, "type", 1);
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j35a@mail.example");
        Activity notes = host.start(new Intent(main, ActivityHaremNotification.class), 3);
        ListView rows = ((PullToRefreshListView) notes.findViewById(R.id.members_listview)).getRefreshableView();
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("j35visitor申请加入披香殿", ((TextView) row.findViewById(R.id.content)).getText().toString());

        row.findViewById(R.id.ok).performClick();
        host.run(3);
        assertEquals(1, HaremSeed.get("/qun/quitQun.json", "uid", visitor.get("uid").getAsLong(),
                "token", visitor.get("token").getAsString(), "qid", qid).getAsJsonObject("attachment").get("ismember").getAsInt());
    }
}
