/*
 * Sends a re-gift request with duid, sgid and an optional baduid, and parses the JSON reply into
 * an XResult. An optional listener is told through tStart, tFinish, tProgressUpdate and tCancel.
 */
package com.solralix.tiger.tasks;

import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.callback.imple.TaskCallListener;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.utils.JsonParser;

import java.util.HashMap;

import org.json.JSONObject;

public class ReGiftNewTask extends AsyncTask<Void, XResult, XResult>{

    private long duid, sgid;
    /**
     * Zero means no baduid.
     */
    private long baduid = 0L;
    private TaskCallListener<XResult> listener;

    public ReGiftNewTask(TaskCallListener<XResult> tl,
                         long duid, long sgid, long baduid){
        this.listener = tl;
        this.duid = duid;
        this.sgid = sgid;
        this.baduid = baduid;
    }

    @Override
    protected XResult doInBackground(Void... params) {
        HashMap<String, String> paras = new HashMap<String, String>();
        String url = Constants.reGiftNew;
        paras.put("uid", ""+SolraLixTigerApp.getInstance().getMuid());
        paras.put("token", ""+SolraLixTigerApp.getInstance().getToken());
        paras.put("duid", ""+duid);
        paras.put("sgid", ""+sgid);
        paras.put("t", ServerStub.getTimeStamp());

        // Zero and negative values leave the key out entirely, so the server never receives
        // baduid=0.
        if(baduid > 0){
            paras.put("baduid", ""+baduid);
        }

        JSONObject jsonRequest = ServerStub.JSONRequest(ServerStub.buildURL(paras, url),false);
        // The parsed result goes to tFinish as is, with no status check in this task.
        XResult result = JsonParser.getXResult(jsonRequest);

        return result;
    }

    @Override
    protected void onPreExecute() {
        if(listener != null){
            listener.tStart();
        }
    }

    @Override
    protected void onPostExecute(XResult result) {
        if(listener != null){
            listener.tFinish(result);
        }
    }

    @Override
    protected void onProgressUpdate(XResult... values) {
        super.onProgressUpdate(values);
        if(listener != null){
            listener.tProgressUpdate(values);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if(listener != null){
            listener.tCancel();
        }
    }
}
