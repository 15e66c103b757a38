/*
 * Groups album-related AsyncTasks: loading an album summary, editing an album's name and qinmi
 * value, deleting photos, paging comment entries and posting a comment. Each task builds a query
 * map holding the current user id from SolraLixTigerApp, usually with its token, and appends it to
 * an ApiUrls endpoint. It then loads JSON through ApiClient2.loadJsonCached in doInBackground.
 * Results reach the caller through a listener or callback in onPostExecute on the main thread, and
 * a JSON status of 200 marks success. The tasks keep no state shared between them.
 */
package com.solralix.tiger.album;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.album.model.Album;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.JsonResponseParser;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.core.callback.TaskCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AlbumTasks {
	
	public interface AlbumLoadListener {
		void onLoadStart();
		void onAlbumLoaded(Album album);
	}
	
	/**
	 * Calls onLoadStart first and then onAlbumLoaded with the network result, which can be null.
	 */
	public static final class FetchAlbumTask extends AsyncTask<Void, Album, Album> {

		private long ownerId = 0L;
		private long albumId = 0L;
		private AlbumLoadListener callback;
		
		public FetchAlbumTask(long ownerId, long albumId, AlbumLoadListener callback) {
			this.albumId = albumId;
			this.ownerId = ownerId;
			this.callback = callback;
		}
		
		@Override
		protected void onPreExecute() {
			if (callback != null) callback.onLoadStart();
		}

		@Override
		protected Album doInBackground(Void... params) {
			// Two fetches run in order: the first, with fromNetwork false and fromCache true, goes to
			// publishProgress, and the second, with fromNetwork true, is the returned result.
			publishProgress(fetchAlbum(false, true));
			return fetchAlbum(true, false);
		}
		
		/**
		 * Left empty, so the cached album published from doInBackground is dropped, and the
		 * listener only ever sees the network fetch.
		 */
		@Override
		protected void onProgressUpdate(Album... values) {
		}

		@Override
		protected void onPostExecute(Album result) {
			if (callback != null) callback.onAlbumLoaded(result);
		}
		
		/**
		 * Returns null unless the status is 200 and attachment.album exists; in that case a new
		 * Album is filled by parseSummary.
		 */
		private Album fetchAlbum(boolean fromNetwork, boolean fromCache) {
			Album albulm = null;
			Map<String, String> params = new HashMap<String, String>();
			String url = ApiUrls.GET_PRIVATE_ALBUM;

			params.put("uid", SolraLixTigerApp.getInstance().getMuid() + "");
			params.put("token", SolraLixTigerApp.getInstance().getToken() + "");
			params.put("huid", ownerId + "");
			params.put("aid", albumId + "");

			final JSONObject response = ApiClient2.loadJsonCached(ApiClient2.appendParams(params, url), fromNetwork, fromCache);
			if (response != null && response.optInt("status") == 200) {
				JSONObject attachment = response.optJSONObject("attachment");
				if (attachment != null) {
					JSONObject albumJson = attachment.optJSONObject("album");
					if (albumJson != null) {
						Album tmp = new Album();
						tmp.parseSummary(albumJson);
						return tmp;
					}
				}
			}
			return albulm;
		}
	}
	
	/**
	 * Yields -1 when no user is logged in or the response is null, and otherwise the raw status.
	 * That number is handed to the callback unchanged, and ResultFinishListener finishes the
	 * screen for any value.
	 */
	public static final class EditAlbumTask extends AsyncTask<String, Integer, Integer> {

		AppUtils.IntCallback callback;
		String albumId;
		String qinmi;
		String albumName;
		ProgressDialog progressDialog;
		Activity activity;

		public EditAlbumTask(Activity activity, String qinmi, String albumName, 
				String albumId, AppUtils.IntCallback callback) {
			this.albumName = albumName;
			this.qinmi = qinmi;
			this.albumId = albumId;
			this.callback = callback;
			this.activity = activity;
		}

		@Override
		protected Integer doInBackground(String... params) {
			Map<String, String> profileParams = new HashMap<String, String>();
			String url = ApiUrls.EDIT_ALBUM;
			int ret = -1;

			// A non-positive user id skips the request entirely, but onPostExecute still runs and
			// passes -1 on.
			if (SolraLixTigerApp.getInstance().getMuid() <= 0) return ret;
			profileParams.put("huid", SolraLixTigerApp.getInstance().getMuid() + "");
			profileParams.put("token", SolraLixTigerApp.getInstance().getToken());
			profileParams.put("aid", albumId);
			profileParams.put("name", albumName);
			profileParams.put("qinmi", qinmi);

			final JSONObject json = ApiClient2.loadJsonCached(ApiClient2.appendParams(profileParams, url), true, false);
			if (json != null) {
				ret = json.optInt("status");
				Logger.debug("", "edit album ret:" + ret);
			}
			
			return ret;
		}

		@Override
		protected void onPreExecute() {
			// A fresh dialog is created on every run; onPostExecute dismisses it before the
			// callback fires.
			progressDialog = DialogUtils.createSpinnerDialog(activity, activity.getString(R.string.wait)+"...");
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (callback != null) {
				callback.onResult(result);
			}
		}
		
	}
	
	/**
	 * Succeeds only when the response status is 200. A null or failed response gives false, and
	 * the callback is then not called.
	 */
	public static final class DeletePhotoTask extends AsyncTask<String, Integer, Boolean> {

		AppUtils.IntCallback callback;
		String photoIds;
		String albumId;

		public DeletePhotoTask(String photoIds, String albumId, AppUtils.IntCallback callback) {
			this.photoIds = photoIds;
			this.albumId = albumId;
			this.callback = callback;
		}

		@Override
		protected Boolean doInBackground(String... values) {
			int status = -1;
			Map<String, String> params = new HashMap<String, String>();
			String url = ApiUrls.DELETE_SIMI;

			if (SolraLixTigerApp.getInstance().getMuid() <= 0) return false;
			params.put("huid", SolraLixTigerApp.getInstance().getMuid() + "");
			params.put("token", SolraLixTigerApp.getInstance().getToken());
			params.put("mids", photoIds);
			// The album id is optional: with null, only the photo ids are sent.
			if (albumId != null) params.put("aid", albumId);

			JSONObject obj = ApiClient2.loadJsonCached(ApiClient2.appendParams(params, url), true, false);
			if (obj != null) {
				status = obj.optInt("status");
				Logger.debug("", "delete photo ret:" + status);
				if (status == 200) {
					return true;
				}
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (callback != null) {
					// photoIds is parsed as one integer; a list of several ids does not parse, and
					// then nothing reaches the callback.
					int photoId;
					try {
						photoId = Integer.parseInt(photoIds);
					} catch (NumberFormatException e) {
						return;
					}
					callback.onResult(photoId);
				}
			}
		}
	}
	
	/**
	 * Requests one page of fixed size 20 beginning at start, with type 10, the same type
	 * PostCommentTask sends. The start value is echoed back to the listener with the parsed list.
	 */
	public static final class FetchPhotoListTask extends AsyncTask<Object, Void, Object> {

		private long ownerId;
		private long albumId;
		private CommentListTask.CommentListCallback listener;
		private int start;
		
		public FetchPhotoListTask(CommentListTask.CommentListCallback listener, 
				int pos, long albumId, long ownerId) {
			this.ownerId = ownerId;
			this.listener = listener;
			this.start = pos;
			this.albumId = albumId;
		}
		
		@Override
		protected void onPreExecute() {
			if (listener != null) {}
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			Map<String, String> queryParams = new HashMap<String, String>();
			String url = ApiUrls.GET_COMMENT_IN_SIMI;
			
			queryParams.put("type", 10 + "");
			queryParams.put("aid", albumId+"");
			queryParams.put("huid", ownerId+"");
			queryParams.put("start", start + "");
			queryParams.put("size", 20 + "");
			
			final JSONObject obj = ApiClient2.loadJsonCached(ApiClient2.appendParams(queryParams, url), true, false);
			return JsonResponseParser.parseCommentList(obj);
		}

		@Override
		protected void onPostExecute(Object result) {
			// Whatever parseCommentList returned is passed on unchecked, including an empty or
			// null list.
			MArrayList photos = (MArrayList) result;
			if (listener != null) {
				listener.onCommentsLoaded(start, photos);
			}
		}
	}
	
	/**
	 * Calls onStart before the request and onResult with whatever parseCommentOrResult returns;
	 * ReplyCommentCallback expects a Comment, an XResult or null.
	 */
	public static final class PostCommentTask extends AsyncTask<Void, Void, Object> {

		private TaskCallback<Object> callback;
		private long targetId;
		private long parentId;
		private String content;
		
		public PostCommentTask(TaskCallback<Object> callback, long targetId,
				long parentId, String content) {
			super();
			this.callback = callback;
			this.targetId = targetId;
			this.parentId = parentId;
			this.content = content;
		}

		@Override
		protected Object doInBackground(Void... params) {
			
			Map<String, String> postParams = new HashMap<String, String>();
			String url = ApiUrls.ADD_COMMENT;

			postParams.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
			// A null token is sent as an empty string rather than the text "null".
			postParams.put("token", SolraLixTigerApp.getInstance().getToken() == null ? "" : SolraLixTigerApp.getInstance().getToken());
			postParams.put("type", "10");
			postParams.put("pid", parentId+"");
			postParams.put("id", targetId+"");
			postParams.put("content", content);

			// Unlike the other requests here, both loadJsonCached flags are true.
			final JSONObject json = ApiClient2.loadJsonCached(ApiClient2.appendParams(postParams, url), true, true);
			
			return JsonResponseParser.parseCommentOrResult(json);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (callback != null)	callback.onResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (callback != null) callback.onStart();
		}
		
	}
}
