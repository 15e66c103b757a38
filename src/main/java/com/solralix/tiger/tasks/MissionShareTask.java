/*
 * Reports a finished share action to the server on a background thread and passes the parsed reply
 * to an optional listener. The listener gets tStart on the UI thread before the request. It then
 * gets exactly one of two calls: tFinish with the result, or tCancel if the task was cancelled,
 * because AsyncTask skips onPostExecute after a cancellation.
 */
package com.solralix.tiger.tasks;

import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.callback.imple.TaskCallListener;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;

import java.util.HashMap;

public class MissionShareTask extends AsyncTask<Void, BeibeiBase<Object>, BeibeiBase<Object>>{
    private int snsId;
    private int taskType;
    private TaskCallListener<BeibeiBase<Object>> listener;

    public MissionShareTask(TaskCallListener<BeibeiBase<Object>> listener,
                            int snsId, int taskType){
        this.listener = listener;
        this.snsId = snsId;
        this.taskType = taskType;
    }

    @Override
    protected BeibeiBase<Object> doInBackground(Void... params) {
        HashMap<String, String> paras = new HashMap<String, String>();
        String url = Constants.shareTask;

        paras.put("uid", ""+SolraLixTigerApp.getInstance().getMuid());
        // String concatenation turns a null token into the text "null" instead of failing.
        paras.put("token", ""+SolraLixTigerApp.getInstance().getToken());
        // snsId is sent under the name thirdType, and both ints are sent as decimal strings.
        paras.put("thirdType", String.valueOf(snsId));
        paras.put("taskType", String.valueOf(taskType));

        String strRequest = ServerStub.StrRequest(ServerStub.buildURL(paras, url));

        BeibeiBase<Object> messageBean = BeibeiBase.getMessage(strRequest);
        return messageBean;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(listener != null){
            listener.tStart();
        }
    }

    @Override
    protected void onPostExecute(BeibeiBase<Object> result) {
        super.onPostExecute(result);
        if(listener != null){
            listener.tFinish(result);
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
