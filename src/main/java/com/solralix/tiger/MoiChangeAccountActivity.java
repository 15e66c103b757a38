/*
 * Shows an email and password form and starts a LoginTask. The result is reported to an
 * AccountChangeCallback that holds this activity. The back key marks the result as cancelled
 * before the normal back handling runs.
 */
package com.solralix.tiger;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.tasks.LoginTask;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.Md5Utils;
import com.solralix.ui.view.TopBar;

public class MoiChangeAccountActivity extends RootActivity implements OnClickListener{

	private TopBar titleBar;
	private EditText emailEdit, passwordEdit;
	private Button authorButton;
	
	LoginTask loginTask;
	BeikeDialog progressDialog;
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.authorBtn:
			Editable emailEditable = emailEdit.getText();
			Editable passwordEditable = passwordEdit.getText();
			// An email made only of spaces is rejected like an empty one, but the password is
			// checked only for emptiness, so spaces count as a password.
			if(TextUtils.isEmpty(emailEditable)||TextUtils.isEmpty(emailEditable.toString().trim())){
				AppUtils.showToast(this, "邮箱不能为空或空字符串！", Toast.LENGTH_SHORT);
				return;
			}
			if (TextUtils.isEmpty(passwordEditable)) {
				AppUtils.showToast(this, "请输入密码！", Toast.LENGTH_SHORT);
				return;
			}
			// The password check comes first, so devinfo needs a non-empty password too. It then
			// shows the package name and muid in an alert instead of logging in.
			if ("devinfo".equals(emailEditable.toString())) {
				String info = "packageName = " + getPackageName() + " Uid = " + SolraLixTigerApp.getInstance().getMuid();
			DialogUtils.showOkAlert(this,getString(R.string.prompt),info);
				return;
			}
			loginTask = new LoginTask(callback);
			// The MD5 of the password is sent, never the typed text; the first array element is
			// the email exactly as typed.
			AsyncTaskExecutor.executeOnPool(loginTask,
					new String[] { emailEditable.toString(),
							Md5Utils.md5(passwordEditable.toString()) });
			break;

		default:
			break;
		}
	}

	/**
	 * Created as a field initializer, so the callback exists before onCreate and before any click.
	 */
	private TaskCallback<Object> callback = new AccountChangeCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moi_changeaccount_layout);

		titleBar = new TopBar(this);
		titleBar.getTitleText().setText("登录授权");
		titleBar.getBackLayout().setVisibility(View.VISIBLE);

		emailEdit = (EditText) findViewById(R.id.email);
		passwordEdit = (EditText) findViewById(R.id.password);
		authorButton = (Button) findViewById(R.id.authorBtn);

		authorButton.setOnClickListener(this);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// RESULT_CANCELED is set before super handles the key, so the calling screen sees a
			// cancel when back closes this one.
			setResult(RESULT_CANCELED);
		}
		return super.onKeyDown(keyCode, event);
	}
}
