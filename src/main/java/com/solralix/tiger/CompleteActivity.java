/*
 * Gathers the last sign-up details: gender, birthday, nickname and an uploaded cover image. It
 * then sends them to one of two registration endpoints, chosen by whether the user arrived from
 * email sign-up or a social login. onCreate reads that path from the launching intent, sets
 * default form values and registers a local broadcast receiver. onClick checks the form and starts
 * EmailRegisterTask or RegisterTask on a thread pool, while onActivityResult moves a chosen
 * picture through cropping and upload. On success either task stores the account, starts
 * NewsService, opens MyInformationActivity and broadcasts the register action, which the receiver
 * turns into finish().
 */
package com.solralix.tiger;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.auth.SocialAuthManager;
import com.solralix.tiger.accountmanager.AccountUtils;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.service.NewsService;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.XmppServerManager;
import com.solralix.tiger.upload.UploadFile;
import com.solralix.tiger.upload.UploadManager;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.JsonResponseParser;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.utils.SelectedImageUtils;
import com.solralix.tiger.utils.Md5Utils;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.solralix.ui.view.TitleBar;
import com.obvinor.beibei.crashmange.CrashManagerConstants;
import com.obvinor.remote.entity.AdminInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * One click listener serves the title bar and every form widget, switching on view id. The scan
 * listener receives camera photos handed to SelectedImageUtils.observePhotoFile.
 */
public class CompleteActivity extends RootActivity implements MediaScannerConnection.OnScanCompletedListener, View.OnClickListener {
	
	private String TAG = CompleteActivity.class.getSimpleName();
	
	/**
	 * Both task references are kept so onDestroy can cancel them. Each tap on register replaces
	 * the reference with a new task.
	 */
	private RegisterTask registerTask;
	private EmailRegisterTask emailRegisterTask;
	private BeikeDialog loadingDialog;
	
	private String nickname;
	private String email;
	private String password;
	/**
	 * 0 means email sign-up, with email and password taken from the intent. Any other value is a
	 * social login and uses uid, token and name instead.
	 */
	private int snsType;
	private long uid;
	private String token;
	/**
	 * 0 means not chosen, and the register button rejects it. onClick sets 1 or 2.
	 */
	private int gender = 0;
	
	private ImageView avatarView;
	private RegisterReceiver registerReceiver;
	EditText nickInput;
	
	private ImageLoader imageLoader;
	
	/**
	 * The value 2 gets one pair of backgrounds; any other value, 0 included, gets the swapped
	 * pair.
	 */
	private void updateGenderSelection(int gender) {
		if(gender == 2) {
			maleLayout.setBackgroundResource(R.drawable.common_pressed_brownness_button);
			femaleLayout.setBackgroundResource(R.drawable.common_pink_button_bg);
		} else {
			maleLayout.setBackgroundResource(R.drawable.common_brownness_button_bg);
			femaleLayout.setBackgroundResource(R.drawable.common_pressed_pink_button);
		}
	}
	
	/**
	 * Starts false, and register refuses to proceed until it is true.
	 */
	boolean coverUploaded = false;
	
	/**
	 * Passed to observePhotoFile when the camera request 2003 returns.
	 */
	File photoFile = null;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2001 returns from the file picker, 2003 from the camera and 2002 from the cropper with
		// the final image path.
		if(requestCode == 2001) {
			if(resultCode == RESULT_OK) {	
				List<UploadFile> files = UploadManager.getInstance().getSelected();
				UploadManager.getInstance().clearSelection();
				if(!files.isEmpty()) {
				    // Only the last selected file is cropped, so with several selections the
				    // earlier ones are dropped.
				    String originPath = files.get(files.size() - 1).getFilePath(getApplicationContext());
				    SelectedImageUtils.onActivityResultToCutImage(this, originPath);
				}
				else {
					AppUtils.showToast(getApplicationContext(), "图片未找到！", Toast.LENGTH_SHORT);
				}
			}
		} else if (requestCode == 2003) {
			// resultCode is forwarded unchecked, and this activity is passed as the scan listener,
			// so onScanCompleted follows.
			SelectedImageUtils.observePhotoFile(this, photoFile, resultCode, this);
		} else if (requestCode == 2002) {
			if(resultCode == RESULT_OK && data != null) {
				String imgPath = data.getStringExtra("path");
				
				if(imgPath != null) {
					// The crop is shown from its local path straight away, before the upload
					// started on the next line has finished.
					imageLoader.displayImage("file://" + imgPath, avatarView);
					SelectedImageUtils.uploadImage(this, imgPath, 2, photoListener);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.gender_male_rl: 
			gender = 1;
			updateGenderSelection(gender);
			break;
		case R.id.gender_female_rl: 
			gender = 2;
			updateGenderSelection(gender);
			break;
		case R.id.edit_age_rl: 
			// Only one picker is shown at a time. It opens on the last accepted birth date, or on
			// the defaults set in onCreate.
			if(datePicker == null || !datePicker.isShowing()) {
				datePicker = new DatePickerDialog(this, dateSetListener, birthYear, birthMonth, birthDay);
				datePicker.show();
			}
			break;
		case R.id.headface_iv:
			new AlertDialog.Builder(this).setTitle(R.string.MyProfileOption).setItems(new String[]{
					getResources().getString(R.string.MyProfileOptionFile),
					getResources().getString(R.string.MyProfileOptionCamera)
				}, new CompleteImageDialogListener(this, this)).create().show();
			break;
		case R.id.register_btn:
			// Checks run in order: gender, cover, empty nickname, nickname shorter than 2, illegal
			// characters. The first failure shows an alert and returns, so no task starts; for
			// example "a" passes the empty check but fails the length check.
			nickname = nickInput.getText().toString().trim();
			if(gender == 0) {
				DialogUtils.showOkAlert(this, getString(R.string.error), "您还没有设置性别哦!");
				return;
			}
			if(!coverUploaded) {
				DialogUtils.showOkAlert(this, getString(R.string.error), "请先上传一张封面图片！");
				return;
			}
			if ("".equalsIgnoreCase(nickname)) {
				DialogUtils.showOkAlert(this, getString(R.string.error), getString(R.string.nick_not));
				return;
			}
			else if (nickname.trim().length() < 2) {
				DialogUtils.showOkAlert(this, getString(R.string.error), getString(R.string.nick_not));
				return;
			}
			if (MailRegActivity.containsIllegalChar(nickname)) {
				DialogUtils.showOkAlert(this, getString(R.string.error), "昵称格式不正确，昵称的限制在中英文、数字、'_'、'-'范围内");
				return;
			}
			
			// The email path hands everything to the task as parameters, with the password sent as
			// its MD5 hash. The social path lets RegisterTask read the activity fields directly.
			if(snsType == 0) {
				emailRegisterTask = new EmailRegisterTask(this);
				// The argument order must match the indices read in
				// EmailRegisterTask.doInBackground: email, hashed password, nickname, gender,
				// birthday.
				AsyncTaskExecutor.executeOnPool(emailRegisterTask, email, Md5Utils.md5(password), nickname, String.valueOf(gender), getBirthdayText());
			} else {
				registerTask = new RegisterTask();
				AsyncTaskExecutor.executeOnPool(registerTask); 
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Both helpers are built with the activity itself, so they can write back into its fields, as
	 * onBirthdaySelected does for the date.
	 */
	private OnDateSetListener dateSetListener = new CompleteDateSetListener(this);
	
	private SelectedImageUtils.UploadImageListener photoListener = new CompleteUploadCallback(this);

	
	TextView ageText;
	/**
	 * Set to 1992 with today's month and day in onCreate, and changed only by an accepted date
	 * pick.
	 */
	int birthYear;
	int birthMonth;
	int birthDay;
	
	private DatePickerDialog datePicker;
	
	/**
	 * birthMonth counts from 0 as Calendar and the date picker do; month and day are zero-padded
	 * to two digits, so 1992, 2, 7 gives "1992-03-07". Year is not padded.
	 */
	private String getBirthdayText() {
		StringBuilder displayBirthday = new StringBuilder();
		displayBirthday.append(birthYear).append("-");
		if(birthMonth + 1 < 10) displayBirthday.append(0);
		displayBirthday.append(birthMonth + 1).append("-");
		if(birthDay < 10) displayBirthday.append(0);
		displayBirthday.append(birthDay);
		return displayBirthday.toString();
	}
	
	/**
	 * Age is just the difference in calendar years, so month and day play no part. If the current
	 * year is Y, a year of Y-4 is accepted and Y-3 is rejected. On rejection the earlier birth
	 * fields and age text stay as they were.
	 */
	static void onBirthdaySelected(CompleteActivity activity, int year, int month, int day) {
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		// only an age between 4 and 100 is accepted
		if(currentYear - year >= 4 && currentYear - year <= 100) {
			activity.birthYear = year;
			activity.birthMonth = month;
			activity.birthDay = day;
			activity.ageText.setText(String.valueOf(currentYear - activity.birthYear));
		} else {
			AppUtils.showToast(activity, "请选择合法的出生日期！", Toast.LENGTH_SHORT);
		}
	}
	
	// Chinese characters count as 3 bytes: 27 bytes for a purely Chinese nickname, otherwise 20 bytes
	static void checkNickLength(String text, EditText input) {
		// getBytes uses the platform default charset; under UTF-8 each character in the matched
		// range takes 3 bytes, which is what chineseBytes assumes.
		int length = text.getBytes().length;
		Matcher matcher = Pattern.compile("[\\u4e00-\\u9fa5]").matcher(text);
		int chineseCount = 0;
		while(matcher.find()) {
			// The pattern has no groups, so groupCount is 0 and this loop adds exactly one per
			// matched character.
			for(int group = 0; group <= matcher.groupCount(); group++) {
				chineseCount++;
			}
		}
		int chineseBytes = chineseCount * 3;
		// A zero difference means every byte belongs to a matched character. Ten such characters
		// give 30 bytes, over 27, and set the error. A mixed text such as "ab" plus 6 of them is
		// 20 bytes and passes, while "ab" plus 7 gives 23 and is flagged. The error only marks the
		// field; it does not block submission.
		if(length - chineseBytes == 0) {
			if(27 - chineseBytes < 0) {
				input.setError("你的输入超出了我们的限制");
			}
		} else if(20 - length < 0) {
			input.setError("你的输入超出了我们的限制");
		}
	}
	
	private RelativeLayout maleLayout;
	private RelativeLayout femaleLayout;
	private RelativeLayout ageLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra yields 0, which selects the email path.
			snsType = intent.getIntExtra("snsId", 0);
			if(snsType == 0) {
				email = intent.getStringExtra("emil");
				password = intent.getStringExtra("pass");
			} else {
				uid = intent.getLongExtra("uid", 0);
				token = intent.getStringExtra("token");
				nickname = intent.getStringExtra("name");
				// A social user's gender defaults to 1, and 0 is turned into 1, so this path
				// always passes the gender check.
				gender = intent.getIntExtra("gender", 1);
				if(gender == 0) gender = 1;
			}
		}
		
		setContentView(R.layout.complete);
		
		imageLoader = ImageLoader.getInstance();
		registerReceiver = new RegisterReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.solralix.tiger.receive.register");
		// Registered on the application-wide manager; onDestroy unregisters the same receiver from
		// the same instance.
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).registerReceiver(registerReceiver, intentFilter);
		Calendar today = Calendar.getInstance();
		birthYear = 1992;
		// Calendar months count from 0, matching getBirthdayText and DatePickerDialog.
		birthMonth = today.get(Calendar.MONTH);
		birthDay = today.get(Calendar.DATE);
		
		TitleBar titleBar = new TitleBar(this);
		titleBar.showLeftLayout();
		titleBar.setBackLabel();
		titleBar.setRightVisibility(View.GONE);
		titleBar.setRightResource(R.string.login);
		titleBar.setTitleResource(R.string.register);
		titleBar.setLeftClickListener(this);
		titleBar.setRightClickListener(this);
		
		nickInput = (EditText) findViewById(R.id.input_nickET);
		// The nickname is prefilled only on the social path, and only when the stored name is
		// non-null and lacks the literal checked here.
		if(SolraLixTigerApp.getInstance().adminInfo.nickname != null && !SolraLixTigerApp.getInstance().adminInfo.nickname.contains("游客") && snsType != 0)
			nickInput.setText(SolraLixTigerApp.getInstance().adminInfo.nickname);
		// The watcher lives outside this class; checkNickLength is a static helper built to work
		// from a text and the input it flags.
		nickInput.addTextChangedListener(new CompleteTextWatcher(this));
		
		avatarView = (ImageView) findViewById(R.id.headface_iv);
		maleLayout = (RelativeLayout)findViewById(R.id.gender_male_rl);
		femaleLayout = (RelativeLayout)findViewById(R.id.gender_female_rl);
		ageLayout = (RelativeLayout)findViewById(R.id.edit_age_rl);
		ageText = (TextView)findViewById(R.id.input_age_tv);
		View registerBtn = findViewById(R.id.register_btn);
		
		registerBtn.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		maleLayout.setOnClickListener(this);
		femaleLayout.setOnClickListener(this);
		ageLayout.setOnClickListener(this);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).unregisterReceiver(registerReceiver);
		// Both registration tasks are cancelled here, so neither delivers its result to a
		// finished activity.
		AsyncUtils.cancelTasks(registerTask);
		AsyncUtils.cancelTasks(emailRegisterTask);
		// Stops any image upload started from onActivityResult, since its listener holds this
		// activity.
		SelectedImageUtils.cancelUploadTask();
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		Logger.info(TAG, "onScanCompleted:" + uri);
		runOnUiThread(new CompleteUriRunnable(this, uri, path));
	}
	
	/**
	 * A raw AsyncTask started with no arguments, reading uid, token, nickname, gender and birthday
	 * from the activity at run time.
	 */
	private final class RegisterTask extends AsyncTask {

		@Override
		protected final Object doInBackground(Object... params) {
			BeibeiBase<AdminInfo> beibeiBase = null;
			
			// Without a nonzero uid and a non-empty token no request is made and null is returned,
			// which onPostExecute reports as a failed registration.
			if(uid != 0 && !TextUtils.isEmpty(token)) {
				HashMap<String, String> parMap = new HashMap<String, String>();
				String url = ApiUrls.END_THIRD;
				parMap.put("uid", "" + uid);
				parMap.put("token", token);
				parMap.put("nick", nickname);
				parMap.put("gender", ""+gender);
				parMap.put("birth", getBirthdayText());
				
				// snsType 1 adds the Sina token, uid and expiry, and 3 adds the QQ token. Any
				// other nonzero value sends no type at all.
				if (snsType == 0) {
					parMap.put("type", "0");
				} else if (snsType == 1) {
					parMap.put("sinaToken", SocialAuthManager.getInstance().sinaToken.getToken());
					parMap.put("sinaUid", SocialAuthManager.getInstance().sinaToken.getUid());
					parMap.put("expirein", ""+SocialAuthManager.getInstance().sinaToken.getExpiresTime());
					parMap.put("type", "1");
				} else if (snsType == 3) {
					parMap.put("oauth_token", SocialAuthManager.getInstance().qqToken);
					parMap.put("type", "3");
				}
				
				String httpResponse = ApiClient2.appendParams(parMap, url);
				JSONObject result = ApiClient2.loadJsonCached(httpResponse, true, false);
				beibeiBase = JsonResponseParser.parseBeibeiAdminInfo(result);
				// The XMPP server refresh runs only on status 200, and on this background thread,
				// before the result reaches the UI.
				if(beibeiBase != null && beibeiBase.status == 200) {
					XmppServerManager.getInstance().refreshXmppServer(beibeiBase.attachment);
				}
				beibeiBase = JsonResponseParser.parseBeibeiAdminInfo(result);
			}
			return beibeiBase;
		}

		@Override
		protected final void onPostExecute(Object obj) {
			BeibeiBase<AdminInfo> result = (BeibeiBase<AdminInfo>) obj;
			super.onPostExecute(result);
			// The dialog is created lazily in onPreExecute and reused, so a second run shows the
			// same instance.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result != null) {
				if (result.status == 200) {
					AdminInfo info = result.attachment;
					AccountUtils.setAdminInfo(info);
					SharedPreferencesHelper preferenceStore = new SharedPreferencesHelper(CompleteActivity.this);
					// Notification defaults are written only while issetMessageCheckBox is false,
					// so choices saved under that flag are not overwritten.
					if(!preferenceStore.getBoolean("issetMessageCheckBox", false)) {
						preferenceStore.putBoolean("nightCheckbox", true);
						preferenceStore.putBoolean("systemCheckbox", true);
						preferenceStore.putBoolean("priCheckbox", true);
						preferenceStore.putBoolean("soundCheckbox", true);
						preferenceStore.putBoolean("vibrateCheckbox", true);
						preferenceStore.putBoolean("qunmsgremind", true);
						preferenceStore.commit();
					}
					// With push selection 1, the service and IM connection start only when
					// hasregist is 1. Otherwise IM is logged out and the service still starts.
					if(SolraLixTigerApp.getInstance().getPushSelect() == 1) {
						if(SolraLixTigerApp.getInstance().adminInfo.hasregist == 1) {
							startService(new Intent(CompleteActivity.this, NewsService.class));
							SolraLixTigerApp.getInstance().connectIm();
						}
					} else {
						SolraLixTigerApp.getInstance().logoutIm();
						startService(new Intent(CompleteActivity.this, NewsService.class));
					}
					Intent intent = new Intent(
							CompleteActivity.this,
							MyInformationActivity.class);
					intent.putExtra("touid", String.valueOf(muid));
					intent.putExtra("edit", true);
					intent.putExtra("user", SolraLixTigerApp.getInstance().adminInfo);
					intent.putExtra("fromActivity", 21);
					startActivity(intent);
					// This broadcast reaches RegisterReceiver and finishes the activity after
					// MyInformationActivity has been started.
					LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(new Intent("com.solralix.tiger.receive.register"));
					
				} else {
					// A non-200 response shows the server's own message instead of the generic
					// failure text.
					DialogUtils.showOkAlert(CompleteActivity.this, getString(R.string.error), result.message);
				}
			} else {
				DialogUtils.showOkAlert(CompleteActivity.this, getString(R.string.error), "注册失败，请重试！");
			}
		}
		
		private RegisterTask() {
			
		}


		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			if (loadingDialog == null) {
				loadingDialog = DialogUtils.createMessagePopup(CompleteActivity.this, "完成注册...");
			}
			loadingDialog.show();
		}
	}
	
	/**
	 * The parser's result decides the outcome: AdminInfo is success, XResult carries an error
	 * message for the user, and anything else gives a generic toast.
	 */
	private final class EmailRegisterTask extends AsyncTask<String, Void, Object> {
		
		private Context context;
		private Dialog progressDialog;
		
		@Override
		protected final Object doInBackground(String... params) {
			HashMap<String, String> parMap = new HashMap<String, String>();
			String url = ApiUrls.END_REG;
			parMap.put("email", params[0]);
			parMap.put("pwd", params[1]);
			parMap.put("nick", params[2]);
			parMap.put("gender", params[3]);
			// The same parameter names are always sent; uid comes from muid rather than from the
			// intent.
			parMap.put("imse", CrashManagerConstants.PHONE_IMSI);
			parMap.put("uid", String.valueOf(muid));
			parMap.put("birth", params[4]);
			
			JSONObject result = ApiClient2.loadJsonCached(ApiClient2.appendParams(parMap, url), true, false);
			Object registerResult = JsonResponseParser.parseMailRegisterAdmin(result);
			// The XMPP server is refreshed only when parsing produced an AdminInfo.
			if(registerResult instanceof AdminInfo) {
				XmppServerManager.getInstance().refreshXmppServer((AdminInfo) registerResult);
			}
			return JsonResponseParser.parseMailRegisterAdmin(result);
		}

		@Override
		protected final void onPostExecute(Object obj) {
			super.onPostExecute(obj);
			if(progressDialog != null) {
				progressDialog.dismiss();
			}
			if(obj instanceof AdminInfo) {
				AdminInfo info = (AdminInfo)obj;
				AccountUtils.setAdminInfo(info);
				SharedPreferencesHelper preferenceStore = new SharedPreferencesHelper(CompleteActivity.this);
				if(!preferenceStore.getBoolean("issetMessageCheckBox", false)) {
					preferenceStore.putBoolean("nightCheckbox", true);
					preferenceStore.putBoolean("systemCheckbox", true);
					preferenceStore.putBoolean("priCheckbox", true);
					preferenceStore.putBoolean("soundCheckbox", true);
					preferenceStore.putBoolean("vibrateCheckbox", true);
					preferenceStore.putBoolean("qunmsgremind", true);
					preferenceStore.commit();
				}
				if(SolraLixTigerApp.getInstance().getPushSelect() == 1){
					if(SolraLixTigerApp.getInstance().adminInfo.hasregist == 1) {
						 startService(new Intent(CompleteActivity.this, NewsService.class));
				            
				            SolraLixTigerApp.getInstance().connectIm();
					}
				} else {
					SolraLixTigerApp.getInstance().logoutIm();
		            startService(new Intent(CompleteActivity.this, NewsService.class));
				}
				
				
				Intent intent = new Intent(CompleteActivity.this,
						MyInformationActivity.class);
				intent.putExtra("touid", String.valueOf(muid));
				intent.putExtra("edit", true);
				intent.putExtra("user",
						SolraLixTigerApp.getInstance().adminInfo);
				intent.putExtra("fromActivity", 21);
				startActivity(intent);
				
				LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(new Intent("com.solralix.tiger.receive.register"));
			} else if(obj instanceof XResult) {
				DialogUtils.showOkAlert(CompleteActivity.this, getString(R.string.prompt), ((XResult)obj).message);
			} else {
				AppUtils.showToast(SolraLixTigerApp.getInstance(), "未知错误！", Toast.LENGTH_SHORT);
			}
		}
		
		private EmailRegisterTask(Context context) {
			this.context = context;
		}
		
		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// A new progress dialog is created on every run, using the activity passed to the
			// constructor as its context.
			progressDialog = DialogUtils.createProgressDialog(context, context.getString(R.string.prompt), context
					.getString(R.string.registewait));
			progressDialog.show();
		}
		
	}
	
	private final class RegisterReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Listens only for the action both tasks broadcast after success, so finishing here
			// takes the form off the back stack once registration completes.
			if(intent.getAction().equalsIgnoreCase("com.solralix.tiger.receive.register")) {
				finish();
			}
		}

		private RegisterReceiver() {
		}
	}
}
