// Stand-in for the Sina Weibo SDK (not served by any registry; Weibo is not on this device): the app's Weibo auth settings.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	/**
	 * Every argument is dropped; the SDK keeps them for its authorisation request.
	 */
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
