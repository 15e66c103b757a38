/*
 * Loads the relation between a host user and a target on a background thread. doInBackground adds
 * the current user id, token, huid and tid to GET_RELATION, loads the URL with loadJsonCached and
 * parses the reply into an XResult. The main-thread hooks pass start, result or cancellation to
 * the callback, skipping each call when the callback is null.
 */
package com.solralix.tiger.task;

import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.utils.JsonResponseParser;

import java.util.HashMap;

import org.json.JSONObject;

public final class RelationTask extends AsyncTask {
    private TaskCallback<XResult> callback;
    private long hostUid;
    private long targetId;

    public RelationTask(TaskCallback<XResult> callback, long hostUid, long targetId) {
        this.callback = callback;
        this.hostUid = hostUid;
        this.targetId = targetId;
    }

    protected final Object doInBackground(Object params[]) {
        HashMap hashmap = new HashMap();
        hashmap.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
        // Concatenating with "" sends the text "null" when the token is null.
        hashmap.put("token", "" + SolraLixTigerApp.getInstance().getToken());
        hashmap.put("huid", "" + hostUid);
        hashmap.put("tid", "" + targetId);
        String url = ApiClient2.appendParams(hashmap, ApiUrls.GET_RELATION);
        JSONObject jsonobject = ApiClient2.loadJsonCached(url, true, true);
        return JsonResponseParser.parseXResult(jsonobject);
    }

    /**
     * After a cancel, AsyncTask runs this hook instead of onPostExecute, so the callback gets only
     * onCancel.
     */
    protected final void onCancelled() {
        super.onCancelled();
        if(callback !=null) {
        	callback.onCancel();
        }
    }

    protected final void onPostExecute(Object obj) {
        // obj is the XResult that doInBackground returned.
        XResult xresult = (XResult)obj;
        super.onPostExecute(xresult);
        if(callback != null) {
        	callback.onResult(xresult);
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        if(callback != null) {
        	callback.onStart();
        }
    }
}
