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

    public TopicStatusTask(TaskCallback<XResult> taskcallback, long l) {
        this.callback = taskcallback;
        this.tid = l;
    }

    protected final Object doInBackground(Object aobj[]) {
        HashMap hashmap = new HashMap();
        String s = ApiUrls.DEL_TRENDS;
        String s1 = String.valueOf(SolraLixTigerApp.getInstance().getMuid());
        hashmap.put("uid", s1);
        // A null token is sent as the text "null".
        String s2 = "" + SolraLixTigerApp.getInstance().getToken();
        hashmap.put("token", s2);
        String s3 = "" + tid;
        hashmap.put("tid", s3);
        String s4 = ApiClient2.appendParams(hashmap, s);
        // The result of parseXResult is forwarded even when the request failed and the response is
        // null.
        JSONObject jsonobject = ApiClient2.loadJsonCached(s4, true, true);
        XResult xresult = JsonResponseParser.parseXResult(jsonobject);
        return xresult;
    }

    /**
     * Cancellation is reported through onCancel, and then onResult is not called.
     */
    protected final void onCancelled() {
        super.onCancelled();
        if(callback != null) {
        	callback.onCancel();
        }
    }

    protected final void onPostExecute(Object obj) {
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
