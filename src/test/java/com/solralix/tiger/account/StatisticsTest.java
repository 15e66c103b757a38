package com.solralix.tiger.account;

import static org.junit.Assert.assertEquals;

import backend.LocalBackend;
import com.solralix.tiger.Host;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.unknown.BeiBeiStatistics;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J74: leaving the app (RootActivity.onStop in the background) reports the usage times once. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void usageTimesAreReportedAndCleared() throws Exception {
        Host host = new Host();
        host.launch(8);
        new BeiBeiStatistics();
        host.run(2);
        assertEquals(0, SolraLixTigerApp.logBuffer.length());
        long uid = SolraLixTigerApp.getInstance().getMuid();
        // the backend counts this report after the app's own
        assertEquals(2, Seed.get("/retentionTime.php", "uid", uid, "times", "1").getAsJsonObject("attachment").get("reports").getAsInt());
    }
}
