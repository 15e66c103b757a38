package com.solralix.tiger;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** J18: a text trend typed on the own trends screen is posted through the send service and shows in the feed. */
@RunWith(RobolectricTestRunner.class)
public class TrendsFeedTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void postTextTrend() throws Exception {
        long uid = ProfileSeed.register("j18@mail.example", "j18nick").get("uid").getAsLong();
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j18@mail.example");
        Activity trends = host.start(new Intent(main, NewTrendsActivity.class).putExtra("huid", uid).putExtra("vipType", 0), 3);
        EditText input = (EditText) trends.findViewById(R.id.trends_input_eet);
        Shadows.shadowOf(trends).setCurrentFocus(input);
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 141; i++) {
            tooLong.append('x');
        }
        input.setText(tooLong);
        trends.findViewById(R.id.right).performClick();
        assertEquals("发布动态不能超过140字，请修改!", ShadowToast.getTextOfLatestToast());

        input.setText("first trend");
        trends.findViewById(R.id.right).performClick();
        host.run(5);
        JsonObject feed = ProfileSeed.get("/newhome/indexTrends.json", "uid", uid, "token", SolraLixTigerApp.getInstance().getToken(),
                "huid", uid).getAsJsonObject("attachment");
        assertEquals(1, feed.get("total").getAsInt());
        assertEquals("first trend", feed.getAsJsonArray("model").get(0).getAsJsonObject().get("content").getAsString());
        assertEquals(true, host.visibleTexts().contains("first trend"));
    }
}
