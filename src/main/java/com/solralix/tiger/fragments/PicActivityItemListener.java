/*
 * Opens the large picture view for a ranking entry, reading the model from the fragment's rank
 * list adapter by its position.
 */
package com.solralix.tiger.fragments;

import com.solralix.tiger.adapter.ActivityPicAdapter;
import com.solralix.tiger.entity.ActivityPicModel;

final class PicActivityItemListener implements ActivityPicAdapter.OnItemClickListener {

	final PicActivityFragment fragment;
	PicActivityItemListener(PicActivityFragment f){
		fragment =f;
	}
	
	@Override
	public void onItemClick(int position) {
		ActivityPicModel pm = fragment.rankListAdapter.getModel(position);
		fragment.openBigPic(pm);
	}

}
