/*
 * Robolectric tests that drive the private chat screen against the local backend. Accounts,
 * follows and a qun are seeded over HTTP through MessageSeed, and the app logs in through its own
 * screens via Host. Each result is read back either from the peer's server inbox or from the
 * chat's views. One test sends text with an emoticon, a photo and a voice clip and checks their
 * order and bytes. Another checks that a refused send shows the server's reason, and a third
 * checks that a stored card without a title renders as one row.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.Dialogue;
import com.solralix.tiger.upload.UploadFile;
import com.solralix.tiger.upload.UploadManager;
import com.solralix.tiger.utils.ChatLauncher;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A text, a picture and a voice message typed, picked and spoken in the private chat reach the peer; the chat
 * shows the harem the peer owns.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {
    @BeforeClass
    public static void backend() {
        // Started before the tests so the seeding requests and the app's own requests have a
        // server to reach.
        LocalBackend.start();
    }

    @Test
    public void textPictureAndVoiceReachPeer() throws Exception {
        JsonObject peer = MessageSeed.register("j38peer@mail.example", "j38peer");
        JsonObject me = MessageSeed.register("j38@mail.example", "j38me");
        // voice messages go between friends only
        MessageSeed.call(me, "/newhome/follow.json", "touid", peer.get("uid").getAsLong(), "type", 1);
        MessageSeed.call(peer, "/newhome/follow.json", "touid", me.get("uid").getAsLong(), "type", 1);
        // The peer creates the qun whose name the chat header is expected to show below.
        MessageSeed.call(peer, "/qun/createQuns.json", "name", "j38宫", "notice", "", "sets", 1);
        // Set before the chat opens, so any storage-state check the chat makes sees it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Host host = new Host();
        Activity main = MessageSeed.login(host, "j38@mail.example");
        ChatLauncher.startChat(main, peer.get("uid").getAsLong(), "j38peer", "", 0);
        // The activity that host.run(2) returns is cast, so the test fails here if the chat screen
        // did not open.
        ZiPaiMessageActivity chat = (ZiPaiMessageActivity) host.run(2);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_quninfo_title).getVisibility());
        assertEquals("j38宫", ((TextView) chat.findViewById(R.id.qunInfoTv)).getText().toString());

        // Sending with the input still empty must only raise the reply_null toast. Nothing reaches
        // the peer, which is why the inbox later holds exactly three messages.
        chat.findViewById(R.id.chatting_send).performClick();
        assertEquals(chat.getString(R.string.reply_null), ShadowToast.getTextOfLatestToast());
        EditText input = (EditText) chat.findViewById(R.id.editText);
        input.setText("hello j38");
        input.setSelection(input.length()); // where typing leaves the cursor
        // 表情 opens the panel: each face of the first page shows whole, in its column and inside the panel
        chat.findViewById(R.id.chatting_mode_keyboard_voice).performClick();
        host.run(1);
        GridView faces = (GridView) ((ViewGroup) chat.findViewById(R.id.emViewPage)).getChildAt(0);
        // All 24 faces of the first page must already be laid out as children of the first grid in
        // the pager.
        assertEquals(24, faces.getChildCount());
        View cell = faces.getChildAt(0);
        assertTrue(cell.findViewById(R.id.emotcons_item_img).getRight() <= cell.getWidth() - cell.getPaddingRight());
        assertTrue(faces.getChildAt(23).getBottom() <= faces.getHeight());
        // Clicking face 0 inserts its code at the cursor, so the text sent is the typed words
        // followed by that code.
        faces.performItemClick(cell, 0, 0);
        chat.findViewById(R.id.chatting_send).performClick();
        host.run(3);
        // the emoticon code shows as a picture in the bubble
        Spanned bubble = (Spanned) shownText(chat.getWindow().getDecorView(), "hello j38[e10]").getText();
        ImageSpan[] emoticons = bubble.getSpans(0, bubble.length(), ImageSpan.class);
        assertEquals(1, emoticons.length);
        // The span must begin right after the plain words: "hello j38" has 9 characters, so the
        // emoticon starts at index 9.
        assertEquals(9, bubble.getSpanStart(emoticons[0]));

        // the photo picker (PluginPanel starts it for 2001) answers with one photo
        File photo = File.createTempFile("j38", ".jpg");
        Files.write(photo.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
        // The chosen file is put on UploadManager before the result arrives. The result itself
        // carries a null intent, so the chat can learn of the photo only from that selection.
        UploadManager.getInstance().select(UploadFile.fromUri(Uri.fromFile(photo)));
        shadowOf(chat).callOnActivityResult(2001, Activity.RESULT_OK, null);
        host.run(3);

        // hold the talk button, speak (the microphone writes the file), let go
        View talk = chat.inputPlugin.getRecordButton();
        // Press and release are both at (1, 1), so the release happens exactly where the press
        // began.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(2100); // the recorder times the clip by the wall clock
        byte[] voice = "#!AMR\n0123456789".getBytes();
        // The recorder's output file is overwritten while the button is still held, so the
        // uploaded clip has these exact bytes, which are compared with the fetched file at the
        // end.
        Files.write(chat.voicePlugin.getRecorder().getOutputFile().toPath(), voice);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        host.run(3);

        JsonArray inbox = MessageSeed.inbox(peer);
        // The inbox JSON is the failure message, so a wrong count shows what did arrive.
        assertEquals(inbox.toString(), 3, inbox.size());
        // These checks rely on the inbox listing messages in sending order: text, then photo, then
        // voice.
        assertEquals("hello j38[e10]", inbox.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals(52, inbox.get(1).getAsJsonObject().get("type").getAsInt());
        assertEquals(55, inbox.get(2).getAsJsonObject().get("type").getAsInt());
        // Photo and voice are compared byte for byte with what each message's url serves.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(inbox.get(1)));
        assertArrayEquals(voice, fetch(inbox.get(2)));
    }

    @Test
    public void refusedSendShowsServerReason() throws Exception {
        MessageSeed.register("j38x@mail.example", "j38x");
        Host host = new Host();
        Activity main = MessageSeed.login(host, "j38x@mail.example");
        // The chat opens for uid 987654321, which none of the accounts registered here has. The
        // send is expected to be refused, with the backend's reason shown.
        ChatLauncher.startChat(main, 987654321L, "nobody", "", 0);
        Activity chat = host.run(2);
        ((EditText) chat.findViewById(R.id.editText)).setText("anyone?");
        chat.findViewById(R.id.chatting_send).performClick();
        host.run(3);
        // The texts actually on screen are printed when the reason is missing.
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("用户不存在"));
    }

    @Test
    public void snatchCardWithoutTitleShows() throws Exception {
        JsonObject peer = MessageSeed.register("j38s@mail.example", "j38snatcher");
        JsonObject me = MessageSeed.register("j38t@mail.example", "j38snatched");
        long peerUid = peer.get("uid").getAsLong();
        long muid = me.get("uid").getAsLong();
        Host host = new Host();
        Activity main = MessageSeed.login(host, "j38t@mail.example");
        // a received snatch card (type 46) whose card names no title
        Dialogue card = new Dialogue();
        card.msgid = 3846L;
        card.uid = peerUid;
        card.touid = muid;
        // The group key puts the smaller uid first, so it is the same whichever side sent. For
        // example, uids 12 and 7 give "7,12".
        card.mesgrp = Math.min(peerUid, muid) + "," + Math.max(peerUid, muid);
        card.date = System.currentTimeMillis();
        card.type = 46;
        // The card content carries uid, nick and time but no title field, which is the case the
        // chat is expected to render anyway.
        card.content = "{\"uid\":" + peerUid + ",\"nick\":\"j38snatcher\",\"time\":" + card.date + "}";
        card.sendStatus = 4;
        // A positive return shows the card is in the local store before the chat loads its
        // history.
        assertTrue(MessageStore.getInstance().saveDialogue(card) > 0);
        ChatLauncher.startChat(main, peerUid, "j38snatcher", "", 0);
        ZiPaiMessageActivity chat = (ZiPaiMessageActivity) host.run(2);
        // One adapter item and one laid-out row, besides header and footer views, show the card
        // was both loaded and drawn.
        assertEquals(1, chat.messageAdapter.getCount());
        assertEquals(1, chat.messageList.getChildCount() - chat.messageList.getHeaderViewsCount() - chat.messageList.getFooterViewsCount());
    }

    /**
     * Depth-first search from view. Children are visited in index order, the first match wins, and
     * null means no shown TextView has that text. For a view that is not a ViewGroup, the loop
     * condition ends the search at once.
     */
    private static TextView shownText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static byte[] fetch(com.google.gson.JsonElement message) throws Exception {
        // Reads every byte the message's url serves. The try-with-resources closes the stream even
        // when reading fails.
        try (InputStream in = new URL(message.getAsJsonObject().get("url").getAsString()).openStream()) {
            return in.readAllBytes();
        }
    }
}
