/*
 * Runs on the IntentService worker thread. Unless a push binding already looks valid, it fetches
 * push server data from GET_XMPP and registers the device through BIND_PUSH_INFO. The outcome is
 * kept in the application object's push-select and bind-success flags and in the stored PushBind
 * parameters, which the next intent checks.
 */
package com.solralix.tiger.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.XmppServer;
import com.obvinor.beibei.crashmange.CrashManagerConstants;
import com.obvinor.push.PushBind;
import com.obvinor.push.PushPrefs;

import java.util.HashMap;

public class HandlePushService extends IntentService {

	private static final String TAG = HandlePushService.class.getSimpleName();

	public HandlePushService() {
		super("HANDLE_PUSH_SERVICE");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.w(TAG, "--------- onHandleIntent -------------");
		PushBind mParam = PushPrefs.loadParams(getApplication(),SolraLixTigerApp.getInstance().getMuid());
		// True whenever stored bind parameters exist with a non-empty user id; that alone is
		// enough to skip rebinding.
		boolean anotherAppIsNotRun=(((mParam!=null)&&(!TextUtils.isEmpty(mParam.getUserId())))? true:false);
		//判断绑定是否成功，不成功则重新绑定
		if (!(((SolraLixTigerApp.getInstance().getPushSelect() == 1)
				&& SolraLixTigerApp.getInstance().isPushBindSuccess()&&(mParam!=null))||anotherAppIsNotRun)) {
			HashMap<String,String> parame =new HashMap<String, String>();
			parame.put("uid", SolraLixTigerApp.getInstance().getMuid()+"");
			parame.put("token", SolraLixTigerApp.getInstance().getToken());
			parame.put("pname", CrashManagerConstants.PACKAGENAME);
			String json = ApiClient2.loadStringCached(ApiClient2.appendParams(parame, ApiUrls.GET_XMPP), true, false);
			if (json!=null) {
				BeibeiBase beibeiBase = XmppServer.getXmppServer(json);
				// Only a 200 reply whose attachment reports xm equal to 1 goes further. Any other
				// reply leaves every flag and the stored parameters unchanged.
				if (beibeiBase!=null&&beibeiBase.status==200&&beibeiBase.attachment!=null&&((XmppServer)beibeiBase.attachment).getXm()==1) {
					SolraLixTigerApp.getInstance().setPushSelect(((XmppServer)beibeiBase.attachment).getXm());
					//开始赋值
					PushBind pushBind = new PushBind();
					pushBind.setUid(SolraLixTigerApp.getInstance().getMuid());
					pushBind.setAppId("1");
					pushBind.setChannelId("22");
					pushBind.setUserId(((XmppServer)beibeiBase.attachment).getServerid()+"");
					// The parameters are saved before the bind request. A failed bind therefore
					// still leaves stored parameters, and later intents check them through
					// anotherAppIsNotRun.
					PushPrefs.saveParams(SolraLixTigerApp.getInstance(), pushBind);
					
					//开始绑定
					HashMap<String, String> parameters = new HashMap<String, String>();
					parameters.put("uid", String.valueOf(pushBind.getUid()));
					parameters.put("userid", pushBind.getUserId());
					parameters.put("appid", "1");
					// Channel "22" is sent when the API host equals serverIp, and "12" otherwise.
					if (ApiUrls.host.equals(ApiUrls.serverIp)) {
						parameters.put("channel", "22");
					}else {
						parameters.put("channel", "12");
					}
					parameters.put("devicetoken", CrashManagerConstants.PHONE_IMSI);
					String result = ApiClient2.loadStringCached(ApiClient2.appendParams(parameters, ApiUrls.BIND_PUSH_INFO), true, false);
					// A missing or non-JSON reply marks the bind as failed. A JSON reply sets
					// success only for status 200 and otherwise leaves the flag as it was.
					if (result==null||!ApiClient.isJsonOrArray(result)) {
						SolraLixTigerApp.getInstance().setPushBindSuccess(false);
					}else {
						BeibeiBase bindResult = BeibeiBase.getMessage(result);
						if (bindResult.status==200) {
							SolraLixTigerApp.getInstance().setPushBindSuccess(true);
						}
					}
					
					
				}
				
			}
		}
	
	
	}
	
	 
}
