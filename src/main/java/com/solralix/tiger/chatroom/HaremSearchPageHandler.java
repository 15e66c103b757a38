/*
 * JSON response handler for one page of search results: the body is parsed into a page object, any
 * non-200 status is reported with a toast of the server message, and the results go to the
 * activity. Success and failure both end by telling the activity the search finished.
 */
package com.solralix.tiger.chatroom;

import android.widget.Toast;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.TheGodPage;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class HaremSearchPageHandler extends BaseJsonHttpResponseHandler{

	final HaremSearchActivity activity;
	
	HaremSearchPageHandler(HaremSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3,
			Object arg4) {
		activity.onSearchFinished();
	}

	@Override
	public final void onSuccess(int arg0, Header[] arg1, String arg2, Object arg3) {
		BeibeiBase base = (BeibeiBase) arg3;
		if (base != null && base.status != 200) {
			Toast.makeText(activity, base.message, Toast.LENGTH_SHORT).show();
		}
		// showResults also runs with a null or non-200 base, so it must cope with both.
		activity.showResults(base);
		activity.onSearchFinished();
	}

	@Override
	protected final Object parseResponse(String arg0, boolean arg1)
			throws Throwable {
		return arg1 ? null : TheGodPage.getGodPage(arg0);
	}

}
