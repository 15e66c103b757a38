/*
 * Shows a non-cancelable alert and, when its button is tapped, runs a RegTask and routes the user
 * by its outcome. The app holds this handler between registerForBroadcastEvents and
 * unregisterForBroadcastEvents, both through the activity's SolraLixTigerApp. Each tap queues a
 * new RegTask on a pool with the shared listener, and logs out IM at once when push select is 1.
 * The listener shows a loading dialog on start. On finish it broadcasts a finish-activity action,
 * dismisses the dialog, then either saves a returned AdminInfo and restarts at the guide page in a
 * fresh task, or toasts an XResult error.
 */
package com.solralix.xmpp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.solralix.tiger.GuidePageActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.accountmanager.AccountUtils;
import com.solralix.tiger.callback.imple.TaskCallListener;
import com.solralix.tiger.conch.LoadingDialog;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.service.InitAccountService;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.tasks.RegTask;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.AppUtils;
import com.obvinor.remote.entity.AdminInfo;

public class SimpleAlertHandler extends Handler {
    /**
     * Used for dialogs, the application lookup and starting the service and activity; its
     * application must be a SolraLixTigerApp for the casts below.
     */
    private Activity mActivity;
    private LoadingDialog progressDialog;
    /**
     * Replaced by a fresh task on every button tap.
     */
    private RegTask regtask = null;

    public SimpleAlertHandler(Activity activity) {
        mActivity = activity;
        mActivity.getResources();
    }

    public void registerForBroadcastEvents() {
        SolraLixTigerApp app = (SolraLixTigerApp) mActivity.getApplication();
        app.registerHandler(this);
    }

    public void unregisterForBroadcastEvents() {
        SolraLixTigerApp app = (SolraLixTigerApp) mActivity.getApplication();
        app.unregisterHandler(this);
    }


    public void showAlert(final String title, String msg) {

        // With no top activity name, the dialog shows only when title and msg are both non-null
        // and differ; with a name, it shows only when that name contains this activity's local
        // class name, with no check on title or msg.
        String cclassName = SolraLixTigerApp.getInstance().getTopActivityName();
        if (cclassName == null) {
            if (title != null && msg != null && !title.equals(msg))
                DialogUtils.buildOKButtonDialog_NotCancelable(mActivity, title, msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        regtask = new RegTask(listener);
                        AsyncTaskExecutor.executeOnPool(regtask);
                        // Runs right after queuing the task, without waiting for it to finish.
                        if (SolraLixTigerApp.getInstance().getPushSelect() == 1)
                            SolraLixTigerApp.getInstance().logoutIm();
                    }
                });
        } else {
            String exceptionClass = cclassName;
            // Substring match, so a full name such as "com.x.ui.MainActivity" matches the local
            // name "ui.MainActivity".
            if (exceptionClass.indexOf(mActivity.getLocalClassName()) != -1) {
                DialogUtils.buildOKButtonDialog_NotCancelable(mActivity, title, msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        regtask = new RegTask(listener);
                        AsyncTaskExecutor.executeOnPool(regtask);
                        if (SolraLixTigerApp.getInstance().getPushSelect() == 1)
                            SolraLixTigerApp.getInstance().logoutIm();
                    }
                });
            }
        }
    }

    /**
     * Shared by every RegTask this handler starts; tStart creates progressDialog, and tFinish or
     * tCancel dismisses it.
     */
    private TaskCallListener<Object> listener = new TaskCallListener<Object>() {

        @Override
        public void tStart() {
            progressDialog = DialogUtils.getLoadingDialog(mActivity, "正在退出登录...");
            progressDialog.show();
        }

        @Override
        public void tProgressUpdate(Object... values) {

        }

        @Override
        public void tFinish(Object result) {
            // Sent on every finish whatever the result, including null, before the dialog is
            // dismissed or any navigation happens.
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("com.solralix.tiger.action.finish.activity"));

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // A null result, or one of any other type, ends after the broadcast and dismissal.
            if (result != null) {
                if (result instanceof AdminInfo) {
                    AdminInfo user = (AdminInfo) result;
                    AccountUtils.setAdminInfo(user);
                    // The account service is started with type 2 before the guide page opens.
                    startAccountService(2);
                    Intent intent = new Intent(mActivity, GuidePageActivity.class);
                    intent.putExtra("notlog", true);
                    // CLEAR_TASK only takes effect together with NEW_TASK; setFlags replaces any
                    // earlier flags, and addFlags then adds NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                    mActivity.finish();
                } else if (result instanceof XResult) {
                    XResult xResult = (XResult) result;
                    // A non-empty message wins over the status; with an empty message, 404 and 400
                    // map to their own strings, and other statuses show nothing.
                    if (!TextUtils.isEmpty(xResult.message)) {
                        AppUtils.showToast(SolraLixTigerApp.getInstance(), xResult.message);
                    } else if (xResult.status == 404) {
                        AppUtils.showToastRes(SolraLixTigerApp.getInstance(), R.string.nick_fail);
                    } else if (xResult.status == 400) {
                        AppUtils.showToastRes(SolraLixTigerApp.getInstance(), R.string.word_censor);
                    }
                }
            }
        }

        @Override
        public void tCancel() {
            // Cancelling only dismisses the dialog; no broadcast is sent and nothing is navigated.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * The "from" extra is always 2; only "type" varies with the caller.
     */
    private void startAccountService(int type) {
        Intent intent = new Intent(mActivity, InitAccountService.class);
        intent.putExtra("type", type);
        intent.putExtra("from", 2);
        mActivity.startService(intent);
    }

}
