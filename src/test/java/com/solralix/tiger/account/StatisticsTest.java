/*
 * Makes two checks starting from the plaza. The first lists the app's process as cached in the
 * shadow ActivityManager so the app looks left, then finishes the plaza so it stops. The usage
 * buffer must be empty afterwards, and the backend must count this test's own report as the second
 * for the uid. The second starts NetWorkCheckerService while the backend is reachable and expects
 * the service gone and no weak-network toast.
 */
package com.solralix.tiger.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import backend.LocalBackend;
import com.solralix.tiger.Host;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.service.NetWorkCheckerService;
import java.util.Collections;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Leaving the app (RootActivity.onStop in the background) reports the usage times once; the reachability check. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void usageTimesAreReportedAndCleared() throws Exception {
        Host host = new Host();
        Activity plaza = host.launch(8);
        // the user leaves the app: its process is no longer in the foreground when the screen stops
        RunningAppProcessInfo process = new RunningAppProcessInfo(plaza.getPackageName(), 1, null);
        // The shadow ActivityManager lists only this process, marked as cached, so it reads as not
        // in the foreground when the plaza stops.
        process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) plaza.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // finish() leads to the plaza being stopped; host.run(2) lets the report go out before the
        // buffer is read.
        plaza.finish();
        host.run(2);
        // An empty logBuffer shows the times were sent and then cleared, so a later stop has
        // nothing left to report.
        assertEquals(0, SolraLixTigerApp.logBuffer.length());
        long uid = SolraLixTigerApp.getInstance().getMuid();
        // the backend counts this report after the app's own
        assertEquals(2, Seed.get("/retentionTime.php", "uid", uid, "times", "1").getAsJsonObject("attachment").get("reports").getAsInt());
    }

    @Test
    public void reachableServerGivesNoWarning() {
        Host host = new Host();
        Activity plaza = host.launch(8);
        // as a page that failed to load starts it (GodPageResponseHandler)
        plaza.startService(new Intent(plaza, NetWorkCheckerService.class));
        host.run(3);
        // A null here means no instance of the service remains once its check has run.
        assertNull(host.service(NetWorkCheckerService.class));
        // Some other toast may still be shown, so the test only rules out the warning text.
        assertNotEquals("当前使用网络不给力，请检查", ShadowToast.getTextOfLatestToast());
    }
}
