/*
 * Shows the user's invite link and a list of users it brought in, with buttons to share the link.
 * LinkerInfoTask loads the link and the user list from the server on create and on each
 * pull-to-refresh, swaps the result into linkerInfo and refreshes LinkerUserAdapter, which reads
 * linkerInfo directly. Each account share button either starts a ThirdTypeTask when that account
 * is linked, or starts a login through SocialAuthManager whose result returns via
 * onActivityResult. The WeChat and copy buttons use the link URL held in linkerInfo at click time.
 */
package com.solralix.tiger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.image.DisplayOptionsFactory;
import com.common.util.ScreenSize;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solralix.auth.SocialAuthManager;
import com.solralix.auth.WeChatShareHelper;
import com.solralix.tiger.analytics.EventTracker;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.AppLinkerInfo;
import com.solralix.tiger.entity.ShareUser;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.ThirdTypeTask;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONObject;

public class ShareApplinker extends BaseOnlyPullListViewActivity {

	private ImageLoader imageLoader = null;
	private DisplayImageOptions displayOptions;

	private EditText linkEdit;
	private Button sinaButton, tenxunButton, wxTimelineButton,
			wxSessionButton, copyButton;
	/**
	 * Avatar edge in pixels is 50 density-independent units times the screen density, e.g. 50 *
	 * 2.0 = 100 px on a 2x screen.
	 */
	private int avatarSize = (int) (50 * ScreenSize.density);
	/**
	 * Starts as an empty object so the adapter and the buttons have something before the first
	 * load. Only a successful load replaces it, so a failed refresh keeps the previous data.
	 */
	private AppLinkerInfo linkerInfo = new AppLinkerInfo();
	private LayoutInflater inflater;
	/**
	 * Only the latest task of each kind is kept in these fields, so onDestroy cancels just that
	 * one.
	 */
	private ThirdTypeTask fetchTask;
	private LinkerInfoTask linkInfoTask;
	private LinkerUserAdapter linkerAdapter;

	/**
	 * Does nothing, because the whole list comes in one response from LinkerInfoTask.
	 */
	@Override
	public final void onLoadMore() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results so SocialAuthManager can complete a login started from
		// onClick.
		SocialAuthManager.getInstance().onActivityResult(requestCode,
				resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.sina:
			EventTracker.track("award_sina");
			// A value of 1 means the account is already linked, so the fetch runs directly with
			// type 1 (type 3 for the QQ button below). Otherwise a login starts first with the
			// request code shown.
			if (1 == SolraLixTigerApp.getInstance().adminInfo.isHasSina()) {
				startFetch(1);
			} else {
				SocialAuthManager.getInstance().login(this,
						70, null);
			}
			break;
		case R.id.tenxun:
			EventTracker.track("award_qq");
			if (1 == SolraLixTigerApp.getInstance().adminInfo.isHasQQ()) {
				startFetch(3);
			} else {
				SocialAuthManager.getInstance().login(this,
						71, null);
			}
			break;
		case R.id.WXSession:
			EventTracker.track("award_wx_session");
			if (null == linkerInfo) {
				AppUtils.showToast(this, "获取链接失败！", Toast.LENGTH_SHORT);
				return;
			}
			// The boolean picks session (true) or timeline (false); the shared text is the loaded
			// link URL.
			WeChatShareHelper.getInstance(this).shareText(this, true,
					linkerInfo.appurl);
			break;
		case R.id.WXTimeline:
			EventTracker.track("award_wx_timeline");
			if (null == linkerInfo) {
				AppUtils.showToast(this, "获取链接失败！", Toast.LENGTH_SHORT);
				return;
			}
			WeChatShareHelper.getInstance(this).shareText(this, false,
					linkerInfo.appurl);
			break;
		case R.id.copyBtn:
			// Uses the older text ClipboardManager API, which takes plain text through setText.
			String cmStr = linkerInfo.appurl;
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(cmStr);
			EventTracker.track("cylink");
			Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create(
				R.drawable.zipai_default_head,
				2);
		new SharedPreferencesHelper(this);
		inflater = getLayoutInflater();
		showLeftButton();
		setRightButtonVisible(false);
		setTitleText("免费得贝币");

		View header = inflater.inflate(R.layout.shareapp_linker_head, null);
		linkEdit = (EditText) header.findViewById(R.id.editText);
		tenxunButton = (Button) header.findViewById(R.id.tenxun);
		sinaButton = (Button) header.findViewById(R.id.sina);
		wxTimelineButton = (Button) header.findViewById(R.id.WXTimeline);
		wxSessionButton = (Button) header.findViewById(R.id.WXSession);
		copyButton = (Button) header.findViewById(R.id.copyBtn);

		tenxunButton.setOnClickListener(this);
		sinaButton.setOnClickListener(this);
		wxTimelineButton.setOnClickListener(this);
		wxSessionButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);

		// On older Android versions addHeaderView must come before setAdapter, hence this order.
		listView.addHeaderView(header);
		linkerAdapter = new LinkerUserAdapter();
		listView.setAdapter(linkerAdapter);

		// Initial load; onRefresh starts a fresh task the same way.
		linkInfoTask = new LinkerInfoTask();
		AsyncTaskExecutor.executeOnPool(linkInfoTask);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the load task keeps its onPostExecute from running against views of a
		// destroyed activity.
		if (linkInfoTask != null) {
			linkInfoTask.cancel(true);
		}
		if (fetchTask != null) {
			fetchTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		linkInfoTask = new LinkerInfoTask();
		AsyncTaskExecutor.executeOnPool(linkInfoTask);
	}

	/**
	 * Reads linkerInfo on every call, so replacing that field and calling notifyDataSetChanged is
	 * enough to show new data.
	 */
	final class LinkerUserAdapter extends BaseAdapter {

		@Override
		public final int getCount() {
			return linkerInfo.users.size();
		}

		@Override
		public final Object getItem(int position) {
			return linkerInfo.users.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// For a new row the code inflates it, caches the child views in a ViewHolder tag and
			// sizes the avatar once; recycled rows reuse both.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.share_linker_u_item,
						null);
				holder.headImg = (ImageView) convertView
						.findViewById(R.id.headImg);
				holder.vcoinText = (TextView) convertView
						.findViewById(R.id.getVcoin);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.nameTxt);
				holder.shareNumText = (TextView) convertView
						.findViewById(R.id.shareNum);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.headImg
						.getLayoutParams();
				params.width = avatarSize;
				params.height = avatarSize;
				holder.headImg.setLayoutParams(params);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ShareUser userInfo = linkerInfo.users.get(position);
			imageLoader.displayImage(userInfo.headFace, holder.headImg,
					displayOptions);
			holder.nameText.setText(userInfo.nick);
			String vcount = String.valueOf(userInfo.vcoinnow);
			// Colours the number plus the two trailing characters. The prefix is 5 characters, so
			// for vcoinnow 30 the text has length 9 and the span runs from 5 to 9 (5 + 2 + 2).
			SpannableString nString = new SpannableString("免费获得了" + vcount + "贝币");
			nString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5454")), 5,vcount.length() + 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.vcoinText.setText(nString);
			holder.shareNumText.setText("推荐了" + userInfo.touser + "个网友");
			return convertView;
		}

		final class ViewHolder {
			ImageView headImg;
			TextView vcoinText;
			TextView nameText;
			TextView shareNumText;
		}

	}

	BeikeDialog loadingDialog;

	private final class LinkerInfoTask extends AsyncTask {

		@Override
		protected final Object doInBackground(Object[] params) {
			// Adds uid and token as query parameters to the share endpoint.
			String url = ApiUrls.SHARE_PTP;
			HashMap<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("uid", "" + muid);
			additionalParams.put("token", token);

			JSONObject jsonObj = ApiClient2.loadJsonCached(
					ApiClient2.appendParams(additionalParams, url), true, true);
			// Returns a filled AppLinkerInfo only for status 200 with an attachment object. A null
			// response, any other status or a missing attachment all yield null.
			if (jsonObj != null) {
				int status = jsonObj.optInt("status");
				if (status == 200) {
					JSONObject attachment = jsonObj.optJSONObject("attachment");
					if (attachment != null) {
						AppLinkerInfo linkerinfo = new AppLinkerInfo();
						linkerinfo.fillThis(attachment);
						return linkerinfo;
					}
				}
			}
			return null;

		}

		@Override
		protected final void onPostExecute(Object result) {
			// Always closes the dialog and ends the pull refresh, whether or not the load
			// succeeded. Only a non-null result updates the link box, linkerInfo and the list.
			AppLinkerInfo info = (AppLinkerInfo) result;
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			pullListView.onRefreshComplete();
			if (info != null) {
				linkEdit.setText(info.appurl);
				linkerInfo = info;
				linkerAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected final void onPreExecute() {
			// The dialog is created once and reused across loads, and it is shown only if not
			// already visible, so overlapping refreshes do not stack dialogs.
			if (loadingDialog == null) {
				loadingDialog = DialogUtils.createMessagePopup(
						ShareApplinker.this, getString(R.string.loading));
			}
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}

	}

	/**
	 * Shared by every ThirdTypeTask started from startFetch.
	 */
	private TaskCallback<XResult> fetchCallback = new ShareCallback(this);

	/**
	 * 开始获取信息
	 */
	private void startFetch(int type) {
		fetchTask = new ThirdTypeTask(type, fetchCallback);
		AsyncTaskExecutor.executeOnPool(fetchTask);
	}

}
