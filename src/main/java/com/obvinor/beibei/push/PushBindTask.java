/*
 * Registers this device with the backend for push delivery through a lazily created singleton.
 * bind builds request parameters from a PushBind, choosing the channel and device token from the
 * app's push selection and from whether the build targets the development domain. It then sends a
 * GET whose JSON body is parsed into a BeibeiBase. The callbacks record the outcome on the
 * application object and, on status 200, through PushUtils.
 */
package com.obvinor.beibei.push;

import android.content.Context;

import com.obvinor.push.PushBind;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obvinor.beibei.crashmange.CrashManagerConstants;

import org.apache.http.Header;

public class PushBindTask {

    private Context context;
    private static PushBindTask bindTask = null;

    private PushBindTask(Context context) {
        this.context = context;
    }

    /**
     * The instance keeps the Context from the first call; later calls ignore their argument.
     */
    public static PushBindTask getInstance(Context context) {
        if (bindTask == null) {
            synchronized (PushBindTask.class) {
                // Checked again inside the lock so that two threads racing on first use create
                // only one instance.
                if (bindTask == null) {
                    bindTask = new PushBindTask(context);
                }
            }
        }
        return bindTask;
    }

    /**
     * 绑定推送
     */
    public void bind(PushBind bind) {
        RequestParams params = new RequestParams();
        params.put("uid", String.valueOf(bind.getUid()));
        params.put("userid", bind.getUserId());
        params.put("appid", "1");
        // Selection 1 uses the identifier gathered by CrashManagerConstants.loadFromContext as the
        // token, so that method must run first or the token is null.
        if (SolraLixTigerApp.getInstance().getPushSelect() == 1) {
            // The channel code differs by backend: 22 when the domain equals the development
            // domain, otherwise 12.
            if (Constants.DEVELOP_DOMAIN.equals(Constants.DOMAIN)) {
                params.put("channel", "22");
            } else {
                params.put("channel", "12");
            }

            params.put("devicetoken", CrashManagerConstants.PHONE_IMSI);
        } else {
            params.put("channel", "2");
            params.put("devicetoken", bind.getChannelId());
        }

        BeiBeiRestClient.get(Constants.BindPushInfo, params, new BaseJsonHttpResponseHandler<BeibeiBase<Object>>() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    Throwable throwable, String rawJsonData,
                    BeibeiBase<Object> errorResponse) {
                SolraLixTigerApp.getInstance().setPushBindSuccess(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    String rawJsonResponse, BeibeiBase<Object> response) {
                // A parsed body counts as success only with status 200. A null from parseResponse,
                // or any other status, marks the bind as failed.
                if (response != null && response.status == 200) {
                    PushUtils.bindSuccess(context, true);
                    SolraLixTigerApp.getInstance().setPushBindSuccess(true);
                } else {
                    SolraLixTigerApp.getInstance().setPushBindSuccess(false);
                }
            }

            @Override
            protected BeibeiBase<Object> parseResponse(String rawJsonData,
                    boolean isFailure) throws Throwable {
                // No parsing is attempted on failure, so onFailure always receives a null
                // errorResponse.
                return isFailure ? null : BeibeiBase.getMessage(rawJsonData);
            }
        });
    }

}
