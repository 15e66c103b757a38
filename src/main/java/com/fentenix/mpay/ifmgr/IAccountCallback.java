/*
 * Receives the result code and data of a login started through IPayManager.loginUI.
 */
package com.fentenix.mpay.ifmgr;

public interface IAccountCallback {
    void onCallBack(int resultCode, String data);
}
