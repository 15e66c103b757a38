/*
 * Background loader for one page of comments. doInBackground builds a query with type, huid, start
 * and a page size against ApiUrls.GET_CMT_AND_ANNO, loads the JSON through
 * ApiClient2.loadJsonCached and parses it into an MArrayList of Comment. onPostExecute then hands
 * the page and its start offset to the CommentListCallback on the UI thread, when one is set.
 */
package com.solralix.tiger.album;

import android.os.AsyncTask;
import org.json.JSONObject;

import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.Comment;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.utils.JsonResponseParser;

import java.util.HashMap;
import java.util.Map;

public final class CommentListTask extends AsyncTask {
    private int start;
    private long userId;
    private int type;
    private CommentListCallback callback;

    @Override
    protected final Object doInBackground(Object[] values) {
        Map<String, String> params = new HashMap<String, String>();
        String url = ApiUrls.GET_CMT_AND_ANNO;
        params.put("type", "" + String.valueOf(this.type));
        params.put("huid", "" + String.valueOf(this.userId));
        params.put("start", "" + String.valueOf(this.start));
        // The page size is fixed at 20 here; start is passed through unchanged as the offset.
        params.put("size", "20");
        String requestUrl = ApiClient2.appendParams(params, url);
        JSONObject responseString = ApiClient2.loadJsonCached(requestUrl, true, false);
        return JsonResponseParser.parseCommentList(responseString);
    }

    @Override
    protected final void onPostExecute(Object result) {
        MArrayList<Comment> comments = (MArrayList<Comment>) result;
        if (this.callback != null) {
            // start is echoed back so the receiver can tell a first page (0) from a later one.
            this.callback.onCommentsLoaded(this.start, comments);
        }
    }

    @Override
    protected final void onPreExecute() {
        if (this.callback != null) {
            CommentListCallback callback = this.callback;
        }
    }

    /**
     * Implemented by CommentListUpdater, which treats start 0 as a full replace and any other
     * start as an append.
     */
    public interface CommentListCallback {
        void onCommentsLoaded(int start, MArrayList<Comment> comments);
    }
}
