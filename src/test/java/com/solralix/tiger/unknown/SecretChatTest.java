/*
 * Pairs a logged-in user with a stranger who asked the backend for a random partner first, then
 * sends a text through the chat and reads the stranger's inbox.
 */
package com.solralix.tiger.unknown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import backend.LocalBackend;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solralix.tiger.Host;
import com.solralix.tiger.MessageSeed;
import com.solralix.tiger.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The secret chat pairs the user with the stranger who waited, and a text reaches that stranger only. */
@RunWith(RobolectricTestRunner.class)
public class SecretChatTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void pairedAndSent() throws Exception {
        JsonObject stranger = MessageSeed.register("j41a@mail.example", "j41stranger");
        MessageSeed.register("j41b@mail.example", "j41me");
        // The stranger asks for a random partner before the user logs in, and the test requires
        // status 400 from that call; the user's search below is then expected to find this
        // stranger.
        assertEquals(400, MessageSeed.call(stranger, "/unknown/getRandom.json").get("status").getAsInt());
        Host host = new Host();
        Activity main = MessageSeed.login(host, "j41b@mail.example");
        Activity secret = host.start(new Intent(main, SecretActivity.class), 1);
        // The button opens an alert dialog; its negative button, not the positive one, is the one
        // that starts the search here.
        secret.findViewById(R.id.button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Activity chat = host.run(3);
        assertTrue(String.valueOf(chat), chat instanceof SecretChatActivity);
        assertTrue(host.visibleTexts().contains("j41stranger"));

        ((EditText) chat.findViewById(R.id.editText)).setText("who are you");
        chat.findViewById(R.id.chatting_send).performClick();
        host.run(2);
        JsonArray inbox = MessageSeed.inbox(stranger);
        // Exactly one message must reach the stranger, of type 80, with the text unchanged.
        assertEquals(1, inbox.size());
        assertEquals(80, inbox.get(0).getAsJsonObject().get("type").getAsInt());
        assertEquals("who are you", inbox.get(0).getAsJsonObject().get("content").getAsString());
    }
}
