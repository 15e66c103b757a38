/*
 * HTTP handler that loads a page of replies for HuitieActivity. parseResponse builds the result
 * with TopicDetailList.getTopicDetailList. onSuccess caches the result, binds it at position and
 * broadcasts a local viewreply intent. Both outcomes end with finishLoading.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.TopicDetailList;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class ReplyLoadHandler extends BaseJsonHttpResponseHandler {
    final HuitieActivity outer;
    final int position;

    ReplyLoadHandler(HuitieActivity activity, int position) {
        super();
        this.outer = activity;
        this.position = position;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Object object) {
        this.outer.finishLoading();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response, Object object) {
        // A null parse result skips caching, binding and the broadcast, but loading still
        // finishes.
        BeibeiBase base = (BeibeiBase)object;
        if(base != null) {
            // Every page is cached regardless of position, unlike the Jifen handler, which caches
            // only page 0.
            this.outer.saveCache(base);
            this.outer.bindComments(base, this.position);
            Intent intent = new Intent();
            intent.setAction("com.obvinor.beiwo.viewreply");
            LocalBroadcastManager.getInstance(this.outer).sendBroadcast(intent);
        }

        this.outer.finishLoading();
    }

    @Override
    protected Object parseResponse(String response, boolean throwable) throws Throwable {
        // When throwable is true, parsing is skipped and null is returned.
        return !throwable ? TopicDetailList.getTopicDetailList(response) : null;
    }
}
