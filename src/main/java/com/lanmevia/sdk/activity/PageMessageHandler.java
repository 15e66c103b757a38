/*
 * Handles the card page's Handler messages on the looper it was created on: what 1 advances the
 * countdown, and what 2 tears down the agreement web overlay.
 */
package com.lanmevia.sdk.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 填卡页的消息：1 验证码倒计时走一秒，2 协议网页加载超时
 */
final class PageMessageHandler extends Handler {
    final CardPayPage page;

    PageMessageHandler(CardPayPage page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            page.tickCountdown();
        } else if (msg.what == 2) {
            // The progress dialog may not exist yet, so it is dismissed only when set.
            if (page.progressDialog != null) {
                page.progressDialog.dismiss();
            }
            CardPayPage.webView = null;
            CardPayPage.bankFrame.setVisibility(View.GONE);
            page.showMessage("fastpay_network_fail");
        }
    }
}
