/*
 * Drives the loading popup and result toasts for a return-gift network task started from
 * InformByUser. onTaskStart creates the popup lazily in the activity's conch field and shows it.
 * onTaskFinished dismisses it and reports the outcome.
 */
package com.solralix.tiger;

import android.widget.Toast;

import com.solralix.tiger.common.callback.NetworkTaskCallback;
import com.solralix.tiger.entity.ReturnGift;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;

final class GiftReturnCallback implements NetworkTaskCallback {
    final InformByUser informUser;

    GiftReturnCallback(InformByUser informUser) {
        super();
        this.informUser = informUser;
    }

    @Override
    public void onTaskStart() {
        // The popup is built once and then reused on later starts, because conch stays set on the
        // activity.
        if(informUser.conch == null) {
            informUser.conch = DialogUtils.createMessagePopup(informUser, informUser.getString(R.string.gift_in_return_loading));
        }

        informUser.conch.show();
    }

    @Override
    public void onTaskFinished(Object result) {
        if(informUser.conch != null) {
            informUser.conch.dismiss();
        }

        // A null result is reported as no connectivity, and nothing else happens.
        if(result == null) {
            AppUtils.showToastRes(SolraLixTigerApp.getInstance(), R.string.no_internet);
            return;
        }

        // A result of any other type is dropped with no toast.
        if((result instanceof ReturnGift)) {
            ReturnGift rg = (ReturnGift)result;
            // Status 200 is success. Any other status shows the server's message as a long toast,
            // and appending "" turns a null message into the text "null".
            if(rg.status == 200) {
                AppUtils.showToastRes(SolraLixTigerApp.getInstance(), R.string.gift_in_return_success);
            }
            else {
                AppUtils.showToast(SolraLixTigerApp.getInstance(), rg.message + "", Toast.LENGTH_LONG);
            }
        }
    }
}
