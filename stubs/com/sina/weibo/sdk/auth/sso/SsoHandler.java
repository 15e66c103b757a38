// Stand-in for the Sina Weibo SDK (not served by any registry; Weibo is not on this device): single sign-on; authorize() is
// answered as cancelled.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, WeiboAuth auth) {
	}

	public void authorize(WeiboAuthListener listener) {
		listener.onCancel();
	}

	/**
	 * The result is ignored; the SDK passes it on to the authorize listener.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
