/*
 * Lets the user switch six kinds of trend visibility on or off, each identified by a numeric
 * action code shared with the server. onCreate starts LoadTrendPreferencesTask, whose result is
 * stored in trendPreferences and applied to the checkboxes by applyPreferences. Clicking a row
 * starts a SetTrendPreferenceTask, which requests the opposite of the box's current state and
 * flips the box only after a status 200 reply. Both tasks show a loading popup through the shared
 * progressDialog field and dismiss it when they finish.
 */
package com.solralix.tiger;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.entity.TrendsPreference;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.JsonResponseParser;
import com.solralix.ui.view.TopBar;

import java.util.HashMap;
import org.json.JSONObject;

public class SettingTrendsActivity extends RootActivity implements View.OnClickListener {

	private TopBar titleBar;
	private LoadTrendPreferencesTask loadTask; 
	/**
	 * Shared by both task types: each onPreExecute replaces it with a new popup, and each
	 * onPostExecute dismisses whichever popup it holds at that moment.
	 */
	private BeikeDialog progressDialog;
	private SetTrendPreferenceTask updateTask;
	private MArrayList<TrendsPreference> trendPreferences;
	
	private ViewGroup giftLayout;
	private ViewGroup boudoirLayout;
	private ViewGroup longyiLayout;
	private ViewGroup cgLayout;
	private ViewGroup soundLayout;
	private ViewGroup simiLayout;
	
	private CheckBox giftCheckBox;
	private CheckBox boudoirCheckBox;
	private CheckBox cgCheckBox;
	private CheckBox soundCheckBox;
	private CheckBox simiCheckBox;
	private CheckBox longyiCheckBox;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_trends_layout);

		titleBar = new TopBar(this);
		titleBar.getTitleText().setText(R.string.setting_trends);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		
		giftLayout = (ViewGroup)findViewById(R.id.LayoutGift);//礼物动态
		boudoirLayout = (ViewGroup) findViewById(R.id.LayoutBoudoir);//闺房动态
		longyiLayout = (ViewGroup) findViewById(R.id.LayoutLongyi);//龙裔动态
		cgLayout = (ViewGroup) findViewById(R.id.LayoutCG);//cg动态
		soundLayout = (ViewGroup) findViewById(R.id.LayoutSound);//声音动态2
		simiLayout = (ViewGroup) findViewById(R.id.LayoutSimi);//私密相册动态
		
		
		giftCheckBox = (CheckBox)findViewById(R.id.giftcb);//礼物动态
		boudoirCheckBox = (CheckBox)findViewById(R.id.roomcb);//闺房动态
		cgCheckBox = (CheckBox)findViewById(R.id.qacb);//cg动态
		soundCheckBox = (CheckBox)findViewById(R.id.soundcb);//声音动态
		simiCheckBox = (CheckBox)findViewById(R.id.palbumcb);//私密相册动态
		longyiCheckBox = (CheckBox)findViewById(R.id.longyicb);//龙裔动态
		
		
		
		// Clicks are taken on the surrounding rows; the checkboxes themselves get no listener, and
		// their state is set in code by applyPreferences and by a successful update.
		giftLayout.setOnClickListener(this);
		boudoirLayout.setOnClickListener(this);
		longyiLayout.setOnClickListener(this);
		cgLayout.setOnClickListener(this);
		soundLayout.setOnClickListener(this);
		simiLayout.setOnClickListener(this);
		
		loadTask = new LoadTrendPreferencesTask();
		AsyncTaskExecutor.executeOnPool(loadTask);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// updateTask refers only to the most recently started update, so that is the one passed
		// along with the load task.
		AsyncUtils.cancelTasks(loadTask,updateTask);
	}
	
	@Override
	public void onClick(View v) {
		
		// Each row maps to a fixed action code, and these codes must match the cases in
		// applyPreferences and onPostExecute; the box's current checked state decides the status
		// sent.
		switch (v.getId()) {
		case R.id.LayoutGift:
			updateTask = new SetTrendPreferenceTask(13,giftCheckBox.isChecked());
			AsyncTaskExecutor.executeOnPool(updateTask);
			break;
		case R.id.LayoutBoudoir:
			updateTask = new SetTrendPreferenceTask(9,boudoirCheckBox.isChecked());
			AsyncTaskExecutor.executeOnPool(updateTask);
			break;
		case R.id.LayoutLongyi:
			updateTask = new SetTrendPreferenceTask(10,longyiCheckBox.isChecked());
			AsyncTaskExecutor.executeOnPool(updateTask);
			break;
		case R.id.LayoutCG:
			updateTask = new SetTrendPreferenceTask(11,cgCheckBox.isChecked());
			AsyncTaskExecutor.executeOnPool(updateTask);
			break;
		case R.id.LayoutSound:
			updateTask = new SetTrendPreferenceTask(12,soundCheckBox.isChecked());
			AsyncTaskExecutor.executeOnPool(updateTask);
			break;
		case R.id.LayoutSimi:
			updateTask = new SetTrendPreferenceTask(8,simiCheckBox.isChecked());
			AsyncTaskExecutor.executeOnPool(updateTask);
			break;
		}
	}

	public final void applyPreferences(){
		// A null list leaves the boxes untouched, and entries with an action code not listed below
		// are skipped.
		if(trendPreferences != null){
			for(TrendsPreference trendsPreference : trendPreferences){
				
				// A status of 1 from the server means checked; any other value means unchecked.
				switch (trendsPreference.getAction()) {
					case 9:	
						boudoirCheckBox.setChecked(trendsPreference.getStatus() == 1);
						break;	
					case 13:
						giftCheckBox.setChecked(trendsPreference.getStatus() == 1);
						break;	
					case 12:
						soundCheckBox.setChecked(trendsPreference.getStatus() == 1);
						break;	
					case 11:
						cgCheckBox.setChecked(trendsPreference.getStatus() == 1);
						break;	
					case 10:
						longyiCheckBox.setChecked(trendsPreference.getStatus() == 1);
						break;
					case 8:
						simiCheckBox.setChecked(trendsPreference.getStatus() == 1);
						break;
				}
			}
		}
	}
	
	final class SetTrendPreferenceTask extends AsyncTask<Void, Void, XResult> {
		
		int action;
		int status;
		
		public SetTrendPreferenceTask(int action, boolean check) {
			this.action = action;
			// The requested status is the inverse of the box: a checked box sends 0 and an
			// unchecked one sends 1, matching applyPreferences, where 1 means checked.
			status = check ? 0 : 1;
		}
		
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			progressDialog = DialogUtils.createMessagePopup(SettingTrendsActivity.this, "提交中...");
			progressDialog.show();
		}

		@Override
		protected XResult doInBackground(Void... params) {

			// The request carries uid, token, the action code and the new status, appended to the
			// SEE_CONTROL path.
			HashMap<String, String> reqMap = new HashMap<String, String>();
			String suffix = ApiUrls.SEE_CONTROL;
			reqMap.put("uid", String.valueOf(muid));
			reqMap.put("token", token);
			reqMap.put("action", String.valueOf(action));
			reqMap.put("status", String.valueOf(status));
			JSONObject res = ApiClient2.loadJsonCached(ApiClient2.appendParams(reqMap, suffix), true, true);
			return JsonResponseParser.parseXResult(res);
		}

		@Override
		protected void onPostExecute(XResult result) {

			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (result != null) {
				// Only status 200 counts as success; then the box is set from the sent status. For
				// example, a checked box sent 0 and now becomes unchecked.
				if (result.status == 200) {
					
					switch (action) {
						case 9:	
							boudoirCheckBox.setChecked(status == 1);
							break;	
						case 13:
							giftCheckBox.setChecked(status == 1);
							break;	
						case 12:
							soundCheckBox.setChecked(status == 1);
							break;	
						case 11:
							cgCheckBox.setChecked(status == 1);
							break;	
						case 10:
							longyiCheckBox.setChecked(status == 1);
							break;
						case 8:
							simiCheckBox.setChecked(status == 1);
							break;
					}
				} else {
					// A non-200 reply shows the server's message, and a null result shows a
					// generic failure toast; in both cases the box keeps its state.
					AppUtils.showToast(SettingTrendsActivity.this, result.message, Toast.LENGTH_SHORT);
				}
			} else {
				AppUtils.showToast(SettingTrendsActivity.this, "提交不成功！", Toast.LENGTH_SHORT);
			}
		}
	}

	
	private final class LoadTrendPreferencesTask extends AsyncTask<Void, Void, MArrayList<TrendsPreference>>{

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progressDialog = DialogUtils.createMessagePopup(SettingTrendsActivity.this, getString(R.string.loading));
			progressDialog.show();
		}

		@Override
		protected MArrayList<TrendsPreference> doInBackground(Void... params) {
			
			HashMap<String, String> reqMap = new HashMap<String, String>();
			// The load sends only uid and token to the AUTO_TRENDS path and parses the reply into
			// a TrendsPreference list.
			String suffix = ApiUrls.AUTO_TRENDS;
			reqMap.put("uid", String.valueOf(muid));
			reqMap.put("token", token);
			JSONObject res = ApiClient2.loadJsonCached(ApiClient2.appendParams(reqMap, suffix), true, true);
			return JsonResponseParser.parseTrendsPreferenceList(res);
		}
		
		@Override
		protected void onPostExecute(MArrayList<TrendsPreference> result) {

			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// A null result leaves the stored list and the boxes as they were, and no error is
			// shown.
			if (result != null) {
				trendPreferences = result;
				applyPreferences();
			}
		}
	}
}
