/*
 * Wraps AlertDialog.Builder so callers can chain a message, cancelability, a button mode and a
 * confirm callback, then call show once. The positive and cancel buttons are attached only inside
 * show, so the settings made before show decide which buttons appear. A positive click always
 * dismisses the dialog first and then runs the callback, if one was set.
 */
package com.lanmevia.sdk.activity.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * SDK 的提示框：一段文字，一个确定按钮（或带取消），确定时调 DialogCallback
 */
public class AlertBuilder {
    private final AlertDialog.Builder builder;
    /**
     * This label is used unless setPositiveButton replaces it.
     */
    private String positiveText = "确定";
    private DialogCallback callback;
    private boolean withCancel;

    public AlertBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public AlertBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public AlertBuilder setSingleButton() {
        withCancel = false;
        return this;
    }

    public AlertBuilder singleButton() {
        return setSingleButton();
    }

    public AlertBuilder addCancelButton() {
        withCancel = true;
        return this;
    }

    public AlertBuilder setNonCancelable() {
        builder.setCancelable(false);
        return this;
    }

    public AlertBuilder setOkListener(DialogCallback c) {
        callback = c;
        return this;
    }

    /**
     * setOkListener, setCallback, setPositiveAction and setPositiveButton all store the same
     * single callback, so the last call wins.
     */
    public AlertBuilder setCallback(DialogCallback c) {
        return setOkListener(c);
    }

    public AlertBuilder setPositiveAction(DialogCallback c) {
        return setOkListener(c);
    }

    public AlertBuilder setPositiveButton(String text, DialogCallback c) {
        positiveText = text;
        return setOkListener(c);
    }

    public AlertDialog show() {
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        if (withCancel) {
            // A null listener means the cancel button just closes the dialog and runs no callback.
            builder.setNegativeButton("取消", null);
        }
        return builder.show();
    }
}
