/*
 * Receives the result code, data and result strings of a startPay call.
 */
package com.fentenix.mpay.ifmgr;

public interface IPayResultCallback {
    void onPayResult(int resultCode, String data, String result);
}
