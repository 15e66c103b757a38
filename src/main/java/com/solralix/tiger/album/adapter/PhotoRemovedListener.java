/*
 * Removes from an UploadEditAdapter's list the first photo whose mid equals the reported value,
 * then refreshes the pager; if no photo matches, the list and the pages stay unchanged.
 */
package com.solralix.tiger.album.adapter;

import com.solralix.tiger.utils.AppUtils;

final class PhotoRemovedListener implements AppUtils.IntCallback {

	final UploadEditAdapter adapter;
	
	PhotoRemovedListener(UploadEditAdapter adapter) {
        super();
		this.adapter = adapter;
    }

	@Override
	public final void onResult(int mid) {
		int position = -1;
		for (int i=0; i<adapter.photos.size(); i++) {
			if (adapter.photos.get(i).getMid() == mid) {
				position = i;
				break;
			}
		}
		if (position >= 0) {
			adapter.photos.remove(position);
			adapter.notifyDataSetChanged();
		}
	}
}
