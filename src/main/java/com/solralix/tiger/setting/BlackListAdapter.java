/*
 * Binds blacklist entries to rows that show an avatar, a name, the block date and a check mark for
 * items selected for unblocking. It reads directly from the list given to its constructor, so the
 * owning screen changes that list and then calls notifyDataSetChanged. Row views are recycled
 * through a ViewHolder stored as each view's tag.
 */
package com.solralix.tiger.setting;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public final class BlackListAdapter extends BaseAdapter {

	final class ViewHolder {
		ImageView avatar;
		ImageView checkIcon;
		TextView nameView;
		TextView contentView;
	}

	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	SimpleDateFormat dateFormat;
	private DisplayImageOptions displayOptions;
	ArrayList<BlackListActivity.BlackListItem>items;

	public BlackListAdapter(ArrayList<BlackListActivity.BlackListItem> items, Activity context){
		this.items = items;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	}

	@Override
	public final int getCount() {
		// A null list is shown as empty instead of throwing.
		return items!=null?items.size():0;
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Row ids are just positions, so an id does not follow an item when the list changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.blacklist_item, parent, false);
			holder.avatar = (ImageView)convertView.findViewById(R.id.head);
			holder.nameView = (TextView)convertView.findViewById(R.id.name);
			holder.contentView = (TextView)convertView.findViewById(R.id.content);
			holder.checkIcon = (ImageView)convertView.findViewById(R.id.checkIcon);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		BlackListActivity.BlackListItem item = items.get(position);
		// Visibility is set in both branches because a recycled row may still show the previous
		// item's check mark.
		if(item.selected)
			holder.checkIcon.setVisibility(View.VISIBLE);
		else
			holder.checkIcon.setVisibility(View.INVISIBLE);
		imageLoader.displayImage(item.avatar, holder.avatar, displayOptions);
		holder.nameView.setText(item.name);
		// blockTime is formatted as epoch milliseconds, showing the date only, with no time of
		// day.
		holder.contentView.setText("拉黑时间："+dateFormat.format(item.blockTime));
		
		return convertView;
	}
}
