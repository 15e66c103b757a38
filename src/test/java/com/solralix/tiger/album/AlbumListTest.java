/*
 * Drives the private-album screens in Robolectric against one local backend. The tests cover
 * creating an album from the Me tab, renaming one while a photo uploads, deleting, leaving the
 * manage copy of the list, refusing a long name, commenting and the download prompt, and a viewer
 * locked out by intimacy. Each test registers its own users through EventSeed and logs in through
 * a Host. Between UI steps it advances the host with run or start. It then checks the result on
 * screen, or by asking the backend directly for the owner's album list. Only this list query shows
 * what was really stored.
 */
package com.solralix.tiger.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.solralix.tiger.EventSeed;
import com.solralix.tiger.Host;
import com.solralix.tiger.R;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.upload.UploadFile;
import com.solralix.tiger.upload.UploadManager;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Private albums are created from the owner's list, and another user sees them locked. */
@RunWith(RobolectricTestRunner.class)
public class AlbumListTest {
    /**
     * Runs once before any test of the class, so every test shares one backend; this is why each
     * test registers users of its own.
     */
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    /** A new owner with one album of that name, logged in, on the plain list of their albums. */
    private static Activity albumList(Host host, String email, String album) throws Exception {
        JsonObject owner = EventSeed.register(email, "owner");
        // EventSeed.get takes the path and then name/value pairs; the uid is passed as the JSON
        // element it was read as, and the token as a string.
        EventSeed.get("/privatealbum/createAlbum", "uid", owner.get("uid"), "token", owner.get("token").getAsString(), "name", album);
        Activity main = EventSeed.login(host, email);
        return host.start(new Intent(main, AlbumListActivity.class).putExtra("huid", owner.get("uid").getAsLong())
                .putExtra("name", "owner"), 3);
    }

    /**
     * Like albumList, but the owner has no album and the edit extra is true. Tests that call the
     * name listener directly need an AlbumListActivity in this mode.
     */
    private static Activity editList(Host host, String email) throws Exception {
        long uid = EventSeed.register(email, "owner").get("uid").getAsLong();
        Activity main = EventSeed.login(host, email);
        return host.start(new Intent(main, AlbumListActivity.class).putExtra("huid", uid).putExtra("name", "owner")
                .putExtra("edit", true), 3);
    }


    @Test
    public void newUserCreatesTheFirstAlbumFromTheMeTab() throws Exception {
        // A newly registered user has no album at all, which is what puts the album cell first on
        // the Me tab.
        EventSeed.register("j51@mail.example", "owner");
        Host host = new Host();
        Activity main = EventSeed.login(host, "j51@mail.example");
        main.findViewById(R.id.main_tab_me).performClick();
        host.run(3);
        // a user without albums has the album cell first on the Me tab's photo wall
        View page = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab3").getView();
        // Takes the first page of the pager, then that page's first cell; this position is the
        // album cell only while the user has no albums.
        View cell = ((ViewGroup) ((ViewGroup) page.findViewById(R.id.gvpPager)).getChildAt(0)).getChildAt(0);
        cell.findViewById(R.id.photoLayout).performClick();
        Activity list = host.run(3);
        assertTrue(String.valueOf(list), list instanceof AlbumListActivity);
        // In a list with no albums, gridLayout1 is the create cell, and a tap opens the name
        // dialog instead of an album.
        list.findViewById(R.id.gridLayout1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.albumname_edit)).setText("旅行");
        dialog.findViewById(R.id.ok).performClick();
        // Confirming the name opens EditAlbumActivity for the new album, so the check is on the
        // top activity and not on the list.
        assertTrue(String.valueOf(host.run(3)), host.top() instanceof EditAlbumActivity);
        SolraLixTigerApp app = SolraLixTigerApp.getInstance();
        // The name is checked on the server, which shows the create request really ran: the first
        // model of privateAlbumList must carry the entered name.
        JsonObject albums = EventSeed.get("/privatealbum/privateAlbumList", "uid", app.getMuid(), "token", app.getToken())
                .getAsJsonObject("attachment");
        assertEquals("旅行", albums.getAsJsonArray("models").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void ownerRenamesTheAlbumAndAddsAPhotoInTheBackground() throws Exception {
        JsonObject owner = EventSeed.register("j51e@mail.example", "owner");
        // The album is made through the backend, and its aid is read from the attachment; the
        // editor needs it as an extra.
        long aid = EventSeed.get("/privatealbum/createAlbum", "uid", owner.get("uid"), "token", owner.get("token").getAsString(),
                "name", "旧名").getAsJsonObject("attachment").get("aid").getAsLong();
        Host host = new Host();
        Activity main = EventSeed.login(host, "j51e@mail.example");
        Activity edit = host.start(new Intent(main, EditAlbumActivity.class).putExtra("name", "旧名")
                .putExtra("uid", owner.get("uid").getAsLong()).putExtra("aid", aid).putExtra("qinmi", 0), 3);
        java.io.File photo = java.io.File.createTempFile("album", ".jpg");
        // Writes a real, decodable 8×8 JPEG, so the picked photo can be drawn in the pager and
        // uploaded.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The result delivered next has a null intent, so the picked file reaches the editor only
        // through this selection in the UploadManager singleton. It must be made before the result
        // arrives.
        UploadManager.getInstance().select(UploadFile.fromUri(android.net.Uri.fromFile(photo)));
        org.robolectric.Shadows.shadowOf(edit).callOnActivityResult(2001, Activity.RESULT_OK, null);
        host.run(1);
        // the picked photo fills the editor's pager
        android.view.View pager = edit.findViewById(R.id.viewPager);
        android.widget.ImageView picked = (android.widget.ImageView) pager.findViewById(R.id.image);
        // The image must be shown and have a drawable, and be wider than half the pager; a
        // thumbnail drawn at its 8-pixel size would fail this.
        assertTrue(picked.isShown() && picked.getDrawable() != null && picked.getWidth() * 2 > pager.getWidth());
        ((EditText) edit.findViewById(R.id.edit_albumname)).setText("新名");
        EventSeed.wifi();
        edit.findViewById(R.id.title_right).performClick();
        SolraLixTigerApp app = SolraLixTigerApp.getInstance();
        JsonObject album = null;
        // The upload finishes in the background after the save, so this polls up to 20 single
        // steps until the album exists and its count is not zero. If it never rises, the count
        // assertion below fails with 0.
        for (int i = 0; i < 20 && (album == null || album.get("count").getAsInt() == 0); i++) {
            host.run(1);
            album = EventSeed.get("/privatealbum/privateAlbumList", "uid", app.getMuid(), "token", app.getToken())
                    .getAsJsonObject("attachment").getAsJsonArray("models").get(0).getAsJsonObject();
        }
        assertEquals("新名", album.get("name").getAsString());
        assertEquals(1, album.get("count").getAsInt());
    }

    @Test
    public void ownerDeletesAnAlbumWithALongPress() throws Exception {
        Host host = new Host();
        Activity list = albumList(host, "j51d@mail.example", "删我");
        // A long press on the album cell, not a tap, asks for deletion in an AlertDialog; its
        // positive button confirms.
        list.findViewById(R.id.gridLayout1).performLongClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(2);
        SolraLixTigerApp app = SolraLixTigerApp.getInstance();
        // A total of 0 on the server shows the delete request was sent, not only that the cell
        // left the screen.
        assertEquals(0, EventSeed.get("/privatealbum/privateAlbumList", "uid", app.getMuid(), "token", app.getToken())
                .getAsJsonObject("attachment").get("total").getAsInt());
    }

    @Test
    public void ownerBackFromManageSeesThePlainList() throws Exception {
        Host host = new Host();
        Activity list = albumList(host, "j51m@mail.example", "山里");
        // rightBtn starts a second AlbumListActivity as the manage copy; the assertion checks that
        // it is a new instance and not the list itself.
        list.findViewById(R.id.rightBtn).performClick();
        Activity manage = host.run(3);
        assertTrue(String.valueOf(manage), manage != list && manage instanceof AlbumListActivity);
        manage.findViewById(R.id.leftBtn).performClick();
        host.run(3);
        // the list that opened the manage copy still shows the album's name and opens the album
        assertTrue(host.visibleTexts().toString(), host.top() == list && host.visibleTexts().contains("山里"));
        // Back on the plain list, a tap on the album still opens AlbumDetailActivity; a list left
        // in manage mode would not do this.
        list.findViewById(R.id.gridLayout1).performClick();
        assertTrue(String.valueOf(host.top()), host.run(3) instanceof AlbumDetailActivity);
    }

    @Test
    public void tooLongNameIsRefusedBeforeAnyRequest() throws Exception {
        Host host = new Host();
        Activity list = editList(host, "j51b@mail.example");
        // The name has eleven characters. The listener refuses it with the too-long toast, and
        // because it never sets createTask, no create request was started.
        new AlbumListNameListener((AlbumListActivity) list).onNameEntered("一二三四五六七八九十一");
        host.run(1);
        assertEquals(list.getString(R.string.albumname_tolong), ShadowToast.getTextOfLatestToast());
        assertTrue(((AlbumListActivity) list).createTask == null);
    }

    @Test
    public void ownerCommentsOnTheOpenedAlbum() throws Exception {
        Host host = new Host();
        Activity list = albumList(host, "j52c@mail.example", "海边");
        list.findViewById(R.id.gridLayout1).performClick();
        Activity detail = host.run(3);
        assertTrue(String.valueOf(detail), detail instanceof AlbumDetailActivity);
        // album_comment opens the comment screen for the album; the text is sent with ok_btn.
        detail.findViewById(R.id.album_comment).performClick();
        Activity comments = host.run(2);
        ((EditText) comments.findViewById(R.id.say_et)).setText("真好看");
        comments.findViewById(R.id.ok_btn).performClick();
        host.run(3);
        // The comment screen is closed and opened again, so the comment seen next was loaded back
        // from the server and is not the local copy just typed.
        comments.finish();
        host.run(1);
        // opened again, the screen lists the album's comments as the server keeps them
        detail.findViewById(R.id.album_comment).performClick();
        host.run(3);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("真好看"));
        // the download prompt names the balance and the price in the app's coins
        detail.findViewById(R.id.album_download).performClick();
        // Only the end of the message is checked; the balance at its start depends on the user.
        assertTrue(((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewMsg)).getText().toString().endsWith("每张10贝币"));
    }

    @Test
    public void albumAboveTheViewersIntimacyStaysLocked() throws Exception {
        JsonObject owner = EventSeed.register("j52owner@mail.example", "owner");
        long aid = EventSeed.get("/privatealbum/createAlbum", "uid", owner.get("uid"), "token", owner.get("token").getAsString(),
                "name", "私密").getAsJsonObject("attachment").get("aid").getAsLong();
        // editAlbum raises the album's required intimacy (qinmi) to 50 on the backend. A freshly
        // registered viewer, who has sent no gifts, stays below it.
        EventSeed.get("/privatealbum/editAlbum", "uid", owner.get("uid"), "token", owner.get("token").getAsString(), "aid", aid,
                "qinmi", 50);
        EventSeed.register("j52@mail.example", "viewer");
        Host host = new Host();
        Activity main = EventSeed.login(host, "j52@mail.example");
        Activity list = host.start(new Intent(main, AlbumListActivity.class).putExtra("huid", owner.get("uid").getAsLong())
                .putExtra("name", "owner"), 3);
        // For this viewer, a tap on the album does not leave the list; the check that the list is
        // still on top proves the detail screen was refused.
        list.findViewById(R.id.gridLayout1).performClick();
        host.run(1);
        assertTrue(String.valueOf(host.top()), host.top() == list);
        // the popup's 提高亲密度 lists the gifts that raise intimacy, as the backend counts it
        org.robolectric.Shadows.shadowOf(list.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.go_improve_qinmi).performClick();
        assertEquals(com.solralix.tiger.HowImproveQinmiActivity.class, host.run(3).getClass());
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("送TA一个巧克力，亲密度+10"));
        SolraLixTigerApp app = SolraLixTigerApp.getInstance();
        // The server's refusal is checked as well: getPrivateAlbum answers status 403 for this
        // viewer and album, so the lock does not rest on the UI alone.
        JsonObject refused = EventSeed.get("/privatealbum/getPrivateAlbum", "uid", app.getMuid(), "token", app.getToken(), "aid", aid);
        assertEquals(403, refused.get("status").getAsInt());
    }
}
