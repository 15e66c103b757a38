/*
 * Shows another user's profile. onCreate reads the target uid from the "touid" extra, binds the
 * views and starts two background tasks: one for the profile and one for the footprint grid. Each
 * task loads its URL twice with different cache flags. The first parse is published as progress
 * and the second is returned as the final result, so the screen can be filled twice.
 * onProfileLoadSucc renders the User last stored in the user field and decides whether the private
 * section is shown. The privilege button either reveals that section (and, for vip type 15, sends
 * an add-privacy request) or opens the charge screen.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.adapter.FootprintAdapter;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.AppUtils.IntCallback;
import com.solralix.tiger.utils.JsonResponseParser;
import com.solralix.ui.view.TopBar;
import com.solralix.widget.MyGridView;
import com.obvinor.remote.entity.AdminInfo;
import com.obvinor.remote.entity.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class OtherProfileActivity extends RootActivity implements View.OnClickListener {

	private TextView nameView;
	private TextView ageView;
	private TextView jobView;
	private TextView cityView;
	private TextView interestView;
	private TextView detailsView;
	private TextView beibeiIdView;
	private ImageView genderIcon;
	private ImageView headView;
	User user;
	private LinearLayout privilegeButton;
	LinearLayout privacyLayout;
	private TextView qqView;
	private TextView lovelifeView;
	private TextView likestyleView;
	private TextView hweightView;
	private MyGridView gridView;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	View secretView;
	/**
	 * Per instance, so each screen's tasks read the uid that this screen was opened with.
	 */
	private long targetUid;
	private TopBar titleBar;
	private ProfileLoadTask profileTask;
	private FootprintLoadTask footprintTask;
	private LinearLayout footprintLayout;
	private LinearLayout girlLayout;

	/**
	 * Opens this screen for the given uid; onCreate reads it back under the same "touid" key.
	 */
	public static void start(Activity activity, long toUid) {
		final Intent intent = new Intent(activity, OtherProfileActivity.class);
		intent.putExtra("touid", toUid);
		activity.startActivity(intent);
	}

	/**
	 * Shows the text in black, or the grey placeholder when the text is null. A text equal to the
	 * placeholder is also grey, so the color follows the displayed string rather than nullness. An
	 * empty string is shown as empty, in black.
	 */
	private static void setTextOrUnset(TextView view, String text) {
		if (text == null)
			text = "未添加";
		view.setText(text);
		if (text.equals("未添加")) {
			view.setTextColor(0xff909090);
		} else {
			view.setTextColor(0xff000000);
		}
	}

	IntCallback callback = new OtherProfileVipListener(this);

	PrivilegeTask privilegeTask;

	/**
	 * Sends the viewer's uid and token, with the target uid as girlUid, to the add-privacy
	 * endpoint off the UI thread. It is started only from onClick for vip type 15, after the
	 * private section has already been revealed locally, so the UI does not wait on its result.
	 */
	final class PrivilegeTask extends AsyncTask<Void, Object, XResult> {

		@Override
		protected XResult doInBackground(Void... params) {
			XResult xResult = null;
			final HashMap<String, String> paramMap = new HashMap<String, String>();
			String url = ApiUrls.ADD_PRIVACY;
			paramMap.put("uid", String.valueOf(muid));
			paramMap.put("token", token);
			paramMap.put("girlUid", "" + targetUid);
			String realizeUrl = ApiClient2.appendParams(paramMap, url);
			xResult = JsonResponseParser.parseXResult(ApiClient2.loadJsonCached(realizeUrl, true, false));
			return xResult;
		}

		@Override
		protected void onPostExecute(XResult result) {
			if (result != null) {
				switch (result.status) {
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left:
			finish();
			break;
		// There are three outcomes. Vip type 15 reveals the private section and starts
		// PrivilegeTask. Viewing one's own profile reveals it without a request. Anyone else goes
		// to MainChargeActivity with buy set to 0. The own-profile check needs user to be loaded,
		// so before the profile task delivers, a tap without vip type 15 always goes to the charge
		// screen.
		case R.id.privilege_btn: {
			if (SolraLixTigerApp.getInstance().adminInfo.getVipType() == 15) {
				privacyLayout.setVisibility(View.GONE);
				secretView.setVisibility(View.VISIBLE);
				privilegeTask = new PrivilegeTask();
				AsyncTaskExecutor.executeOnPool(privilegeTask, new Void[0]);
			} else if (user != null && user.uid == muid) {
				privacyLayout.setVisibility(View.GONE);
				secretView.setVisibility(View.VISIBLE);
			} else {
				Intent intent = new Intent(this, MainChargeActivity.class);
				intent.putExtra("buy", 0);
				startActivity(intent);
			}
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otherprofile_layout);
		displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 360);
		final Intent intent = getIntent();
		if (intent != null) {
			// If the intent is missing, targetUid stays 0.
			targetUid = intent.getLongExtra("touid", 0L);
		}
		imageLoader = ImageLoader.getInstance();
		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getTitleText().setText("个人资料");

		gridView = (MyGridView) super.findViewById(R.id.gridView);
		nameView = (TextView) super.findViewById(R.id.name);
		ageView = (TextView) super.findViewById(R.id.age_constellation);
		genderIcon = (ImageView) super.findViewById(R.id.genderIcon);
		jobView = (TextView) super.findViewById(R.id.job);
		cityView = (TextView) super.findViewById(R.id.city);
		interestView = (TextView) super.findViewById(R.id.interest);
		beibeiIdView = (TextView) super.findViewById(R.id.beibeiid);
		// The uid is shown at once from the intent, before any profile data arrives.
		beibeiIdView.setText("" + targetUid);
		detailsView = (TextView) super.findViewById(R.id.details);
		headView = (ImageView) super.findViewById(R.id.head);
		privilegeButton = (LinearLayout) super.findViewById(R.id.privilege_btn);
		privacyLayout = (LinearLayout) super
				.findViewById(R.id.view_the_privacy_layout);
		secretView = super.findViewById(R.id.secret);
		// Starts with the private section hidden behind the privacy prompt; onProfileLoadSucc may
		// switch this once a user is loaded.
		privacyLayout.setVisibility(View.VISIBLE);
		secretView.setVisibility(View.GONE);
		privilegeButton.setOnClickListener(this);
		hweightView = (TextView) findViewById(R.id.hweight);
		lovelifeView = (TextView) findViewById(R.id.lovelife);
		likestyleView = (TextView) findViewById(R.id.likestyle);
		qqView = (TextView) findViewById(R.id.qq);
		footprintLayout = (LinearLayout) findViewById(R.id.footprintLayout);
		girlLayout = (LinearLayout) findViewById(R.id.girlLayout);
		// The tasks start last because their progress and result callbacks write to the views
		// found above.
		profileTask = new ProfileLoadTask();
		AsyncTaskExecutor.executeOnPool(profileTask, new Integer[0]);
		footprintTask = new FootprintLoadTask();
		AsyncTaskExecutor.executeOnPool(footprintTask, new Void[0]);
	}

	/**
	 * Loads the target's profile twice. The first parse goes through publishProgress and the
	 * second is returned to onPostExecute, so onProfileLoadSucc can run up to twice. A null parse
	 * in either phase leaves the stored user and the views unchanged.
	 */
	private final class ProfileLoadTask extends AsyncTask<Integer, User, User> {

		@Override
		protected User doInBackground(Integer... params) {
			User ret = null;
			final HashMap<String, String> paramMap = new HashMap<String, String>();
			String url = ApiUrls.GET_INFO;
			paramMap.put("touid", String.valueOf(targetUid));
			String realizeUrl = ApiClient2.appendParams(paramMap, url);
			ret = parseUser(ApiClient2.loadJsonCached(realizeUrl, false, true));
			publishProgress(ret);
			ret = parseUser(ApiClient2.loadJsonCached(realizeUrl, true, false));
			return ret;
		}

		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);
			if (result != null) {
				user = result;
				onProfileLoadSucc();
			}
		}

		@Override
		protected void onProgressUpdate(User... values) {
			super.onProgressUpdate(values);
			if (values != null && values[0] != null) {
				user = values[0];
				onProfileLoadSucc();
			}
		}

		/**
		 * Returns null unless the JSON is non-null, has status 200 and contains an "attachment"
		 * object. The AdminInfo is returned where a User is expected, so it is a User subtype. The
		 * opt getters turn missing keys into empty strings and zeros rather than null.
		 */
		private AdminInfo parseUser(JSONObject json) {
			if (json != null) {
				if (json.optInt("status") == 200) {
					json = json.optJSONObject("attachment");
					if (json != null) {
						AdminInfo userItem = new AdminInfo();
						userItem.uid = json.optLong("uid");
						userItem.glamour = json.optInt("glamour");
						userItem.nickname = json.optString("nick");
						userItem.setFace(json.optString("face"));
						userItem.gender = json.optInt("gender");
						userItem.age = json.optInt("age");
						userItem.setXz(json.optString("xz"));
						userItem.intro = json.optString("intro");
						userItem.hobby = json.optString("hobby");
						userItem.adress = json.optString("address");
						userItem.likestyle = json.optString("likestyle");
						userItem.profession = json.optString("profession");
						userItem.hweight = json.optString("hweight");
						userItem.lovelife = json.optString("lovelife");
						userItem.qq = json.optString("qq");
						userItem.height = json.optString("height");
						return userItem;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Renders the stored user. It is called after each profile phase, so every view is rewritten
	 * each time.
	 */
	private void onProfileLoadSucc() {
		if (user != null) {
			girlLayout.setVisibility(View.VISIBLE);
			footprintLayout.setVisibility(View.VISIBLE);
			// The private section is open for vip type 15 or when user.uid equals muid, matching
			// the conditions in onClick. Otherwise the privacy prompt is shown.
			if (SolraLixTigerApp.getInstance().adminInfo.getVipType() == 15
					|| user.uid == muid) {
				privacyLayout.setVisibility(View.GONE);
				secretView.setVisibility(View.VISIBLE);
			} else {
				privacyLayout.setVisibility(View.VISIBLE);
				secretView.setVisibility(View.GONE);
			}
			nameView.setText(user.nickname);
			// Joins the age with a fixed suffix, then ", " and getXZ().
			ageView.setText("" + user.age + "岁" + ", " + user.getXZ());
			// Only gender 2 gets the female icon; every other value, including 0 from a missing
			// key, gets the male one.
			if (user.gender == 2) {
				genderIcon.setImageResource(R.drawable.tinder_icon_female);
			} else {
				genderIcon.setImageResource(R.drawable.tinder_icon_male);
			}
			setTextOrUnset(jobView, user.profession);
			setTextOrUnset(cityView, user.adress);
			setTextOrUnset(interestView, user.hobby);
			setTextOrUnset(detailsView, user.intro);
			setHeightWeight(hweightView, user.hweight, user.height);
			setTextOrUnset(lovelifeView, user.lovelife);
			setTextOrUnset(likestyleView, user.likestyle);
			setTextOrUnset(qqView, user.qq);
			imageLoader.displayImage(user.getFace(), headView, displayOptions);
		}
	}

	/**
	 * Builds "<height>cm/<hweight>kg", using the placeholder for whichever value is empty. For
	 * example, height "170" with an empty hweight gives "170cm/" + placeholder + "kg". Only when
	 * both are empty is the placeholder shown alone, in grey; the combined branch leaves the text
	 * color as it was.
	 */
	private void setHeightWeight(TextView textView, String hweight, String height) {
		StringBuffer sb = new StringBuffer();
		if (!TextUtils.isEmpty(hweight) || !TextUtils.isEmpty(height)) {
			if (TextUtils.isEmpty(height)) {
				sb.append("未添加");
			} else {
				sb.append(height);
			}
			sb.append("cm/");
			if (TextUtils.isEmpty(hweight)) {
				sb.append("未添加");
			} else {
				sb.append(hweight);
			}
			sb.append("kg");
			textView.setText(sb.toString());
		}else{
			textView.setTextColor(0xff909090);
			textView.setText("未添加");
		}
	}

	/**
	 * Loads the target's footprints in the same two phases as ProfileLoadTask, with girlUid as the
	 * only parameter.
	 */
	private final class FootprintLoadTask extends
			AsyncTask<Void, ArrayList, ArrayList> {

		@Override
		protected ArrayList doInBackground(Void... nothing) {
			String url = ApiUrls.GIRL_FOOTPRINTS;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("girlUid", "" + targetUid);
			String realizeUrl = ApiClient2.appendParams(params, url);
			ArrayList ret = JsonResponseParser.parseFootprintList(ApiClient2.loadJsonCached(
					realizeUrl, false, true));
			publishProgress(ret);
			ret = JsonResponseParser.parseFootprintList(ApiClient2.loadJsonCached(realizeUrl, true, false));
			return ret;
		}

		@Override
		protected void onPostExecute(ArrayList result) {
			// A null or empty list keeps whatever adapter the grid already has, so an empty second
			// phase does not clear items from the first phase.
			if (result != null && !result.isEmpty()) {
				FootprintAdapter adapter = new FootprintAdapter(
						OtherProfileActivity.this, result);
				gridView.setAdapter(adapter);
			}
		}

		@Override
		protected void onProgressUpdate(ArrayList... values) {
			if (values != null && values.length > 0 && values[0] != null
					&& !values[0].isEmpty()) {
				FootprintAdapter adapter = new FootprintAdapter(
						OtherProfileActivity.this, values[0]);
				gridView.setAdapter(adapter);
			}
		}
	}

	/**
	 * Cancels the two loading tasks so their callbacks stop touching views after the screen is
	 * gone; cancel(true) also interrupts a running background load.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (profileTask != null) {
			profileTask.cancel(true);
		}
		if (footprintTask != null) {
			footprintTask.cancel(true);
		}
	}
}
