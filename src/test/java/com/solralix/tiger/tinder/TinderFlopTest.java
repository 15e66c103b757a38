/*
 * Exercises the flop (翻牌子) screens against the local backend. Tests seed flops between fresh
 * accounts with GameSeed.flop before anyone logs in. They then open TinderFlopActivity with a user
 * id, or with 0 when the test goes on to the user's own list or card, and follow clicks from
 * there. The last test uploads two single-colour PNGs through EventSeed and sets them as the photo
 * grid, so the card and grid can be checked by colour and by media id.
 */
package com.solralix.tiger.tinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.solralix.tiger.EventSeed;
import com.solralix.tiger.Host;
import com.solralix.tiger.ProfileSeed;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.ZiPaiFile;
import com.solralix.tiger.fragments.GameSeed;
import com.solralix.ui.dialog.TinderCardDialog;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Flopping someone who flopped me is a match; the list screen counts who flopped me; my card shows the cover that my photo grid marks; the grid adds photos. */
@RunWith(RobolectricTestRunner.class)
public class TinderFlopTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void flopBackIsAMatch() throws Exception {
        JsonObject me = GameSeed.register("j57a@mail.example", "j57me", 2);
        JsonObject fan = GameSeed.register("j57b@mail.example", "j57fan", 1);
        // The fan flops me first, so my flop back below completes the match.
        GameSeed.flop(fan, me);
        Host host = new Host();
        Activity main = GameSeed.login(host, "j57a@mail.example");
        // The flop screen opens on the fan's card, so the fan's nick is shown.
        TinderFlopActivity.start(main, fan.get("uid").getAsLong());
        Activity flop = host.run(3);
        assertEquals("j57fan", ((TextView) flop.findViewById(R.id.tinderNick)).getText().toString());

        flop.findViewById(R.id.flopButton).performClick();
        host.run(3);
        // The flop back must raise TinderCardDialog rather than a plain result.
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof TinderCardDialog);
        // the match's chat asks for the pair and shows it as the flop card
        ShadowDialog.getLatestDialog().findViewById(R.id.chatButton).performClick();
        host.run(3);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("j57fan通过翻牌子和你打招呼"));
    }

    @Test
    public void sameGenderAsksFirst() throws Exception {
        GameSeed.register("j57c@mail.example", "j57queen", 2);
        JsonObject other = GameSeed.register("j57d@mail.example", "j57lady", 2);
        Host host = new Host();
        Activity main = GameSeed.login(host, "j57c@mail.example");
        TinderFlopActivity.start(main, other.get("uid").getAsLong());
        Activity flop = host.run(3);
        // Both accounts are gender 2, so the click shows an in-page layout instead; it is checked
        // without a run, so it must appear during the click.
        flop.findViewById(R.id.flopButton).performClick();
        assertEquals(View.VISIBLE, flop.findViewById(R.id.dialoglayout).getVisibility());
        assertEquals("娘娘", ((TextView) flop.findViewById(R.id.lable)).getText().toString());
    }

    @Test
    public void listCountsMyFans() throws Exception {
        JsonObject me = GameSeed.register("j58a@mail.example", "j58me", 1);
        // Two fans flop me, so the list headline must count 2.
        GameSeed.flop(GameSeed.register("j58b@mail.example", "j58fan1", 2), me);
        GameSeed.flop(GameSeed.register("j58c@mail.example", "j58fan2", 2), me);
        Host host = new Host();
        Activity main = GameSeed.login(host, "j58a@mail.example");
        TinderFlopActivity.start(main, 0L);
        Activity flop = host.run(3);
        // The rocket image leads to the list of who flopped me.
        flop.findViewById(R.id.rocketImage).performClick();
        Activity list = host.run(3);
        assertTrue(String.valueOf(list), list instanceof TinderListActivity);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("有2个贝贝翻了你的牌子"));
    }

    @Test
    public void myCardCountsFansAndMatches() throws Exception {
        JsonObject me = GameSeed.register("j58d@mail.example", "j58card", 2);
        JsonObject fan = GameSeed.register("j58e@mail.example", "j58fan3", 1);
        GameSeed.flop(fan, me);
        // Flops in both directions give one fan and one match, the 1 and 1 in the card text.
        GameSeed.flop(me, fan);
        Host host = new Host();
        Activity main = GameSeed.login(host, "j58d@mail.example");
        TinderFlopActivity.start(main, 0L);
        host.run(3).findViewById(R.id.toList).performClick();
        Activity card = host.run(3);
        assertTrue(String.valueOf(card), card instanceof TinderProfileActivity);
        assertEquals("1人翻过你的牌子，配对成功1次", ((TextView) card.findViewById(R.id.profileText)).getText().toString());
    }

    @Test
    public void photoGridShowsMyPictureAndAddsOne() throws Exception {
        // External storage is reported as mounted for this test, before any screen starts.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        JsonObject me = GameSeed.register("j58f@mail.example", "j58pics", 2);
        String mid = EventSeed.upload(me, EventSeed.png(Color.RED));
        String newer = EventSeed.upload(me, EventSeed.png(Color.BLUE));
        // The grid is set to mid then newer, comma separated, so mid is its first picture and
        // newer its second.
        GameSeed.get("/pay/addpiclast.json", "uid", me.get("uid"), "token", me.get("token").getAsString(), "mids", mid + "," + newer);
        Host host = new Host();
        Activity main = GameSeed.login(host, "j58f@mail.example");
        TinderFlopActivity.start(main, 0L);
        host.run(3).findViewById(R.id.toList).performClick();
        Activity card = host.run(3);
        // my card shows the cover, the grid's first picture, not the newest upload
        Drawable shown = ((ImageView) card.findViewById(R.id.profileIcon)).getDrawable();
        // Pixel (0, 0) of the shown bitmap must be red, the colour uploaded as mid.
        assertEquals(Color.RED, ((BitmapDrawable) shown).getBitmap().getPixel(0, 0));
        card.findViewById(R.id.changePhoto).performClick();
        Activity photos = host.run(3);
        assertTrue(String.valueOf(photos), photos instanceof TinderPhotoActivity);
        // The pager's first child is its first page of photos.
        GridView page = (GridView) ((ViewGroup) photos.findViewById(R.id.gvpPager)).getChildAt(0);
        assertEquals(3, page.getAdapter().getCount()); // the pictures and the add-picture slot
        ZiPaiFile first = (ZiPaiFile) page.getAdapter().getItem(0);
        assertEquals(mid, String.valueOf(first.mid));
        // The small image URL must point at mid's file on the backend.
        assertTrue(first.small, first.small.contains("/files/" + mid));
        // The first picture carries the cover label.
        assertEquals(View.VISIBLE, page.getChildAt(0).findViewById(R.id.corverText).getVisibility());

        // the add slot offers the photo sources; a photo picked from the phone and cropped is uploaded
        page.getChildAt(2).findViewById(R.id.photoLayout).performClick();
        ProfileSeed.pickAndCrop(host, photos);
        // pickAndCrop drives the picking and cropping, and the upload must end with the success
        // toast.
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }
}
