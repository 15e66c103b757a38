/*
 * Runs the login screen: email/password login via LoginTask, QQ and Sina sign-in via
 * SocialAuthManager, and links to registration and password recovery. Result handling sits in
 * separate callback and receiver objects, each built with this activity. Those objects reach back
 * through the static helpers, which take the activity as an argument and manage the loading
 * dialog, admin info and the move to the main screen. onCreate registers a local receiver for the
 * register and login-end actions, and onDestroy unregisters it and cancels pending login work. On
 * first launch, onCreate also asks the launcher for a home-screen shortcut, except on MIUI or
 * Xiaomi devices.
 */
package com.solralix.tiger;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solralix.auth.SocialAuthManager;
import com.solralix.auth.UserInfoTask;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.service.NewsService;
import com.solralix.tiger.accountmanager.AccountUtils;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.tasks.LoginTask;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.utils.Md5Utils;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.solralix.ui.view.TitleBar;
import com.obvinor.remote.entity.AdminInfo;

/**
 * 用户登录界面LoginActivity
 * 
 */
@SuppressLint("DefaultLocale")
public class LoginActivity extends RootActivity implements OnClickListener{

	private EditText emailEdit;
	private EditText passwordEdit;
	private SharedPreferencesHelper sessionHelper;
	private LoginTask loginTask;
	UserInfoTask loginCallback;
	
	int loginType;
	/**
	 * Handles LoginTask results; it is passed to every LoginTask this activity creates.
	 */
	private TaskCallback<Object> taskListener = new LoginResultCallback(LoginActivity.this);
	
	TaskCallback<AdminInfo> adminListener = new LoginAdminCallback(LoginActivity.this);
	/**
	 * Passed to SocialAuthManager.login for both social login buttons.
	 */
	private SocialAuthManager.LoginCallback shareListener = new LoginTaskCallback(LoginActivity.this);
	
	BeikeDialog loadingDialog;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
	 * the activity exists.
	 */
	private BroadcastReceiver loginReceiver = new LoginFinishReceiver(LoginActivity.this);

	/**
	 * Creates the dialog once per activity and reuses it; show() is skipped if it is already
	 * visible.
	 */
	static void showLoading(LoginActivity activity) {
		if (activity.loadingDialog == null) {
			activity.loadingDialog = DialogUtils.createMessagePopup(activity, "登录中...");
		}
		if (!activity.loadingDialog.isShowing()) {
			activity.loadingDialog.show();
		}
	}

	/**
	 * Stores the admin info through AccountUtils; it does not touch the activity.
	 */
	static void applyAdminInfo(AdminInfo info) {
		AccountUtils.setAdminInfo(info);
	}

	/**
	 * Safe to call before showLoading, because a null dialog is skipped.
	 */
	static void hideLoading(LoginActivity activity) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
	}

	// Starts the news service, announces the finished login and opens the main screen
	static void openMainPage(LoginActivity activity) {
		// With login state 1, the service starts and initAfterRegisteredLogin runs only when
		// adminInfo.hasregist is 1. Any other state always runs initAfterLogin and starts the
		// service.
		if (SolraLixTigerApp.getInstance().getLoginState() == 1) {
			if (SolraLixTigerApp.getInstance().adminInfo.hasregist == 1) {
				activity.startService(new Intent(activity, NewsService.class));
				SolraLixTigerApp.getInstance().initAfterRegisteredLogin();
			}
		} else {
			SolraLixTigerApp.getInstance().initAfterLogin();
			activity.getApplicationContext();
			activity.startService(new Intent(activity, NewsService.class));
		}
		// This activity's own receiver listens for this action, so it is notified too while
		// registered.
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance())
				.sendBroadcast(new Intent("com.solralix.tiger.receive.loginend"));
		MainFragmentActivity.start(activity);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The auth manager gets the result before the superclass, so a social sign-in started from
		// this screen can complete.
		SocialAuthManager.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right:
			Intent intent = new Intent(LoginActivity.this, MailRegActivity.class);
			startActivity(intent);
			break;
		case R.id.forgetpassword_tv:
			ForgetPasswordActivity.start(LoginActivity.this);
			break;
		case R.id.login:
			Editable userName = emailEdit.getText();
			Editable password = passwordEdit.getText();
			// An empty or whitespace-only email is rejected. The password check only rejects an
			// empty field, so a password of spaces passes.
			if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(userName.toString().trim())){
				AppUtils.showToast(LoginActivity.this, "邮箱不能为空或空字符串！", Toast.LENGTH_SHORT);
			}else{
				if(TextUtils.isEmpty(password)){
					AppUtils.showToast(LoginActivity.this, "请输入密码！", Toast.LENGTH_SHORT);
				} else {
					// Entering "solralix" as the email shows the package name and muid in an alert
					// instead of logging in.
					if ("solralix".equals(userName.toString())) {
						DialogUtils.showOkAlert(LoginActivity.this, getString(R.string.prompt), "packageName = " + getPackageName() + " Uid = " + muid);
						return;
					}
					loginTask = new LoginTask(taskListener);
					// LoginTask gets the email as typed and the Md5Utils.md5 digest of the
					// password, never the plain password.
					AsyncTaskExecutor.executeOnPool(loginTask, new String[]{userName.toString(), Md5Utils.md5(password.toString())});
				}
			}
			break;
		case R.id.qqlogin_ql:
			// QQ passes 3 and Sina passes 1 to the same login call, with the same shareListener.
			SocialAuthManager.getInstance().login(LoginActivity.this, 3, shareListener);
			break;
		case R.id.sinalogin_ql:
			SocialAuthManager.getInstance().login(LoginActivity.this, 1, shareListener);
			break;
		case R.id.logintest_ql:
			// The test login runs only when Logger.isShowLog is set, the same flag that controls
			// the button's visibility in onCreate.
			if(Logger.isShowLog && Logger.isShowLog){
		    	loginTask = new LoginTask(taskListener);
				AsyncTaskExecutor.executeOnPool(loginTask, new String[]{"tester@mail.example", Md5Utils.md5("TEST_PASSWORD_PLACEHOLDER")});
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// The receiver is registered before the views are set up, so broadcasts sent during the
		// rest of start-up are received.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.solralix.tiger.receive.register");
		filter.addAction("com.solralix.tiger.receive.loginend");
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).registerReceiver(loginReceiver, filter);
		TitleBar titleBar = new TitleBar(this);
		titleBar.showLeftLayout();
		titleBar.setBackLabel();
		titleBar.setRightVisibility(View.VISIBLE);
		titleBar.setRightResource(R.string.register);
		titleBar.setTitleResource(R.string.login);
		titleBar.setLeftClickListener(this);
		titleBar.setRightClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.qqlogin_ql).setOnClickListener(this);
		findViewById(R.id.sinalogin_ql).setOnClickListener(this);
		Button forgetpassword = (Button) findViewById(R.id.forgetpassword_tv);
		forgetpassword.setTextColor(Color.argb(255, 245, 132, 136));
		forgetpassword.setOnClickListener(this);
		View testaccount = findViewById(R.id.logintest_ql);
		testaccount.setOnClickListener(this);
		// The test-account button is hidden unless Logger.isShowLog is set.
		if(Logger.isShowLog){
			testaccount.setVisibility(View.VISIBLE);
		}else{
			testaccount.setVisibility(View.GONE);
		}
		emailEdit=(EditText) findViewById(R.id.email);
		passwordEdit=(EditText) findViewById(R.id.password);
		sessionHelper=new SharedPreferencesHelper(this);
		Intent intent = getIntent();
		if (intent != null) {
			intent.getIntExtra("fromActivity", 0);
		}
		// The shortcut request goes out at most once: the "first" flag in the "shortcut"
		// preferences is cleared right after the broadcast. The request targets this package's
		// SplashActivity as a launcher MAIN intent.
		if (!Build.VERSION.INCREMENTAL.toLowerCase().contains("MIUI".toLowerCase())
				&& !Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
			SharedPreferences prefs = getSharedPreferences("shortcut",Context.MODE_PRIVATE);
			boolean isFirst = prefs.getBoolean("first", true);
			if (isFirst) {
				Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
				// 快捷方式名称
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,getString(R.string.app_name));
				shortcut.putExtra("duplicate", false); // 不允许重复创建
				String className = getPackageName() + ".SplashActivity";
				ComponentName comp = new ComponentName(getPackageName(),className);
				Intent serviceIntent = new Intent().setComponent(comp); // 快捷方式启动的Intent
				serviceIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				serviceIntent.setAction(Intent.ACTION_MAIN);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, serviceIntent);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				 Intent.ShortcutIconResource.fromContext(this,R.drawable.icon));
				sendBroadcast(shortcut); // 发送广播

				// commit() writes the flag synchronously, so it is saved before onCreate returns.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("first", false);
				editor.commit();
			}

		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the same application-level LocalBroadcastManager used in onCreate.
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).unregisterReceiver(loginReceiver);
		// Both loginTask and loginCallback go to AsyncUtils.cancelTasks, including when one of
		// them was never created.
		AsyncUtils.cancelTasks(loginTask, loginCallback);
	}
	
	private long lastClickTime = 0;
	
}
