/*
 * JSON response handler for a group's level info: parseResponse turns a success body into a result
 * object, and onSuccess, on status 200, feeds the experience sources to the rules adapter and
 * binds the rest to the activity. Failures are ignored.
 */
package com.solralix.tiger.chatroom;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.HaremLevelInfo;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class HaremLevelInfoHandler extends BaseJsonHttpResponseHandler {

	final HaremLevelInfoActivity activity;

	HaremLevelInfoHandler(HaremLevelInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(int arg0, Header[] arg1, Throwable arg2,
			String arg3, Object arg4) {
		
	}

	@Override
	public final void onSuccess(int arg0, Header[] arg1, String arg2, Object arg3) {
		BeibeiBase base = (BeibeiBase) arg3;
		if (base != null && base.status == 200) {
			activity.rulesAdapter.setData(((HaremLevelInfo) base.attachment).expSource);
			HaremLevelInfoActivity.bindLevelInfo(activity, (HaremLevelInfo) base.attachment);
		}
	}

	@Override
	protected final Object parseResponse(String arg0, boolean arg1)
			throws Throwable {
		// The flag is true for failure responses, which are not parsed.
		return arg1 ? null : HaremLevelInfo.getHaremLevelInfo(arg0);
	}

}
