/*
 * Task callback for a login request in LoginActivity. onStart shows the loading indicator and
 * onCancel hides it. onResult broadcasts locally to finish the guide activity, hides loading, and
 * then acts on the type of the result.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.utils.AppUtils;
import com.obvinor.remote.entity.AdminInfo;

final class LoginResultCallback implements TaskCallback<Object> {
    final LoginActivity activity;

    LoginResultCallback(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        LoginActivity.hideLoading(this.activity);
    }

    @Override
    public void onResult(Object profile) {
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("com.solralix.tiger.action.finish.guide.activity"));
        LoginActivity.hideLoading(this.activity);
        // A null result ends silently after loading is hidden, with no toast at all.
        if(profile != null) {
            // An AdminInfo is success: it is applied and the main page opens. An XResult's server
            // message is shown as a short toast. Any other object is reported as no internet.
            if((profile instanceof AdminInfo)) {
                LoginActivity.applyAdminInfo(((AdminInfo)profile));
                LoginActivity.openMainPage(this.activity);
            }
            else if((profile instanceof XResult)) {
                AppUtils.showToast(SolraLixTigerApp.getInstance(), ((XResult)profile).message, Toast.LENGTH_SHORT);
            }
            else {
                AppUtils.showToastRes(SolraLixTigerApp.getInstance(), R.string.no_internet);
            }
        }
    }

    @Override
    public void onProgress(Object... results) {
    }

    @Override
    public void onStart() {
        LoginActivity.showLoading(this.activity);
    }
}
