/*
 * Fills a grid with one cell per ShangCiData item, loading its face image into the avatar view of
 * a cached GridHolder. The showNick flag is set only by the byte constructor. It adds the nickname
 * under each avatar and sizes the avatar to 70 dp square. The new and VIP markers in each cell are
 * always hidden on bind.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.ShangCiData;
import com.solralix.tiger.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class ShangCiAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	
	private Activity activity;
	private ArrayList<ShangCiData> items = null;
	
	/**
	 * Fixed per adapter, so every recycled cell shares the same mode and avatar size.
	 */
	private boolean showNick;
	
	public ShangCiAdapter(Activity activity, ArrayList<ShangCiData> items) {
		super();
		this.activity = activity;
		this.items = items;
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create();
		inflater = activity.getLayoutInflater();
	}
	
	// The byte parameter only selects this constructor, which shows nicknames.
	public ShangCiAdapter(Activity activity, ArrayList<ShangCiData> items, byte marker) {
		super();
		this.activity = activity;
		this.items = items;
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create();
		inflater = activity.getLayoutInflater();
		this.showNick = true;
	}
	
	/**
	 * Reads items directly, so items must be non-null before the grid asks for the count or for
	 * views.
	 */
	private ShangCiData getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder = null;
		if(convertView == null) {
			holder = new GridHolder();
			
			convertView = inflater.inflate(R.layout.shangci_gridview_item, parent, false);
			
			holder.headfaceView = (ImageView) convertView.findViewById(R.id.headface_iv);
			holder.newIcon = (ImageView) convertView.findViewById(R.id.new_iv);
			holder.vipIcon = (ImageView) convertView.findViewById(R.id.vip_iv);
			holder.newText = (TextView) convertView.findViewById(R.id.new_tv);
			holder.nickView = (TextView) convertView.findViewById(R.id.nick);
			
			convertView.setTag(holder);
			
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		
		ShangCiData item = getItemAt(position);
		imageLoader.displayImage(item.getFace(), holder.headfaceView, displayOptions);
		// These markers are hidden on every bind, so a recycled cell never shows one.
		holder.newIcon.setVisibility(View.GONE);
		if(showNick) {
			holder.nickView.setVisibility(View.VISIBLE);
			holder.nickView.setText(item.getNick());
			// The cast requires the avatar's parent in the grid item layout to be a
			// RelativeLayout. AppUtils.dpToPx converts 70 dp to pixels for the current screen.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.headfaceView.getLayoutParams();
			params.width = AppUtils.dpToPx(70.0F);
			params.height = AppUtils.dpToPx(70.0F);
			// Setting the params again makes the view lay itself out with the new size.
			holder.headfaceView.setLayoutParams(params);
		} else {
			holder.nickView.setVisibility(View.GONE);
		}
		holder.vipIcon.setVisibility(View.GONE);
		holder.newText.setVisibility(View.GONE);
		
		
		return convertView;
	}
	
	/**
	 * Caches the cell's child views so findViewById runs only when a cell is inflated.
	 */
	final class GridHolder {
		ImageView headfaceView;
		ImageView newIcon;
		ImageView vipIcon;
		TextView newText;
		TextView nickView;
	}
}
