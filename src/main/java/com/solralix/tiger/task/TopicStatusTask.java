/*
 * Sends the current user id, token and tid to ApiUrls.DEL_TRENDS through loadJsonCached on a
 * background thread and parses the reply into an XResult. The main-thread hooks then pass start,
 * the result or cancellation to the callback when one was given.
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

/**
 * Deletes trend tid (the trends screen's delete dialog), reporting start, result and cancellation
 * through the optional callback.
 */
public final class TopicStatusTask extends AsyncTask {
    private TaskCallback<XResult> callback;
    private long tid;

    public TopicStatusTask(TaskCallback<XResult> callback, long tid) {
        this.callback = callback;
        this.tid = tid;
    }

    protected final Object doInBackground(Object params[]) {
        HashMap hashmap = new HashMap();
        hashmap.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
        // Concatenating with "" sends the text "null" when the token is null.
        hashmap.put("token", "" + SolraLixTigerApp.getInstance().getToken());
        hashmap.put("tid", "" + tid);
        String url = ApiClient2.appendParams(hashmap, ApiUrls.DEL_TRENDS);
        JSONObject jsonobject = ApiClient2.loadJsonCached(url, true, true);
        return JsonResponseParser.parseXResult(jsonobject);
    }

    /**
     * After a cancel, AsyncTask runs this hook instead of onPostExecute, so only onCancel reaches
     * the callback.
     */
    protected final void onCancelled() {
        super.onCancelled();
        if(callback != null) {
        	callback.onCancel();
        }
    }

    protected final void onPostExecute(Object obj) {
        // The cast holds because doInBackground returns parseXResult's value.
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
