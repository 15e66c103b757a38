/*
 * Loads a user's category list in the background in two passes over the same URL. The first pass
 * is handed to the callback through onProgress and the second through onResult. The lifecycle
 * hooks forward start, progress, result and cancel to an optional TaskCallback. Either pass can
 * yield null, so callers get null rather than an empty list when nothing usable came back.
 */
package com.solralix.tiger.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.Category;
import com.solralix.tiger.entity.CategoryEntity;
import com.solralix.tiger.entity.CategoryModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CategoryListTask extends AsyncTask {
	private long userId;
	private TaskCallback<List<Category>> callback;

	public CategoryListTask(long userId,
			TaskCallback<List<Category>> callback) {
		this.userId = userId;
		this.callback = callback;
	}

	@Override
	protected Object doInBackground(Object[] params) {

		// The first pass is reported as progress. Flags passed to loadCategories are (network off,
		// cache on) here and (network on, cache off) for the final pass.
		publishProgress(new List[] { loadCategories(false, true) });

		List<Category> resultList = loadCategories(true, false);

		return resultList;
	}

	/**
	 * Returns null when userId is 0, when the response is not JSON, or when the entity, its
	 * attachment or its model is missing. Otherwise it returns the model's list. Both flags go
	 * straight to ApiClient2.loadStringCached.
	 */
	private List<Category> loadCategories(boolean fromNetwork, boolean fromCache) {
		List<Category> list = null;
		if (userId != 0) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			String baseUrls = ApiUrls.GET_TAGS;
			// Only "uid" is appended to ApiUrls.GET_TAGS, so the two passes build identical URLs
			// and differ only in their loading flags.
			paramsMap.put("uid", String.valueOf(userId));
			String url = ApiClient2.appendParams(paramsMap, baseUrls);
			String results = ApiClient2.loadStringCached(url, fromNetwork, fromCache);
			if (ApiClient.isJsonOrArray(results)&& !TextUtils.isEmpty(results)) {
				CategoryEntity entity = CategoryEntity.getData(results);
				if (entity != null) {
					CategoryModel model = entity.getAttachment();
					if (model != null) {
						list = model.getModel();
					}
				}
			}
		}
		return list;
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		// values is the one-element array built in doInBackground, so lists[0] is the first-pass
		// result and may be null.
		List<Category>[] lists = (List<Category>[]) values;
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
		// The cast holds because doInBackground only ever returns the list from the second pass,
		// or null.
		List<Category> records = (List<Category>) result;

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
