/*
 * Shows one icon-and-label cell per PluginInfo and reuses each cell's views through a ViewHolder
 * stored as the view's tag. Items arrive through setData, which swaps the backing list and
 * redraws. setSingleItemWidth can force every cell's layout to a fixed width. Four negative appid
 * values pick bundled drawables, and any other value loads the icon from the entry's chaturl
 * through the shared ImageLoader. The isGod flag, set at construction, picks between two cell
 * layouts.
 */
package com.solralix.tiger.chatroom.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.PluginInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;
import java.util.List;

public class ChatStartGameAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount returns 0 before setData is called; setData replaces this
	 * reference rather than copying into it.
	 */
	private List<PluginInfo> infos=new ArrayList<PluginInfo>();
	private DisplayImageOptions usualOptions;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Zero or less leaves each cell at its layout's own width; a positive value is applied to
	 * every cell in getView.
	 */
	private int singleItemWidth;

	// 是否是总管界面，总管界面的布局有所区别
	private boolean isGod;

	public ChatStartGameAdapter(Activity mef) {
		this(new ArrayList<PluginInfo>(), mef);
	}
	public ChatStartGameAdapter(ArrayList<PluginInfo> infos, Activity mef) {
		inflater = LayoutInflater.from(mef);
		imageLoader = ImageLoader.getInstance();
		usualOptions = DisplayOptionsFactory.getUsualOptions();
	}

	/**
	 * Cells are inflated only when no recycled view exists, so the layout chosen by isGod is fixed
	 * into each cell the first time it is inflated.
	 */
	public ChatStartGameAdapter(Activity mef, boolean isGod) {
		this(mef);
		this.isGod = isGod;
	}

	@Override
	public int getCount() {
		return infos!= null ? infos.size() : 0;
	}

	@Override
	public PluginInfo getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			if (isGod) {
				convertView = inflater.inflate(R.layout.chatting_god_item_plugin, null);
			} else {
				convertView = inflater.inflate(R.layout.chatting_item_plugin, null);
			}
			holder.gameIcon = (ImageView) convertView.findViewById(R.id.gameIcon);
			holder.gameName = (TextView) convertView.findViewById(R.id.gameName);
			holder.gameLayout = (LinearLayout) convertView.findViewById(R.id.game_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PluginInfo info = getItem(position);
		// Appids -10 to -13 each map to a bundled drawable; any other id loads its remote icon,
		// e.g. appid 5 displays that entry's chaturl.
		if (info.appid== -11) {
			holder.gameIcon.setImageResource(R.drawable.ic_menu_pic_btn);
		}else if(info.appid== -10){
			holder.gameIcon.setImageResource(R.drawable.ic_menu_camera_btn);
		} else if(info.appid == -12){
			holder.gameIcon.setImageResource(R.drawable.ic_menu_emoji_btn);
		}else if(info.appid == -13){
			holder.gameIcon.setImageResource(R.drawable.game_more);
		} else {
			imageLoader.displayImage(info.chaturl,holder.gameIcon,usualOptions);
		}
		// An empty name leaves the recycled cell's previous text in place.
		if (!TextUtils.isEmpty(info.name)) {
			holder.gameName.setText(info.name);
		}
		// Applied on every bind so recycled cells also get the current value; e.g. after
		// setSingleItemWidth(120) each cell's game_item layout gets width 120.
		if (singleItemWidth > 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.gameLayout.getLayoutParams();
			params.width = singleItemWidth;
			holder.gameLayout.setLayoutParams(params);
		}
		return convertView;
	}

	public void setData(List<PluginInfo> temp) {
		if (temp != null) {
			infos = temp;
			notifyDataSetChanged();
		}
	}
	/**
	 * Redraws at once so visible cells pick up the new width.
	 */
	public void setSingleItemWidth(int singleItemWidth) {
		this.singleItemWidth = singleItemWidth;
		notifyDataSetChanged();
	}
	class ViewHolder{
		ImageView gameIcon;
		TextView gameName;
		LinearLayout gameLayout;
	}
}
