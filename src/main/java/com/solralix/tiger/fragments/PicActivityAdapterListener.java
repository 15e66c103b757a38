/*
 * Opens the large picture view for the grid item that was tapped, reading the item from the
 * fragment's grid adapter.
 */
package com.solralix.tiger.fragments;

import com.solralix.tiger.adapter.ActivityPicAdapter;

final class PicActivityAdapterListener implements ActivityPicAdapter.OnItemClickListener{
	final PicActivityFragment fragment;
	PicActivityAdapterListener(PicActivityFragment f){
		fragment =f;
	}
	@Override
	public void onItemClick(int position) {

		Object object =	fragment.gridAdapter.getItem(position);
		fragment.openBigPic(object);
	}

}
