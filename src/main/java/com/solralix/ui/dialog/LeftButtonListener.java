/*
 * Handles the left button of ConfirmClearDialog: it calls whichever of the dialog's three
 * callbacks is set, in the order result, confirm, follow, and then always dismisses.
 */
package com.solralix.ui.dialog;

import android.view.View;

final class LeftButtonListener implements View.OnClickListener {
	final ConfirmClearDialog dialog;

	LeftButtonListener(ConfirmClearDialog confirmClearDialog) {
		dialog = confirmClearDialog;
	}

    public final void onClick(View view) {
    	if (dialog.resultListener!=null) {
    		dialog.resultListener.onResult(dialog.resultCode);
		}
        if(dialog.confirmListener != null){
        	dialog.confirmListener.onConfirm();
        }
        if(dialog.optionSelect != null){
        	dialog.optionSelect.followOrNot();
        }
        // Dismissal comes after the callbacks, so the dialog is still showing while they run.
        dialog.dismiss();
    }
}
