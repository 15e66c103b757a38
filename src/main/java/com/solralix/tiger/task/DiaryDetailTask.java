/*
 * Builds a query of the app's current user id, its token and the diary id as did on a background
 * thread, loads ApiUrls.GET_TRENDS_INFO through ApiClient2.loadJsonCached and parses the JSON into
 * an XResult. The main-thread hooks then report start, result or cancellation to the callback,
 * skipping each call when the callback is null.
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
 * Loads diary details for diaryId and hands the result to callback; the constructor sets both.
 */
public final class DiaryDetailTask extends AsyncTask {
    private TaskCallback<XResult> callback;
    private long diaryId;

    public DiaryDetailTask(TaskCallback<XResult> callback, long diaryId) {
        this.callback = callback;
        this.diaryId = diaryId;
    }

    protected final Object doInBackground(Object params[]) {
        HashMap queryParams = new HashMap();
        String url = ApiUrls.GET_TRENDS_INFO;
        queryParams.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
        // Concatenating with "" turns a null token into the text "null" instead of throwing.
        queryParams.put("token", "" + SolraLixTigerApp.getInstance().getToken());
        queryParams.put("did", "" + diaryId);
        JSONObject json = ApiClient2.loadJsonCached(ApiClient2.appendParams(queryParams, url), true, true);
        return JsonResponseParser.parseXResult(json);
    }

    /**
     * AsyncTask calls onCancelled in place of onPostExecute after a cancel, so the callback gets
     * onResult or onCancel, not both.
     */
    protected final void onCancelled() {
        super.onCancelled();
        if(callback != null) {
        	callback.onCancel();
        }
    }

    protected final void onPostExecute(Object result) {
        // The cast holds because doInBackground returns the value of parseXResult unchanged.
        XResult xresult = (XResult)result;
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
