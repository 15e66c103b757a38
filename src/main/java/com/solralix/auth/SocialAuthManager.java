/*
 * Signs the user in through Weibo or QQ, binds that account on the server, and offers QQ and Qzone
 * sharing. login stores the activity, type and callback in fields and starts the provider's
 * authorization. The provider answers through WeiboLoginListener or a QqLoginHandler, which keep
 * the token in sinaToken or qqToken; for types 70 and 71 they then start a SocialLoginTask that
 * reports to BindCallback. Both providers need the hosting Activity to pass its results through
 * onActivityResult. One shared instance lets the tasks read the tokens later.
 */
package com.solralix.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

public final class SocialAuthManager {

	/**
	 * Set by WeiboLoginListener on completion; SocialLoginTask and UserInfoTask read it to send
	 * the Weibo token, uid and expiry.
	 */
	public Oauth2AccessToken sinaToken;
	private static SocialAuthManager instance;
	/** 微博 Web 授权类，提供登陆等功能  */
    private WeiboAuth weiboAuth;
	/**
	 * Created by login for QQ types or lazily by share; QzoneShareTask uses it, and
	 * onActivityResult forwards QQ data only while it is non-null.
	 */
	Tencent tencent;
    /** 登陆认证对应的listener */
    IUiListener qqListener;
    
    private final String appId = "YOUR_QQ_APP_ID";

	
	private  SocialAuthManager() {
		
	}
	
	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized SocialAuthManager getInstance(){
		if(instance==null)
			instance = new SocialAuthManager();
		return instance;
	}
	
	
	
	/**
	 * qqToken and qqExpiresAt are filled by QqLoginHandler; qqExpiresAt is an absolute time in
	 * milliseconds.
	 */
	public String qqToken;
	public long qqExpiresAt;
	
	
	/**
	 * 登录结果回调
	 */
	public interface LoginCallback{
		void onLoginResult(int type);
	}
	
	
	/** 注意：SsoHandler 仅当 SDK 支持 SSO 时有效 */
    private SsoHandler ssoHandler;
	
    /**
     * activity, loginType and loginCallback are overwritten by every login call and read later by
     * the async listeners, so a second login before the first finishes changes what the first
     * one's callbacks use.
     */
    Activity activity;
    
    int loginType = 1;
    
    LoginCallback loginCallback;

	/**
	 * Type 1 has no break and runs the Weibo branch, and type 3 likewise runs the QQ branch; other
	 * types do nothing. The app's muid and token are captured now for the later bind request.
	 */
	public void login(Activity activity,int type,LoginCallback loginCallback){
		this.activity = activity;
		this.loginType = type;
		this.loginCallback = loginCallback;
		long id = SolraLixTigerApp.getInstance().getMuid();
		String token = SolraLixTigerApp.getInstance().getToken();
		switch (type) {
		case 1:
		
			
		case 70:
            weiboAuth = new WeiboAuth(activity, "YOUR_WEIBO_APP_KEY", "http://www.redirect.example",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			ssoHandler = new SsoHandler(activity, weiboAuth);
			ssoHandler.authorize(new WeiboLoginListener(id, token, type));
			break;
		case 3:
			
		case 71:
			tencent = Tencent.createInstance(appId, activity.getApplicationContext()); 
			// An existing QQ session is logged out first, so tencent.login starts from a
			// signed-out state.
			if(tencent.isSessionValid()){
				tencent.logout(activity);
			}
			// Kept in a field because onActivityResult must hand this same listener to
			// handleLoginData.
			qqListener = new QqLoginHandler(this, type, id, token);
			tencent.login(activity, "all", qqListener);
			break;

		default:
			break;
		}
		
	}
	
	
	/**
	 * Callback for SocialLoginTask: shows a progress dialog on start and a toast with the outcome.
	 */
	final class BindCallback implements TaskCallback<XResult>{

		BeikeDialog progressDialog;
		Activity activity;
		
		public BindCallback(Activity activity) {
			this.activity = activity;
		}
		
		@Override
		public final void onStart() {
			// The dialog is created once and shown only if hidden, so repeated onStart calls don't
			// stack dialogs.
			if(progressDialog==null)
				progressDialog = DialogUtils.createMessagePopup(activity, "绑定中...");
			if(!progressDialog.isShowing())
				progressDialog.show();
		}

		@Override
		public final void onResult(XResult result) {
			// Only a non-null result with status 200 counts as success; the null that
			// SocialLoginTask returns for any other answer also gets the failure toast.
			if(progressDialog!=null)
				progressDialog.dismiss();
			if(result!=null){
				if(result.status==200){
					AppUtils.showToast(SolraLixTigerApp.getInstance(), "绑定成功！", Toast.LENGTH_SHORT);
				}else{
					AppUtils.showToast(SolraLixTigerApp.getInstance(), "绑定失败！", Toast.LENGTH_SHORT);
				}
			}else{
				AppUtils.showToast(SolraLixTigerApp.getInstance(), "绑定失败！", Toast.LENGTH_SHORT);
			}
			
		}

		@Override
		public final void onProgress(XResult... progresss) {
			
		}

		@Override
		public final void onCancel() {
			if(progressDialog!=null)
				progressDialog.dismiss();
		}
		
	}
	/**
	 * Holds the most recently started bind task; each completed login replaces it.
	 */
	SocialLoginTask loginTask;
	
	
	
	/**
	 *  Tencent分享代码
	 */
	public void share(Context context,boolean shareQzone){
		// When shareQzone is false, a bundle with a list of image URLs goes to QzoneShareTask;
		// when true, a bundle with one image URL string goes to QQShareRunnable. Either runs on a
		// new thread, and tencent is created here if no QQ login made it.
		if(tencent==null)
        	tencent = Tencent.createInstance("222222", context);
		if(qqShare==null)
			qqShare = new QQShare(context, tencent.getQQToken());
		Bundle bundle = new Bundle();
		if(!shareQzone){
			bundle.putInt("req_type", 1);
			bundle.putString("title", "分享到qq空间");
			bundle.putString("summary",  "这个要分享到qq空间。。。。");
			bundle.putString("targetUrl", "http://" + ApiUrls.host + "/bird/");
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add("http://ww2.sinaimg.cn/bmiddle/a7ad7ed7jw1ejb329fkclj20ci0cigmp.jpg");
			bundle.putStringArrayList("imageUrl", imageUrls);
			new Thread(new QzoneShareTask(this, context, bundle)).start();
		}else{
			bundle.putInt("req_type", 1);
	        bundle.putString("title", "要分享的标题");
	        bundle.putString("summary",  "要分享的摘要");
	        bundle.putString("targetUrl",  "http://www.qq.com/news/1.html");
	        bundle.putString("imageUrl", "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
	        bundle.putString("appName", "测试应用222222");
	        new Thread(new QQShareRunnable(this, context, bundle)).start();
		}
	}

	private QQShare qqShare = null;
	
	
	
	/**
	 * Must be called from the hosting Activity's onActivityResult. Weibo SSO results go on
	 * whenever an SSO handler exists; QQ data goes on only for this one request and result code
	 * pair, with the qqListener set by login.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (tencent != null) {
        	if (requestCode == 10100) {
        		if (resultCode == 10101) {
        			tencent.handleLoginData(data, qqListener);
        		}
			}

        }
    }
	
	/**
	 * Base QQ listener: onComplete casts the result to JSONObject and passes it to
	 * handleLoginJson, which subclasses override and which does nothing here. As an inner class,
	 * subclasses must supply the enclosing instance through owner.super().
	 */
	class QqLoginListener implements IUiListener{
    	/**
         * 用户登录成功的回调，在里面处理获得openid、accessToken、失效期等数据
         */
		protected void handleLoginJson(JSONObject tokenJson){
			
		}
		 @Override
		public void onComplete(Object obj) {
			handleLoginJson((JSONObject) obj);
	        }

	        // 用户取消登录的回调
		@Override
	        public void onCancel() {
			AppUtils.showToast(SolraLixTigerApp.getInstance(), "取消！", Toast.LENGTH_LONG);
	        }

		   @Override
		public void onError(UiError error) {
			   AppUtils.showToast(SolraLixTigerApp.getInstance(), "授权错误，错误码:" + error.errorCode + ", 错误信息:" + error.errorMessage + ", detail:" + error.errorDetail, Toast.LENGTH_LONG);
			}
    	
    	}


	/**
     * 微博认证授权回调类。
     * 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用 {@link SsoHandler#authorizeCallBack} 后，
     *    该回调才会被执行。
     * 2. 非 SSO 授权时，当授权结束后，该回调就会被执行。
     * 当授权成功后，请保存该 access_token、expires_in、uid 等信息到 SharedPreferences 中。
     */
    private final class WeiboLoginListener implements WeiboAuthListener {
    	
    	private long userId;
    	private String token;
    	private int loginType;
    	
    	
        private WeiboLoginListener( long id, String token, int loginType) {
			this.loginType = loginType;
			this.userId = id;
			this.token = token;
		}

		@Override
        public final void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            sinaToken = Oauth2AccessToken.parseAccessToken(values);
            if (sinaToken.isSessionValid()) {
                Context context = SolraLixTigerApp.getInstance();
                Oauth2AccessToken accessToken = sinaToken;
                if (context != null && accessToken != null) {
                    // Saves uid, token and expiry under the com_weibo_sdk_android preferences with
                    // a synchronous commit.
                    SharedPreferences.Editor editor = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
                    editor.putString("uid", accessToken.getUid());
                    editor.putString("access_token", accessToken.getToken());
                    editor.putLong("expires_in", accessToken.getExpiresTime());
                    editor.commit();
                }
                Toast.makeText(SolraLixTigerApp.getInstance(), 
                        "授权成功！", Toast.LENGTH_SHORT).show();
                // The check uses this listener's own loginType while the task gets
                // SocialAuthManager.this.loginType; these differ only if login ran again
                // meanwhile. For type 1 only the callback runs.
                if(loginType==70){
                	loginTask = new SocialLoginTask(userId, token, SocialAuthManager.this.loginType, new BindCallback(activity));
                	AsyncTaskExecutor.executeOnPool(loginTask, new Integer[0]);
                }
                if(loginCallback!=null)
                	loginCallback.onLoginResult(loginType);
            } else {
                // 当您注册的应用程序签名不正确时，就会收到 Code，请确保签名正确
                String code = values.getString("code");
                String message = "授权失败！";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: "+code;
                }
                Toast.makeText(SolraLixTigerApp.getInstance(), 
                		message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public final void onCancel() {
            Toast.makeText(SolraLixTigerApp.getInstance(), 
                    "取消授权", Toast.LENGTH_LONG).show();
        }

        @Override
        public final void onWeiboException(WeiboException e) {
        	Toast.makeText(SolraLixTigerApp.getInstance(), 
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
