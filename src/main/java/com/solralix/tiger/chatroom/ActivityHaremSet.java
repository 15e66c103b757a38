/*
 * Lets the user toggle one per-harem message setting. onCreate reads qid into haremId, defaulting
 * to -1, and checks the box when the locally stored pset for this user and harem is 0. Each toggle
 * goes to updatePset, which shows the loading dialog and sends the new value through ApiClient.
 */
package com.solralix.tiger.chatroom;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.chatroom.member.LoadingHelper;
import com.solralix.tiger.database.MessageStore;
import com.solralix.ui.view.TopBar;
import com.loopj.android.http.RequestParams;

public class ActivityHaremSet extends RootActivity {
	private TopBar titleBar;
	private CheckBox nightCheckBox;
	
	LoadingHelper settingsHelper;
	
	long haremId;

	// Checked sends pset "0", unchecked sends pset "1"
	static void updatePset(ActivityHaremSet set, boolean checked) {
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(set.muid));
		params.put("qid", String.valueOf(set.haremId));
		params.put("pset", checked ? "0" : "1");
		set.settingsHelper.getDialog().show();
		ApiClient.getWithParams(ApiUrls.PERSON_SET, params, new HaremSetResponseHandler(set));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_harem_set);
		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getRightText().setVisibility(View.GONE);
		titleBar.getTitleText().setText("后宫消息设置");
		haremId = getIntent().getLongExtra("qid", -1);
		
		settingsHelper = new LoadingHelper(this);
		
		nightCheckBox = (CheckBox) findViewById(R.id.nightCheckbox);
		// The initial state comes from the local MessageStore, not from a server request.
		int pset = MessageStore.getInstance().getQunPset(muid, haremId);
		nightCheckBox.setChecked(pset==0?true:false);
		// The listener is attached after setChecked, so setting the initial value does not send a
		// request.
		nightCheckBox.setOnCheckedChangeListener(new HaremSetCheckedListener(this));
		
	}
}
