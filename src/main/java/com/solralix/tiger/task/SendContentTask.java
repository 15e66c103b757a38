package com.solralix.tiger.task;

import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.utils.JsonResponseParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts content to the server with type fixed at 20 and status fixed at "10"; the result may be a
 * comment object or an error result.
 */
public final class SendContentTask extends AsyncTask<Void, Void, Object> {
	
	/** The id. */
	private long id;
	
	/** The type. */
	private int type;
	
	/** The content. */
	private String content;
	
	/** The ctype. */
	private int ctype;
	
	/** The callback. */
	private TaskCallback<Object> callback;
	
	/** The pid. */
	private long pid;
	
	/**
	 * Instantiates a new send content task.
	 *
	 * @param callback the callback
	 * @param id the id
	 * @param content the content
	 * @param pid the pid
	 * @param ctype the ctype
	 */
	public SendContentTask(TaskCallback<Object> callback, long id, String content, long pid, int ctype) {
		this.callback = callback;
		this.id = id;
		this.content = content;
		this.pid = pid;
		// Every request from this task is sent with type 20, whatever the caller passes.
		this.type = 20;
		this.ctype = ctype;
	}
	
	@Override
	protected Object doInBackground(Void... params) {
		Map<String, String> dataMap = new HashMap<String, String>();
		String url = ApiUrls.ADD_COMMENT;
		dataMap.put("uid", SolraLixTigerApp.getInstance().getMuid() + "");
		dataMap.put("token", SolraLixTigerApp.getInstance().getToken() + "");
		dataMap.put("type", type + "");
		dataMap.put("pid", pid + "");
		dataMap.put("id", id + "");
		dataMap.put("status", "10");
		// content is put into the map as given, including null.
		dataMap.put("content", content);
		dataMap.put("ctype", ctype + "");
		return JsonResponseParser.parseCommentOrResult(ApiClient2.loadJsonCached(ApiClient2.appendParams(dataMap, url),
				true, true));
	}

	@Override
	protected void onPostExecute(Object result) {
		// No onCancelled override exists here, so the callback gets no notice when the task is
		// cancelled.
		super.onPostExecute(result);
		if (callback != null) {
			callback.onResult(result);
			
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null) {
			callback.onStart();
		}
	}
}
