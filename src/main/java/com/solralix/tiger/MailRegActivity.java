/*
 * Registration screen that checks an email and password on the device, asks the server whether the
 * email can be used, and on success moves on to CompleteActivity with the entered values. A tap on
 * the register button runs the local checks in a fixed order, and the first failing check stops
 * the flow with a message. Only after every check passes does it start RegisterTask, which shows a
 * shared progress dialog, calls the check-email endpoint off the main thread and handles the
 * result on the main thread. QQ and Sina buttons start social login through SocialAuthManager, and
 * onActivityResult hands results back to it. A local broadcast receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.solralix.tiger;

import android.content.BroadcastReceiver;
import org.json.JSONObject;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.auth.SocialAuthManager;
import com.solralix.auth.UserInfoTask;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.accountmanager.AccountUtils;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.JsonResponseParser;
import com.solralix.tiger.utils.NetworkHelper;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.solralix.ui.view.TitleBar;
import com.obvinor.remote.entity.AdminInfo;

import java.util.HashMap;
import java.util.Map;

public class MailRegActivity extends RootActivity implements View.OnClickListener {

    private EditText emailField;
    private EditText passwordField;
    private ImageView privacyCheck;
    private TextView privacyLink;

    private RegisterTask registerTask;
    private SharedPreferencesHelper actionBarHelper;
    BeikeDialog progressDialog;//等待
    UserInfoTask helper;
    /**
     * Registered in onCreate for the register and login-end actions, and removed in onDestroy so
     * the receiver does not outlive the activity.
     */
    private BroadcastReceiver registerReceiver = new MailRegFinishReceiver(this);
    /**
     * Passed to both social login calls in onClick, so QQ and Sina results come back through the
     * same callback.
     */
    private SocialAuthManager.LoginCallback loginCallback = new MailRegTaskCallback(this);

    /**
     * Passes the given info straight to AccountUtils so the account layer stores it.
     */
    static void saveAdminInfo(AdminInfo info) {
        AccountUtils.setAdminInfo(info);
    }

    /**
     * Returns true as soon as one of the nine listed characters appears anywhere in the string.
     * For example "ab:c" stops at ':' and gives true, while "abc123" or an empty string checks all
     * nine and gives false.
     */
    public static boolean containsIllegalChar(String str) {
        boolean flag = false;
        char[] cr = { '/', '\\', '*', ':', '?', '"', '<', '>', '|' };  //判断非法字符
        for (int i = 0; i < cr.length; i++) {
            if (str.indexOf(cr[i]) != -1) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to SocialAuthManager so a QQ or Sina login started from this
        // screen can finish.
        SocialAuthManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left:
                finish();
                break;
            case R.id.titlebar_right:
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.register_btn:
                // Stores the trimmed input in fields because RegisterTask reads email and password
                // later, from its background and result methods.
                email = emailField.getText().toString().trim();
                password = passwordField.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    AppUtils.showToastRes(SolraLixTigerApp.getInstance(), R.string.user_name_null);
                    return;
                }
                if (!AppUtils.isValidEmail(email)) {
                    AppUtils.showToast(SolraLixTigerApp.getInstance(), "邮箱格式有误！", Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    AppUtils.showToastRes(SolraLixTigerApp.getInstance(), R.string.pass_word_null);
                    return;
                }
                // Both ends are inclusive. A 5-character password like "12345" is rejected, and 6
                // to 16 characters pass.
                if (password.trim().length() < 6 || password.trim().length() > 16) {
                    AppUtils.showToastRes(SolraLixTigerApp.getInstance(), R.string.password_length_limit_hint);
                    return;
                }
                if (containsIllegalChar(password.trim())) {
                    String check = getString(R.string.pass_check_not);
                    DialogUtils.showOkAlert(MailRegActivity.this,
                            getString(R.string.error),
                            check.replace("$var", "\\ / : * ? ”< > |"));
                    return;
                }
                // Only an explicit tag of 0 blocks registration. A null tag, before the checkbox
                // is ever tapped, lets the flow continue.
                if (privacyCheck.getTag() != null && (Integer)privacyCheck.getTag() == 0) {
                    AppUtils.showToast(SolraLixTigerApp.getInstance(),
                            "请同意贝贝协议!",
                            Toast.LENGTH_SHORT);
                    return;
                }
                // A new task is created for each tap, and the field keeps the latest one so
                // onDestroy can cancel it.
                registerTask = new RegisterTask();
                AsyncTaskExecutor.executeOnPool(registerTask, new Void[0]);
                break;
            case R.id.qqlogin_ql:
                SocialAuthManager.getInstance().login(this, 3, loginCallback);
                break;
            case R.id.sinalogin_ql:
                SocialAuthManager.getInstance().login(this, 1, loginCallback);
                break;
            case R.id.pravicy_iv:
                // Toggles the agreement state kept in the view tag. A null or 0 tag becomes 1 with
                // the selected image, and any other value becomes 0 with the plain image.
                if (privacyCheck.getTag() != null && (Integer)privacyCheck.getTag() != 0) {
                    privacyCheck.setImageResource(R.drawable.btn_pravicy);
                    privacyCheck.setTag(0);
                } else {
                    privacyCheck.setImageResource(R.drawable.btn_pravicy_selected);
                    privacyCheck.setTag(1);
                }
                break;
            case R.id.pravicy_tv:
                intent = new Intent(this, WebViewContainer.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Written on the main thread in onClick and read later by RegisterTask, so they hold whatever
     * was last validated.
     */
    private String email;
    private String password;
    int pendingState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_reg);

        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("com.solralix.tiger.receive.register");
        loginFilter.addAction("com.solralix.tiger.receive.loginend");

        LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).registerReceiver(registerReceiver,
                loginFilter);

        TitleBar titleBar = new TitleBar(this);
        titleBar.showLeftLayout();
        titleBar.setBackLabel();
        titleBar.setRightVisibility(android.view.View.GONE);
        titleBar.setRightResource(R.string.login);
        titleBar.setTitleResource(R.string.register);
        titleBar.setLeftClickListener(this);
        titleBar.setRightClickListener(this);

        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        findViewById(R.id.register_btn).setOnClickListener(this);
        findViewById(R.id.qqlogin_ql).setOnClickListener(this);
        findViewById(R.id.sinalogin_ql).setOnClickListener(this);
        privacyCheck = (ImageView) findViewById(R.id.pravicy_iv);
        privacyCheck.setOnClickListener(this);
        privacyLink = (TextView) findViewById(R.id.pravicy_tv);
        privacyLink.setOnClickListener(this);
        actionBarHelper = new SharedPreferencesHelper(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the last registration task so its callbacks don't run against a destroyed
        // activity.
        AsyncUtils.cancelTasks(registerTask);
        LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).unregisterReceiver(registerReceiver);
    }

    /**
     * Checks the entered email with the server. onPreExecute shows the dialog, doInBackground
     * makes the request, and onPostExecute dismisses the dialog and decides the next screen.
     */
    private final class RegisterTask extends AsyncTask {

        @Override
        protected final Object doInBackground(Object... params) {

            XResult userInfo = null;

            // Without a connection no request is made, and the result carries status -3 so
            // onPostExecute can report it.
            if (NetworkHelper.isNetworkConnected(MailRegActivity.this)) {

                Map<String, String> paramsMap = new HashMap<String, String>();
                String baseUrl = ApiUrls.CHECK_EMAIL;
                paramsMap.put("email", email);

                String url = ApiClient2.appendParams(paramsMap, baseUrl);
                // The email is sent as a URL parameter built by appendParams, and the JSON reply
                // is turned into an XResult.
                JSONObject response = ApiClient2.loadJsonCached(url, true, false);
                userInfo = JsonResponseParser.parseXResult(response);

            } else {
                userInfo = new XResult();
                userInfo.status = -3;
            }

            return userInfo;
        }

        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute(result);

            XResult register = (XResult) result;
            // Sent on every completion, whether it succeeds or fails, before the result is looked
            // at.
            LocalBroadcastManager.getInstance(MailRegActivity.this).sendBroadcast(
                    new Intent("com.solralix.tiger.action.finish.guide.activity"));
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A null result and status -3 (no network) both show the same failure message. Status
            // 200 moves on, and any other status shows the server's own message.
            if (register == null) {
                AppUtils.showToastRes(MailRegActivity.this, R.string.follow_fail);
            } else if (register.status == -3) {
                AppUtils.showToastRes(MailRegActivity.this, R.string.follow_fail);
            } else if (register.status == 200) {
                Intent intent = new Intent(MailRegActivity.this, CompleteActivity.class);
                // CompleteActivity receives the email under the key "emil", the password under
                // "pass" and an snsId of 0.
                intent.putExtra("emil", email);
                intent.putExtra("pass", password);
                intent.putExtra("snsId", 0);
                startActivity(intent);
            } else {
                AppUtils.showToast(MailRegActivity.this, register.message, Toast.LENGTH_SHORT);
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();

            // The dialog is created once and reused for later runs, and show is skipped if it is
            // already visible.
            if (progressDialog == null) {
                progressDialog = DialogUtils.createMessagePopup(MailRegActivity.this,
                        getString(R.string.check_email));
            }

            if (!progressDialog.isShowing()) {
                progressDialog.show();

            }
        }

    }

    TaskCallback<AdminInfo> adminCallback = new MailRegLoginCallback(this);

}
