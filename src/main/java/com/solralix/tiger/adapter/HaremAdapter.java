/*
 * Lists HaremActive entries as a ranking, with each row showing the head image, nick(mnum/top),
 * extra info text and a rank marker chosen by position. The first three positions show medal
 * images, positions 3 and 4 a highlighted No. badge, and the rest a gray badge. The row whose uid
 * equals userId, fixed at 1 here, gets a coloured nickname. setData replaces the list and redraws,
 * while appendData only adds.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.HaremActive;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class HaremAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private ArrayList<HaremActive> actives;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Compared with each entry's uid in getView to pick the text colour.
	 */
	private long userId = 1L;

	public HaremAdapter(Activity context, ArrayList<HaremActive> actives) {
		this.actives = actives;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
	}

	/**
	 * getItemViewType is not overridden, so BaseAdapter reports type 0 for every row and only one
	 * of the two pools is used.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public void setData(ArrayList<HaremActive> actives) {
		// A null list is ignored and the current list stays.
		if (actives != null) {
			this.actives = actives;
			notifyDataSetChanged();
		}
	}

	/**
	 * Adds into the current list without notifyDataSetChanged, so the new rows appear only after
	 * the next refresh.
	 */
	public void appendData(ArrayList<HaremActive> actives) {
		if (this.actives == null) {
			this.actives = new ArrayList<HaremActive>();
		}
		this.actives.addAll(actives);
	}

	@Override
	public int getCount() {
		return actives.size();
	}

	@Override
	public Object getItem(int position) {
		return actives.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the position plus a fixed offset, so they follow the row's place in the list,
		// not the entry.
		return 10000L + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HaremHolder haremHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_harem_active, parent,
					false);
			haremHolder = new HaremHolder();
			haremHolder.container = (RelativeLayout) convertView
					.findViewById(R.id.theGongItem);
			haremHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			haremHolder.nick = (TextView) convertView
					.findViewById(R.id.gongzhu_tv);
			haremHolder.label = (TextView) convertView
					.findViewById(R.id.gongLable);
			haremHolder.name = (TextView) convertView.findViewById(R.id.gongName);
			haremHolder.honorSign =(ImageView) convertView.findViewById(R.id.honor_sign);
			haremHolder.rankTopIcon = (ImageView) convertView.findViewById(R.id.rank_num_top_of_the_top_iv);
			haremHolder.rankNum = (TextView) convertView.findViewById(R.id.rank_num_tv);
			convertView.setTag(haremHolder);
		} else {
			haremHolder = (HaremHolder) convertView.getTag();
		}
		HaremActive item = actives.get(position);
		if (item.getUid() == userId) {
			haremHolder.nick.setTextColor(Color.parseColor("#fff82650"));
			haremHolder.label.setVisibility(View.GONE);
		} else {
			haremHolder.nick.setTextColor(Color.GRAY);
			haremHolder.label.setVisibility(View.GONE);
		}
		imageLoader.displayImage(item.getHeadface(), haremHolder.icon,
				options);
		haremHolder.name
				.setText(item.getNick() + "(" + item.getMnum() + "/" + item.getTop() + ")");
		// The nick view shows the extra info text, while the name line carries the nickname.
		haremHolder.nick.setText(item.getExInfo());
		// Every branch sets the visibility of all three markers, because a recycled view can come
		// from a row of either kind.
		if (position < 3) {
			haremHolder.honorSign.setVisibility(View.VISIBLE);
			haremHolder.rankTopIcon.setVisibility(View.VISIBLE);
			haremHolder.rankNum.setVisibility(View.GONE);
			if (position == 0) {
				haremHolder.honorSign
						.setImageResource(R.drawable.label_game_gold);
				haremHolder.rankTopIcon.setImageResource(R.drawable.label_game_gold_1);
			} else if (position == 1) {
				haremHolder.honorSign
						.setImageResource(R.drawable.label_game_silver);
				haremHolder.rankTopIcon.setImageResource(R.drawable.label_game_gold_2);
			} else if (position == 2) {
				haremHolder.honorSign
						.setImageResource(R.drawable.label_game_copper);
				haremHolder.rankTopIcon.setImageResource(R.drawable.label_game_copper_3);
			}
		} else {
			// Positions 3 and 4 (shown as No.4 and No.5) get the highlighted background. From
			// position 5 on, for example No.6, the background is gray.
			if (position==3||position==4) {
				haremHolder.rankNum
				.setBackgroundResource(R.drawable.rank_level_bg);
			}else {
				haremHolder.rankNum
				.setBackgroundResource(R.drawable.rank_level_gray_bg);
			}
			haremHolder.honorSign.setVisibility(View.GONE);
			haremHolder.rankTopIcon.setVisibility(View.GONE);
			haremHolder.rankNum.setVisibility(View.VISIBLE);
			// The badge number is one-based, so position 3 shows No.4.
			haremHolder.rankNum.setText("No." + (position+1) );
		}
		return convertView;
	}

	final class HaremHolder {
		RelativeLayout container;
		ImageView icon;
		private ImageView honorSign,rankTopIcon;
		TextView nick;
		private TextView rankNum;
		TextView name;
		TextView label;
	}

}
