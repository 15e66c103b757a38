/*
 * Calls the CREATEIMSI endpoint with the phone IMSI and a fixed name, and parses the reply with
 * getLoginUser. The result, typed only as Object, goes to an optional listener via tStart and then
 * tFinish or tCancel.
 */
package com.solralix.tiger.tasks;

import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.callback.imple.TaskCallListener;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.utils.JsonParser;
import com.obvinor.beibei.crashmange.CrashManagerConstants;

import java.util.HashMap;

import org.json.JSONObject;

public class RegTask extends AsyncTask<Void, Object, Object> {

    private TaskCallListener<Object> listener;
    public RegTask(TaskCallListener<Object> l) {
        listener = l;
    }

    @Override
    protected Object doInBackground(Void... params) {
        // This call comes before PHONE_IMSI is read below, and that order must be kept if these
        // lines are moved.
        CrashManagerConstants.loadFromContext(SolraLixTigerApp.getInstance());

        HashMap<String, String> paras = new HashMap<String, String>();
        String url = Constants.CREATEIMSI;
        paras.put("imsi", CrashManagerConstants.PHONE_IMSI);
        // The name is always the literal defaultname.
        paras.put("name", "defaultname");

        JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, url),false);
        Object loginUser = JsonParser.getLoginUser(json);

        return loginUser;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(listener != null){
            listener.tStart();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if(listener != null){
            listener.tCancel();
        }
    }

    @Override
    protected void onPostExecute(Object u) {
        // Listeners receive u as a plain Object and must cast it themselves.
        super.onPostExecute(u);
        if(listener != null){
            listener.tFinish(u);
        }
    }
}
