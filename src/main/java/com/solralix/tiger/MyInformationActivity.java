/*
 * Shows and edits the signed-in user's profile. onCreate shows a loading dialog and reads the
 * cached profile from disk, and showInfo fills the views from a BeibeiBase whose attachment is an
 * AdminInfo, also copying its fields into the app-wide AdminInfo. Tapping a row opens an editor
 * screen, a date picker, a province dialog or an image picker, and onActivityResult writes each
 * returned value into its view and into adminInfo, which submitInfo turns into request parameters.
 * A new avatar is picked, then cropped, then uploaded, and a camera shot arrives through a media
 * scan callback. Leaving goes through exitPage, whose target depends on the fromActivity extra.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.image.DisplayOptionsFactory;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solralix.tiger.accountmanager.AccountUtils;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.member.LoadingHelper;
import com.solralix.tiger.constellation.ConstellationHelper;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.Career;
import com.solralix.tiger.region.City;
import com.solralix.tiger.region.Province;
import com.solralix.tiger.upload.UploadFile;
import com.solralix.tiger.upload.UploadManager;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.utils.SelectedImageUtils;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.solralix.ui.dialog.ProvincesDialog;
import com.solralix.ui.view.TitleBar;
import com.solralix.widget.ScrollViewExtend;
import com.loopj.android.http.RequestParams;
import com.obvinor.remote.entity.AdminInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyInformationActivity extends RootActivity implements
		MediaScannerConnection.OnScanCompletedListener,View.OnClickListener,PullToRefreshBase.OnRefreshListener<ScrollViewExtend>,ProvincesDialog.AddressPickListener{
	
	private final int editRequestCode = 555;
	private final int photoRequestCode = 666;
	

	/**
	 * Read from the fromActivity extra, 0 when absent; exitPage switches on it.
	 */
	private int fromActivity;	
	
	ImageView headfaceView;
	TextView nickTextView;
	TextView glamourTextView;
	TextView ageTextView;
	TextView constellationTextView;
	TextView addressTextView;
	TextView hobbyTextView;
	TextView jobTextView;
	TextView detailsTextView;
	TextView heightTextView;
	TextView weightTextView;
	TextView lifeTextView;
	TextView qqTextView;
	TextView likeTextView;
	
	private TextView beibeiIdTextView;
	
	LoadingHelper loadingDialog;
	
	SharedPreferencesHelper helper;
	
	/**
	 * The month is held zero-based, the form that Calendar, DatePickerDialog and the Date
	 * constructor in updateAge all use; showInfo overwrites these defaults when the profile has a
	 * birth string it can parse.
	 */
	int birthYear    = 1992;
	int birthMonth   = 1;
	int birthDay     = 1;
	
	/**
	 * Decoded from the profile's city code by showInfo; both stay 0 until a code above 10000
	 * arrives, and they decide where the address dialog opens.
	 */
	int province;
	int city;
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		fromActivity = getIntent().getIntExtra("fromActivity", 0);
		// Collects only the values changed on this screen: the editor results in onActivityResult
		// write into this object, not into the app-wide profile.
		adminInfo = new AdminInfo();
		// Restores the camera output path saved in onSaveInstanceState, so a camera result (2003)
		// that arrives after the activity is recreated can still be matched against photoFile in
		// ShowAvatarRunnable.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("camera_photo_uri")) {
				photoFile = new File(savedInstanceState.getString("camera_photo_uri"));
			}
		}
		setContentView(R.layout.activity_information_layout);
		imageLoader=ImageLoader.getInstance();
		avatarOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
		helper = new SharedPreferencesHelper(this);
		loadingDialog = new LoadingHelper(this);
		
		TitleBar titleBar = new TitleBar(this);
		titleBar.showLeftLayout();
		titleBar.setBackLabel();
		titleBar.setRightVisibility(View.VISIBLE);
		titleBar.setRightResource(R.string.save);
		titleBar.setTitleResource(R.string.info_text);
		titleBar.setLeftClickListener(this);
		titleBar.setRightClickListener(this);
		
		headfaceView = (ImageView) findViewById(R.id.headface_iv);
		beibeiIdTextView = (TextView) findViewById(R.id.beibeiId);
		beibeiIdTextView.setText(SolraLixTigerApp.getInstance().getMuid()+"");
		nickTextView = (TextView) findViewById(R.id.nick_tv);
		glamourTextView = (TextView) findViewById(R.id.glamour_tv);
		ageTextView = (TextView) findViewById(R.id.info_age_tv);
		constellationTextView = (TextView) findViewById(R.id.info_constellation_tv);
		addressTextView = (TextView) findViewById(R.id.info_address_tv);;
		hobbyTextView = (TextView) findViewById(R.id.info_hobby_tv);
		jobTextView = (TextView) findViewById(R.id.info_job_tv);;
		detailsTextView = (TextView) findViewById(R.id.info_details_tv);;
		heightTextView = (TextView) findViewById(R.id.info_height_tv);;
		weightTextView = (TextView) findViewById(R.id.info_weight_tv);
		lifeTextView = (TextView) findViewById(R.id.info_life_tv);
		qqTextView = (TextView) findViewById(R.id.info_qq_tv);
		likeTextView = (TextView) findViewById(R.id.info_like_tv);
		// The loading dialog is shown before the load starts, and dismissLoading hides it only if
		// it is still showing. The cache key is the same one cacheInfo writes, so a profile saved
		// there is what this read hands to InformationCallback.
		loadingDialog.getDialog().show();
		SolraLixTigerApp.diskCache.load("god_profile_edit_"+SolraLixTigerApp.getInstance().getMuid(), BeibeiBase.class, AdminInfo.getType(), new InformationCallback(this));
	}

	AdminInfo adminInfo;
	
	
	/**
	 * Placeholder strings from the server count as empty, so the field shows the hint in the hint
	 * colour rather than the text colour.
	 */
	final void setInfoText(String txt,TextView tv){
		if(txt!=null&&(txt.equals("未填写")||txt.equals("请输入")))txt="";
		if(txt != null && !txt.equals("")){
			tv.setTextColor(getResources().getColor(R.color.p8_text));
			tv.setText(txt);
		}else{
			tv.setText(R.string.info_content_hint);
			tv.setTextColor(getResources().getColor(R.color.new_darkred1));
		}
	}
	
	void showConstellation(int month, int day){
		String constellation = ConstellationHelper.getConstellation(month, day);
		constellationTextView.setText(constellation);
	}
	
	/**
	 * Does nothing unless both base and its attachment are non-null. Besides filling the views, it
	 * sets the birth, province and city fields that the pickers use, and it pushes the profile
	 * into the app-wide AdminInfo before calling AccountUtils.updateAccoutInfo.
	 */
	void showInfo(BeibeiBase base){
		if(base != null && base.attachment != null){
			AdminInfo info = (AdminInfo) base.attachment;
			imageLoader.displayImage(info.getFace(), headfaceView, avatarOptions);
			nickTextView.setText(info.nickname);
			if(info.gender == 2){
				nickTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tinder_icon_female, 0);
			}else{
				nickTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tinder_icon_male, 0);
			}
			glamourTextView.setText("魅力值:" + info.glamour);
			ageTextView.setText("" + info.age);
			constellationTextView.setText(info.getXZ());
			addressTextView.setText(info.adress);
			setInfoText(info.hobby, hobbyTextView);
			setInfoText(info.profession, jobTextView);
			setInfoText(info.intro, detailsTextView);
			setInfoText(info.lovelife, lifeTextView);
			// The unit suffix added here is stripped again with AppUtils.extractDigits in
			// layoutOnClick before the editor receives the value.
			heightTextView.setText(info.height + "cm");
			weightTextView.setText(info.hweight + "kg");
			qqTextView.setText(info.qq);
			likeTextView.setText(info.likestyle);
			if(info.birth != null && !info.birth.equals("")){
				// Locale.US makes the digit parsing independent of the device locale; on a
				// ParseException the birth fields keep their previous values.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				try {
					Date date = format.parse(info.birth);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					birthYear = calendar.get(Calendar.YEAR);
					// Calendar.MONTH is zero-based, so a birth string with month 03 gives
					// birthMonth 2.
					birthMonth = calendar.get(Calendar.MONTH);
					birthDay = calendar.get(Calendar.DAY_OF_MONTH);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// the city code keeps the province above its last four digits and the city in their hundreds
			if(info.city > 10000){
				// Example: 110305 has last four digits 305, so city is 305 / 100 = 3 and province
				// is (110305 - 305) / 10000 = 11; the lowest two digits are dropped. A code of
				// 10000 or below leaves province and city unchanged.
				String cityCode = String.valueOf(info.city);
				int lastDigits = Integer.parseInt(cityCode.substring(cityCode.length() - 4, cityCode.length()));
				city = lastDigits / 100;
				province = (info.city - lastDigits) / 10000;
			}
			// The app-wide profile is updated one field at a time; fields not copied here, such as
			// face, gender, birth and city, keep their old values there.
			SolraLixTigerApp.getInstance().adminInfo.level = info.level;
			SolraLixTigerApp.getInstance().adminInfo.glamour = info.glamour;
			SolraLixTigerApp.getInstance().adminInfo.nickname = info.nickname;
			SolraLixTigerApp.getInstance().adminInfo.height = info.height;
			SolraLixTigerApp.getInstance().adminInfo.intro = info.intro;
			SolraLixTigerApp.getInstance().adminInfo.setSchedule(info.getSchedule());
			SolraLixTigerApp.getInstance().adminInfo.age = info.age;
			SolraLixTigerApp.getInstance().adminInfo.setXz(info.getXZ());
			SolraLixTigerApp.getInstance().adminInfo.adress = info.adress;
			SolraLixTigerApp.getInstance().adminInfo.profession = info.profession;
			SolraLixTigerApp.getInstance().adminInfo.hobby = info.hobby;
			SolraLixTigerApp.getInstance().adminInfo.likestyle = info.likestyle;
			SolraLixTigerApp.getInstance().adminInfo.hweight = info.hweight;
			SolraLixTigerApp.getInstance().adminInfo.lovelife = info.lovelife;
			SolraLixTigerApp.getInstance().adminInfo.qq = info.qq;
			AccountUtils.updateAccoutInfo(this, false);
		}
	}
	
	/**
	 * Only uid is always sent, and a null field is left out of the request. Nickname and birth
	 * must also be non-empty, city must be non-zero, and height and weight must differ from "0".
	 * Hobby, profession, intro and lovelife are sent even when empty. MessageResponseHandler
	 * handles the reply.
	 */
	void submitInfo(AdminInfo info){
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		if(info.nickname != null && !info.nickname.equals("")){
			params.put("nick", info.nickname);
		}
		if(info.birth != null && !info.birth.equals("")){
			params.put("birth", info.birth);
		}
		if(info.city != 0){
			params.put("city", String.valueOf(info.city));
		}
		if(info.hobby != null){
			params.put("hobby", info.hobby);
		}
		if(info.profession != null){
			params.put("profession", info.profession);
		}
		if(info.intro != null){
			// QQ is sent from its text view, not from info, so whatever is displayed is what is
			// submitted.
			params.put("intro", info.intro);
		}
		if(info.height != null && !info.height.equals("0")){
			params.put("height", String.valueOf(info.height));
		}
		if(info.hweight != null && !info.hweight.equals("0")){
			params.put("hweight", String.valueOf(info.hweight));
		}
		if(info.lovelife != null){
			params.put("lovelife", info.lovelife);
		}
		if(info.qq != null){
			// Because this checks info.qq, a null qq leaves the parameter out even when the view
			// shows text.
			params.put("qq", qqTextView.getText());
		}
		ApiClient.getWithParams(ApiUrls.EDIT_MY_INFO, params, new MessageResponseHandler(this));
	}
	
	void requestInfo(){
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		ApiClient.getWithParams(ApiUrls.GET_MY_INFO, params, new AdminInfoResponseHandler(this));
	}
	
	/**
	 * Uses the same key that onCreate loads, so the next visit to this screen starts from this
	 * saved copy.
	 */
	void cacheInfo(BeibeiBase base){
		SolraLixTigerApp.diskCache.save("god_profile_edit_"+SolraLixTigerApp.getInstance().getMuid(), base, new InformationLoggingCallback(this));
	}
	
	/**
	 * Whole years are the year difference, minus one when the current month is earlier than the
	 * birth month, or when the month is the same and the current day is earlier. Example: birth
	 * month 5 day 15 and today month 5 day 10 give monthDiff 0 and dayDiff -5, so one year is
	 * taken off. A birth date in the future, or a year difference of zero or less, gives 0.
	 */
	void updateAge(){
		// Date counts its year from 1900
		Date birthDate = new Date(birthYear - 1900, birthMonth, birthDay);
		Date now = new Date();
		long nowTime = now.getTime();
		int age;
		if(birthDate.getTime() >= nowTime){
			age = 0;
		}else{
			Calendar birthCalendar = Calendar.getInstance();
			birthCalendar.setTime(birthDate);
			Calendar nowCalendar = Calendar.getInstance();
			nowCalendar.setTime(now);
			age = nowCalendar.get(Calendar.YEAR) - birthCalendar.get(Calendar.YEAR);
			int monthDiff = nowCalendar.get(Calendar.MONTH) - birthCalendar.get(Calendar.MONTH);
			int dayDiff = nowCalendar.get(Calendar.DAY_OF_MONTH) - birthCalendar.get(Calendar.DAY_OF_MONTH);
			if(age <= 0){
				age = 0;
			}else if(monthDiff <= 0){
				if(monthDiff < 0){
					age--;
				}else if(dayDiff < 0){
					age--;
				}
			}
		}
		// An age outside 10 to 99 only shows a toast and leaves the age view unchanged, even
		// though the birth fields may already hold the new date.
		if(age >= 10 && age <= 99){
			ageTextView.setText(String.valueOf(age));
		}else{
			Toast.makeText(this, "请设置你的真实年龄", Toast.LENGTH_SHORT).show();
		}
	}
	
	void dismissLoading(){
		if(loadingDialog.getDialog().isShowing()){
			loadingDialog.getDialog().dismiss();
		}
	}
	
	/**
	 * For fromActivity 21 or 29 it sends the finish action as a local broadcast and opens the main
	 * screen instead of returning a result. Every other value returns RESULT_OK to the caller and
	 * finishes.
	 */
	final void exitPage(){
		switch (fromActivity) {
			case 21:
			case 29:
				LocalBroadcastManager.getInstance(this)
		        .sendBroadcast(new Intent("com.solralix.tiger.action.finish.activity"));
				MainFragmentActivity.launch(this);
				break;
	
			default:
				setResult(RESULT_OK);
				finish();
				break;
		}
	}
	
	/**
	 * Each editor is started with a request code equal to the id extra it receives, so
	 * onActivityResult can tell the editors apart by request code alone. The value currently shown
	 * is passed as the starting content, except to the job editor.
	 */
	public void layoutOnClick(View v){
		Intent intent = null;
		switch (v.getId()) {
		case R.id.info_headface_fl:
			new AlertDialog.Builder(this).setTitle(R.string.MyProfileOption)
			.setItems(new String[] {
					getResources().getString(R.string.MyProfileOptionFile),
					getResources().getString(R.string.MyProfileOptionCamera) }, new PickImageDialogListener(this, this)).create().show();
			break;
		case R.id.info_nick_ll:
			intent = new Intent(this, EntryTextActivity.class);
			intent.putExtra("id", 204);
			intent.putExtra("txt", "昵称");
			intent.putExtra("content", nickTextView.getText().toString());
			startActivityForResult(intent, 204);
			break;
		case R.id.info_age_rl:
		case R.id.info_constellation_rl:
			// The picker opens at the stored birth fields, and dateSetListener receives the chosen
			// date.
			new DatePickerDialog(this, dateSetListener,
					birthYear, birthMonth, birthDay).show();
			break;
		case R.id.info_address_rl:
			// The dialog receives one less than the decoded province, and the city as it is.
			ProvincesDialog.newInstance(new ProvinceSelectListener(this), province-1, city).show(getSupportFragmentManager(), "dialog");
			break;
		case R.id.info_hobby_rl:
			intent = new Intent(this, ProfileSelectActivity.class);
			intent.putExtra("id", 101);
			intent.putExtra("txt", "爱好");
			intent.putExtra("remark", hobbyTextView.getText().toString());
			startActivityForResult(intent, 101);
			break;
		case R.id.info_job_rl:
			intent = new Intent(this, ProfileSelectActivity.class);
			intent.putExtra("id", 102);
			intent.putExtra("txt", "职业");
			startActivityForResult(intent, 102);
			break;
		case R.id.info_details_ll:
			intent = new Intent(this, EntryTextActivity.class);
			intent.putExtra("id", 103);
			intent.putExtra("txt", "个人签名");
			intent.putExtra("content", detailsTextView.getText());
			startActivityForResult(intent, 103);
			break;
		case R.id.info_height_rl:
			intent = new Intent(this, EntryTextActivity.class);
			intent.putExtra("id", 201);
			intent.putExtra("txt", "身高");
			intent.putExtra("content", AppUtils.extractDigits(heightTextView.getText().toString()));
			startActivityForResult(intent, 201);
			break;
		case R.id.info_weight_rl:
			intent = new Intent(this, EntryTextActivity.class);
			intent.putExtra("id", 202);
			intent.putExtra("txt", "体重");
			intent.putExtra("content", AppUtils.extractDigits(weightTextView.getText().toString()));
			startActivityForResult(intent, 202);
			break;
		case R.id.info_life_rl:
			intent = new Intent(this, EntryTextActivity.class);
			intent.putExtra("id", 104);
			intent.putExtra("txt", "情感经历");
			intent.putExtra("content", lifeTextView.getText());
			startActivityForResult(intent, 104);
			break;
		case R.id.info_like_rl:
			intent = new Intent(this, EntryTextActivity.class);
			intent.putExtra("id", 105);
			intent.putExtra("txt", "喜欢类型");
			intent.putExtra("content", likeTextView.getText());
			startActivityForResult(intent, 105);
			break;
		case R.id.info_qq_rl:
			intent = new Intent(this, EntryTextActivity.class);
			intent.putExtra("id", 203);
			intent.putExtra("txt", "QQ");
			intent.putExtra("content", qqTextView.getText().toString());
			startActivityForResult(intent, 203);
			break;
		default:
			break;
		}
	}
	

	private DatePickerDialog.OnDateSetListener dateSetListener=new  BirthDateSetListener(this);

	File photoFile;

	DisplayImageOptions avatarOptions;
	ImageLoader imageLoader=null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 101 to 105 and 201 to 204 match the ids passed to the editors in
		// layoutOnClick; 2001 to 2003 come from SelectedImageUtils.
		if (requestCode == editRequestCode) {
			if (resultCode == Activity.RESULT_OK) {
				if(data != null){
					int id = data.getIntExtra("id", 0);
					String txt = data.getStringExtra("txt");
					if(TextUtils.isEmpty(txt)){
						return;
					}
					switch (id) {
					case 101:
						break;
					default:
						break;
					}
				}
			}
		}else if(requestCode == photoRequestCode){
			if (resultCode == Activity.RESULT_OK) {
			}
		}else if(requestCode == 101){
			if(resultCode == RESULT_OK){
				String json = data.getStringExtra("hobby");
				if(json != null){
					adminInfo.hobby = json;
					setInfoText(json, hobbyTextView);
				
					
				}
			}
		}else if (requestCode == 2001) {
	    	if (resultCode == Activity.RESULT_OK) {
	        	List<UploadFile> selectedItems = UploadManager.getInstance().getSelected();
		    	UploadManager.getInstance().clearSelection();
		    	if (!selectedItems.isEmpty()) {
		    		UploadFile uploadFile =  selectedItems.get(selectedItems.size() - 1);
		    		SelectedImageUtils.onActivityResultToCutImageForIcon(this, uploadFile.getFilePath(getApplicationContext()));
			    	imageLoader.displayImage(uploadFile.getOriginalPhotoUri().toString(), headfaceView, avatarOptions);
		    	}else {
		    		AppUtils.showToast(getApplicationContext(), "图片未找到！", Toast.LENGTH_SHORT);
		    	}
	    	}
	    }else if(requestCode == 2003){
	    	// This activity is passed as the scan listener, which is how a camera shot reaches
	    	// onScanCompleted.
	    	SelectedImageUtils.observePhotoFile(this, photoFile, resultCode, this);
	    }else if (requestCode == 2002) {
			if (resultCode == RESULT_OK) {
				if(data != null){
					String path = data.getStringExtra("path");
					if(path != null){
						imageLoader.displayImage(path,  headfaceView, avatarOptions);
						// The cropped image is shown before the upload finishes; uploadListener
						// receives the upload outcome.
						SelectedImageUtils.uploadImage(this, path, 0, uploadListener);
					}
				}
			}
		}else if (requestCode == 102) {
			if(resultCode == RESULT_OK){
				Career career = data.getParcelableExtra("career");
				if(career != null){
					// The profession is stored as the career id, while the view shows the career
					// name.
					adminInfo.profession = String.valueOf(career.id);
					setInfoText(career.name, jobTextView);
				}
				
			}
		}else if (requestCode == 104) {
			if(resultCode == RESULT_OK){
				String love = data.getStringExtra("love");
				love = love.trim();
				adminInfo.lovelife = love;
				setInfoText(love, lifeTextView);
			}
		}else if (requestCode == 103) {
			if(resultCode == RESULT_OK){
				String detail = data.getStringExtra("detail");
				detail = detail.trim();
				adminInfo.intro = detail;
				setInfoText(detail, detailsTextView);
			}
		}else if (requestCode == 105) {
			if(resultCode == RESULT_OK){
				String like = data.getStringExtra("like");
				like = like.trim();
				adminInfo.likestyle = like;
				likeTextView.setText(like);
			}
		}else if(requestCode == 201){
			if(resultCode == RESULT_OK){
				String height = data.getStringExtra("height");
				// An empty height shows the placeholder text but leaves adminInfo.height
				// unchanged, so the value that submitInfo sends is not cleared.
				if (TextUtils.isEmpty(height)) {
					heightTextView.setText("未填写");
				} else {
					heightTextView.setText(height + "cm");
					adminInfo.height = height;
				}
			}
		}else if(requestCode == 202){
			if(resultCode == RESULT_OK){
				String weight = data.getStringExtra("weight");
				if (TextUtils.isEmpty(weight)) {
					weightTextView.setText("未填写");
				} else {
					adminInfo.hweight = weight;
					weightTextView.setText(weight + "Kg");
				}
			}
		}else if(requestCode == 203){
			if(resultCode == RESULT_OK){
				String qq = data.getStringExtra("qq");
				adminInfo.qq = qq;
				qqTextView.setText(qq);
			}
		}else if(requestCode == 204){
			if(resultCode == RESULT_OK){
				String nick = data.getStringExtra("nickName");
				nickTextView.setText(nick);
				adminInfo.nickname = nick;
			}
		}
	}

	private SelectedImageUtils.UploadImageListener uploadListener=new UploadResultListener(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			exitPage();
			break;
			
		case R.id.titlebar_right:
			// Submitting waits for the user to confirm in this dialog, and
			// ProfileDialogClickListener receives the choice.
			Dialog dialog = DialogUtils.createOkCancelDialog(this, getString(R.string.prompt), "是否确定提交本次修改？", new ProfileDialogClickListener(this));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.show();

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Outstanding requests for this activity and the upload task are cancelled when the screen
		// goes away.
		ApiClient.cancelRequests(this);
		SelectedImageUtils.cancelUploadTask();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same route as the title bar back button, so callers with
		// fromActivity 21 or 29 are also sent to the main screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollViewExtend> refreshView) {
		
	}

	// A province dialog the system recreates gets this screen as its listener.
	@Override
	public void onAddressPicked(Province province, City city) {
		// Delegates to the same listener type that layoutOnClick hands to the dialog, so both
		// paths apply a pick the same way.
		new ProvinceSelectListener(this).onAddressPicked(province, city);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (photoFile != null) {
			// Only the path is saved; onCreate rebuilds the File from it.
			outState.putString("camera_photo_uri", photoFile.getAbsolutePath());
		}
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Shows and uploads the camera photo once the media scan reports it. A scan for any path other
	 * than photoFile is ignored, and a null URI skips both steps. photoFile is read when this
	 * runs, so it must be set by then.
	 */
	class ShowAvatarRunnable implements Runnable {
		Uri uri;
		String path;

		public ShowAvatarRunnable(Uri uri, String path) {
			super();
			this.uri = uri;
			this.path = path;
		}

		@Override
		public void run() {
			if (!this.path.equals(photoFile.getAbsolutePath()))
				return;
			if(uri != null){
				imageLoader.displayImage(uri.toString(), headfaceView, avatarOptions);
				SelectedImageUtils.uploadImage(MyInformationActivity.this, this.path, 0, uploadListener);
			}
		}
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		Logger.info("TAG", "MyInformationActivity:"+uri);
		// The scan callback can arrive off the main thread, so the view work is posted with
		// runOnUiThread.
		this.runOnUiThread(new ShowAvatarRunnable(uri, path));
	}
}
