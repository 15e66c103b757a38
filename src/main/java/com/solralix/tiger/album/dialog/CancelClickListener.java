/*
 * Closes the album naming dialog when cancel is clicked, without calling its NameListener.
 */
package com.solralix.tiger.album.dialog;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final AlbumNameDialog dialog;

    CancelClickListener(AlbumNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
