/*
 * Replays a successful share result into WXEntryActivity twice for the same mission. The first
 * result is rewarded with a success toast, and the second is refused as already claimed.
 */
package com.solralix.tiger.wxapi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import backend.LocalBackend;
import com.solralix.tiger.Host;
import com.solralix.tiger.MessageSeed;
import com.tencent.mm.sdk.openapi.BaseResp;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A WeChat share of a mission comes back through WXEntryActivity; the backend rewards each mission once. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    /**
     * Opens the entry activity from the given screen and hands it a response with the OK code and
     * the given transaction. An anonymous subclass is enough because only errCode and transaction
     * are set.
     */
    static void answer(Host host, Activity from, String transaction) {
        from.startActivity(new Intent(from, WXEntryActivity.class));
        BaseResp resp = new BaseResp() {
        };
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The transaction is in query form: from, thirdType and type. It is all that ties the
        // result to the mission share.
        resp.transaction = transaction;
        ((WXEntryActivity) host.run(1)).onResp(resp);
        // Running the host lets the reward request finish so its toast is the latest.
        host.run(3);
    }

    @Test
    public void missionShareRewardedOnce() throws Exception {
        MessageSeed.register("wx1@mail.example", "wx1");
        Host host = new Host();
        Activity main = MessageSeed.login(host, "wx1@mail.example");
        answer(host, main, "from=mission&thirdType=4&type=2");
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
        answer(host, main, "from=mission&thirdType=4&type=2");
        assertEquals("任务奖励已领取", ShadowToast.getTextOfLatestToast());
    }
}
