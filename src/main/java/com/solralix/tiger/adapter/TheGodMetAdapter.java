/*
 * Feeds a list view with PluginInfo rows. Each row uses a single layout that shows an image loaded
 * from the row's chaturl next to the row's name. getView inflates the_god_met_item only when no
 * recycled view is passed in and caches its two child views in a holder stored as the view's tag,
 * then reuses that holder when the list view hands the view back.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.PluginInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TheGodMetAdapter extends BaseAdapter{
	/**
	 * Held by reference, so the count and the rows follow whatever the caller's list holds.
	 */
	private ArrayList<PluginInfo> infos;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;


	public TheGodMetAdapter(Activity activity,ArrayList<PluginInfo> infos){
		this.infos = infos;
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(activity);
	}
	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public PluginInfo getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder{
		ImageView leftIcon;
		TextView metName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView =  inflater.inflate(R.layout.the_god_met_item, parent, false);
			vh.leftIcon = (ImageView) convertView.findViewById(R.id.leftIcon);
			vh.metName = (TextView) convertView.findViewById(R.id.metName);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		PluginInfo info = getItem(position);
		// No display options are passed, so the image loader's configured defaults apply.
		imageLoader.displayImage(info.chaturl, vh.leftIcon);
		vh.metName.setText(info.name);
		return convertView;
	}
	
}
