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
 * Loads the relation between hostUid and targetId for the current user, reporting start, result
 * and cancellation through the callback.
 */
public final class RelationTask extends AsyncTask {
    private TaskCallback<XResult> callback;
    private long hostUid;
    private long targetId;

    public RelationTask(TaskCallback<XResult> taskcallback, long l, long l1) {
        this.callback = taskcallback;
        this.hostUid = l;
        this.targetId = l1;
    }

    /**
     * The token is concatenated with an empty string, so a null token is sent as the text "null".
     */
    protected final Object doInBackground(Object aobj[]) {
        HashMap hashmap = new HashMap();
        String s = ApiUrls.GET_RELATION;
        String s1 = String.valueOf(SolraLixTigerApp.getInstance().getMuid());
        hashmap.put("uid", s1);
        String s2 = "" + SolraLixTigerApp.getInstance().getToken();
        hashmap.put("token", s2);
        String s3 = "" + hostUid;
        hashmap.put("huid", s3);
        String s4 = "" + targetId;
        hashmap.put("tid", s4);
        String s5 = ApiClient2.appendParams(hashmap, s);
        // The parsed result is passed on as is, even when the request failed. The callback must
        // handle whatever parseXResult returns for a null response.
        JSONObject jsonobject = ApiClient2.loadJsonCached(s5, true, true);
        XResult xresult = JsonResponseParser.parseXResult(jsonobject);
        return xresult;
    }

    protected final void onCancelled() {
        super.onCancelled();
        // Every callback is optional, so a null callback just runs the request without reporting.
        if(callback !=null) {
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
