/*
 * Loads one page of ranking entries from a URL, in two passes. The first is reported through
 * onProgress and the second through onResult. Any query in the URL is split off into extraParams
 * at construction and merged back into every request, alongside uid, token, start and a page size
 * of 20. Every callback event except cancel carries the start offset.
 */
package com.solralix.tiger.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.core.callback.Callback;
import com.solralix.tiger.entity.RankEntityAttach;
import com.solralix.tiger.entity.RankEntityList;

import java.util.HashMap;
import java.util.Map;

/**
 * 排行榜的数据加载
 * 
 */
public final class RankEntityTask extends AsyncTask {
	private String keyword;
	private Callback<RankEntityList, Integer> callback;
	private int start;
	/**
	 * This stays null unless the constructor found a query in keyword. When it did, the query's
	 * pairs are added to every request.
	 */
	private Map<String, String> extraParams = null;

	public RankEntityTask(String keyword,
			Callback<RankEntityList, Integer> callback, int start) {
		this.keyword = keyword;
		this.callback = callback;
		this.start = start;

		// 地址中带有参数时，拆出参数并保留基础地址
		if(this.keyword != null && ApiClient.hasQuery(this.keyword)) {
			extraParams = ApiClient.parseQuery(this.keyword);
			this.keyword = ApiClient.stripQuery(this.keyword);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		publishProgress(new RankEntityList[] { loadRankEntities(false, true) });

		RankEntityList resultList = loadRankEntities(true, false);

		return resultList;
	}

	/**
	 * Returns null when keyword is empty or the response does not parse. Otherwise it returns the
	 * attachment, which may itself be null. The flags go unchanged to loadStringCached: (false,
	 * true) for the first pass and (true, false) for the second.
	 */
	private RankEntityList loadRankEntities(boolean useCache, boolean isPriority) {
		RankEntityList entityList = null;

		if (!TextUtils.isEmpty(keyword)) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put(
					"uid",
					String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
			paramsMap
					.put("token", SolraLixTigerApp.getInstance().getToken() + "");
			paramsMap.put("start", String.valueOf(start));
			paramsMap.put("size", "20");
			if(extraParams != null) {
				// putAll runs after the fixed keys, so a query pair named uid, token, start or
				// size replaces the computed value.
				paramsMap.putAll(extraParams);
			}

			String url = ApiClient2.appendParams(paramsMap, keyword);
			String results = ApiClient2.loadStringCached(url, useCache, isPriority);

			RankEntityAttach rankEntityAttach = RankEntityAttach
					.getRankEntityAttach(results);

			if (rankEntityAttach != null) {
				entityList = rankEntityAttach.getAttachment();
			}
		}

		return entityList;
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		// values is the one-element array from doInBackground, so entities[0] is the first-pass
		// list and may be null.
		RankEntityList[] entities = (RankEntityList[]) values;
		super.onProgressUpdate(entities);
		if (callback != null) {
			callback.onProgress(start, entities);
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
	protected void onPostExecute(Object result) {
		RankEntityList list = (RankEntityList) result;

		super.onPostExecute(list);

		if (callback != null) {
			callback.onResult(start, list);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (callback != null) {
			// Unlike the other events, onCancel is called without the start offset.
			callback.onCancel();
		}
	}

}
