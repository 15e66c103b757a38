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
 * Loads diary details for diaryId. There is no constructor, so callback stays null and diaryId
 * stays 0 unless they are set elsewhere in the class.
 */
public final class DiaryDetailTask extends AsyncTask {
    private TaskCallback<XResult> callback;
    private long diaryId;

    protected final Object doInBackground(Object aobj[]) {
        HashMap hashmap = new HashMap();
        String s = ApiUrls.GET_TRENDS_INFO;
        String s1 = String.valueOf(SolraLixTigerApp.getInstance().getMuid());
        hashmap.put("uid", s1);
        // A null token is sent as the text "null" because of the empty-string concatenation.
        String s2 = "" + SolraLixTigerApp.getInstance().getToken();
        hashmap.put("token", s2);
        String s3 = "" + diaryId;
        hashmap.put("did", s3);
        String s4 = ApiClient2.appendParams(hashmap, s);
        JSONObject jsonobject = ApiClient2.loadJsonCached(s4, true, true);
        XResult xresult = JsonResponseParser.parseXResult(jsonobject);
        return xresult;
    }

    /**
     * Every callback hook is guarded, because callback may be null.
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
