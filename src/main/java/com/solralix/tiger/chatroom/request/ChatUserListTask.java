/*
 * Fetches member details for a group from the members endpoint, optionally narrowed by the uids
 * string, and saves each member through saveChatUserFull before the list reaches the callback. The
 * callback gets onStart, then onResult with the member list or null when the response is empty or
 * lacks data, or onCancel on cancellation.
 */
package com.solralix.tiger.chatroom.request;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.chatroom.entity.UserLists;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.BeibeiBase;

import java.util.HashMap;
import java.util.List;

public final class ChatUserListTask extends AsyncTask {
    private TaskCallback<List<ChatUserBean>> callback;
    private long qid;
    private String uids;

    public ChatUserListTask(long qid, String uids, TaskCallback<List<ChatUserBean>> taskCallback) {
        this.qid = qid;
        this.uids = uids;
        this.callback = taskCallback;
    }

    protected final void onCancelled() {
        super.onCancelled();
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }

    protected final void onPostExecute(Object obj) {
        List<ChatUserBean> result = (List<ChatUserBean>) obj;
        super.onPostExecute((Object)result);
        if (this.callback != null) {
            this.callback.onResult((List)result);
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        if (this.callback != null) {
            this.callback.onStart();
        }
    }

    protected final void onProgressUpdate(Object[] values) {
        List<ChatUserBean>[] progress = (List<ChatUserBean>[]) values;
        super.onProgressUpdate((Object[])progress);
        if (this.callback != null) {
            this.callback.onProgress(progress);
        }
    }

    protected final Object doInBackground(Object[] args) {
        HashMap<String, String> params = new HashMap();

        String url = ApiUrls.GET_MEMBERS_NEW;
        long uid = SolraLixTigerApp.getInstance().getMuid();
        String token = SolraLixTigerApp.getInstance().getToken();
        params.put("uid", String.valueOf(uid));
        params.put("token", token);
        params.put("qid", String.valueOf(this.qid));
        // uids is passed through unchanged, so its format is whatever the caller supplies.
        params.put("uids", this.uids);
        url = ApiClient2.appendParams(params, url);

        String result = ApiClient2.loadStringCached(url, true, false);
        List<ChatUserBean> t = null;
        // Unlike the other request tasks, there is no isJsonOrArray check here; a malformed body
        // is left to getUserLists.
        if (!TextUtils.isEmpty(result)){
            BeibeiBase<UserLists>baseList = UserLists.getUserLists(result);
            if (baseList != null) {
                UserLists userLists = baseList.attachment;
                if (userLists != null){
                    t = userLists.getMbs();

                    if (t != null) {
                        for (ChatUserBean cub : t) {
                            // Each member is stamped with this task's qid before saving, so the
                            // stored rows belong to the requested group.
                            cub.setQid(qid);
                            MessageStore.getInstance().saveChatUserFull(cub);
                        }
                    }

                }
            }
        }
        return t;
    }
}
