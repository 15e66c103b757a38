/*
 * Handles one page request of the harem list: onStart, onSuccess and onFailure update the footer
 * or the pull-refresh view according to the activity's current action, then bind parsed or cached
 * groups. Parsed pages are saved under the key given to the constructor, and the cached page
 * passed in serves as a fallback when a request fails while getStart() is non-zero.
 */
package com.solralix.tiger;

import android.widget.Toast;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.TheGodPage;
import com.solralix.tiger.playgame.UniversalActivityBase;
import com.solralix.tiger.utils.AppUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;
import com.solralix.ui.view.XListViewFooter;

final class HaremListResponseHandler extends JsonHttpResponseHandler {

    final HaremListActivity activity;
    /**
     * Cached page supplied by the caller, bound only when a request fails.
     */
    final BeibeiBase<TheGodPage> cachedBase;
    final String cacheKey;

    HaremListResponseHandler(HaremListActivity activity, String key, BeibeiBase<TheGodPage> base) {
        this.activity = activity;
        this.cacheKey = key;
        this.cachedBase = base;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        if (activity.action == UniversalActivityBase.Action.LOAD_MORE) {
            activity.xListViewFooter
                    .setState(XListViewFooter.STATE_NORMAL);
        } else if (activity.action == UniversalActivityBase.Action.REFRESH) {
            activity.pullToRefreshListView.onRefreshComplete();
        }
        if (activity.getStart() != 0) {
            if (cachedBase != null && cachedBase.attachment != null) {
                activity.bindData(cachedBase.attachment.inquns);
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (activity.action == UniversalActivityBase.Action.LOAD_MORE) {
            activity.xListViewFooter.setState(XListViewFooter.STATE_LOADING);
        }
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers,
            JSONObject object) {
        super.onSuccess(statusCode, headers, object);
        if (activity.action == UniversalActivityBase.Action.LOAD_MORE) {
            activity.xListViewFooter.setState(XListViewFooter.STATE_NORMAL);
        } else if (activity.action == UniversalActivityBase.Action.REFRESH) {
            activity.pullToRefreshListView.onRefreshComplete();
        }
        BeibeiBase<TheGodPage> base = TheGodPage.getGodPage(object.toString());
        if (base != null && base.attachment != null) {
            // An empty group list neither binds nor shows the failure toast; only a missing base
            // or attachment leads to the toast.
            if (base.attachment.inquns != null
                    && base.attachment.inquns.size() != 0) {
                // A page shorter than ONECE_LOAD_SIZE disables pulling from the end, since no
                // further page is expected: if the size were 20, a 7-item page would stop
                // load-more.
                if (base.attachment.inquns.size() < UniversalActivityBase.ONECE_LOAD_SIZE) {
                    activity.disabledPullFromEnd();
                }
                activity.bindData(base.attachment.inquns);
                // Responses with status code 800 are bound but not written to the cache.
                if (statusCode != 800) {
                    activity.saveCache(cacheKey, base);
                }
            }
        } else {
            AppUtils.showToast(activity,
                    "获取后宫列表失败，请重试", Toast.LENGTH_SHORT);
        }
    }
}
