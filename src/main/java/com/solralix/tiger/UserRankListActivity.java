/*
 * Single ranking screen for a RankGroup passed in the intent under "rankgroup". It takes its title
 * from the group's name and shows an explanatory subtitle only for groups whose icon is 5. It then
 * places one RankUserFragment for the group's URL in the content area. The back button in the
 * title bar finishes the activity.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.RankGroup;
import com.solralix.tiger.fragments.RankUserFragment;

public class UserRankListActivity extends FragmentActivity implements
		View.OnClickListener {

	private TextView titleView, detailTitleView;
	private Button leftButton, rightButton;
	private RankGroup rankGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			rankGroup = (RankGroup) intent.getSerializableExtra("rankgroup");
		}
		setContentView(R.layout.activity_userrank_list_layout);
		leftButton = (Button) this.findViewById(R.id.title_left);
		rightButton = (Button) this.findViewById(R.id.title_right);
		titleView = (TextView) this.findViewById(R.id.title);
		leftButton.setOnClickListener(this);
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.GONE);
		detailTitleView = (TextView) findViewById(R.id.detail_title_tv);

		if (rankGroup != null) {
			if (rankGroup.getName() != null) {
				titleView.setText(rankGroup.getName());
			}

			// Icon value 5 shows the subtitle and every other value hides it. Without a rankGroup
			// neither branch runs, and the subtitle keeps the visibility set in the layout.
			if (rankGroup.getIcon() == 5) {
				detailTitleView.setVisibility(View.VISIBLE);
				detailTitleView.setText("你本周玩过的所有游戏最高分之和");
			} else {
				detailTitleView.setVisibility(View.GONE);
			}
		}

		String url = null;
		if (rankGroup != null)
			url = "http://" + ApiUrls.host + "/" + rankGroup.getUrl();
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		Fragment f = new RankUserFragment(rankGroup, url);
		transaction.replace(R.id.content, f);
		// commit throws if it runs after the activity's state has been saved; inside onCreate that
		// has not happened yet.
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_left:
			finish();
			break;
		}
	}

}
