/*
 * Reads the type, title, appid and huid from the intent, fills the inherited type token and
 * adapter, then lets the base create the screen and fetches the first page. fetchData builds one
 * paged request from getStart and ONECE_LOAD_SIZE. Its handler ends the refresh, resets the footer
 * and hands any rows to bindData.
 */
package com.solralix.tiger.playgame;

import android.os.Bundle;
import android.view.View;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.PlayGameRecord;
import com.solralix.tiger.entity.PlayGameRecordList;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Record lists of the play-game event. uiType 1: my records; 2: the ranking of one game zone
 * (appid); 3: the contributors of one goddess (huid) in a game (appid).
 */
public class PlayGameMyRecordActivity extends UniversalActivityBase<PlayGameRecordList> {

	private int uiType;
	private long appid;
	private long huid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Missing extras give type 1 and ids 0.
		uiType = getIntent().getIntExtra("uiType", 1);
		title = getIntent().getStringExtra("uiTitle");
		appid = getIntent().getLongExtra("appid", 0);
		huid = getIntent().getLongExtra("huid", 0);
		type = PlayGameRecordList.getType();
		adapter = new PlayGameMyRecordAdapter(this, new ArrayList<PlayGameRecord>(), uiType);
		super.onCreate(savedInstanceState);
		// Looked up after super.onCreate, once the screen's views exist.
		findViewById(R.id.my_position_rl).setVisibility(View.GONE);
		fetchData();
	}

	@Override
	public void fetchData() {
		RequestParams params = new RequestParams();
		params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
		params.put("start", "" + getStart());
		params.put("size", "" + ONECE_LOAD_SIZE);
		String url = ApiUrls.GACT_MY_DETAIL;
		// Any type other than 1 uses the rank url with appid; only type 3 adds huid, so type 2 and
		// unknown types send appid alone.
		if (uiType != 1) {
			params.put("appid", "" + appid);
			url = ApiUrls.GACT_BOY_RANK;
			if (uiType == 3) {
				params.put("huid", "" + huid);
			}
		}
		requestHandle = ApiClient.getWithHandle(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				pullToRefreshListView.onRefreshComplete();
				xListViewFooter.setState(0);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
				pullToRefreshListView.onRefreshComplete();
				xListViewFooter.setState(0);
				BeibeiBase<PlayGameRecordList> base = PlayGameRecordList.getRecords(object.toString());
				if (base != null && base.attachment != null && base.attachment.getDatas() != null) {
					// A short page ends paging: if the size were 20, a page of 12 rows would
					// disable the pull from the end, and those rows would still be bound.
					if (base.attachment.getDatas().size() < ONECE_LOAD_SIZE) {
						disabledPullFromEnd();
					}
					bindData(base.attachment.getDatas());
				}
			}
		});
	}
}
