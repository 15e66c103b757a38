package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.solralix.tiger.album.AlbumListActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The Me tab shows the own page as the backend computes it: nick, star sign, gifts received and latest trend;
 * a photo added from the wall's add cell reaches the page; once the user has a private album its cell opens the album list.
 */
@RunWith(RobolectricTestRunner.class)
public class MePageTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }


    @Test
    public void meTabShowsNickAndLatestTrend() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JsonObject me = ProfileSeed.register("j11@mail.example", "j11nick");
        JsonObject fan = ProfileSeed.register("j11fan@mail.example", "j11fan");
        ProfileSeed.get("/payGift/sendGift.json", "uid", fan.get("uid"), "token", fan.get("token").getAsString(),
                "huid", me.get("uid"), "giftid", 1, "count", 2);
        ProfileSeed.trend(me, "older words");
        ProfileSeed.trend(me, "latest words");
        ProfileSeed.get("/privatealbum/createAlbum", "uid", me.get("uid"), "token", me.get("token").getAsString(), "name", "旅行");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j11@mail.example");
        main.findViewById(R.id.main_tab_me).performClick();
        host.run(3);
        View page = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab3").getView();
        assertEquals("j11nick", ((TextView) page.findViewById(R.id.nickText)).getText().toString());
        assertEquals("latest words", ((TextView) page.findViewById(R.id.timeLineText)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.ageText)).getText().toString().endsWith("岁,摩羯座"));
        assertEquals("2", ((TextView) page.findViewById(R.id.giftText)).getText().toString());

        // two pulls reload the page: still one album cell and one add cell
        for (int i = 0; i < 2; i++) {
            ((PullToRefreshScrollView) page.findViewById(R.id.meScrollView)).setRefreshing();
            host.run(3);
        }
        assertEquals(2, ((ViewGroup) ((ViewGroup) page.findViewById(R.id.gvpPager)).getChildAt(0)).getChildCount());

        // after the album cell, the add cell: pick a photo from the phone, crop it, and the upload service sends it
        View add = ((ViewGroup) ((ViewGroup) page.findViewById(R.id.gvpPager)).getChildAt(0)).getChildAt(1);
        assertTrue(add.getHeight() > 0);
        add.performClick();
        ProfileSeed.pickAndCrop(host, main);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ProfileSeed.get("/newhome/getMyPage", "uid", me.get("uid")).getAsJsonObject("attachment").get("picount").getAsInt());

        // the album cell comes first among the photos, labelled 私密相册 by its art
        View album = ((ViewGroup) ((ViewGroup) page.findViewById(R.id.gvpPager)).getChildAt(0)).getChildAt(0);
        assertTrue(album.findViewById(R.id.imageAdd).isShown());
        assertEquals(R.drawable.me_pri_icon, Shadows.shadowOf(album.findViewById(R.id.imageAdd).getBackground()).getCreatedFromResId());
        album.findViewById(R.id.photoLayout).performClick();
        assertTrue(String.valueOf(host.top()), host.run(2) instanceof AlbumListActivity);
    }

    @Test
    public void deletedPhotoLeavesTheGridAsDrawnUntilTheScreenTakesIt() throws Exception {
        JsonObject me = ProfileSeed.register("j11del@mail.example", "j11del");
        ProfileSeed.get("/pay/addpiclast.json", "uid", me.get("uid"), "token", me.get("token").getAsString(), "mids",
                EventSeed.upload(me, "j11 photo".getBytes()) + "," + EventSeed.upload(me, "j11 more".getBytes()));
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j11del@mail.example");
        main.findViewById(R.id.main_tab_me).performClick();
        host.run(3);
        View page = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab3").getView();
        GridView grid = (GridView) ((ViewGroup) page.findViewById(R.id.gvpPager)).getChildAt(0);
        // after the album cell, the first photo: 删除图片 in its menu
        grid.getChildAt(1).findViewById(R.id.photoLayout).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.itemGroupLayout)).getChildAt(2).performClick();
        // the delete is done on the server while the screen is still busy drawing the grid
        for (int i = 0; i < 50 && ProfileSeed.get("/newhome/getMyPage", "uid", me.get("uid")).getAsJsonObject("attachment").get("picount").getAsInt() > 1; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(500);
        assertEquals(grid.getCount(), grid.getAdapter().getCount());
    }

    @Test
    public void photoAfterCancelledBackgroundChangeGoesToTheWall() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JsonObject me = ProfileSeed.register("j11bg@mail.example", "j11bg");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j11bg@mail.example");
        main.findViewById(R.id.main_tab_me).performClick();
        host.run(3);
        View page = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab3").getView();
        // change the background, but leave the album picker without choosing
        page.findViewById(R.id.changeBg).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Activity picker = host.run(1);
        picker.onBackPressed(); // from the photos to the folders
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        ProfileSeed.relay(picker, main);
        host.run(1);

        // then add a photo from the add cell, after the album cell: it goes to the wall, not to the background
        View add = ((ViewGroup) ((ViewGroup) page.findViewById(R.id.gvpPager)).getChildAt(0)).getChildAt(1);
        add.performClick();
        ProfileSeed.pickAndCrop(host, main);
        assertEquals(1, ProfileSeed.get("/newhome/getMyPage", "uid", me.get("uid")).getAsJsonObject("attachment").get("picount").getAsInt());
    }
}
