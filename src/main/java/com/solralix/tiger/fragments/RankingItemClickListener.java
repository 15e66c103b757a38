/*
 * Opens the ranking branch screen for the tapped row of the ranking list.
 */
package com.solralix.tiger.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.RankingBranchActivity;

/**
 * 点击事件
 */
final class RankingItemClickListener implements AdapterView.OnItemClickListener{
	final RankingFragment fragment;
	RankingItemClickListener(RankingFragment fragment){
		this.fragment =fragment;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row index after headers is sent as code. For example, with one header, position 3
		// sends code 2.
		int code = position - fragment.listView.getHeaderViewsCount();
		Intent intent = new Intent(fragment.getActivity(), RankingBranchActivity.class);
		intent.putExtra("code", code);
		fragment.getActivity().startActivity(intent);

	}

}
