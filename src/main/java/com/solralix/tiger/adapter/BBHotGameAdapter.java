/*
 * Binds each BBHotGame in the list held by UniversalAdapterBase to a row showing its icon, name
 * and intro. getView reuses recycled rows through a holder kept in the row's tag, and icons load
 * asynchronously through the shared ImageLoader singleton.
 */
package com.solralix.tiger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.BBHotGame;
import com.solralix.tiger.playgame.UniversalAdapterBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 贝贝首页热门游戏Adapter
 */
public final class BBHotGameAdapter extends UniversalAdapterBase<BBHotGame>{

	private Context context;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	
	/**
	 * Caches the row's child views so findViewById runs only once for each inflated row.
	 */
	final class BBHotGameViewHolder {
		ImageView icon;
		TextView gameIntro, gameName;
	}
	
	public BBHotGameAdapter(Context context, List<BBHotGame> list) {
		super(context, list);
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		// The placeholder drawable and display options are built once here and reused for every
		// row's icon.
		displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BBHotGameViewHolder viewHolder = null;
		// Only a missing convertView triggers inflation and lookups; a recycled row brings its
		// holder back through getTag.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bb_main_hot_game, parent, false);
			viewHolder = new BBHotGameViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.gameIntro = (TextView) convertView.findViewById(R.id.game_intro_tv);
			viewHolder.gameName = (TextView) convertView.findViewById(R.id.game_name_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BBHotGameViewHolder) convertView.getTag();
		}
		
		BBHotGame bbHot = list.get(position);
		// The row's icon comes from the icon640 URL, and the loader shows the placeholder until
		// the image arrives.
		imageLoader.displayImage(bbHot.getIcon640(), viewHolder.icon, displayOptions);
		viewHolder.gameName.setText(bbHot.getName());
		viewHolder.gameIntro.setText(bbHot.getIntro());
		return convertView;
	}

}
