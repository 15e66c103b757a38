/*
 * Handles one page request of the HowImproveQinmi rules list: callbacks reset the footer or the
 * pull-refresh view according to the activity's action, then bind parsed roles or, on failure,
 * roles from the cached page passed in. Parsed pages are cached under the constructor's key.
 */
package com.solralix.tiger;

import android.widget.Toast;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.RulesAttach;
import com.solralix.tiger.playgame.UniversalActivityBase;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.ui.view.XListViewFooter;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

final class HowImproveQinmiResponseHandler extends JsonHttpResponseHandler {

    final HowImproveQinmiActivity activity;
    final BeibeiBase<RulesAttach> cachedBase;
    final String cacheKey;

    HowImproveQinmiResponseHandler(HowImproveQinmiActivity activity, String key, BeibeiBase<RulesAttach> base) {
        this.activity = activity;
        this.cacheKey = key;
        this.cachedBase = base;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // super.onFailure runs first; the view state is then reset whether or not a cached page
        // can be shown.
        super.onFailure(statusCode, headers, responseString, throwable);
        if (activity.action == UniversalActivityBase.Action.LOAD_MORE) {
            activity.xListViewFooter
                    .setState(XListViewFooter.STATE_NORMAL);
        } else if (activity.action == UniversalActivityBase.Action.REFRESH) {
            activity.pullToRefreshListView.onRefreshComplete();
        }
        // Cached roles are bound only when getStart() is non-zero and the cached page has an
        // attachment.
        if (activity.getStart() != 0) {
            if (cachedBase != null && cachedBase.attachment != null) {
                activity.bindData(cachedBase.attachment.roles);
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The loading footer is shown only for load-more; a refresh uses the pull-to-refresh view
        // instead.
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
        BeibeiBase<RulesAttach> base = RulesAttach.getRules(object.toString());
        if (base != null && base.attachment != null) {
            // Unlike the other list handlers, an empty roles list is still bound here, and any
            // count below ONECE_LOAD_SIZE disables pulling from the end.
            if (base.attachment.roles.size() < UniversalActivityBase.ONECE_LOAD_SIZE) {
                activity.disabledPullFromEnd();
            }
            activity.bindData(base.attachment.roles);
            // Pages with status code 800 are not cached.
            if (statusCode != 800) {
                activity.saveCache(cacheKey, base);
            }
        } else {
            AppUtils.showToast(activity,
                    "获取亲密度规则失败!", Toast.LENGTH_SHORT);
        }
    }
}
