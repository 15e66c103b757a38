/*
 * Drives a nest's topic list as a user who is not yet a member. The bottom button joins once the
 * dialog's left button confirms, and the first item of the 更多 menu quits once the alert's positive
 * button confirms. Each step is checked in two places: in the button's label and in the ismember
 * flag the backend reports. A second test checks that the right-hand title button opens the older
 * topics screen.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A nest's topic list; joining through the bottom button and quitting through "更多". */
@RunWith(RobolectricTestRunner.class)
public class TopicListJoinQuitTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void joinThenQuit() throws Exception {
        JsonObject owner = ProfileSeed.register("j23o@mail.example", "j23owner");
        // The owner opens the nest and posts one topic, so the list has a row to show before the
        // other user arrives.
        long pid = BeiwoSeed.openNest(owner, "j23nest", "j23");
        BeiwoSeed.topic(owner, pid, "j23topic");
        JsonObject me = ProfileSeed.register("j23a@mail.example", "j23me");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j23a@mail.example");
        // With older set to false the current topics open, under the given title and for the given
        // nest id.
        Activity list = host.start(new Intent(main, TopicListActivity.class).putExtra("older", false)
                .putExtra("title", "j23nest").putExtra("pid", pid), 4);
        assertTrue(host.visibleTexts().contains("j23topic"));
        TextView label = (TextView) list.findViewById(R.id.publish_lable);
        // A user who is not a member sees the join label on the bottom button.
        assertEquals("加入贝窝", label.getText().toString());

        list.findViewById(R.id.publish_btn).performClick();
        // The join goes through only after the left button of the newest dialog is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.leftBtn).performClick();
        host.run(3);
        assertEquals("发表新帖子", label.getText().toString());
        // The backend now reports the user as a member, not just the label.
        assertEquals(1, ismember(me, pid));

        // For a member the right-hand button opens the menu dialog; the short run lets it lay out
        // before its positions are read.
        list.findViewById(R.id.right).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        host.run(0.1);
        // the menu's title stands above its items, which end the menu
        View title = menu.findViewById(R.id.titleTxt), items = menu.findViewById(R.id.itemGroupLayout);
        assertEquals("更多操作", ((TextView) title).getText().toString());
        // The title has to end at or above the top of the item group.
        assertTrue(title.getBottom() <= items.getTop());
        View box = (View) items.getParent();
        // The item group's bottom has to sit at the box's inner bottom, its height minus its
        // bottom padding, so nothing follows the items.
        assertEquals(box.getHeight() - box.getPaddingBottom(), items.getBottom());
        ((ViewGroup) items).getChildAt(0).performClick();
        // Quitting waits for the positive button of the confirmation alert.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(3);
        assertEquals("加入贝窝", label.getText().toString());
        assertEquals(0, ismember(me, pid));
    }

    @Test
    public void olderTopicsButtonOpensOlderTopics() throws Exception {
        JsonObject owner = ProfileSeed.register("j23p@mail.example", "j23owner2");
        long pid = BeiwoSeed.openNest(owner, "j23nest2", "j23b");
        ProfileSeed.register("j23b@mail.example", "j23guest");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j23b@mail.example");
        // No title extra is passed here; the right-hand button is expected to read 往期话题
        // regardless.
        Activity list = host.start(new Intent(main, TopicListActivity.class).putExtra("older", false).putExtra("pid", pid), 4);
        TextView right = (TextView) list.findViewById(R.id.right);
        assertEquals("往期话题", right.getText().toString());
        right.performClick();
        Activity older = host.run(3);
        // The activity is put in the failure message so a wrong screen shows which one opened.
        assertTrue(String.valueOf(older), older instanceof OldTimeyPlate);
    }

    static int ismember(JsonObject user, long pid) throws Exception {
        user.addProperty("token", SolraLixTigerApp.getInstance().getToken()); // login started a new session
        // The passed JsonObject keeps the app's token after this call, and the request reads
        // ismember from the attachment as 1 or 0.
        return BeiwoSeed.as(user, "/beiwo/getTopices.json", "pid", pid).getAsJsonObject("attachment").get("ismember").getAsInt();
    }
}
