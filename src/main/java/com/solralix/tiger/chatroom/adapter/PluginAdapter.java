/*
 * Supplies plugin cells from a list of PluginInfo, each with an icon and a name. Four fixed appid
 * values get local drawables and any other appid loads chaturl through ImageLoader. The char
 * constructor switches to the god-style layout, and setPlugins swaps the list and redraws while
 * ignoring null. When itemWidth is above zero each cell's layout width is forced to it.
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

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.PluginInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class PluginAdapter extends BaseAdapter {
	/**
	 * Starts empty so getCount is 0 before setPlugins; setPlugins replaces it by reference.
	 */
	private List<PluginInfo> plugins = new ArrayList<PluginInfo>();// 插件数据

	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	private boolean godStyle;

	private int itemWidth;

	public PluginAdapter(Activity activity) {
		// Delegates to the byte overload, whose argument only selects that constructor and is not
		// read.
		this(activity, (byte) 0);
	}

	public PluginAdapter(Activity activity, byte a) {
		inflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();
		imageOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head);
	}

	/**
	 * Chains through the one-argument constructor and then sets godStyle, so the overloads differ
	 * only in the layout inflated.
	 */
	public PluginAdapter(Activity activity, char a) {
		this(activity);
		godStyle = true;
	}

	public void setPlugins(List<PluginInfo> plugins) {
		// A null list is ignored and the adapter keeps its current data.
		if (plugins != null) {
			this.plugins = plugins;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return plugins != null ? plugins.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getPlugin(position);
	}

	private PluginInfo getPlugin(int position) {
		return plugins.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PluginHolder holder = null;
		if (convertView == null) {
			holder = new PluginHolder();
			// godStyle is fixed at construction, so a recycled view always has the matching
			// layout.
			if (godStyle) {
				convertView = inflater.inflate(R.layout.chatting_god_item_plugin, null);
			} else {
				convertView = inflater.inflate(R.layout.chatting_item_plugin, null);
			}
			holder.icon = (ImageView) convertView.findViewById(R.id.gameIcon);
			holder.nameText = (TextView) convertView.findViewById(R.id.gameName);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.game_item);
			convertView.setTag(holder);
		} else {
			holder = (PluginHolder) convertView.getTag();
		}

		PluginInfo plugin = getPlugin(position);

		//填充数据：内置的几个appid使用本地图标，其余加载网络图标
		if(plugin.appid == -11){
			holder.icon.setImageResource(R.drawable.ic_menu_pic_btn);
		}else if(plugin.appid == -10){
			holder.icon.setImageResource(R.drawable.ic_menu_camera_btn);
		}else if(plugin.appid == -12){
			holder.icon.setImageResource(R.drawable.ic_menu_emoji_btn);
		}else if(plugin.appid == -13){
			holder.icon.setImageResource(R.drawable.game_more);
		} else
			imageLoader.displayImage(plugin.chaturl, holder.icon, imageOptions);
		// An empty name leaves a recycled cell's previous name in place.
		if (!TextUtils.isEmpty(plugin.name)) {
			holder.nameText.setText(plugin.name);
		}

		// An itemWidth of 0 keeps the layout's own width; the cast needs game_item to sit inside a
		// LinearLayout.
		if (itemWidth > 0) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
			lp.width = itemWidth;
			holder.itemLayout.setLayoutParams(lp);

		}
		return convertView;
	}

	final class PluginHolder {
		ImageView icon;
		TextView nameText;
		LinearLayout itemLayout;
	}

}
