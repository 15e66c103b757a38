/*
 * Lets the user pick hobbies (id 101) or a career (id 102) from a list requested for the current
 * uid. It builds resultIntent with the selection, which is returned with RESULT_OK on either back
 * path. The request response goes to ProfileSelectResponseHandler. markSelectedHobbies preselects
 * hobbies whose names appear in the remark extra.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.tiger.adapter.SelectableAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.Career;
import com.solralix.tiger.entity.Hobby;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class ProfileSelectActivity extends RootActivity implements
		View.OnClickListener {

	private TextView leftTitle;
	private TextView titleText;
	private Button rightButton;
	private ListView listView;
	int id;
	String remark;
	/**
	 * This is the list given to the adapter; case 102 below reads its first entry as a Career.
	 */
	ArrayList<Object> careers;
	SelectableAdapter adapter;
	Intent resultIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_select);
		String txt = getIntent().getStringExtra("txt");
		id = getIntent().getIntExtra("id", -1);
		remark = getIntent().getStringExtra("remark");
		resultIntent = new Intent();
		listView = (ListView) super.findViewById(R.id.profileListView);
		leftTitle = (TextView) findViewById(R.id.titlebar_left_tv);
		leftTitle.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.titlebar_tv);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(txt);
		rightButton = (Button) findViewById(R.id.titlebar_right);
		rightButton.setVisibility(View.GONE);

		careers = new ArrayList<Object>();
		adapter = new SelectableAdapter(this, careers);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ProfileSelectItemClickListener(this, txt));
		RequestParams param = new RequestParams();
		param.put("uid", String.valueOf(SolraLixTigerApp.getInstance()
				.getMuid()));
		String url = "";
		// Only ids 101 and 102 select an endpoint.
		if (id == 101) {
			url = ApiUrls.GET_MY_HOBBY;
		} else if (id == 102) {
			url = ApiUrls.GET_MY_CAREER;
		}
		ApiClient.getWithParams(url, param, new ProfileSelectResponseHandler(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			// A hobby returned from another screen is added to the adapter and toggled into the
			// selection. The full set of selected names is then stored as "hobby" in the result.
			case 101:
				Hobby hobby = data.getParcelableExtra("hobby");
				adapter.addCustomHobby(hobby);
				adapter.toggleSelected(hobby.hid);
				resultIntent.putExtra("hobby", adapter.getSelectedNames());
				break;
			// The returned career's name, id and ismy are copied into the first list entry, which
			// must already be a Career. selectCareer then stores the returned career in the result
			// with ismy set to 1.
			case 102:
				Career career = data.getParcelableExtra("career");
				Career selectedApplyCareer = (Career) careers.get(0);
				selectedApplyCareer.name = career.name;
				selectedApplyCareer.id = career.id;
				selectedApplyCareer.ismy = career.ismy;
				selectCareer(career);
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_left_tv:
			// Both back paths report success even when nothing changed.
			setResult(RESULT_OK, resultIntent);
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK, resultIntent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Keeps a single selection: every Career in the list gets ismy 0 before the given career is
	 * set to 1. The list then redraws and the career becomes the "career" result.
	 */
	final void selectCareer(Career career){
		for(Object o : careers){
			if(o instanceof Career){
				((Career)o).ismy = 0;
			}
		}
		career.ismy = 1;
		adapter.notifyDataSetChanged();
		resultIntent.putExtra("career", career);
	}

	// Marks as selected the hobbies whose names occur in the remark text.
	static void markSelectedHobbies(ProfileSelectActivity activity, ArrayList list) {
		// Does nothing for a null or empty list or a null remark, leaving the adapter's selection
		// as it was. The list is cast to Hobby items, so any other element type fails with
		// ClassCastException.
		if (list != null && activity.remark != null && list.size() != 0) {
			ArrayList<Integer> selectedIds = new ArrayList<Integer>();
			for (Hobby hobby : (ArrayList<Hobby>) list) {
				// This is a plain substring test: a remark of "reading, hiking" selects a hobby
				// named "hiking" and also one named "hik".
				if (activity.remark.indexOf(hobby.name) != -1) {
					selectedIds.add(Integer.valueOf(hobby.hid));
				}
			}
			activity.adapter.setSelectedIds(selectedIds);
		}
	}

}
