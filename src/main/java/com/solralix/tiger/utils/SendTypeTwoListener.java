/*
 * On confirm, creates a type-2 RelationRequestTask for the manager's user and target uid, together
 * with a type-2 MuteCallback carrying the user's nickname and the manager's state. It stores the
 * task on the manager as pendingRequest, runs it on the executor pool and then dismisses the
 * dialog.
 */
package com.solralix.tiger.utils;

import android.content.DialogInterface;

import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.RelationRequestTask;

final class SendTypeTwoListener implements DialogInterface.OnClickListener {
    final UserMuteManager manager;

    SendTypeTwoListener(UserMuteManager outer) {
        this.manager = outer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The request type and the callback type must match; both are 2 here.
        this.manager.pendingRequest = new RelationRequestTask(2, this.manager.user.uid, this.manager.targetUid, this.manager.new MuteCallback(2, this.manager.user.nickname), this.manager.state);
        AsyncTaskExecutor.executeOnPool(this.manager.pendingRequest, new Void[0]);
        dialog.dismiss();
    }
}
