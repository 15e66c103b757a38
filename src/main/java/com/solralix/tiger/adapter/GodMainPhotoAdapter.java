/*
 * Fragment pager over ZiPaiFile photos, one GodMainPhotoFragment per file; setFiles swaps in a new
 * list and refreshes the pager.
 */
package com.solralix.tiger.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solralix.tiger.entity.ZiPaiFile;
import com.solralix.tiger.fragments.GodMainPhotoFragment;

import java.util.ArrayList;

public class GodMainPhotoAdapter extends FragmentStatePagerAdapter {
	
	private ArrayList<ZiPaiFile> files;
	
	public GodMainPhotoAdapter(android.support.v4.app.FragmentManager fm) {
		super(fm);
	}
	
	public final void setFiles(ArrayList<ZiPaiFile> files) {
		this.files = files;
		this.notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		// With no list set yet the pager has zero pages, so getItem is not asked for a page while
		// files is null.
		return (files == null) ? 0 : files.size();
	}

	@Override
	public Fragment getItem(int position) {
		return (files == null) ? null : GodMainPhotoFragment.newInstance(files.get(position));
	}
	
}
