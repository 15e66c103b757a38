/*
 * Handles the OK button of the dialog that QuitRoomRequest shows. It posts the current user id and
 * pid to EXIT_BW, and QuitRoomHandler closes the owner's loading dialog and reports the outcome.
 */
package com.solralix.tiger.task;

import android.content.DialogInterface;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.loopj.android.http.RequestParams;

final class QuitConfirmListener implements DialogInterface.OnClickListener {
    final QuitRoomRequest owner;
    final long pid;

    QuitConfirmListener(final QuitRoomRequest owner, final long pid) {
        super();
        this.owner = owner;
        this.pid = pid;
    }

    @Override
	public final void onClick(final DialogInterface dialogInterface, final int n) {
        RequestParams requestparams = new RequestParams();
        requestparams.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
        requestparams.put("pid", String.valueOf(pid));
        // The dialog is shown before the post so it stays up while the request runs;
        // QuitRoomHandler closes it.
        owner.progressDialog.getDialog().show();
        ApiClient.post(ApiUrls.EXIT_BW, requestparams, new QuitRoomHandler(owner));
    }
}
