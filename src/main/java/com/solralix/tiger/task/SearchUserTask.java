/*
 * Searches users by nickname one page at a time and passes each page to a Callback keyed by its
 * start offset. fromFriends picks the friends endpoint over the general one, and the page size is
 * fixed at 20. The callback gets onStart and onResult with the same start, so a caller can tell a
 * first page (start 0) from a later one.
 */
package com.solralix.tiger.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.core.callback.Callback;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.SearchAttach;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索用户的task
 * 
 */
public final class SearchUserTask extends AsyncTask<Void, SearchAttach, SearchAttach> {

	/** The uid. */
	private long uid;
	
	/** The nick. */
	private String nick;
	
	/** The start. */
	private int start;
	
	/** The size. */
	private int size;
	
	/** The callback. */
	private Callback<SearchAttach, Integer> callback;
	
	/** The from friends. */
	private boolean fromFriends = false;

	/**
	 * Instantiates a new search user task.
	 *
	 * @param uid the uid
	 * @param nick the nick
	 * @param start the start
	 * @param callback the callback
	 * @param fromFriends the from friends
	 */
	public SearchUserTask(long uid, String nick, int start, Callback<SearchAttach, Integer> callback, boolean fromFriends) {
		this.uid = uid;
		this.nick = nick;
		this.start = start;
		// Every request asks for 20 rows; a caller pages by passing start 0, 20, 40 and so on.
		this.size = 20;
		this.callback = callback;
		this.fromFriends = fromFriends;
	}

	@Override
	protected SearchAttach doInBackground(Void... params) {
		Map<String, String> data = new HashMap<String, String>();
		String url = fromFriends ? ApiUrls.SEARCH_FRIENDS : ApiUrls.SEARCH_GIRL;
		data.put("uid", String.valueOf(uid));
		data.put("nick", nick);
		data.put("start", String.valueOf(start));
		data.put("size", String.valueOf(size));
		data.put("token", SolraLixTigerApp.getInstance().getToken());
		String response = ApiClient2.loadStringCached(ApiClient2.appendParams(data, url), true, false);
		SearchAttach attach = null;
		// An empty or non-JSON response is not parsed and yields null, which onResult still
		// receives.
		if (!TextUtils.isEmpty(response) && ApiClient.isJsonOrArray(response)) {
			BeibeiBase base = SearchAttach.getSearch(response);
			if (base != null) {
				attach = (SearchAttach)base.attachment;
			}
		}
		return attach;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (callback != null) {
			callback.onCancel();
		}
	}

	@Override
	protected void onPostExecute(SearchAttach result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onResult(start, result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null) {
			callback.onStart(start);
		}
	}

	@Override
	protected void onProgressUpdate(SearchAttach... values) {
		super.onProgressUpdate(values);
		// Progress values are forwarded with the same start offset as the other callbacks.
		if (callback != null) {
			callback.onProgress(start, values);
		}
	}

}
