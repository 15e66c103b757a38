/*
 * Subclasses override onAction, or override onConfirm to bypass it; both do nothing by default.
 */
package com.lanmevia.sdk.activity.dialog;

/**
 * 对话框按钮的回调：确定按钮调 onConfirm()，默认转给 onAction()
 */
public abstract class DialogCallback {

    public void onAction() {
    }

    public void onConfirm() {
        onAction();
    }
}
