/*
 * Lets another screen get this app's login as an activity result. If the stored preferences show a
 * valid login, the screen shows that account's name and avatar, and the button returns the stored
 * profile fields. Otherwise it shows an email and password form and runs a LoginTask whose outcome
 * goes to SsoLoginCallback. refreshLoginView switches between these two layouts using isLoggedIn.
 * Choosing another account goes through MoiChangeAccountActivity under request code 19630.
 * onActivityResult then passes its data on, reports an error, or cancels, and closes this screen
 * in every case.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.tasks.LoginTask;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.Md5Utils;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.solralix.ui.view.TopBar;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MoiSSOActivity extends RootActivity implements OnClickListener{
	
	
	private SharedPreferencesHelper userPrefs;
	private TopBar titleBar;
	private RelativeLayout accountLayout;
	private EditText emailEdit, passwordEdit;
	private ImageView headImage;
	private ImageButton changeAccountButton;
	private TextView nameText;
	private LinearLayout inputLayout;
	private Button authorButton;
	private LoginTask loginTask;
	BeikeDialog progressDialog;
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_account:
			Intent intent = new Intent(this, MoiChangeAccountActivity.class);
			startActivityForResult(intent, 19630);
			break;
		case R.id.authorBtn:
			// A valid stored login skips the form: each stored field is copied into the result
			// intent, and the activity finishes with RESULT_OK.
			if (isLoggedIn()) {
				Intent i = new Intent();
				i.putExtra("uid", userPrefs.getlong("uid"));
				i.putExtra("name", userPrefs.getValue("nickName"));
				i.putExtra("headface", userPrefs.getValue("headimage"));
				i.putExtra("gender", userPrefs.getInt("gender"));
				i.putExtra("token", userPrefs.getValue("token"));
				i.putExtra("hassina", userPrefs.getInt("hassina"));
				i.putExtra("hasqq", userPrefs.getInt("hasqq"));
				// The stored key is hasregist, but the result extra is named hasregister; callers
				// must read that name.
				i.putExtra("hasregister", userPrefs.getInt("hasregist", 0));
				i.putExtra("vcoinnow", userPrefs.getInt("vcoin"));
				i.putExtra("viptype", userPrefs.getInt("vipType"));
				setResult(RESULT_OK, i);
				finish();
				return ;
			}
			// isLoggedIn was false just above, so refreshLoginView only ever takes its form branch
			// here, showing the inputs if they were hidden.
			if (inputLayout.getVisibility() != View.VISIBLE) {
				refreshLoginView();
			}
			Editable emailEditable = emailEdit.getText();
			Editable passwordEditable = passwordEdit.getText();
			if(TextUtils.isEmpty(emailEditable)||TextUtils.isEmpty(emailEditable.toString().trim())){
				AppUtils.showToast(this, "邮箱不能为空或空字符串！", Toast.LENGTH_SHORT);
				return;
			}
			if (TextUtils.isEmpty(passwordEditable)) {
				AppUtils.showToast(this, "请输入密码！", Toast.LENGTH_SHORT);
				return;
			}
			// Checked only after both fields pass validation; it shows the package name and muid
			// instead of logging in.
			if ("devinfo".equals(emailEditable.toString())) {
				String info = "packageName = " + getPackageName() + " Uid = " + SolraLixTigerApp.getInstance().getMuid();
				DialogUtils.showOkAlert(this,getString(R.string.prompt),info);
				return;
			}
			loginTask = new LoginTask(callback);
			AsyncTaskExecutor.executeOnPool(loginTask,
					new String[] { emailEditable.toString(), Md5Utils.md5(passwordEditable.toString()) });
			break;

		default:
			break;
		}
	}

	/**
	 * Initialised with the field, so it is ready before onCreate wires the button.
	 */
	private TaskCallback<Object> callback=new SsoLoginCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sso_login_layout);
		userPrefs = new SharedPreferencesHelper(this);
		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getTitleText().setText("登录授权");
		
		emailEdit = (EditText)findViewById(R.id.email);
		passwordEdit = (EditText)findViewById(R.id.password);
		headImage = (ImageView)findViewById(R.id.head);
		changeAccountButton = (ImageButton)findViewById(R.id.change_account);
		nameText = (TextView)findViewById(R.id.name);
		authorButton = (Button)findViewById(R.id.authorBtn);
		inputLayout = (LinearLayout)findViewById(R.id.input_layout);
		accountLayout = (RelativeLayout)findViewById(R.id.account_layout);
		changeAccountButton.setOnClickListener(this);
		authorButton.setOnClickListener(this);
		// Chooses the initial layout from the stored login state.
		refreshLoginView();

	}
	
	private void refreshLoginView(){
		if (isLoggedIn()) {
			accountLayout.setVisibility(View.VISIBLE);
			inputLayout.setVisibility(View.GONE);
			authorButton.setText("授权并登录");
			String name = userPrefs.getValue("nickName");
			String avatarUrl = userPrefs.getValue("headimage");
			if (!TextUtils.isEmpty(name)) {
				nameText.setText(name);
			}
			ImageLoader.getInstance().displayImage(avatarUrl, headImage, DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2));
		}else{
			accountLayout.setVisibility(View.GONE);
			inputLayout.setVisibility(View.VISIBLE);
			authorButton.setText("登录");
		}
	}
	
	private boolean isLoggedIn(){
		int regStatus = userPrefs.getInt("hasregist", 0);
		long uid = userPrefs.getlong("uid");
		String token = userPrefs.getValue("token");
		// All three must hold: hasregist exactly 1, a non-zero uid and a non-empty token; if any
		// one is missing the user sees the form.
		if (regStatus == 1&&uid != 0&&!TextUtils.isEmpty(token)) {
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 19630&&resultCode == RESULT_OK) {
			if (data != null) {
				long uid = data.getLongExtra("uid", 0);
				String token = data.getStringExtra("token");
				// A zero uid or an empty token is reported with the custom result code 19631 and
				// an erro extra, instead of RESULT_OK.
				if (uid == 0||TextUtils.isEmpty(token)) {
					Intent intent = new Intent();
					intent.putExtra("erro", "get uid or token erro!");
					setResult(19631, intent);
					finish();
				}else {
					// The intent from MoiChangeAccountActivity is passed through as it came, so
					// the caller gets whatever extras it holds.
					setResult(RESULT_OK, data);
					finish();
				}
			}else {
				setResult(RESULT_CANCELED);
				finish();
			}
		}else {
			// Any other request code or a non-OK result also closes this screen as cancelled, so
			// returning from the account switch without success ends the SSO flow.
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Marks the result as cancelled before the default back handling closes the activity.
			setResult(RESULT_CANCELED);
		}
		return super.onKeyDown(keyCode, event);
	}
}
