/*
 * Handles the server reply to the verification-code request that CardPayPage.requestVerifyCode
 * sends. Code 0 starts the button countdown and stores the returned code on the page, where
 * validateVerifyCode compares against it. A null reply or any failure shows a one-button alert
 * whose confirm enables getCodeButton again.
 */
package com.lanmevia.sdk.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.lanmevia.sdk.activity.dialog.AlertBuilder;
import com.lanmevia.sdk.activity.response.BaseResponse;
import com.lanmevia.sdk.activity.model.response.SendCodeResponse;
import com.lanmevia.sdk.activity.network.NetworkCallback;
import com.lanmevia.sdk.activity.res2jar.ResourceHelper;
import com.lanmevia.sdk.activity.utils.DesProxy;

/**
 * {@link #onResponse(BaseResponse)}<br>
 * 根据回调结果更新界面
 */
final class SendCodeCallback extends NetworkCallback
{
    final CardPayPage page;

    SendCodeCallback(CardPayPage page, Activity activity,
            String title) {
        super(activity, title);
        this.page = page;
    }

    @Override
    public final void onResponse(BaseResponse response) {// response可为空
        super.onResponse(response);
        // A null reply uses SendCodeFailCallback rather than SendCodeErrorCallback. Both only
        // enable getCodeButton on confirm.
        if (response == null) {
            AlertBuilder builder = new AlertBuilder(page.activity);
            // 回调重新恢复可用点击状态
                                ResourceHelper.setContext(page.activity);
            builder.setMessage(
                    ResourceHelper.getString("fastpay_network_fail",
                            new Object[0])).singleButton()
                    .setCallback(new SendCodeFailCallback(this)).show();
            return;
        }
        SendCodeResponse res;

        if (response.code == 0) {
            page.showMessage("fastpay_pay_code_success");
            // 生成倒计时
                                ResourceHelper.setContext(page.activity);
            // The countdown length comes from the fastpay_pay_seconds_time string resource and
            // must parse as an int. tickCountdown decrements before it displays, so a value of 60
            // first shows 59.
            page.secondsLeft = Integer.parseInt(ResourceHelper.getString(
                    "fastpay_pay_seconds_time", new Object[0]));
            page.tickCountdown();
            res = (SendCodeResponse) response;
            // The result is the page's only copy of the code. tickCountdown clears it when the
            // countdown reaches zero, so a code entered after that no longer matches.
            String s = DesProxy.b(res.encryptedVerifyCode, FastPay.sessionKey);
            page.verifyCode = (s);
            String codeLine = "验证码: verifyCode = " + s;
            page.cardNum = (res.cardNum);
            String cardNumLine = "cardNum" + " = " + res.cardNum;
            page.cardNum = 0;
            if (page.cardNum == 0) {
            }
        } else if (TextUtils.isEmpty(response.message)) {
                                ResourceHelper.setContext(page.activity);
           // The fallback text is written into response.message so the alert uses the same path as
           // a server message.
           response.message = ResourceHelper.getString("fastpay_network_fail",
                            new Object[0]);
            new AlertBuilder(page.activity).setMessage(response.message).singleButton()
                    .setCallback(new SendCodeErrorCallback(this)).show();
            return;
        } else {
            new AlertBuilder(page.activity).setMessage(response.message).singleButton()
                    .setCallback(new SendCodeErrorCallback(this)).show();
            return;
        }
    }
}
