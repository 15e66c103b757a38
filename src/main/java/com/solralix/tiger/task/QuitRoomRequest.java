/*
 * Asks the user to confirm leaving a room. The constructor creates the loading helper and shows an
 * OK/Cancel dialog whose OK listener, QuitConfirmListener, sends the request, so nothing is posted
 * until the user confirms.
 */
package com.solralix.tiger.task;

import android.app.Activity;
import android.content.DialogInterface;

import com.solralix.tiger.chatroom.member.LoadingHelper;
import com.solralix.tiger.chatroom.request.BaseRequest;
import com.solralix.tiger.utils.DialogUtils;

public final class QuitRoomRequest extends BaseRequest {
    /**
     * This field is package-visible so QuitConfirmListener can show the dialog and QuitRoomHandler
     * can close it.
     */
    LoadingHelper progressDialog;

    public QuitRoomRequest(Activity activity, long pid, RequestCallback requestCallback) {
        super(requestCallback);
        this.progressDialog = new LoadingHelper(activity);
        DialogInterface.OnClickListener onClickListener = new QuitConfirmListener(this, pid);
        DialogUtils.createOkCancelDialog(activity, "退出贝窝", "请确认是否退出当前贝窝", onClickListener).show();
    }
}
