/*
 * Receives WeChat SDK callbacks. onCreate builds the API object and passes the launching intent to
 * handleIntent, which calls back onReq for requests coming from WeChat or onResp for results of
 * requests this app sent. onResp maps the error code to a toast string. On success it also picks a
 * follow-up by matching substrings of the transaction string: a share report, a mission share task
 * or an analytics GET. Each callback path ends with finish().
 */
package com.solralix.tiger.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.solralix.tiger.R;
import com.solralix.tiger.SplashActivity;
import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.tasks.MissionShareTask;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.Logger;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.ConstantsAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;

import java.util.Map;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private final static String TAG = WXEntryActivity.class.getSimpleName();
	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		wxApi = WXAPIFactory.createWXAPI(this,
				"YOUR_WECHAT_APP_ID", false);
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			Log.d("WX", "getmessage");
			finish();
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			// Precondition: the shown message's media object must be a WXAppExtendObject with a
			// non-null extInfo, otherwise the cast or the equalsIgnoreCase call throws.
			WXAppExtendObject ap = (WXAppExtendObject) ((ShowMessageFromWX.Req) req).message.mediaObject;
			Intent intent = new Intent(this, SplashActivity.class);
			// CLEAR_TOP reuses an existing splash instance in the task and removes the activities
			// above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// The splash screen always starts; only an extInfo that is not "solralix" and starts
			// with "zp" also opens the main screen.
			if (!ap.extInfo.equalsIgnoreCase("solralix")) {
				if (ap.extInfo.startsWith("zp")) {
					TheGodMainActivity.launch(this, 0);
				}
			}
			finish();
			Log.d("WX", "showmessage " + ap.extInfo);
			break;
		default:
			Log.d("WX", "showmessage sss");
			finish();
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Holds a string resource id for the toast; every branch of the switch overwrites the
		// initial 0.
		int result = 0;

		Logger.info(TAG, "onResp--------------" + resp.transaction);
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			// The order of the checks matters: a transaction such as "did=5&from=mission" contains
			// "did=", so it goes only to WeChatRequestTask.
			if (resp.transaction.contains("did=")) {
				AsyncTaskExecutor.executeOnPool(new WeChatRequestTask(),
						resp.transaction);
			} else if (resp.transaction.contains("from=mission")) {
				// For a transaction like "from=mission&thirdType=2&type=7", tty becomes 2 and tsk
				// becomes 7. If either value is missing, Integer.parseInt(null) throws
				// NumberFormatException.
				final Map<String, String> args = AppUtils
						.parseQueryString(resp.transaction);
				String thirdType = args.get("thirdType");
				String taskId = args.get("type");
				int tty = Integer.parseInt(thirdType);
				int tsk = Integer.parseInt(taskId);
				MissionShareTask task = new MissionShareTask(new ShareCallback(
						WXEntryActivity.this), tty, tsk);
				AsyncTaskExecutor.executeOnPool(task);
			} else if (resp.transaction.contains("appid=")) {
				// The transaction string itself is used as the request URL.
				ApiClient.getWithParams(resp.transaction, new RequestParams(),
						new SubmitAnalysisHandler(this));
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		// The toast appears for every error code, success included, before the activity closes.
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		finish();
	}

	/**
	 * Static nested, so it holds no reference to the activity that finishes right after starting
	 * it.
	 */
	private static final class WeChatRequestTask extends
			AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			// The request URL is SHARE_2_WEICHAT, a "?", and then the raw transaction string as
			// the query.
			JSONObject result = ApiClient2.loadJsonCached(ApiUrls.SHARE_2_WEICHAT + "?"
					+ params[0], true, true);
			Logger.info("****WeChat*****",
					ApiUrls.SHARE_2_WEICHAT + "?" + params[0]);
			Logger.info("****WeChat*****", result.toString());
			// Always returns null, so the response is only logged, never used.
			return null;
		}
	}

}
