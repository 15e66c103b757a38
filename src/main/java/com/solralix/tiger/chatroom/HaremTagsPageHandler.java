/*
 * JSON response handler for one page of a tag's groups: parsed results are bound at the handler's
 * page number, and page 0 is also saved to the cache. Loading is marked finished on success and
 * failure alike.
 */
package com.solralix.tiger.chatroom;

import com.solralix.tiger.chatroom.entity.QunList;
import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class HaremTagsPageHandler extends BaseJsonHttpResponseHandler{

	final HaremTagsActivity activity;
	final int page;
	
	HaremTagsPageHandler(HaremTagsActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public final void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3,
			Object arg4) {
		HaremTagsActivity.finishLoading(activity);
	}

	@Override
	public final void onSuccess(int arg0, Header[] arg1, String arg2, Object arg3) {
		BeibeiBase base = (BeibeiBase) arg3;
		if (base != null) {
			if (page == 0) {
				HaremTagsActivity.saveCache(activity, base);
			}
			HaremTagsActivity.bindData(activity, base, page);
		}
		HaremTagsActivity.finishLoading(activity);
	}

	@Override
	protected final Object parseResponse(String arg0, boolean arg1)
			throws Throwable {
		// Failure bodies are not parsed and yield null.
		return arg1 ? null : QunList.getQunList(arg0);
	}

}
