/*
 * Like IAccountCallback, and also passes the user id; used by loginUIEx.
 */
package com.fentenix.mpay.ifmgr;

public interface IAccountCallbackEx {
    void onCallBack(int resultCode, String data, long userId);
}
