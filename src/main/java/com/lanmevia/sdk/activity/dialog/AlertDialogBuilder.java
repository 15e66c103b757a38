/*
 * Subclass that adds nothing to AlertBuilder; it shows a cancel button only after addCancelButton.
 */
package com.lanmevia.sdk.activity.dialog;

import android.content.Context;

/** 带取消按钮的确认框（与 AlertBuilder 同一实现） */
public class AlertDialogBuilder extends AlertBuilder {

    public AlertDialogBuilder(Context context) {
        super(context);
    }
}
