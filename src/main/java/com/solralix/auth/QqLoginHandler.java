/*
 * Completes a QQ login for SocialAuthManager. It stores the access token and an absolute expiry in
 * the owner, starts the server bind for type 71, then tells the owner's login callback.
 */
package com.solralix.auth;

import org.json.JSONObject;

import com.solralix.tiger.task.AsyncTaskExecutor;

final class QqLoginHandler extends SocialAuthManager.QqLoginListener {
	final SocialAuthManager owner;
	final int loginType;
	final long userId;
	final String token;

	QqLoginHandler(SocialAuthManager socialAuthManager, int loginType,
			long userId, String token) {
		socialAuthManager.super();
		owner = socialAuthManager;
		this.loginType = loginType;
		this.userId = userId;
		this.token = token;
	}

	@Override
	protected final void handleLoginJson(JSONObject tokenJson) {
		owner.qqToken = tokenJson.optString("access_token");
		long expiredTime = tokenJson.optLong("expires_in");
		// expires_in is in seconds: 3600 gives now plus 3,600,000 ms. A missing value reads as 0,
		// giving an expiry of now.
		owner.qqExpiresAt = expiredTime * 1000 + System.currentTimeMillis();
		if (loginType == 71) {
			owner.loginTask = new SocialLoginTask(userId, token,
					owner.loginType,
					owner.new BindCallback(owner.activity));
			AsyncTaskExecutor.executeOnPool(owner.loginTask, new Integer[0]);
		}
		if (owner.loginCallback != null)
			owner.loginCallback.onLoginResult(loginType);
	}
}
