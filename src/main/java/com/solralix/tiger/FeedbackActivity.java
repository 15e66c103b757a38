/*
 * A feedback screen whose top-bar "send" item submits the feedback text and email through
 * FeedbackSubmitTask, which shows a progress dialog, calls the feedback API and reports the
 * returned status. While the screen exists, a ConnectionHandler registered with the application
 * turns IM connection messages into the connectionStatus text that showPushStatus displays.
 * Registration happens in onCreate and must be undone in onDestroy. The static helpers take the
 * activity as an argument and copy the message database, the Wodi database and the log buffer to
 * or from backup locations, or open confirmation dialogs.
 */
package com.solralix.tiger;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.ui.dialog.TextEntryDialog;
import com.solralix.ui.view.TopBar;
import com.solralix.xmpp.LogoutHandler;
import com.solralix.xmpp.engine.ImErrorInfo;
import com.common.util.ScreenSize;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackActivity extends RootActivity {

	/**
	 * The task calls onSuccess only when the server status is 200, before showing the success
	 * alert.
	 */
	public interface FeedbackCallback {
		public void onSuccess();
	}

	private TopBar titleBar;

	private LogoutHandler handler;

	TextEntryDialog dialog = null;

	EditText feedbackEdit;
	EditText emailEdit;

	FeedbackCallback listener = new FeedbackClearCallback(this);
	/**
	 * Starts empty and is changed only by ConnectionHandler, so the push-status dialog shows no
	 * state until a recognised message arrives.
	 */
	String connectionStatus = "";

	/**
	 * Shows the package name, the activity's muid and ScreenSize.packageName in one OK alert.
	 */
	static void showAppInfo(FeedbackActivity activity) {
		DialogUtils.showOkAlert(activity, activity.getString(R.string.prompt),
				"packageName = " + activity.getPackageName() + "\n Uid = " + activity.muid + "\n pname:"
						+ ScreenSize.packageName);
	}

	static void showPushStatus(FeedbackActivity activity) {
		StringBuilder builder = new StringBuilder();
		// Text is added only when the push mode is 1; otherwise the confirm dialog opens with an
		// empty body.
		if (SolraLixTigerApp.getInstance().getPushMode() == 1) {
			builder.append("推送类型:XMPP推送");
			builder.append("\n\r");
			builder.append("连接状态:");
			builder.append(activity.connectionStatus);
		}
		DialogUtils.createConfirmDialog(activity, activity.getString(R.string.prompt), builder.toString(),
				new ConfirmLogoutListener(activity)).show();
	}

	// Copies the message database to the backup directory.
	static void exportMsgDb(FeedbackActivity activity) {
		File dbFile = new File("/data/data/com.solralix.tiger/databases/moimsg.db");
		File backupFile = new File(AppUtils.getBackupDir(), "moimsg.db");
		FileInputStream in;
		FileOutputStream out;
		// If either file cannot be opened, the method returns without a toast.
		try {
			in = new FileInputStream(dbFile);
			out = new FileOutputStream(backupFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		// Copies in 2048-byte chunks and writes only the count actually read. A 5000-byte file,
		// for example, goes out as 2048 + 2048 + 904.
		byte[] buffer = new byte[2048];
		try {
			while (true) {
				int read = in.read(buffer);
				if (read == -1) {
					break;
				}
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Toast.makeText(activity, "数据复制完成", Toast.LENGTH_SHORT).show();
	}

	// Writes the app's log buffer to the backup directory.
	static void saveLog() {
		try {
			FileOutputStream out = new FileOutputStream(new File(AppUtils.getBackupDir(), "log.txt"));
			out.write(SolraLixTigerApp.logBuffer.toString().getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static void confirmClearUpload(FeedbackActivity activity) {
		DialogUtils.createConfirmDialog(activity, "清理上传数据？",
				"清理后所有正在上传的文件都会停止上传，包括照片，心情，声音等。但不会删除存储卡上的文件。您以后仍然可以重新上传这些文件",
				new FeedbackUploadListener(activity)).show();
	}

	// Restores the message database from the backup directory.
	static void importMsgDb(FeedbackActivity activity) {
		File dbFile = new File("/data/data/com.solralix.tiger/databases/moimsg.db");
		File backupFile = new File(AppUtils.getBackupDir(), "moimsg.db");
		FileInputStream in;
		FileOutputStream out;
		try {
			in = new FileInputStream(backupFile);
			out = new FileOutputStream(dbFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		byte[] buffer = new byte[2048];
		try {
			while (true) {
				int read = in.read(buffer);
				if (read == -1) {
					break;
				}
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			// A read or write error returns here, so in this helper the completion toast appears
			// only after a full copy.
			return;
		}
		Toast.makeText(activity, "数据复制完成", Toast.LENGTH_SHORT).show();
	}

	// Copies the Wodi database into the "wodi" folder of the app directory.
	static void exportWodiDb(FeedbackActivity activity) {
		File dbFile = new File("/data/data/com.solralix.tiger/databases/Wodi.db");
		File rootDir = AppUtils.getAppStorageDir();
		File wodiDir = new File(rootDir, "wodi");
		// Creates the "wodi" folder and any missing parents before the copy target is opened
		// inside it.
		if (!wodiDir.exists()) {
			wodiDir.mkdirs();
		}
		File backupFile = new File(wodiDir, "wodi.db");
		FileInputStream in;
		FileOutputStream out;
		try {
			in = new FileInputStream(dbFile);
			out = new FileOutputStream(backupFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		byte[] buffer = new byte[2048];
		try {
			while (true) {
				int read = in.read(buffer);
				if (read == -1) {
					break;
				}
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Toast.makeText(activity, "数据复制完成", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		// The handler must exist before it is registered with the application below.
		handler = new ConnectionHandler(this);

		titleBar = new TopBar(this);

		titleBar.getTitleText().setText(getString(R.string.user_feedback));
		titleBar.getRightText().setVisibility(View.VISIBLE);
		titleBar.getRightText().setText("发送");

		feedbackEdit = (EditText) findViewById(R.id.edit_feedback);
		emailEdit = (EditText) findViewById(R.id.edit_email);

		titleBar.getBackLayout().setVisibility(View.VISIBLE);

		titleBar.getRightText().setOnClickListener(new FeedbackClickListener(this));

		titleBar.getBackLayout().setVisibility(View.VISIBLE);

		((SolraLixTigerApp) getApplication()).registerImHandlers(handler);
		SolraLixTigerApp.getInstance().handleConnectionState();

	}

	@Override
	protected void onDestroy() {
		((SolraLixTigerApp) getApplication()).unregisterImHandlers(handler);
		super.onDestroy();
	}

	enum DataTarget {
		LOG, MSGDB, WODIDB
	};

	final class ConnectionHandler extends LogoutHandler {

		public ConnectionHandler(FeedbackActivity activity) {
			super(activity);
		}

		/**
		 * The LogoutHandler base runs first. The switch then maps each recognised msg.what to a
		 * status label and leaves connectionStatus unchanged for any other code. Codes 402 and 401
		 * also show a toast.
		 */
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				connectionStatus = "已连接";
				break;
			case 150:
				connectionStatus = "连接建立";
				break;
			case 200:
				connectionStatus = "正在登陆";
				break;
			case 201:
				connectionStatus = "在线";
				break;
			case 204:
				connectionStatus = "等待连接";
				break;
			case 402:
				connectionStatus = "无效的用户名密码";
				Toast.makeText(FeedbackActivity.this, "无效的用户名及密码!",
						Toast.LENGTH_LONG).show();
				break;
			case 203:
				// msg.obj may be null. In that case only the plain label is stored and no toast
				// appears.
				ImErrorInfo errinfo = (ImErrorInfo) msg.obj;
				if (errinfo != null) {
					Toast.makeText(FeedbackActivity.this, errinfo.getMessage(),
							Toast.LENGTH_LONG).show();
					connectionStatus = "断开连接," + errinfo.getMessage();
				} else
					connectionStatus = "断开连接";
				break;
			case 202:
				connectionStatus = "正在登出";
				break;
			case 401:
				connectionStatus = "连接不到xmpp服务器";
				Toast.makeText(FeedbackActivity.this, "连接到xmpp服务器超时,继续尝试!",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	}

	/**
	 * onPreExecute shows a progress dialog on the UI thread, doInBackground sends the request and
	 * returns the status, and onPostExecute dismisses the dialog and reports success or failure.
	 */
	final class FeedbackSubmitTask extends
			AsyncTask<String, Object, Object> {

		private FeedbackCallback callback;
		Context context;
		private Dialog progressDialog;

		FeedbackSubmitTask(Context context, FeedbackCallback cb) {
			super();
			this.context = context;
			this.callback = cb;
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			progressDialog = DialogUtils.createProgressDialog(context,
					context.getString(R.string.prompt),
					context.getString(R.string.waiting));
			progressDialog.show();
		}

		@Override
		protected final Object doInBackground(String... params) {
			// Reads the enclosing activity's muid and token from the background thread.
			long uid = muid;
			String token = FeedbackActivity.this.token;

			// Callers must pass at least two strings, content first and email second; with fewer,
			// indexing throws ArrayIndexOutOfBoundsException.
			String content = params[0];
			String email = params[1];

			Map<String, String> map = new HashMap<String, String>();
			String url = ApiUrls.FEEDBACK;
			map.put("uid", String.valueOf(uid));
			map.put("content", content);
			map.put("token", token);
			map.put("email", email);
			map.put("type", "1");
			String requestUrl = ApiClient2.appendParams(map, url);
			JSONObject json = ApiClient2.loadJsonCached(requestUrl, true, true);
			// A null response yields 999 and a response without "status" yields 0 via optInt.
			// Neither is 200, so both take the error branch. The int is boxed to Integer, which
			// onPostExecute casts back.
			return json == null ? 999 : json.optInt("status");

		}

		@Override
		protected final void onPostExecute(Object result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// Only 200 counts as success. The callback runs first, then an alert whose listener
			// receives this task.
			if (((Integer) result).intValue() == 200) {
				callback.onSuccess();
				DialogUtils.showAlert(context, context
						.getString(R.string.prompt), context
						.getString(R.string.success_feedback),
						new FinishDialogListener(this));
			} else {
				Toast.makeText(context,
						context.getString(R.string.error_feedback),
						Toast.LENGTH_LONG).show();
			}
		}
	}

}
