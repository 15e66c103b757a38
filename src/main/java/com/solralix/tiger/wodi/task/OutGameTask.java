/*
 * Sends the leave-game request for sgid, along with the current uid and token, on a background
 * thread. The reply is parsed into a BeibeiBase only when BeiBeiRestClient.isGoodJson accepts it;
 * otherwise the result is null. The class overrides no main-thread callback, so a caller only
 * learns the outcome by reading the task's result itself.
 */
package com.solralix.tiger.wodi.task;

import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;

import java.util.HashMap;

/**
 * description:退出游戏
 */
public class OutGameTask extends AsyncTask<Void, BeibeiBase<Object>, BeibeiBase<Object>> {
    private long sgid;
    public OutGameTask(long sgid) {
        this.sgid = sgid;
    }

    @Override
    protected BeibeiBase<Object> doInBackground(Void... params) {
        BeibeiBase<Object> beibeiBase = null;

        HashMap<String, String> paras = new HashMap<>();
        String url = Constants.WODI_OUTGAME;
        long muid = SolraLixTigerApp.getInstance().getMuid();
        String token = SolraLixTigerApp.getInstance().getToken();
        paras.put("uid", muid + "");
        // Concatenating with an empty string turns a null token into the text "null" rather than
        // throwing.
        paras.put("token", token + "");
        paras.put("sgid", sgid + "");
        String strRequest = ServerStub.StrRequest(ServerStub.buildURL(paras, url));
        // Replies that fail the JSON check are dropped without parsing, so BeibeiBase.getMessage
        // never sees them.
        if (BeiBeiRestClient.isGoodJson(strRequest)) {
            beibeiBase = BeibeiBase.getMessage(strRequest);
        }
        return beibeiBase;
    }
}
