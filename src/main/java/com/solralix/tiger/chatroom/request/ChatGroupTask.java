/*
 * Fetches one chat group's details from the server, either by a member id (type 1, sent as "huid")
 * or by a group id (type 2, sent as "qid"). A successful result is saved through MessageStore, the
 * group's unread count is refreshed and a group-info update is sent before the bean is returned.
 * The callback gets onStart before the request, onResult with the bean (or null when nothing
 * usable came back) afterwards, or onCancel if the task is cancelled.
 */
package com.solralix.tiger.chatroom.request;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.BeibeiBase;

import java.util.HashMap;

public final class ChatGroupTask extends AsyncTask {
    private TaskCallback<ChatGroupBean> callback;
    private long targetId;
    private int type;

    public ChatGroupTask(int type, long targetId, TaskCallback<ChatGroupBean> taskCallback) {
        this.type = type;
        this.targetId = targetId;
        this.callback = taskCallback;
    }

    protected final void onCancelled() {
        super.onCancelled();
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }

    protected final void onPostExecute(Object obj) {
        ChatGroupBean result = (ChatGroupBean) obj;
        super.onPostExecute((Object)result);
        if (this.callback != null) {
            this.callback.onResult(result);
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        if (this.callback != null) {
            this.callback.onStart();
        }
    }

    protected final void onProgressUpdate(Object[] values) {
        ChatGroupBean[] progress = (ChatGroupBean[]) values;
        super.onProgressUpdate((Object[])progress);
        if (this.callback != null) {
            this.callback.onProgress(progress);
        }
    }

    protected final Object doInBackground(Object[] args) {
        ChatGroupBean rtn = null;
        long uid = SolraLixTigerApp.getInstance().getMuid();
        String token = SolraLixTigerApp.getInstance().getToken();

        HashMap<String, String> params = new HashMap<String, String>();

        String urlString = ApiUrls.GET_QUN_INFO;

        params.put("uid", String.valueOf(uid));
        params.put("token", token);

        // Any type other than 1 or 2 sends neither id, so the request carries only uid and token.
        if(type == 1){
            params.put("huid", String.valueOf(targetId));
        } else if (type == 2){
            params.put("qid", String.valueOf(targetId));
        }

        urlString = ApiClient2.appendParams(params, urlString);

        String result = ApiClient2.loadStringCached(urlString, true, false);

        // An empty or non-JSON response leaves rtn null, and the callback's onResult then receives
        // null.
        if (!TextUtils.isEmpty(result) && ApiClient.isJsonOrArray(result)){
            BeibeiBase<ChatGroupBean> csg = ChatGroupBean.getChatGroup(result) ;
            if (csg != null) {
                rtn = csg.attachment;
                if (rtn != null){
                	MessageStore.getInstance().saveQun(rtn);
                	// The record is read back after saveQun, so a non-zero lasgid already in the
                	// store wins; only a zero or missing value falls back to the server's lasgid.
                	// That value then feeds the unread-count update.
                	long lasgid = 0;
                    ChatGroupBean cgb = MessageStore.getInstance().getQunBean(rtn.getQid(), uid);
                    if (cgb != null && cgb.getLasgid() != 0) {
                    	lasgid = cgb.getLasgid();
                    }else{
                    	lasgid = rtn.getLasgid();
                    }
                    ChatNotifier.updateUnreadCount(rtn.getQid(), lasgid);
                    ChatNotifier.sendQunInfoUpdate(rtn.getQid());
                }
            }
        }
        return rtn;
    }
}
