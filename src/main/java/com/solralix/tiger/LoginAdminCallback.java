/*
 * Task callback for the social-login user-info request in LoginActivity. onStart shows the loading
 * indicator and onCancel hides it. onResult broadcasts locally to finish the guide activity, hides
 * loading, and then branches on the AdminInfo status.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.utils.AppUtils;
import com.obvinor.remote.entity.AdminInfo;

final class LoginAdminCallback implements TaskCallback {
    final LoginActivity activity;

    LoginAdminCallback(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        LoginActivity.hideLoading(this.activity);
    }

    @Override
    public void onResult(Object object) {
        // A null result passes this cast and is then caught by the instanceof test below, which is
        // false for null and leads to the loginfail toast.
        AdminInfo adminInfo = (AdminInfo)object;
        // The guide-finish broadcast is sent before the result is inspected, so it also goes out
        // when login fails.
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("com.solralix.tiger.action.finish.guide.activity"));
        LoginActivity.hideLoading(this.activity);
        if((adminInfo instanceof AdminInfo)) {
            // Status 1 opens CompleteActivity with the login type as snsId plus face, nickname,
            // gender, uid and token. Status 2 applies the info and opens the main page. Any other
            // status shows loginfail.
            if(adminInfo.status == 1) {
                Intent intent = new Intent(this.activity, CompleteActivity.class);
                intent.putExtra("snsId", this.activity.loginType);
                intent.putExtra("headface", adminInfo.getFace());
                intent.putExtra("name", adminInfo.nickname);
                intent.putExtra("gender", adminInfo.gender);
                intent.putExtra("uid", adminInfo.uid);
                intent.putExtra("token", adminInfo.token);
                this.activity.startActivity(intent);
            }
            else if(adminInfo.status == 2) {
                LoginActivity.applyAdminInfo(adminInfo);
                LoginActivity.openMainPage(this.activity);
            }
            else {
                AppUtils.showToastRes(SolraLixTigerApp.getInstance(), R.string.loginfail);
            }
        }
        else {
            AppUtils.showToastRes(SolraLixTigerApp.getInstance(), R.string.loginfail);
        }
    }

    @Override
    public void onProgress(Object[] results) {
    }

    @Override
    public void onStart() {
        LoginActivity.showLoading(this.activity);
    }
}
