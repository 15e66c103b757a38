/*
 * Single-method callback that PayDialog invokes when the back key is pressed.
 */
package com.lanmevia.sdk.activity.dialog;

/** 支付对话框被用户关掉（返回键）时 */
public interface DialogActionListener {
    void onConfirm();
}
