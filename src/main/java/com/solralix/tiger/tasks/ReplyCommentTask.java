/*
 * Posts a comment on a background thread and returns the comment parsed by getOneComment to an
 * optional listener. The listener gets tStart before the request and tFinish after it. There is no
 * onCancelled override, so a cancelled task ends with no listener call, because AsyncTask skips
 * onPostExecute then.
 */
package com.solralix.tiger.tasks;

import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.callback.imple.TaskCallListener;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.utils.JsonParser;

import java.util.HashMap;

import org.json.JSONObject;

public class ReplyCommentTask extends AsyncTask<Void, Void, Object> {
    private TaskCallListener<Object> taskCallListener;
    private long id, pid;
    private int type;
    private String content;
    private int ctype;

    public ReplyCommentTask(TaskCallListener<Object> taskCallListener,
                            long id, String content, long pid, int type, int ctype) {
        this.taskCallListener = taskCallListener;
        this.id = id;
        this.content = content;
        this.pid = pid;
        this.type = type;
        this.ctype = ctype;
    }

    @Override
    protected Object doInBackground(Void... params) {
        HashMap<String, String> paras = new HashMap<String, String>();
        String url = Constants.addcomment;

        paras.put("uid", ""+SolraLixTigerApp.getInstance().getMuid());
        paras.put("token", ""+SolraLixTigerApp.getInstance().getToken());
        paras.put("type", ""+type);
        paras.put("pid", ""+pid);
        paras.put("id", ""+id);
        // status is always sent as 10, whatever the caller passes.
        paras.put("status", ""+10);
        // content is the only value put without string concatenation, so a null stays null here
        // instead of becoming the text "null".
        paras.put("content", content);
        paras.put("ctype", ""+ctype);

        JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, url));
        return JsonParser.getOneComment(json);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (taskCallListener != null) {
            taskCallListener.tStart();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (taskCallListener != null) {
            taskCallListener.tFinish(result);
        }

    }
}
