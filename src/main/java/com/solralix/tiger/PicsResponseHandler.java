/*
 * Handles a request for more photos. The body is parsed with getGodPage, pics from the attached
 * TheGodPage are appended to photoList, the adapter is refreshed and the pager moves to pageIndex.
 * finishPicsLoad runs after both success and failure.
 */
package com.solralix.tiger;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.TheGodPage;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class PicsResponseHandler extends BaseJsonHttpResponseHandler {
	
	final TheGodMainActivity activity;
	
	final int pageIndex;

	PicsResponseHandler(TheGodMainActivity activity, int pageIndex) {
		this.activity = activity;
		this.pageIndex = pageIndex;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonResponse, Object response) {
		activity.finishPicsLoad();
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, Object response) {
		BeibeiBase bb = (BeibeiBase) response;
		if (bb != null) {
			// The page travels in the parsed result's attachment; a null page or an empty pics
			// list leaves the list and the position unchanged.
			TheGodPage theGodPage = (TheGodPage) bb.attachment;
			if (theGodPage != null && theGodPage.pics != null
					&& !theGodPage.pics.isEmpty()) {
				activity.photoList.addAll(theGodPage.pics);
				activity.photoAdapter.notifyDataSetChanged();
				// After the adapter change, the pager is moved to the pageIndex given at
				// construction.
				activity.photoPager.setCurrentItem(pageIndex);
			}
		}
		activity.finishPicsLoad();
	}

	@Override
	protected final Object parseResponse(String rawJsonData, boolean isFailure)
			throws Throwable {
		return isFailure ? null : TheGodPage.getGodPage(rawJsonData);
	}

}
