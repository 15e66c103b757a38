/*
 * Handles one page-loading HTTP request. parseResponse turns the JSON into a TheGodPage wrapper,
 * and onSuccess splices its pictures into the activity's shared pics list and redraws the grid
 * pager. Load-more is re-enabled on both outcomes, so a failed request does not leave paging
 * blocked.
 */
package com.solralix.tiger.tinder;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.TheGodPage;
import com.solralix.tiger.entity.ZiPaiFile;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class GodPageResponseHandler extends BaseJsonHttpResponseHandler{
	final TinderPhotoActivity activity;
	/**
	 * The pager page to return to after the refresh, captured when the request was made.
	 */
	final int position;

	GodPageResponseHandler(TinderPhotoActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

        @Override
        public final void onFailure(int statusCode, Header[] headers,
        		Throwable throwable, String rawJsonData, Object response) {
        	activity.enableLoadMore();
        }

        @Override
        public final void onSuccess(int statusCode, Header[] headers,
        		String rawJsonResponse, Object response) {
        	BeibeiBase base = (BeibeiBase)response;
        	activity.enableLoadMore();
        	if (base != null) {
        		TheGodPage page = (TheGodPage)base.attachment;
        		if (page != null && page.pics != null && !page.pics.isEmpty()) {
        			// With pics [a, b, X, Y] and new pictures p1, p2, the list becomes [a, b, p1,
        			// X, Y] and then [a, b, p1, p2, X, Y], so arrival order is kept. pics must
        			// hold at least two entries, or add throws IndexOutOfBoundsException.
        			for (ZiPaiFile pic : page.pics) {
        				// keep the last two entries of the list at the end
        				activity.pics.add(activity.pics.size() - 2, pic);
        			}
        			activity.gridPager.refresh();
        			// Returns to the page captured at request time once the refresh is done.
        			activity.gridPager.setCurrentItem(position);
        		}
        	}
        }

        @Override
        protected final Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            // Failure bodies are not parsed, and null is passed to onFailure as the response.
            return isFailure ? null : TheGodPage.getGodPage(rawJsonData);
        }
    }
