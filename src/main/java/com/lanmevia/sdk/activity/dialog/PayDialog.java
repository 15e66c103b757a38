/*
 * Dialog that starts non-cancelable and routes the back key to an optional DialogActionListener,
 * falling back to the platform default only when no listener is set.
 */
package com.lanmevia.sdk.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 支付用的对话框：内容是代码生成的视图，按返回键交给 DialogActionListener
 */
public class PayDialog extends Dialog {
    private DialogActionListener actionListener;

    public PayDialog(Context context) {
        super(context);
        // Blocks outside taps and the default cancel path from closing the dialog.
        setCancelable(false);
    }

    public void setDialogView(View view) {
        setContentView(view);
    }

    public void setDialogActionListener(DialogActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (actionListener != null) {
            actionListener.onConfirm();
        } else {
            // Because the dialog is non-cancelable, this default does not close it.
            super.onBackPressed();
        }
    }
}
