/*
 * Holds the order fields, which DesProxy.getOrderInfo fills from within the package; each field
 * starts as an empty string.
 */
package com.lanmevia.sdk.activity.utils;

/**
 * 本次订单：商户号、订单号、商品名与描述（取自支付参数 mparamurl）
 */
public final class OrderInfo {
    String merchantId = "";
    String orderId = "";
    String wareName = "";
    String wareDesc = "";

    public String getMerchantId() { return merchantId; }
    public String getOrderId() { return orderId; }
    public String getWareName() { return wareName; }
    public String getWareDesc() { return wareDesc; }
}
