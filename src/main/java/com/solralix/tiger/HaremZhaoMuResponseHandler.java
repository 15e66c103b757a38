/*
 * Handles the HaremZhaoMu group request: parseResponse builds a BeibeiBase of
 * GongZhaoMuAttachment, onSuccess shows the groups, caches them and fills the tag grid, and
 * onFailure falls back to cached groups in load-more mode. Both callbacks call onLoadFinished
 * before any result is shown.
 */
package com.solralix.tiger;

import android.view.View;
import android.widget.Toast;

import com.solralix.tiger.chatroom.entity.HaremTag;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.GongZhaoMuAttachment;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.Toaster;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

final class HaremZhaoMuResponseHandler extends BaseJsonHttpResponseHandler {

    final HaremZhaoMuActivity activity;
    final String cacheKey;

    HaremZhaoMuResponseHandler(HaremZhaoMuActivity activity,
            String key) {
        this.activity = activity;
        this.cacheKey = key;
    }

    @Override
    protected final Object parseResponse(String rawJsonData, boolean isFailure)
            throws Throwable {
        // Failures are not parsed and reach onFailure with a null response.
        if (isFailure) {
            return null;
        }
        BeibeiBase<GongZhaoMuAttachment> groups = GongZhaoMuAttachment
                .getNestInfo(rawJsonData);
        return groups;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers,
            Throwable throwable, String responseString, Object response) {
        HaremZhaoMuActivity.onLoadFinished(activity);
        if (activity.loadMode == HaremZhaoMuActivity.HaremZhaoMuLoadMode.LOAD_MORE) {
            BeibeiBase<GongZhaoMuAttachment> base = HaremZhaoMuActivity.parseGroups(cacheKey);
            // With nothing cached the network toast is shown, and showGroups still gets null.
            if (base == null) {
                Toaster.getInstance(activity).showNetWorkIsDisconnectToast();
            }
            activity.showGroups(base);
        }

    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers,
            String output, Object obj) {
        BeibeiBase<GongZhaoMuAttachment> groups = (BeibeiBase<GongZhaoMuAttachment>) obj;
        HaremZhaoMuActivity.onLoadFinished(activity);
        if (groups != null && groups.attachment != null) {
            activity.showGroups(groups);
            // Results with status code 800 are displayed without being cached.
            if (statusCode != 800) {
                HaremZhaoMuActivity.cacheGroups(cacheKey, groups);
            }
            // A missing or empty tag list hides both the label and the grid; otherwise the adapter
            // is cleared before refilling, so tags from an earlier response are not kept.
            if (groups.attachment.getTags() != null
                    && !groups.attachment.getTags().isEmpty()) {
                activity.tagLabel.setVisibility(View.VISIBLE);
                activity.tagGrid.setVisibility(View.VISIBLE);
                activity.tagAdapter.clear();
                // trailing "more" entry opens the tag search
                HaremTag moreTag = new HaremTag();
                moreTag.isMore = true;
                ArrayList<HaremTag> tags = groups.attachment.getTags();
                // The more entry is appended to the attachment's own tag list: three tags give a
                // grid of four with the more entry last.
                tags.add(moreTag);
                activity.tagAdapter.addTags(tags);
            } else {
                activity.tagLabel.setVisibility(View.GONE);
                activity.tagGrid.setVisibility(View.GONE);
            }
        } else {
            AppUtils.showToast(activity, "获取后宫招募信息失败，请重试", Toast.LENGTH_SHORT);
        }
    }

}
