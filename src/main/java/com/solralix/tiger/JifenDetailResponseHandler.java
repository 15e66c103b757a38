/*
 * HTTP response handler for JifenDetailActivity's list requests. parseResponse turns the JSON body
 * into BeibeiBase<JifenList> through JifenResponseType and Gson. onSuccess caches the first page,
 * shows the result at position which, and finishes loading. onFailure only finishes loading.
 */
package com.solralix.tiger;

import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.lang.reflect.Type;

import org.apache.http.Header;

final class JifenDetailResponseHandler extends BaseJsonHttpResponseHandler {
    final JifenDetailActivity activity;
    final int which;

    JifenDetailResponseHandler(JifenDetailActivity activity, int which) {
        super();
        this.activity = activity;
        this.which = which;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Object object) {
        JifenDetailActivity.onLoadFinished(this.activity);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response, Object object) {
        BeibeiBase base = (BeibeiBase)object;
        // Only page 0 with a non-null body is cached, keyed by the activity's isHistory value
        // converted with String.valueOf.
        if(this.which == 0 && (base != null)) {
            JifenDetailActivity.saveCache(this.activity, base, String.valueOf(this.activity.isHistory));
        }

        // showResult is called even when base is null, and onLoadFinished always follows it.
        JifenDetailActivity.showResult(this.activity, base, this.which);
        JifenDetailActivity.onLoadFinished(this.activity);
    }

    @Override
    protected Object parseResponse(String response, boolean throwable) throws Throwable {
        Object base = null;
        // When throwable is true, no parsing is attempted and null is returned.
        if(!throwable) {
            Type type = new JifenResponseType(this).getType();
            base = GsonProvider.getGson().fromJson(response, type);
        }

        return base;
    }
}
