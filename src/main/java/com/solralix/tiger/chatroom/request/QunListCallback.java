/*
 * Callback for the member search task. It broadcasts any found users within the app under the
 * "users" extra, and it sends nothing for a null or empty result.
 */
package com.solralix.tiger.chatroom.request;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.core.callback.TaskCallback;

import java.util.ArrayList;
import java.util.List;

final class QunListCallback implements TaskCallback {

    @Override
    public final void onStart() {

    }

    @Override
    public final void onResult(Object result) {
        @SuppressWarnings("unchecked")
        List<ChatUserBean> users = (List<ChatUserBean>) result;
        if (users != null && users.size() > 0) {
            // The users are copied into an ArrayList because putParcelableArrayListExtra accepts
            // only an ArrayList of Parcelable items.
            ArrayList<ChatUserBean> usersArray = new ArrayList<ChatUserBean>();
            usersArray.addAll(users);
            Intent intent = new Intent("com.solralix.tiger.recives.updateUserInfoAction");
            intent.putParcelableArrayListExtra("users", usersArray);
            LocalBroadcastManager
                    .getInstance(SolraLixTigerApp.getInstance())
                    .sendBroadcast(intent);
        }
    }

    @Override
    public final void onProgress(Object[] progress) {

    }

    @Override
    public final void onCancel() {

    }

}
