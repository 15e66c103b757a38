/*
 * Holds the process-wide payment session in one lazily created instance. init stores the Context
 * and loads the saved values, the setters change them in memory only, and save writes them back.
 * clear resets memory while clearSaved wipes the file, so a full reset needs both calls. The
 * context kept by init is the one DesProxy reads its parameters and screen size from.
 */
package com.lanmevia.sdk.activity.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 网关为本次订单发的会话（令牌 bindInfo、密文 cardInfo）与订单号，存在 SharedPreferences "fastpay_session"
 */
public final class PaySessionManager {
    private static PaySessionManager instance;
    Context context;
    private int keyIndex;
    private String merchantId = "";
    private String orderId = "";
    private String bindInfo = "";
    private String cardInfo = "";

    public static synchronized PaySessionManager getInstance() {
        // Because the method is synchronized, concurrent first calls still create only one
        // instance.
        if (instance == null) {
            instance = new PaySessionManager();
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("fastpay_session", Context.MODE_PRIVATE);
    }

    public void init(Context c) {
        context = c;
        SharedPreferences p = prefs(c);
        keyIndex = p.getInt("keyindex", 0);
        merchantId = p.getString("merchantid", "");
        orderId = p.getString("orderid", "");
        bindInfo = p.getString("bindinfo", "");
        cardInfo = p.getString("cardinfo", "");
    }

    public void save(Context c) {
        // commit writes synchronously, so the values are on disk when save returns.
        prefs(c).edit().putInt("keyindex", keyIndex).putString("merchantid", merchantId)
                .putString("orderid", orderId).putString("bindinfo", bindInfo)
                .putString("cardinfo", cardInfo).commit();
    }

    public void clear() {
        keyIndex = 0;
        merchantId = "";
        orderId = "";
        bindInfo = "";
        cardInfo = "";
    }

    public void clearSaved(Context c) {
        prefs(c).edit().clear().commit();
    }

    public void setKeyIndex(int keyIndex) { this.keyIndex = keyIndex; }
    public void setMerchantId(String merchantId) { this.merchantId = merchantId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    /**
     * Null becomes an empty string, so the emptiness test in LegalityChecker treats both cases
     * alike.
     */
    public void setBindInfo(String bindInfo) { this.bindInfo = bindInfo == null ? "" : bindInfo; }
    public void setCardInfo(String cardInfo) { this.cardInfo = cardInfo == null ? "" : cardInfo; }

    public String getSessionToken() { return bindInfo; }
    public String getSessionSecret() { return cardInfo; }

    /** 签名方式 2 的密钥和向量 */
    public String getKey() { return cardInfo; }
    /**
     * The IV is the same bindInfo value as the token, and the key is the same cardInfo value as
     * the secret, matching the three-argument DesProxy.encrypt.
     */
    public String getIv() { return bindInfo; }
}
