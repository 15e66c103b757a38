/*
 * Handles the harem top active request: parseResponse turns raw JSON into a BeibeiBase of
 * HaremActiveAttachment, and both callbacks call onLoadFinished on the activity before showing
 * anything. Successful results are cached under the constructor's key, and failures in load-more
 * mode fall back to the cached copy.
 */
package com.solralix.tiger;

import android.widget.Toast;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.HaremActiveAttachment;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.Toaster;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class HaremTopResponseHandler extends BaseJsonHttpResponseHandler {

    final HaremTopActiveActivity activity;
    final String cacheKey;

    HaremTopResponseHandler(HaremTopActiveActivity activity, String key) {
        this.activity = activity;
        this.cacheKey = key;
    }

    @Override
    protected final Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        // Failures skip parsing, so onFailure gets a null response object.
        if (isFailure) {
            return null;
        }
        BeibeiBase<HaremActiveAttachment> actives = HaremActiveAttachment
                .getHaremActiveInfo(rawJsonData);
        return actives;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Object response) {
        HaremTopActiveActivity.onLoadFinished(activity);
        if (activity.loadMode == HaremTopActiveActivity.HaremActiveLoadMode.LOAD_MORE) {
            // Only load-more mode falls back to the cache; when nothing is cached the network
            // toast is shown and showActives still receives null.
            BeibeiBase<HaremActiveAttachment> base = HaremTopActiveActivity.parseActives(cacheKey);
            if (base == null) {
                Toaster.getInstance(activity).showNetWorkIsDisconnectToast();
            }
            activity.showActives(base);
        }
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String output, Object obj) {
        BeibeiBase<HaremActiveAttachment> actives = (BeibeiBase<HaremActiveAttachment>) obj;
        HaremTopActiveActivity.onLoadFinished(activity);
        if (actives != null && actives.attachment != null) {
            activity.showActives(actives);
            // Results with status code 800 are shown but not cached.
            if (statusCode != 800) {
                HaremTopActiveActivity.cacheActives(cacheKey, actives);
            }
        } else {
            AppUtils.showToast(activity, "获取后宫招募信息失败，请重试", Toast.LENGTH_SHORT);
        }
    }

}
