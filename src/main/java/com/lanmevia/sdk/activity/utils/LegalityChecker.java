/*
 * Returns true only when the session token and the session secret held by PaySessionManager are
 * both non-empty.
 */
package com.lanmevia.sdk.activity.utils;

import android.text.TextUtils;

/**
 * 已有网关发的会话（上次订单查询保存的）时不必再查询订单
 */
public final class LegalityChecker {

    public static boolean isLegal() {
        PaySessionManager session = PaySessionManager.getInstance();
        return !TextUtils.isEmpty(session.getSessionToken()) && !TextUtils.isEmpty(session.getSessionSecret());
    }
}
