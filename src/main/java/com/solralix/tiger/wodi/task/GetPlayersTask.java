/*
 * Fetches player records for the given ids from the server on a background thread, saves any it
 * gets through WodiPlayer.saveList, then broadcasts them within the app. doInBackground builds the
 * request from the app's current uid and token plus the ids, and counts only a status of 200 with
 * a non-empty user list as success. onPostExecute runs on the main thread and sends the list as a
 * local broadcast with action com.solralix.tiger.wodi.player_update and extra "players". On any
 * failure nothing is sent, so receivers never get an empty or null list.
 */
package com.solralix.tiger.wodi.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.wodi.entity.WodiPlayer;
import com.solralix.tiger.wodi.entity.WodiPlayerAttach;

import java.util.ArrayList;
import java.util.HashMap;

public class GetPlayersTask extends AsyncTask<Void, ArrayList<WodiPlayer>, ArrayList<WodiPlayer>> {
    private String ids;
    public GetPlayersTask(String ids) {
        this.ids = ids;
    }

    @Override
    protected ArrayList<WodiPlayer> doInBackground(Void... params) {
        ArrayList<WodiPlayer> users = null;
        // A null or empty id string skips the network call and returns null, so no broadcast
        // follows.
        if (TextUtils.isEmpty(ids)) {
            return users;
        }
        HashMap<String, String> paras = new HashMap<>();
        String url = Constants.WODI_GETUSERS;
        long muid = SolraLixTigerApp.getInstance().getMuid();
        String token = SolraLixTigerApp.getInstance().getToken();
        paras.put("uid", muid + "");
        // Concatenating with an empty string turns a null token into the text "null" rather than
        // throwing.
        paras.put("token", token + "");
        paras.put("uids", ids);
        String strRequest = ServerStub.StrRequest(ServerStub.buildURL(paras, url));
        BeibeiBase<WodiPlayerAttach> wodiPlayerBean = WodiPlayerAttach.getWodiPlayer(strRequest);
        // A parsed response with any status other than 200 is treated like a failed request, and
        // users stays null.
        if (wodiPlayerBean != null && wodiPlayerBean.status == 200) {
            WodiPlayerAttach attachment = wodiPlayerBean.attachment;
            if (attachment != null) {
                users = attachment.getUsers();
                if (users != null && ! users.isEmpty()) {
                    WodiPlayer.saveList(users);
                }
            }
        }
        return users;
    }
    @Override
    protected void onPostExecute(ArrayList<WodiPlayer> result) {
        super.onPostExecute(result);
        if (result != null && ! result.isEmpty()) {   //参与过游戏的玩家信息
            Intent intent = new Intent("com.solralix.tiger.wodi.player_update");
            // The list travels as Parcelable extras, so WodiPlayer must stay Parcelable for this
            // call to compile.
            intent.putParcelableArrayListExtra("players", result);
            LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(intent);
        }
    }
}
