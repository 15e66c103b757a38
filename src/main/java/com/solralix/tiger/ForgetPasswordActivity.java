/*
 * A password-reset request screen. The user types the account email and the reset button's
 * listener handles the tap. resetPassword rejects an empty or badly formatted address with a
 * toast. Otherwise it shows a wait popup and sends the address as the "email" parameter to the
 * forget-password endpoint, handing the popup to ForgetPasswordResponseHandler along with the
 * response.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.ui.view.TitleBar;
import com.loopj.android.http.RequestParams;

public class ForgetPasswordActivity extends RootActivity {

	private EditText emailInput;

	private TextView tipView;

	private Button resetButton;

	/**
	 * Accepts only a LoginActivity as the launching context.
	 */
	public static void start(LoginActivity ctx) {
		Intent intent = new Intent(ctx, ForgetPasswordActivity.class);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);

		TitleBar titleBar = new TitleBar(this);
		titleBar.showLeftLayout();
		titleBar.setBackLabel();
		// The right item gets a label but stays invisible, so it cannot be tapped.
		titleBar.setRightVisibility(View.INVISIBLE);
		titleBar.setRightResource(R.string.register);

		titleBar.setTitleResource(R.string._find_my_password);
		titleBar.setLeftClickListener(new ForgetPasswordCloseListener(this));

		tipView = (TextView) findViewById(R.id.tip);
		// Fully opaque; the alpha of 255 makes the tip colour solid.
		tipView.setTextColor(Color.argb(255, 245, 132, 136));
		emailInput = (EditText) findViewById(R.id.email);

		resetButton = (Button) findViewById(R.id.reset_pasword);
		resetButton.setOnClickListener(new ForgetPasswordSubmitListener(this));
	}

	protected final void resetPassword() {
		String email = emailInput.getText().toString();
		// The input is not trimmed, so a string of spaces passes this check and is left to the
		// format check.
		if ("".equals(email)) {
			Toast.makeText(this, "请输入您注册时候的邮箱", Toast.LENGTH_LONG).show();
			return;
		}

		if (!AppUtils.isValidEmail(email)) {
			AppUtils.showToast(this, "邮箱格式有误", Toast.LENGTH_SHORT);
			return;
		}
		// The popup is shown before the request starts and is passed to the response handler with
		// the request.
		BeikeDialog alert = DialogUtils.createMessagePopup(this, "请稍后...");

		RequestParams params = new RequestParams("email", email);
		ApiClient.getWithParams(ApiUrls.FORGET_PASSWORD, params, new ForgetPasswordResponseHandler(this,
						alert));
	}
}
