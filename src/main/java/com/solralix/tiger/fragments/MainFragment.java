/*
 * Hosts a three-page view pager, built with MainFragmentAdapter once the activity exists, and
 * opens on the middle page. The tab images follow the page: onTabReselected gives the matching tab
 * its selected drawable and the other two their plain ones. The three getters look up a child
 * fragment by its class-name tag and create a fresh one, with empty arguments, when none is found.
 * viewPager, currentTab and the tab image fields come from BaseTabFragment.
 */
package com.solralix.tiger.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solralix.tiger.R;
import com.solralix.tiger.adapter.MainFragmentAdapter;

public class MainFragment extends BaseTabFragment {

	private Activity activity;

	@Override
	protected final void onTabSelected(int position) {
		
		// Only records the position. The tab images change in onTabReselected.
		currentTab = position;

        Activity activity2 = activity;
	}

    public final RankingFragment getRankingFragment() {
        // A fresh instance is not added to the child manager here, so a later call finds it only
        // if it was added elsewhere under its class-name tag.
        RankingFragment fragment = (RankingFragment) getChildFragmentManager().findFragmentByTag(RankingFragment.class.getName());
        if (fragment == null) {
			fragment = new RankingFragment();
            fragment.setArguments(new Bundle());
		}
        return fragment;
    }

	@Override
	protected final void onTabReselected(int position) {		
		// Positions 0, 1 and 2 map to the left, middle and right tabs. Any other position leaves
		// all images unchanged.
		switch (position) {
		case 0:
			tabLeft.setImageResource(R.drawable.main_tab_beiwo_sel);

			tabMid.setImageResource(R.drawable.main_tab_god);			
			tabRight.setImageResource(R.drawable.main_tab_activity);
			break;

		case 1:
			tabLeft.setImageResource(R.drawable.main_tab_beiwo_bg);

			tabMid.setImageResource(R.drawable.main_tab_god_sel);			
			tabRight.setImageResource(R.drawable.main_tab_activity);
			break;

		case 2:
			tabLeft.setImageResource(R.drawable.main_tab_beiwo_bg);

			tabMid.setImageResource(R.drawable.main_tab_god);			
			tabRight.setImageResource(R.drawable.main_tab_activity_sel);
			break;

		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		viewPager.setAdapter(new MainFragmentAdapter(this, viewPager, getChildFragmentManager()));
		// Jumps to page 1 without animation, matching the middle tab selected next.
		viewPager.setCurrentItem(1, false);

		selectMidTab();
	}

    public final ZipaiFragment getZipaiFragment() {
        ZipaiFragment fragment = (ZipaiFragment) getChildFragmentManager().findFragmentByTag(ZipaiFragment.class.getName());
        if (fragment == null) {
			fragment = new ZipaiFragment();
            fragment.setArguments(new Bundle());
		}
        return fragment;
    }

	@Override
	public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Delegates view creation entirely to BaseTabFragment.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public final MainActivityFragment getMainActivityFragment() {
        MainActivityFragment fragment = (MainActivityFragment) getChildFragmentManager().findFragmentByTag(MainActivityFragment.class.getName());
        if (fragment == null) {
			fragment = new MainActivityFragment();
            fragment.setArguments(new Bundle());
		}
        return fragment;
    }
}
