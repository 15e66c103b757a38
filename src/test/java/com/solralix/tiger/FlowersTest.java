/*
 * Drives two flower scenarios end to end against the local backend. Accounts and event entries are
 * seeded over HTTP through ProfileSeed and join, and the real screens are then tapped under
 * Robolectric. The first test opens a photo entry, buys one flower with coins and gives it, then
 * checks the balance, the photo's count and the giver list. The second opens a voice entry and
 * checks that a stale local stock and a short balance are both refused. The static
 * MainActivityFragment.province is set before each screen opens because the giving dialogs read
 * the flower stock from it, and nothing resets it between tests.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.fragments.MainActivityFragment;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Flowers bought with coins and given to an event's photo; the photo's flower list shows the giver. */
@RunWith(RobolectricTestRunner.class)
public class FlowersTest {
    @BeforeClass
    public static void backend() {
        // The backend is started once for the class; every test registers its own j44 addresses so
        // their accounts do not meet.
        LocalBackend.start();
    }

    @Test
    public void flowersAreBoughtAndGivenToAnEventPhoto() throws Exception {
        // Her account owns the entry; the account logged in below is the one that buys and gives.
        JsonObject her = ProfileSeed.register("j44b@mail.example", "j44her");
        ProfileSeed.register("j44a@mail.example", "j44me");
        join(her, 1, "j44 photo");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j44a@mail.example");
        // the event list leaves the flowers in stock (sheng) of a new account: none
        MainActivityFragment.province = 0;
        OnePicActivityDetail detail = (OnePicActivityDetail) host.start(
                new Intent(main, OnePicActivityDetail.class).putExtra("activity", EventSeed.event(1)), 4);
        // The entry grid lives in the screen's fragment, so the list is looked up in
        // detail.fragment's view rather than in the activity.
        ListView grid = ((PullToRefreshListView) detail.fragment.getView().findViewById(R.id.pullistview)).getRefreshableView();
        // The first entry is the row right after the list headers; shown scrolls to it and asserts
        // it is really on screen before the tap.
        View row = GiftSendTest.shown(grid, grid.getHeaderViewsCount());
        ((ViewGroup) row).getChildAt(0).performClick();
        Activity pic = host.run(2);
        assertTrue(String.valueOf(pic), pic instanceof BrowserBigPic2Activity);
        // The name line joins the owner's nick and the entry text with a colon, both set by join
        // above.
        assertEquals("j44her:j44 photo", ((TextView) pic.findViewById(R.id.nameContent)).getText().toString());

        pic.findViewById(R.id.btn_zan).performClick();
        // With no flowers in stock, confirming the give dialog opens the buy dialog instead of
        // giving, and that buy dialog becomes the latest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.stand_out_btn).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        assertEquals(pic.getString(R.string.flower_poor), ((TextView) buy.findViewById(R.id.titleTxt)).getText().toString());
        // the first offer, checked when the dialog opens, is what the tap buys: one flower for 50 coins
        assertEquals("1朵 / 50贝币", ((TextView) buy.findViewById(R.id.priceTxt1)).getText().toString());
        assertEquals("10朵 / 500贝币", ((TextView) buy.findViewById(R.id.priceTxt2)).getText().toString());
        buy.findViewById(R.id.buy_btn).performClick();
        host.run(2);
        // Buying is paid on the backend: a new account's 100 coins minus the 50 of the first offer
        // leaves 50, as the app's admin info then holds.
        assertEquals(50, SolraLixTigerApp.getInstance().adminInfo.getVcoinnow());
        Dialog give = ShadowDialog.getLatestDialog();
        // After the purchase the give dialog opens with the one flower just bought as its stock.
        assertEquals("剩余：1支", ((TextView) give.findViewById(R.id.fsurplus_num)).getText().toString());
        give.findViewById(R.id.stand_out_btn).performClick();
        // Giving reloads the photo, so its count goes to 1 and the flower list gains one row for
        // the giver.
        host.run(3);

        assertEquals("1", ((TextView) pic.findViewById(R.id.num)).getText().toString());
        ListView flowers = ((PullToRefreshListView) pic.findViewById(R.id.sliding_listview)).getRefreshableView();
        View giver = GiftSendTest.shown(flowers, flowers.getHeaderViewsCount());
        assertEquals("1.j44me", ((TextView) giver.findViewById(R.id.userName)).getText().toString());
        assertEquals("x1枝", ((TextView) giver.findViewById(R.id.numbers)).getText().toString());
    }

    @Test
    public void voiceEntryRefusesFlowersNotInStockAndFlowersNotCovered() throws Exception {
        // Two fresh accounts: her entry is a voice entry of event 2, and the giver is left short
        // of coins below.
        JsonObject her = ProfileSeed.register("j44d@mail.example", "j44voice");
        JsonObject me = ProfileSeed.register("j44c@mail.example", "j44poor");
        join(her, 2, "j44 voice");
        // 60 of the 100 coins go on a gift: 40 left, less than a flower costs
        ProfileSeed.get("/payGift/sendGift.json", "uid", me.get("uid").getAsLong(), "token", me.get("token").getAsString(),
                "huid", her.get("uid").getAsLong(), "giftid", 2, "count", 6);
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j44c@mail.example");
        // the stock the app last saw (e.g. before the flowers went out from another phone)
        MainActivityFragment.province = 2;
        // The voice screen has no fragment in between, so its list is found directly on the
        // activity.
        Activity detail = host.start(new Intent(main, OneSoundActivityDetail.class).putExtra("activity", EventSeed.event(2)), 4);
        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.pullistview)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        // performItemClick on the first row after the headers opens that entry, as a real tap on
        // the list would.
        list.performItemClick(GiftSendTest.shown(list, first), first, first);
        Activity item = host.run(2);
        assertTrue(String.valueOf(item), item instanceof ActivitySoundItem);
        assertEquals("j44voice", ((TextView) item.findViewById(R.id.name)).getText().toString());

        // Tapping the vote button opens the give dialog directly, because the stale province of 2
        // says flowers are in stock.
        item.findViewById(R.id.zan).performClick();
        Dialog give = ShadowDialog.getLatestDialog();
        // a count typed past the int range is bad input, for plus and for giving
        TextView count = (TextView) give.findViewById(R.id.fnum);
        // 12345678901 is larger than Integer.MAX_VALUE (2147483647), so the count cannot be parsed
        // as an int; clicking plus with it must not throw, and giving shows the input error toast.
        count.setText("12345678901");
        give.findViewById(R.id.fnum_add).performClick();
        give.findViewById(R.id.stand_out_btn).performClick();
        assertEquals("输入有误！", ShadowToast.getTextOfLatestToast());
        count.setText("1");
        // With a valid count the backend is asked, finds no flowers for this account, and the app
        // shows the not-enough-flowers toast; the vote button keeps its label since nothing was
        // given.
        give.findViewById(R.id.stand_out_btn).performClick();
        host.run(2);
        assertEquals("玫瑰不足，请先购买", ShadowToast.getTextOfLatestToast());
        assertEquals("投票", ((TextView) item.findViewById(R.id.zan)).getText().toString());

        // The get-more link opens the buy dialog; the preselected offer needs 50 coins, more than
        // the 40 left, so the coin toast appears.
        give.findViewById(R.id.get_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buy_btn).performClick();
        host.run(1);
        assertEquals("你的贝币不足，充值再来吧！", ShadowToast.getTextOfLatestToast());
        // The balance is read from the backend rather than the app, to show that no coins were
        // taken: still 100 - 60 = 40.
        assertEquals(40, ProfileSeed.get("/new/info.json", "uid", me.get("uid").getAsLong(), "token", SolraLixTigerApp.getInstance().getToken())
                .getAsJsonObject("attachment").getAsJsonObject("info").get("vcoinnow").getAsInt());
    }

    /** Another phone's photo joins the event through the upload protocol (UploadUtils) and joinActivity. */
    static void join(JsonObject who, long aid, String content) throws Exception {
        long uid = who.get("uid").getAsLong();
        String token = who.get("token").getAsString();
        // The file's bytes depend on the uid, so each account uploads different content and gets
        // its own hash.
        byte[] file = ("photo of " + uid).getBytes(StandardCharsets.UTF_8);
        StringBuilder sha1 = new StringBuilder();
        // The hash is sent as lowercase hex, two digits per byte; b & 0xff turns a negative byte
        // such as -1 into 255, giving "ff" rather than a sign-extended value.
        for (byte b : MessageDigest.getInstance("SHA-1").digest(file)) {
            sha1.append(String.format("%02x", b & 0xff));
        }
        // allinone registers the upload by hash, suffix and size, and answers with the mid and
        // upid that the later steps name.
        JsonObject p = ProfileSeed.get("/apiv2/allinone.json", "uid", uid, "token", token, "sha1", sha1, "suffix", "jpg",
                "size", file.length, "upchannel", 3).getAsJsonObject("attachment");
        // LocalBackend.start() returns the backend's address as host:port, split here to open a
        // raw socket.
        String[] host = LocalBackend.start().split(":");
        try (Socket so = new Socket(host[0], Integer.parseInt(host[1]))) {
            OutputStream out = so.getOutputStream();
            // The upload is written as a bare HTTP/1.1 request whose Content-Length equals the
            // file size and whose headers end with a blank line; uploadpos=0 sends the file from
            // its start.
            out.write(("POST /upload/v2/upload.json?uid=" + uid + "&mid=" + p.get("mid").getAsString() + "&upid="
                    + p.get("upid").getAsString() + "&uploadpos=0 HTTP/1.1\r\nContent-Length:" + file.length + "\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.write(file);
            out.flush();
            // Reading the reply, up to 256 bytes, waits until the backend has taken the body
            // before the upload is declared over.
            so.getInputStream().read(new byte[256]);
        }
        // uploadover repeats the hash and size; joinActivity then attaches the mid to event aid
        // with the text and must answer status 200.
        ProfileSeed.get("/upload/v2/uploadover.json", "uid", uid, "token", token, "mid", p.get("mid").getAsString(),
                "upid", p.get("upid").getAsString(), "sha1", sha1, "size", file.length);
        assertEquals(200, ProfileSeed.get("/activity/joinActivity.json", "uid", uid, "token", token, "aid", aid,
                "mids", p.get("mid").getAsString(), "content", content).get("status").getAsInt());
    }
}
