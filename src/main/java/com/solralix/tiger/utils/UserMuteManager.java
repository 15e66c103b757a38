/*
 * Runs the mute, confine and unmute actions against another user from an Activity. showMuteOptions
 * offers two choices through a ListMenuDialog. showMuteConfirm and showConfineConfirm take a
 * manager and check the current account's VIP type, showing either an upgrade prompt or a cost
 * confirmation. MuteCallback reports a request's outcome. It shares the manager's progressDialog
 * field: onStart creates the popup and onResult dismisses it before updating the cached coin
 * balance and showing a toast. LiftMuteTask and UnmuteTask call the REMOVE_SHUTUP endpoint on a
 * background thread and report on the UI thread. Status 401 or 402 is sent to showVipPrompt.
 */
package com.solralix.tiger.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.RLResult;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.RelationRequestTask;
import com.solralix.ui.dialog.ListMenuDialog;
import com.obvinor.remote.entity.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class UserMuteManager {
    
    Activity activity;
    User user;
    /**
     * User id of the person acted on. It is also passed to showVipPrompt after a 401 or 402 reply.
     */
    long targetUid;
    RelationRequestTask pendingRequest;
    int state = 1; 
    /**
     * Shared with MuteCallback: onStart assigns it and onResult dismisses it, which is why it
     * lives on the outer instance.
     */
    private BeikeDialog progressDialog;
    
    public UserMuteManager(Activity activity, User user, long targetUid) {
        this.activity = activity;
        this.user = user;
        this.targetUid = targetUid;
    }

    /**
     * The positive button reads "解禁" for VIP type 15 and the upgrade-to-king string for every
     * other type. The click is handed to VipCheckClickListener along with the target uid.
     */
    public static void showVipPrompt(Activity activity, String message, long targetUid) {
        String posText = (SolraLixTigerApp.getInstance().adminInfo.getVipType() == 15) ? "解禁" :
                activity.getString(R.string.upgrade_vip_king);
        DialogInterface.OnClickListener listener = new VipCheckClickListener(activity,
                targetUid);
        Dialog dialog = DialogUtils.createConfirmDialog(activity,
                activity.getString(R.string.prompt), message, posText, listener);
        dialog.show();
    }

    /**
     * Starts UnmuteTask on the pool executor and returns at once. The outcome reaches the user
     * only through the task's popup, toasts and VIP prompt.
     */
    public static void unmuteUser(Activity activity, long targetUid) {
        AsyncTaskExecutor.executeOnPool(new UnmuteTask(activity, targetUid), new Void[0]);
    }

    // Only VIP type 15 may mute; everyone else is offered an upgrade.
    static void showMuteConfirm(UserMuteManager manager) {
        if (SolraLixTigerApp.getInstance().adminInfo.getVipType() != 15) {
            DialogUtils.createConfirmDialog(manager.activity, manager.activity.getString(R.string.prompt),
                    "只有皇帝VIP才有权限禁言!",
                    manager.activity.getString(R.string.upgrade_vip_king), new ChargeRedirectListener(manager)).show();
        } else {
            // The cost of 100 and the limit of five per day appear only in this message text;
            // nothing here enforces them.
            DialogUtils.createOkCancelDialog(manager.activity, manager.activity.getString(R.string.prompt),
                    "禁言别人需要花费100贝币，被多人同时禁言时间累加，每人每天只能禁言别人5次。",
                    new SendTypeOneListener(manager)).show();
        }
    }

    // Only VIP type 15 may confine; everyone else is offered an upgrade.
    static void showConfineConfirm(UserMuteManager manager) {
        if (SolraLixTigerApp.getInstance().adminInfo.getVipType() != 15) {
            DialogUtils.createConfirmDialog(manager.activity, manager.activity.getString(R.string.prompt),
                    "只有皇帝VIP才有权限关禁闭!",
                    manager.activity.getString(R.string.upgrade_vip_king), new RechargeRedirectListener(manager)).show();
        } else {
            // The cost of 200 and the limit of five per day appear only in this message text;
            // nothing here enforces them.
            DialogUtils.createOkCancelDialog(manager.activity, manager.activity.getString(R.string.prompt),
                    "关禁闭需要花费200贝币，被多人同时关禁闭时间累加，每人每天只能关禁闭5次。",
                    new SendTypeTwoListener(manager)).show();
        }
    }

    /**
     * Builds the two-entry menu, with DialogChoiceListener holding this manager to handle the
     * selection.
     */
    public final void showMuteOptions() {
        ListMenuDialog.Listener listener = new DialogChoiceListener(this);
        ListMenuDialog dialog = new ListMenuDialog(activity, "选择操作", new String[]{
                "将TA禁言一小时", "将TA关禁闭半小时"
        }, listener);
        dialog.show();
    }

    /**
     * A non-static inner class so it can reach the manager's activity, targetUid and
     * progressDialog. A muteType of 1 selects the mute toasts and 2 the confine toasts.
     */
    final class MuteCallback implements TaskCallback {
        private String targetName;
        private int muteType;

        MuteCallback(int muteType, String targetName) {
            this.muteType = muteType;
            this.targetName = targetName;
        }

        @Override
        public final void onStart() {
            String message = activity.getString(R.string.wait) + "...";
            progressDialog = DialogUtils.createMessagePopup(activity, message);
            progressDialog.show();
        }

        @Override
        public final void onProgress(Object[] progress) {
        }

        @Override
        public final void onResult(Object result) {
            // The result is cast to RLResult. A null result reaches the no-internet toast at the
            // end.
            RLResult response = (RLResult) result;
            
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (response != null) {
                if (response.status == 200) {
                    // Copies the server's remaining coin balance into the cached admin profile,
                    // clamped at zero. Example: a reported -5 is stored as 0 and 120 is stored as
                    // 120.
                    SolraLixTigerApp.getInstance().adminInfo.setVcoinnow((response.vcoinnow < 0) ? 0 : response.vcoinnow);
                    if (muteType == 1) {
                        String message = targetName + "已被禁言！";
                        AppUtils.showToast(activity, message, Toast.LENGTH_LONG);
                        return;
                    }
                    if (muteType == 2) {
                        String message = targetName + "已被限制！";
                        AppUtils.showToast(activity, message, Toast.LENGTH_LONG);
                        return;
                    }
                    return;
                }

                // 401 and 402 lead to showVipPrompt with the server's message instead of a failure
                // toast.
                if (response.status == 401 || response.status == 402) {
                	showVipPrompt(activity, response.message, targetUid);
                    return;
                }

                // The failure toast joins status and message with no separator. Example: status
                // 500 with message "busy" shows "...禁言失败:500busy".
                if (muteType == 1) {
                    String message = "对" + targetName + "禁言失败:" + response.status + response.message;
                    AppUtils.showToast(activity, message, Toast.LENGTH_LONG);
                    return;
                }
                if (muteType == 2) {
                    String message = "对" + targetName + "限制失败:" + response.status + response.message;
                    AppUtils.showToast(activity, message, Toast.LENGTH_LONG);
                    return;
                }
                // A muteType other than 1 or 2 ends here without any feedback.
                return;
            }
            // Only reached when the response is null.
            AppUtils.showToastRes(activity, R.string.no_internet);
        }

        @Override
        public final void onCancel() {
        }
    }
    
    /**
     * Sends the current uid as duid and targetUid as girluid, with type 3, removetype 1 and a
     * timestamp, then parses the reply as an RLResult.
     */
    static final class LiftMuteTask extends AsyncTask<Object, Void, Object> {
        
        private Activity activity;
        private long targetUid;
        private BeikeDialog progressDialog;

        LiftMuteTask(Activity activity, long targetUid) {
            this.activity = activity;
            this.targetUid = targetUid;
        }

        @Override
        protected final void onPreExecute() {
            String message = activity.getString(R.string.up_loading);
            progressDialog = DialogUtils.createMessagePopup(activity, message);
            progressDialog.show();
        }

        @Override
        protected final Object doInBackground(Object[] args) {
            String url = ApiUrls.REMOVE_SHUTUP;
            Map<String, String> params = new HashMap<String, String>();
            params.put("duid", SolraLixTigerApp.getInstance().getMuid() + "");
            String token = SolraLixTigerApp.getInstance().getToken();
            // A missing token is sent as an empty string, so the token parameter is always
            // present.
            params.put("token", token != null ? token : "");
            params.put("girluid", targetUid + "");
            params.put("type", 3 + "");
            params.put("removetype", 1 + "");
            params.put("t", ApiClient2.timestamp());
            String requestUrl = ApiClient2.appendParams(params, url);
            JSONObject json = ApiClient2.loadJsonCached(requestUrl, true, false);
            return JsonResponseParser.parseRLResult(json);
        }

        @Override
        protected final void onPostExecute(Object result) {
            RLResult response = (RLResult) result;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A null result, meaning no JSON came back, ends silently once the popup is closed.
            if (response != null) {
                if (response.status == 200) {
                	AppUtils.showToast(activity, "你已经重获自由身了！", Toast.LENGTH_LONG);
                	// Same clamp at zero as in MuteCallback: a negative balance from the server is
                	// stored as 0.
                	SolraLixTigerApp.getInstance().adminInfo.setVcoinnow((response.vcoinnow < 0) ? 0 : response.vcoinnow);
                    return;
                }
                AppUtils.showToast(activity, "解禁失败：" + response.message, Toast.LENGTH_LONG);
                return;
            }
        }
        
    }
    
    /**
     * Sends the current uid as uid and targetUid as huid to the same endpoint, returning only the
     * integer status. errorMessage starts as a network-error text and is replaced by the server's
     * message whenever JSON arrives.
     */
    private static final class UnmuteTask extends AsyncTask<Object, Void, Object> {
        
        private Activity activity;
        private long targetUid;
        private BeikeDialog progressDialog;
        private String errorMessage = "网络有问题，请重试";

        private UnmuteTask(Activity activity, long targetUid) {
            this.activity = activity;
            this.targetUid = targetUid;
        }

        @Override
        protected final void onPreExecute() {
            String message = activity.getString(R.string.up_loading);
            progressDialog = DialogUtils.createMessagePopup(activity, message);
            progressDialog.show();
        }

        @Override
        protected final Object doInBackground(Object[] args) {
            String url = ApiUrls.REMOVE_SHUTUP;
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", SolraLixTigerApp.getInstance().getMuid() + "");
            String token = SolraLixTigerApp.getInstance().getToken();
            params.put("token", token != null ? token : "");
            params.put("huid", targetUid + "");
            String requestUrl = ApiClient2.appendParams(params, url);
            JSONObject json = ApiClient2.loadJsonCached(requestUrl, true, false);
            // -1 marks a missing response. onPostExecute shows nothing for -1 or for any status
            // other than 200, 401 and 402.
            int statusCode = -1;
            if (json != null) {
                // Written on the background thread and read in onPostExecute, which AsyncTask runs
                // after doInBackground has finished.
                errorMessage = json.optString("message");
                statusCode = json.optInt("status");
            }
            return statusCode;
        }

        @Override
        protected final void onPostExecute(Object result) {
            Integer statusCode = (Integer) result;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (statusCode != null) {
                if (statusCode == 200) {
                    AppUtils.showToast(activity, "你已经重获自由身了！", Toast.LENGTH_LONG);
                    return;
                }
                if (statusCode == 401 || statusCode == 402) {
                    showVipPrompt(activity, errorMessage, targetUid);
                    return;
                }
            }
        }
        
    }
    
}
