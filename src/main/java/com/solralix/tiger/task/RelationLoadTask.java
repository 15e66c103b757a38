/*
 * Fetches the relation between userId and targetUid as a single RelationEntity. Unlike the other
 * tasks, doInBackground makes one request and publishes no progress. The request carries both ids,
 * the token and a plugin info version read from the local database. The lifecycle hooks forward
 * start, result and cancel to an optional TaskCallback.
 */
package com.solralix.tiger.task;

import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.RelationEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载与目标用户的关系数据
 * 
 */
public final class RelationLoadTask extends AsyncTask {
	private TaskCallback<RelationEntity> callback;
	private long userId;
	private long targetUid;

	public RelationLoadTask(TaskCallback<RelationEntity> callback,
			long userId, long targetUid) {
		this.callback = callback;
		this.userId = userId;
		this.targetUid = targetUid;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		String baseUrls = ApiUrls.GET_RELATION;
		paramsMap.put("uid", String.valueOf(userId));
		paramsMap.put("huid", String.valueOf(targetUid));
		// The token is put in as it is, so it is not turned into the text "null" the way the
		// ranking tasks do it.
		paramsMap.put("token", SolraLixTigerApp.getInstance().getToken());
		int pluginInfoVersion = LocalDbManager.getInstance().getPluginInfoVersion();
		// A stored version of 0 or below is sent as 1. For example, 0 sends "1" and 3 sends "3".
		paramsMap.put("infover", String.valueOf(pluginInfoVersion <= 0 ? 1 : pluginInfoVersion));
		String url = ApiClient2.appendParams(paramsMap, baseUrls);
		// The flags (true, false) are the same pair the two-pass tasks use for their final pass.
		String jsonString = ApiClient2.loadStringCached(url, true, false);
		
		RelationEntity relationEntity = null;

		// Only JSON object or array text is parsed. Anything else leaves the result null, and
		// onResult receives null.
		if(ApiClient.isJsonOrArray(jsonString)){
			BeibeiBase baseEntity = RelationEntity.getRelationEntity(jsonString);
			if (baseEntity != null) {
				// The generic attachment field is cast to RelationEntity, so a response of any
				// other shape would throw ClassCastException here.
				relationEntity = (RelationEntity) baseEntity.attachment;
			}
		}

		return relationEntity;
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		RelationEntity[] entities = (RelationEntity[]) values;
		super.onProgressUpdate(entities);
		if (callback != null) {
			callback.onProgress(entities);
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
		RelationEntity record = (RelationEntity) result;

		super.onPostExecute(record);

		if (callback != null) {
			callback.onResult(record);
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
