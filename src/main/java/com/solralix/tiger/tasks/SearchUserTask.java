/*
 * Runs a paged user search off the main thread. doInBackground picks one of two endpoints by
 * isGoddess and sends uid, nick, start, size and the app's token. A non-empty, well-formed JSON
 * reply is parsed into a SearchAttach. The lifecycle callbacks, which AsyncTask runs on the main
 * thread, forward start, progress, finish and cancel events to the optional listener, each passing
 * the page offset start.
 */
package com.solralix.tiger.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.callback.imple.TaskListListener;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.SearchAttach;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;

import java.util.HashMap;

/**
 * Both the progress type and the result type are SearchAttach.
 */
public class SearchUserTask extends AsyncTask<Void, SearchAttach, SearchAttach>{

	private long uid;
	private String nick;
	/**
	 * start and size are sent as the page offset and length; start also goes to every listener
	 * callback.
	 */
	private int start;
	private int size;

	private TaskListListener<SearchAttach, Integer> listener;
	private boolean isGoddess;
	public SearchUserTask(long uid, String nick, int start, int size, TaskListListener<SearchAttach, Integer> listener, boolean isGoddess) {
		this.uid = uid;
		this.nick = nick;
		this.start = start;
		this.size = size;
		this.listener = listener;
		this.isGoddess = isGoddess;
	}

	@Override
	protected SearchAttach doInBackground(Void... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		String url = "";
		if(isGoddess) {
			url = Constants.GODDESS_SEARCH;
		} else {
			url = Constants.searchGirl_New;
		}
		paras.put("uid", String.valueOf(uid));
		paras.put("nick", nick);
		paras.put("start", String.valueOf(start));
		paras.put("size", String.valueOf(size));
		paras.put("token", SolraLixTigerApp.getInstance().getToken());
		// The request runs synchronously on the worker thread.
		String strRequest = ServerStub.StrRequest(ServerStub.buildURL(paras, url));

		SearchAttach attachment = null;
		// Both checks must pass before parsing; otherwise attachment stays null and tFinish
		// receives null.
		if (!TextUtils.isEmpty(strRequest)&&BeiBeiRestClient.isGoodJson(strRequest)) {		
			BeibeiBase<SearchAttach> searchUserEntity = SearchAttach.getSearch(strRequest);
			if (searchUserEntity != null) {
				attachment = searchUserEntity.attachment;
			}
		}				
		return attachment;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(listener != null) {
			listener.tStart(start);
		}
	}
	
	@Override
	protected void onPostExecute(SearchAttach result) {
		super.onPostExecute(result);
		if(listener != null) {
			// The first argument is always 0, even when result is null.
			listener.tFinish(0, start, result);
		}
	}
	
	@Override
	protected void onProgressUpdate(SearchAttach... values) {
		super.onProgressUpdate(values);
		if(listener != null) {
			listener.tProgressUpdate(start, values);
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(listener != null) {
			listener.tCancel();
		}
	}
}
