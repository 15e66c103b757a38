/*
 * Social-login callback for MailRegActivity. It saves the reported state as pendingState and
 * builds a UserInfoTask from muid, token and that state, with adminCallback as its callback. It
 * keeps the task in helper and runs it on the pool.
 */
package com.solralix.tiger;

import com.solralix.auth.SocialAuthManager;
import com.solralix.auth.UserInfoTask;
import com.solralix.tiger.task.AsyncTaskExecutor;

final class MailRegTaskCallback implements SocialAuthManager.LoginCallback {
    final MailRegActivity activity;

    MailRegTaskCallback(MailRegActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onLoginResult(int state) {
        activity.pendingState = state;
        activity.helper = new UserInfoTask(activity.muid, activity.token, state, activity.adminCallback);
        AsyncTaskExecutor.executeOnPool(activity.helper, new Integer[0]);
    }
}
