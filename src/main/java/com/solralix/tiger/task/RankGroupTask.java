/*
 * Loads grouped ranking data from the URL passed in as keyword, in two passes. The first list is
 * published through onProgress and the second through onResult. Each pass adds the current user's
 * uid and token and unwraps the response through RankGroupAttach and RankGroupList. An optional
 * TaskCallback receives start, progress, result and cancel.
 */
package com.solralix.tiger.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.RankGroup;
import com.solralix.tiger.entity.RankGroupAttach;
import com.solralix.tiger.entity.RankGroupList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 排行榜分组排行的数据加载
 * 
 */
public final class RankGroupTask extends AsyncTask {
	private String keyword;
	private TaskCallback<List<RankGroup>> callback;

	public RankGroupTask(TaskCallback<List<RankGroup>> callback,
			String keyword) {
		this.callback = callback;
		this.keyword = keyword;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		publishProgress(new List[] { loadRankGroups(false, true) });

		List<RankGroup> resultList = loadRankGroups(true, false);

		return resultList;
	}

	/**
	 * doInBackground calls this method with (false, true) and then with (true, false), and the
	 * flags go unchanged to loadStringCached. It returns null when keyword is empty, or when the
	 * attach object or its list is missing.
	 */
	private List<RankGroup> loadRankGroups(boolean useCache,
			boolean isPriority) {
		List<RankGroup> list = null;

		if (!TextUtils.isEmpty(keyword)) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put(
					"uid",
					String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
			paramsMap
					.put("token", SolraLixTigerApp.getInstance().getToken() + "");

			// keyword is the base URL here, so an empty or null keyword means no request is made.
			String url = ApiClient2.appendParams(paramsMap, keyword);
			String results = ApiClient2.loadStringCached(url, useCache, isPriority);

			RankGroupAttach rankGroupAttach = RankGroupAttach
					.getRankGroupAttach(results);

			if (rankGroupAttach != null) {
				RankGroupList rankGroupList = rankGroupAttach
						.getAttachment();
				if (rankGroupList != null) {
					list = rankGroupList.getDatas();
				}
			}
		}
		return list;
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		// values is the one-element array built in doInBackground, so lists[0] is the first-pass
		// list and may be null.
		List<RankGroup>[] lists = (List<RankGroup>[]) values;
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
		List<RankGroup> records = (List<RankGroup>) result;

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
