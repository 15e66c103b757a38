/*
 * Asks the server for the cards of the users listed in huids and duids, sending the current user
 * id and the screen resolution, and lets IdsCardHandler report the result to the callback.
 */
package com.solralix.tiger.tinder.request;

import com.common.util.ScreenSize;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.request.BaseRequest;
import com.loopj.android.http.RequestParams;

/**
 * @Description 根据id列表返回用户card
 */
public final class IdsCardRequest extends BaseRequest {

    public IdsCardRequest(RequestCallback callback) {
        super(callback);
    }

    public final void requestCards(String huids, String duids) {
        // Both strings must be non-null; when both are empty no request is sent and the callback
        // is never called.
        if (huids.length() == 0 && duids.length() == 0) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
        params.put("huids", huids);
        params.put("duids", duids);
        params.put("resolution", ScreenSize.resolution);
        ApiClient.getWithParams(ApiUrls.GET_USERS_INFO, params, new IdsCardHandler(this));
    }

}
