/*
 * Social-login callback for LoginActivity. It records the login type on the activity and builds a
 * UserInfoTask from the activity's muid and token, with adminListener as its callback. It stores
 * the task in loginCallback and runs it on the pool.
 */
package com.solralix.tiger;

import com.solralix.auth.SocialAuthManager;
import com.solralix.auth.UserInfoTask;
import com.solralix.tiger.task.AsyncTaskExecutor;

final class LoginTaskCallback implements SocialAuthManager.LoginCallback {
    final LoginActivity activity;

    LoginTaskCallback(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onLoginResult(int type) {
        this.activity.loginType = type;
        this.activity.loginCallback = new UserInfoTask(this.activity.muid, this.activity.token, type, this.activity.adminListener);
        AsyncTaskExecutor.executeOnPool(this.activity.loginCallback, new Integer[0]);
    }
}
