/*
 * Drives the harem home screen against the local backend from two sides. A visitor sees a join
 * button and sends a request. The owner sees the same button as a dissolve action and removes the
 * harem. Each test seeds accounts and a harem over HTTP through HaremSeed, logs a user in on a
 * fresh Host, launches the home for the harem id, and reads the screen that host.run returns.
 */
package com.solralix.tiger.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.solralix.tiger.Host;
import com.solralix.tiger.R;
import com.solralix.tiger.SolraLixTigerApp;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The harem home shows the server's harem; a visitor asks to join, the owner dissolves it. */
@RunWith(RobolectricTestRunner.class)
public class HaremHomeTest {
    @BeforeClass
    public static void backend() {
        // Started once for the class, so all tests share its state; that is why each test
        // registers its own e-mail addresses.
        LocalBackend.start();
    }

    @Test
    public void visitorAsksToJoin() throws Exception {
        JsonObject owner = HaremSeed.register("j29a@mail.example", "j29owner");
        HaremSeed.register("j29b@mail.example", "j29visitor");
        long qid = HaremSeed.harem(owner, "紫禁城");
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j29b@mail.example");
        ActivityHaremHome.launch(main, qid, "紫禁城");
        Activity home = host.run(3);
        assertEquals("紫禁城", ((TextView) home.findViewById(R.id.name)).getText().toString());
        // Only the owner is in the harem, so the counter reads one member out of fifty.
        assertEquals("后宫成员(1/50)", ((TextView) home.findViewById(R.id.numbers)).getText().toString());
        // The same view id is the visitor's join button here and the owner's dissolve button in
        // ownerDissolves; only its label tells the two apart.
        Button join = (Button) home.findViewById(R.id.logout);
        assertEquals("申请加入", join.getText().toString());

        join.performClick();
        host.run(3);
        assertEquals("申请已发送，等待宫主审核", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingHaremLeavesTheButtonHidden() throws Exception {
        HaremSeed.register("j29d@mail.example", "j29lost");
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j29d@mail.example");
        // No harem was created with this id, so the home has nothing to load.
        ActivityHaremHome.launch(main, 987654, "gone");
        Activity home = host.run(3);
        assertEquals(View.GONE, home.findViewById(R.id.logout).getVisibility());
        home.findViewById(R.id.harem_set).performClick();
        // Tapping the settings row with no harem loaded opens nothing, so the home stays the front
        // screen.
        assertEquals(home, host.run(1));
    }

    @Test
    public void ownerDissolves() throws Exception {
        JsonObject owner = HaremSeed.register("j29c@mail.example", "j29king");
        long qid = HaremSeed.harem(owner, "长乐宫");
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j29c@mail.example");
        ActivityHaremHome.launch(main, qid, "长乐宫");
        Activity home = host.run(3);
        Button dissolve = (Button) home.findViewById(R.id.logout);
        assertEquals("解散后宫", dissolve.getText().toString());

        dissolve.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Dissolving asks for confirmation first; only the positive button goes on to the request.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(3);
        assertEquals("后宫已解散", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
        // Uses the token the app holds after the owner's login; a 404 status means the server no
        // longer has the harem.
        assertEquals(404, HaremSeed.get("/qun/getQunInfo.json", "uid", owner.get("uid").getAsLong(),
                "token", SolraLixTigerApp.getInstance().getToken(), "qid", qid).get("status").getAsInt());
    }
}
