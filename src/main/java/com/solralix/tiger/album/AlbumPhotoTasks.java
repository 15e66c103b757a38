/*
 * Runs two background requests with AsyncTask: one loads the photo list attached to a message and
 * hands it to a listener, and the other pays for a photo and, on status 200, copies an already
 * cached image into the download directory. Each task builds a query map, appends it to an ApiUrls
 * endpoint, and loads JSON through ApiClient2.loadJsonCached with (true, false) in doInBackground.
 * The parsed result then reaches onPostExecute on the main thread. The save task shows a spinner
 * in onPreExecute and dismisses it when the response arrives.
 */
package com.solralix.tiger.album;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.album.model.AlbumMeta;
import com.solralix.tiger.album.model.PhotoTag;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.ChatLauncher;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.FileUtil;
import com.solralix.tiger.utils.JsonResponseParser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlbumPhotoTasks {

	public interface PhotoListListener {
		void onPhotosLoaded(MArrayList<AlbumMeta> photos);
	}
	
	public static final class FetchMsgPhotosTask extends AsyncTask {

		long girlUid;
		private long msgId;
		PhotoListListener listener;
		
		public FetchMsgPhotosTask(long msgId, long girlUid, PhotoListListener listener) {
			this.girlUid = girlUid;
			this.msgId = msgId;
			this.listener = listener;
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			Map<String, String> queryParams = new HashMap<String, String>();
			String url = ApiUrls.GET_PRIVACYS;
			
			queryParams.put("uid", SolraLixTigerApp.getInstance().getMuid() + "");
			queryParams.put("girluid", girlUid + "");
			queryParams.put("msgid", msgId + "");
			
			final JSONObject obj = ApiClient2.loadJsonCached(ApiClient2.appendParams(queryParams, url), true, false);

			// If parseTrendList yields null, onPostExecute skips the listener, so the caller gets
			// no callback on that path.
			MArrayList<AlbumMeta> photos = JsonResponseParser.parseTrendList(obj);

			return photos;
		}

		@Override
		protected void onPostExecute(Object result) {
			// The raw AsyncTask passes doInBackground's return value through as Object, so this
			// cast relies on that method returning an MArrayList.
			MArrayList<AlbumMeta> photos = (MArrayList<AlbumMeta>) result;
			if (listener != null && photos != null) {
				listener.onPhotosLoaded(photos);
			}
		}
	}
	
	public static final class SavePhotoTask extends AsyncTask {

		private ProgressDialog progressDialog;
		
		Context context;
		long bookId;
		private long messageId;
		String photoUrl;
		
		/**
		 * Always returns a PhotoTag, even when the response is null; level then stays whatever
		 * PhotoTag starts with. Otherwise level holds the raw status, label holds the attachment's
		 * mishu string, and sortOrder holds its reduce value.
		 */
		private static PhotoTag purchasePhoto(long userId, long bookId, long messageId) {
			Map<String, String> queryParams = new HashMap<String, String>();
			String url = ApiUrls.PAY_NEW_PRI;

			queryParams.put("uid", String.valueOf(userId));
			queryParams.put("bid", String.valueOf(bookId));
			queryParams.put("mid", String.valueOf(messageId));

			final JSONObject jobj = ApiClient2.loadJsonCached(ApiClient2.appendParams(queryParams, url), true, false);
			PhotoTag tag = new PhotoTag();
			
			if (jobj != null) {
				tag.level = jobj.optInt("status");
				if (200 == jobj.optInt("status")) {
					JSONObject attachment;
					try {
						// getJSONObject throws when attachment is missing. The catch only prints,
						// which leaves level at 200 with the other fields unset, so onPostExecute
						// still goes on to copy the file.
						attachment = jobj.getJSONObject("attachment");
						if (attachment != null) {
							tag.label = attachment.optString("mishu");
							// Side effects on shared state: the app's coin balance is overwritten
							// with surplus, and ChatLauncher is handed the same attachment before
							// onPostExecute reads ChatLauncher.secretary.
							SolraLixTigerApp.getInstance().adminInfo.setVcoinnow(attachment.optInt("surplus"));
							tag.sortOrder = attachment.optInt("reduce");
							ChatLauncher.parseSecretary(attachment);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (500 == jobj.optInt("status")) {
					jobj.optString("message");
				}
			}
			return tag;
		}

		public SavePhotoTask(Context context, long messageId, long bookId,  String photoUrl) {
			this.context = context;
			this.bookId = bookId;
			this.messageId = messageId;
			this.photoUrl = photoUrl;
		}

		@Override
		protected Object doInBackground(Object... params) {
			
			// The user id is read when the task runs, not when it is constructed.
			return purchasePhoto(SolraLixTigerApp.getInstance().getMuid(), bookId, messageId);
		}

		@Override
		protected void onPostExecute(Object result) {
			PhotoTag tag = (PhotoTag) result;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Any status other than 200 only dismisses the dialog and shows no toast.
			if (200 == tag.level) {
				boolean isSaveSuc = false;
				
				// The cached file is named by the decimal hashCode of the URL. For example, a URL
				// hashing to -12345 is looked up as picDir/-12345.
				String photoId = photoUrl.hashCode() + "";
				
				if (photoId != null) {
					final String picDir = AppUtils.getImageDir();
					final String srcPath =picDir + File.separator + photoId;
					File file;
					if (srcPath != null) {
						file = new File(srcPath);
						if(file.exists()){
							// 复制到特定目录
							String srcName = file.getName();
							// "-12345" has no dot, so lastIndexOf gives -1 and nothing is
							// stripped, and the copy becomes "-12345.jpg". The > 0 test also keeps
							// names that begin with a dot intact.
							int indexOfDot = srcName.lastIndexOf(".");
							if (indexOfDot > 0)
								srcName = srcName.substring(0, indexOfDot);
							srcName += ".jpg";
							File baidirFle = new File(AppUtils.getDownloadDir());
							// Creates the download directory when it is missing or when a plain
							// file occupies that path.
							if (!baidirFle.exists() || baidirFle.isFile())
								baidirFle.mkdirs();
							FileUtil.copyFile(file, new File(baidirFle, srcName));
							// A cached file that does not exist leaves isSaveSuc false, which ends
							// in the failure toast.
							isSaveSuc = true;
						}
					}
				}

				if (isSaveSuc) {// 保存成功
					String msg = context.getString(R.string.save_success)+AppUtils.getDownloadDir();
					AppUtils.showToast(context, msg, Toast.LENGTH_LONG);
					ChatLauncher.showToast(context, ChatLauncher.secretary);
				} else {
					AppUtils.showToastRes(context, R.string.save_fail);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// Creates the spinner only once per task instance; onPostExecute dismisses it.
			if (progressDialog == null) {
				progressDialog = DialogUtils.createSpinnerDialog(context, context.getString(R.string.network_loading));
				progressDialog.show();
			}
		}
	}
}
