/*
 * Screen with two ranking tabs described by a RankGroup passed in the intent under "rankgroup";
 * the group supplies the title, the two tab labels and one URL path per tab. Each tab switch
 * builds a new RankUserFragment for that tab's URL and puts it in the content area in a
 * transaction that slides left or right. selectedTab holds the tab now shown and currentTab the
 * tab being left; switchTab compares the new index with currentTab to pick the slide direction,
 * and updateTabButtons then repaints both buttons from selectedTab.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.RankGroup;
import com.solralix.tiger.fragments.RankUserFragment;

public class TwoRankListActivity extends FragmentActivity implements
		View.OnClickListener {

	private Button leftButton, rightButton, titleLeftButton, titleRightButton;
	private TextView titleView;
	/**
	 * Tab being left during a switch, set before switchTab is called so the slide direction can be
	 * chosen.
	 */
	private int currentTab = 0;
	/**
	 * Tab now shown, 0 for the left button and 1 for the right; updateTabButtons reads it.
	 */
	private int selectedTab = 0;

	private RankGroup rankGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			rankGroup = (RankGroup) intent.getSerializableExtra("rankgroup");
		}
		setContentView(R.layout.activity_two_ttablist_layout);
		titleView = (TextView) this.findViewById(R.id.title);
		titleRightButton = (Button) this.findViewById(R.id.title_right);
		titleRightButton.setVisibility(View.GONE);
		titleLeftButton = (Button) this.findViewById(R.id.title_left);
		titleLeftButton.setVisibility(View.VISIBLE);
		titleLeftButton.setOnClickListener(this);
		leftButton = (Button) this.findViewById(R.id.top_LeftBtn);
		rightButton = (Button) this.findViewById(R.id.top_RightBtn);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		if (rankGroup != null) {
			if (!TextUtils.isEmpty(rankGroup.getName()))
				titleView.setText(rankGroup.getName());
			if (!TextUtils.isEmpty(rankGroup.getBtn1())) {
				leftButton.setText(rankGroup.getBtn1());
			}
			if (!TextUtils.isEmpty(rankGroup.getBtn2())) {
				rightButton.setText(rankGroup.getBtn2());
			}
		}

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// The first tab is shown while currentTab is still 0, so index 0 is not greater and the
		// slide-from-left animations are used.
		switchTab(0, transaction);
		// commitAllowingStateLoss lets the commit go through even after the activity's state has
		// been saved, but that change is then lost if the state is restored.
		transaction.commitAllowingStateLoss();

		updateTabButtons();
	}

	private void updateTabButtons() {
		if (selectedTab == 0) {
			leftButton.setBackgroundResource(R.drawable.mygod_title_left_sel);
			rightButton.setBackgroundResource(R.drawable.mygod_title_right_btn);
		} else {
			leftButton.setBackgroundResource(R.drawable.mygod_title_left_btn);
			rightButton.setBackgroundResource(R.drawable.mygod_title_right_sel);
		}
	}

	/**
	 * Index 1 uses the group's second path and any other index uses the first. Without a rankGroup
	 * the URL stays null and the fragment receives null for both arguments.
	 */
	private void switchTab(int index, FragmentTransaction transaction) {
		Fragment f = null;
		String url = null;
		switch (index) {
		case 1:
			if (rankGroup != null)
				url = "https://" + ApiUrls.host + "/" + rankGroup.getUrl2();
			f = new RankUserFragment(rankGroup, url);
			break;
		default:
			if (rankGroup != null)
				url = "https://" + ApiUrls.host + "/" + rankGroup.getUrl();
			f = new RankUserFragment(rankGroup, url);
			break;
		}
		int in = 0;
		int out = 0;
		// Moving to a higher index, as from 0 to 1, slides the new fragment in from the right;
		// otherwise it comes in from the left.
		if (index > currentTab) {
			in = R.anim.slide_in_right;
			out = R.anim.slide_out_left;
		} else {
			in = R.anim.slide_in_left;
			out = R.anim.slide_out_right;
		}
		transaction.setCustomAnimations(in, out);
		transaction.replace(R.id.contentLayout, f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_LeftBtn:
			// A tap on the tab already shown does nothing, so no new fragment is built.
			if (selectedTab == 1) {
				selectedTab = 0;
				currentTab = 1;
				FragmentManager manager = getSupportFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				switchTab(selectedTab, transaction);
				transaction.commitAllowingStateLoss();
				updateTabButtons();
			}
			break;

		case R.id.top_RightBtn:
			if (selectedTab == 0) {
				selectedTab = 1;
				currentTab = 0;
				FragmentManager manager = getSupportFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				switchTab(selectedTab, transaction);
				transaction.commitAllowingStateLoss();
				updateTabButtons();
			}
			break;
		case R.id.title_left:
			finish();
			break;
		}
	}

}
