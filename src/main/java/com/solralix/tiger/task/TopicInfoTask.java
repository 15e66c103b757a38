package com.solralix.tiger.task;

import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.utils.JsonResponseParser;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Loads information for topic tid. No results are delivered anywhere, so the task only has the
 * side effects of the request.
 */
public final class TopicInfoTask extends AsyncTask {
    private long tid;

    public TopicInfoTask(long l) {
        this.tid = l;
    }

    protected final Object doInBackground(Object aobj[]) {
        HashMap hashmap = new HashMap();
        String s = ApiUrls.GET_TOPIC_DETAILS_NEW;
        String s1 = String.valueOf(SolraLixTigerApp.getInstance().getMuid());
        hashmap.put("uid", s1);
        String s2 = "" + SolraLixTigerApp.getInstance().getToken();
        hashmap.put("token", s2);
        String s3 = "" + tid;
        hashmap.put("tid", s3);
        String s4 = ApiClient2.appendParams(hashmap, s);
        // Unlike the sibling tasks, the third request flag is false here.
        JSONObject jsonobject = ApiClient2.loadJsonCached(s4, true, false);
        XResult xresult = JsonResponseParser.parseXResult(jsonobject);
        return xresult;
    }

    /**
     * The overrides add nothing beyond calling super.
     */
    protected final void onCancelled() {
        super.onCancelled();
    }

    protected final void onPostExecute(Object obj) {
        XResult xresult = (XResult)obj;
        super.onPostExecute(xresult);
    }

    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
