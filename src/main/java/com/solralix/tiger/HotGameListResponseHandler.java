/*
 * Handles one page request of the hot game list: callbacks reset the footer or the pull-refresh
 * view according to the activity's action, then bind parsed or cached games. On success a banner
 * row may be placed ahead of the games and the page is cached under the constructor's key. On
 * failure the cached page given to the constructor is bound when getStart() is non-zero.
 */
package com.solralix.tiger;

import android.widget.Toast;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.HotGame;
import com.solralix.tiger.entity.HotGameList;
import com.solralix.tiger.playgame.UniversalActivityBase;
import com.solralix.tiger.utils.AppUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

final class HotGameListResponseHandler extends JsonHttpResponseHandler {

    final HotGameListActivity activity;
    /**
     * Cached page supplied by the caller, bound only when a request fails.
     */
    final BeibeiBase<HotGameList> cachedBase;
    final String cacheKey;

    HotGameListResponseHandler(HotGameListActivity activity, String key, BeibeiBase<HotGameList> base) {
        this.activity = activity;
        this.cacheKey = key;
        this.cachedBase = base;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        if (activity.action == UniversalActivityBase.Action.LOAD_MORE) {
            activity.xListViewFooter
                    .setState(0);
        } else if (activity.action == UniversalActivityBase.Action.REFRESH) {
            activity.pullToRefreshListView.onRefreshComplete();
        }
        if (activity.getStart() != 0) {
            if (cachedBase != null && cachedBase.attachment != null) {
                activity.bindData(cachedBase.attachment.apps);
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (activity.action == UniversalActivityBase.Action.LOAD_MORE) {
            // The footer is set to state 2 when a load-more request begins and back to 0 when it
            // ends, whether it succeeds or fails.
            activity.xListViewFooter.setState(2);
        }
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers,
            JSONObject object) {
        super.onSuccess(statusCode, headers, object);
        if (activity.action == UniversalActivityBase.Action.LOAD_MORE) {
            activity.xListViewFooter.setState(0);
        } else if (activity.action == UniversalActivityBase.Action.REFRESH) {
            activity.pullToRefreshListView.onRefreshComplete();
        }
        BeibeiBase<HotGameList> base = HotGameList.getHomeList(object.toString());
        if (base != null && base.attachment != null) {
            if (base.attachment.apps != null
                    && base.attachment.apps.size() != 0) {
                // A page shorter than ONECE_LOAD_SIZE turns off pulling from the end; the check
                // uses the app count before any banner row is added.
                if (base.attachment.apps.size() < UniversalActivityBase.ONECE_LOAD_SIZE) {
                    activity.disabledPullFromEnd();
                }
                if (base != null && base.attachment != null
                        && base.attachment.banner != null && base.attachment.banner.size() > 0) {
                    // The banner games are wrapped in one HotGame whose topGames holds them,
                    // inserted at index 0: ten apps plus a banner bind eleven rows.
                    HotGame banner = new HotGame();
                    banner.topGames = base.attachment.banner;
                    base.attachment.apps.add(0, banner);
                }
                activity.bindData(base.attachment.apps);
                // Pages with status code 800 are bound but not cached.
                if (statusCode != 800) {
                    activity.saveCache(cacheKey, base);
                }
            }
        } else {
            AppUtils.showToast(activity,
                    "获取最热游戏失败，请重试", Toast.LENGTH_SHORT);
        }
    }
}
