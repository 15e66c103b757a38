/*
 * Passes the dialog's current text to its NameListener when OK is clicked. It does not dismiss the
 * dialog, so the dialog stays open unless the listener closes it.
 */
package com.solralix.tiger.album.dialog;

import android.view.View;

final class OkClickListener implements View.OnClickListener {
    final AlbumNameDialog dialog;

    OkClickListener(AlbumNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (this.dialog.listener != null)
            dialog.listener.onNameEntered(dialog.nameEdit.getText().toString());
    }
}
