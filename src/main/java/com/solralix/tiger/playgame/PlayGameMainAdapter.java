/*
 * Supplies one grid cell per PlayGame entry to the wrapper adapter in the main activity, showing a
 * photo, a nickname and, for ranked entries, a game icon with the rank number. setData replaces
 * the backing list and setMoreData appends to it, and each calls notifyDataSetChanged so the grid
 * rebuilds. getView reuses cells through a ViewHolder kept in the view tag, and the holder sizes
 * the photo height from the screen width.
 */
package com.solralix.tiger.playgame;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.common.util.ScreenSize;
import com.solralix.tiger.R;
import com.solralix.tiger.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PlayGameMainAdapter extends BaseAdapter {

	private DisplayImageOptions headOptions;
	private ArrayList<PlayGame> objects;
	private LayoutInflater inflater;
	public PlayGameMainAdapter(Activity activity) {
		headOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head);
		inflater = activity.getLayoutInflater();
		
	}
	
	private ImageLoader loader = ImageLoader.getInstance();
	@Override
	public int getCount() {
		// Zero when setData has not yet been called or was given an empty list.
		return objects!=null&&!objects.isEmpty()?objects.size():0;
	}

	@Override
	public PlayGame getItem(int position) {
		// No bounds or null check: callers must pass a position below getCount.
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();  
			convertView = inflater.inflate(R.layout.playgame_main_item, parent, false);  
			holder.initView(convertView);  
		    convertView.setTag(holder);  
		} else {
			holder = (ViewHolder) convertView.getTag();  
		}
		PlayGame item = getItem(position);
		loader.displayImage(item.url, holder.imageView,headOptions);
		// Rank 0 hides both the icon and the number; any other rank shows them, so a reused cell
		// never keeps the previous entry's badge.
		if(item.rank==0){
			holder.gameIcon.setVisibility(View.GONE);
			holder.gameNum.setVisibility(View.GONE);
		}else{
			holder.gameIcon.setVisibility(View.VISIBLE);
			holder.gameNum.setVisibility(View.VISIBLE);
			loader.displayImage(item.icon, holder.gameIcon,DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2));
			holder.gameNum.setText(String.valueOf(item.rank));
		}
		holder.nick.setText(item.nick);
		return convertView;
	}
	
	class ViewHolder{
		ImageView imageView;
		ImageView gameIcon;
		TextView gameNum;
		TextView nick;
		public void initView(View view) {
			imageView = (ImageView)view.findViewById(R.id.imageView);
			gameIcon = (ImageView)view.findViewById(R.id.gameIcon);
			gameNum = (TextView)view.findViewById(R.id.gameNum);
			nick = (TextView)view.findViewById(R.id.nick);
			// Height from screen width minus 12dp, divided by 15 then times 6 in integer math: for
			// screenWidth 1080 and 36px margin, 1044/15=69, times 6 gives 414.
			imageView.getLayoutParams().height = (ScreenSize.screenWidth-AppUtils.dpToPx(12))/15*6;
		}
	}
	
	public void setData(ArrayList<PlayGame> objects){
		this.objects = objects;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends to the list passed to setData, so setData must have run first, and the caller's list
	 * is changed too.
	 */
	public void setMoreData(ArrayList<PlayGame> moreData){
		this.objects.addAll(moreData);
		notifyDataSetChanged();
	}
	
	

}
