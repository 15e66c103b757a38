/*
 * Click handler for the right button of a ConfirmClearDialog, which cancels the dialog's
 * optionSelect when one is set and then dismisses the dialog.
 */
package com.solralix.ui.dialog;

import android.view.View;

final class RightButtonListener implements android.view.View.OnClickListener {
	final ConfirmClearDialog dialog;

	RightButtonListener(ConfirmClearDialog confirmClearDialog) {
		dialog = confirmClearDialog;
	}

    public final void onClick(View view) {
        if(dialog.confirmListener != null);
        if(dialog.optionSelect != null){
        	dialog.optionSelect.cancel();
        }
        // Dismissal happens on every click, even when optionSelect is null.
        dialog.dismiss();
    }
}
