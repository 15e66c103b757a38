/*
 * Loads topic details on a background thread. doInBackground adds the current user id, token and
 * tid to GET_TOPIC_DETAILS_NEW, loads the URL with loadJsonCached and parses the JSON into an
 * XResult. The task holds no callback, and its lifecycle hooks only call their super methods.
 */
package com.solralix.tiger.task;

import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.utils.JsonResponseParser;

import java.util.HashMap;

import org.json.JSONObject;

public final class TopicInfoTask extends AsyncTask {
    private long tid;

    public TopicInfoTask(long tid) {
        this.tid = tid;
    }

    protected final Object doInBackground(Object params[]) {
        HashMap hashmap = new HashMap();
        hashmap.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
        // Concatenating with "" sends the text "null" when the token is null.
        hashmap.put("token", "" + SolraLixTigerApp.getInstance().getToken());
        hashmap.put("tid", "" + tid);
        String url = ApiClient2.appendParams(hashmap, ApiUrls.GET_TOPIC_DETAILS_NEW);
        // The third flag is false here, while RelationTask and TopicStatusTask pass true.
        JSONObject jsonobject = ApiClient2.loadJsonCached(url, true, false);
        return JsonResponseParser.parseXResult(jsonobject);
    }

    protected final void onCancelled() {
        super.onCancelled();
    }

    protected final void onPostExecute(Object obj) {
        super.onPostExecute(obj);
    }

    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
