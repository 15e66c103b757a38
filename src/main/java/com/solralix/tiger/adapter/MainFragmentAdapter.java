/*
 * Pager adapter for the main screen's three tabs: ranking, zipai and activity fragments taken from
 * MainFragment. The constructor adds each fragment not yet added to MainFragment's child fragment
 * manager, under the viewPager id and a class-name tag. It then runs that transaction at once.
 * getFragmentTag returns those same tags by position.
 */
package com.solralix.tiger.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.solralix.tiger.fragments.MainActivityFragment;
import com.solralix.tiger.fragments.MainBeiwoListFragment;
import com.solralix.tiger.fragments.MainFragment;
import com.solralix.tiger.fragments.ZipaiFragment;
import com.solralix.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentAdapter extends AppFragmentPagerAdapter {
	
	private List<Fragment> fragments;
	
	public MainFragmentAdapter(MainFragment mainFragment, MyViewPager viewPager,
			FragmentManager fm) {
		super(fm);
		fragments = new ArrayList<Fragment>();
		fragments.add(0, mainFragment.getRankingFragment());
		fragments.add(1, mainFragment.getZipaiFragment());
		fragments.add(2, mainFragment.getMainActivityFragment());

		// 将Fragment加入FragmentManager
		FragmentTransaction ft = mainFragment.getChildFragmentManager().beginTransaction();
		// The isAdded checks keep a fragment still held by the manager from being added a second
		// time, which the fragment manager rejects with an exception.
		if (!fragments.get(0).isAdded()) {
			ft.add(viewPager.getId(), fragments.get(0), MainBeiwoListFragment.class.getName());
		}
		if (!fragments.get(1).isAdded()) {
			ft.add(viewPager.getId(), fragments.get(1), ZipaiFragment.class.getName());
		}
		if (!fragments.get(2).isAdded()) {
			ft.add(viewPager.getId(), fragments.get(2), MainActivityFragment.class.getName());
		}
		// The commit is skipped entirely when no fragment needed adding.
		if (!ft.isEmpty()) {
			ft.commit();
			// 立即执行添加操作
			mainFragment.getChildFragmentManager().executePendingTransactions();
		}
	}
	
	@Override
	public final Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	protected final String getFragmentTag(int position) {
		// The tag order must match the fragment order in the constructor: 0 ranking, 1 zipai, 2
		// activity.
		List<String> tags = new ArrayList<String>();
		tags.add(MainBeiwoListFragment.class.getName());
		tags.add(ZipaiFragment.class.getName());
		tags.add(MainActivityFragment.class.getName());
		return tags.get(position);
	}

	@Override
	public int getCount() {
		return 3;
	}


}
