/*
 * Loads a game ranking list from the URL passed in as keyword, in two passes. The first result is
 * published as progress and the second becomes the task result. Both passes add the current user's
 * uid and token. The lifecycle hooks forward start, progress, result and cancel to an optional
 * TaskCallback.
 */
package com.solralix.tiger.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.GameRankEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏排行榜的数据加载
 * 
 */
public final class GameRankTask extends AsyncTask {
	private String keyword;
	private TaskCallback<List<GameRankEntity>> callback;

	public GameRankTask(TaskCallback<List<GameRankEntity>> callback,
			String keyword) {
		this.callback = callback;
		this.keyword = keyword;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		publishProgress(new List[] { loadGameRanks(false, true) });

		List<GameRankEntity> resultList = loadGameRanks(true, false);

		return resultList;
	}

	/**
	 * doInBackground calls this method first with (false, true) and then with (true, false),
	 * passing the flags unchanged to loadStringCached. It returns null when keyword is empty, or
	 * when the parsed message or its rank list is missing.
	 */
	private List<GameRankEntity> loadGameRanks(boolean useCache,
			boolean isPriority) {
		List<GameRankEntity> list = null;

		if (!TextUtils.isEmpty(keyword)) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put(
					"uid",
					String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
			paramsMap
					.put("token", SolraLixTigerApp.getInstance().getToken() + "");

			// keyword acts as the base URL, so an empty or null keyword skips the request
			// entirely.
			String url = ApiClient2.appendParams(paramsMap, keyword);
			String results = ApiClient2.loadStringCached(url, useCache, isPriority);
			GameRankMessage message = GameRankMessage.parse(results);
			if (message != null) {
				GameRankList rank_list = message.getRankList();
				if (rank_list != null) {
					list = rank_list.getEntities();
				}
			}
		}
		return list;
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		// values is the one-element array from doInBackground, so lists[0] is the first-pass list
		// and may be null.
		List<GameRankEntity>[] lists = (List<GameRankEntity>[]) values;
		super.onProgressUpdate(lists);
		if (callback != null) {
			callback.onProgress(lists);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null) {
			callback.onStart();
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		List<GameRankEntity> records = (List<GameRankEntity>) result;

		super.onPostExecute(records);

		if (callback != null) {
			callback.onResult(records);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (callback != null) {
			callback.onCancel();
		}
	}
}
