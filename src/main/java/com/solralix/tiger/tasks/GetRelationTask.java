/*
 * Fetches the relation between two users on a background thread with a blocking request. The
 * request carries both ids, the session token and the stored info version. Start, finish, progress
 * and cancel events are passed to an optional listener. The result is the response attachment, or
 * null when the body is not judged good JSON or has no parsed wrapper.
 */
package com.solralix.tiger.tasks;

import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.callback.imple.TaskCallListener;
import com.solralix.tiger.db.DbOperator;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.RelationEntity;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;

import java.util.HashMap;

/**
 * The second type argument is what onProgressUpdate forwards; the third is what doInBackground
 * returns and onPostExecute hands to tFinish.
 */
public class GetRelationTask extends AsyncTask<Void, RelationEntity, RelationEntity>{
	private TaskCallListener<RelationEntity> listener;
	private long muid;
	private long touid;
	public GetRelationTask(TaskCallListener<RelationEntity> listener, long muid, long touid) {
		super();
		this.listener = listener;
		this.muid = muid;
		this.touid = touid;
	}

	@Override
	protected RelationEntity doInBackground(Void... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		String url = Constants.getRelation;
		paras.put("uid", String.valueOf(muid));
		paras.put("huid", String.valueOf(touid));
		paras.put("token", SolraLixTigerApp.getInstance().getToken());
		int infover = DbOperator.getDBOInstance().getInfover();
		// The stored version is raised to at least 1, so a stored 0 or -1 is sent as infover=1.
		if (infover <= 0) {
			infover = 1;
		}
		paras.put("infover", "" + infover);
		String url1 = ServerStub.buildURL(paras, url);
		// url1 is reused to hold the response body returned for the built URL.
		url1 = ServerStub.StrRequest(url1);
		RelationEntity relationEntity =  null;
		if(BeiBeiRestClient.isGoodJson(url1)){
			BeibeiBase<RelationEntity> relationAttach = RelationEntity.getRelationEntity(url1);
			if(relationAttach != null){
				relationEntity = relationAttach.attachment;
			}
		}
		return relationEntity;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(listener != null){
			listener.tStart();
		}
	}
	
	@Override
	protected void onPostExecute(RelationEntity entity) {
		super.onPostExecute(entity);
		if(listener != null){
			listener.tFinish(entity);
		}
	}
	
	@Override
	protected void onProgressUpdate(RelationEntity... values) {
		super.onProgressUpdate(values);
		if(listener != null){
			listener.tProgressUpdate(values);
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
