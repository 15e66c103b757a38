/*
 * Plays the bride-snatching game against the local backend. open() logs a user in and gets through
 * the encounter hub to the game screen, and snatch() drags its start button onto a bride's cell.
 * The result dialog and the record screens are then read. The second test lets a rival snatch
 * through the backend first and checks that the ranking puts the rival above the slower user.
 */
package com.solralix.tiger.qiangqin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.solralix.tiger.Host;
import com.solralix.tiger.R;
import com.solralix.tiger.fragments.GameSeed;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** Bride snatching: drag the start button onto a bride; the fastest snatcher of her round wins; the records tell it. */
@RunWith(RobolectricTestRunner.class)
public class QiangQinTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    /** The game's hearts and bubbles animate forever: frames then run as the clock advances, not all at once. */
    @Before
    public void frames() {
        ShadowChoreographer.setPaused(true);
    }

    /** The snatch screen, opened from the encounter tab (the first visit shows the guide; the next goes straight in). */
    private static QiangQinMainActivity open(Host host, String email) {
        Activity hub = GameSeed.encounter(host, GameSeed.login(host, email));
        // The first click must land on the guide; finishing it and running once returns to the
        // hub, and the same click then opens the game, which gets five runs to load.
        hub.findViewById(R.id.qiangqinLayout).performClick();
        Activity guide = host.run(2);
        assertTrue(String.valueOf(guide), guide instanceof QiangQinGuideActivity);
        guide.finish();
        host.run(1);
        hub.findViewById(R.id.qiangqinLayout).performClick();
        return (QiangQinMainActivity) host.run(5);
    }

    /** Drags the start button onto the cell that shows that nick, as a finger would. */
    private static BrideTheft snatch(QiangQinMainActivity game, String nick) {
        // Only shown cells are considered, and the first with a matching nick is taken; if none is
        // shown the test fails with the nick named.
        for (BrideTheft cell : game.theftAdapter.getObjects()) {
            if (cell.isShow && nick.equals(cell.nick)) {
                View start = game.findViewById(R.id.startLayout);
                for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                    long now = SystemClock.uptimeMillis();
                    // Down, move and up all land on the cell's start point, each with a fresh
                    // uptime as both down time and event time, so the drag begins and ends on the
                    // bride.
                    start.dispatchTouchEvent(MotionEvent.obtain(now, now, action, cell.startX, cell.startY, 0));
                }
                return cell;
            }
        }
        throw new AssertionError(nick + " not shown");
    }

    /**
     * Reads a TextView of the result dialog by id; an id the dialog lacks makes getText throw
     * NullPointerException.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void snatchBride() throws Exception {
        GameSeed.register("j60a@mail.example", "j60groom", 1);
        GameSeed.register("j60b@mail.example", "j60bride", 2);
        Host host = new Host();
        QiangQinMainActivity game = open(host, "j60a@mail.example");
        snatch(game, "j60bride");
        host.run(3);
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(result), result instanceof QiangQinResultDialog);
        assertEquals("抢亲成功", text(result, R.id.title));
        assertEquals("j60bride", text(result, R.id.desc));
    }

    @Test
    public void fasterRivalWinsAndRecordsTellIt() throws Exception {
        GameSeed.register("j60c@mail.example", "j60slow", 1);
        JsonObject rival = GameSeed.register("j60d@mail.example", "j60quick", 1);
        JsonObject bride = GameSeed.register("j60e@mail.example", "j60lady", 2);
        Host host = new Host();
        QiangQinMainActivity game = open(host, "j60c@mail.example");
        // The round id comes from the first shown cell; the rival's choose call names that round
        // and the bride, so both snatches fall in the same round.
        long tid = game.theftAdapter.getObjects().stream().filter(c -> c.isShow).findFirst().get().tid;
        // times 1 is what the ranking below shows as 用时1毫秒, so the rival holds the faster time.
        GameSeed.get("/qqin/choose.json", "uid", rival.get("uid").getAsLong(), "token", rival.get("token").getAsString(),
                "tid", tid, "touid", bride.get("uid").getAsLong(), "times", 1);
        snatch(game, "j60lady");
        host.run(3);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("抢亲失败", text(result, R.id.title));
        assertTrue(text(result, R.id.content), text(result, R.id.content).startsWith("被j60quick抢先了"));

        // The records screen is started directly rather than through a click; its first item after
        // the headers is the failed snatch.
        QiangQinRecordActivity records = (QiangQinRecordActivity) host.start(new Intent(game, QiangQinRecordActivity.class), 3);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("你抢j60lady失败"));
        int row = records.listView.getHeaderViewsCount();
        records.listView.performItemClick(null, row, records.listView.getItemIdAtPosition(row));
        Activity ranking = host.run(3);
        assertTrue(String.valueOf(ranking), ranking instanceof RankingInOneRecordActivity);
        List<String> texts = host.visibleTexts();
        // The rival must be listed before the slow user in the round's ranking.
        assertTrue(texts.toString(), texts.contains("用时1毫秒抢j60lady") && texts.indexOf("j60quick") < texts.indexOf("j60slow"));
    }
}
