/*
 * Shows a ranking list of PopularBeibei entries, where the row position is the rank. The first
 * three rows get medal images and a top icon, and later rows show a "No." number on a background
 * chosen by position. Each row also shows avatar, VIP badge, gender, age, picture count, a
 * progress wheel with percent and HTML-rendered content. Rows cache their child views in a holder
 * stored as the tag. The list changes through setBeibeis or appendBeibeis, and both call
 * notifyDataSetChanged.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.PopularBeibei;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.widget.ProgressWheel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class PopularBeibeiAdapter extends BaseAdapter {
	
	private ArrayList<PopularBeibei> beibeis;
	
	private ImageLoader imageLoader;
	
	private DisplayImageOptions displayOptions;
	
	private LayoutInflater inflater;

	/**
	 * Keeps the given list reference. getCount calls size on it directly, so it must be non-null
	 * before the adapter is shown, unless appendBeibeis has already replaced a null one.
	 */
	public PopularBeibeiAdapter(Activity activity, ArrayList<PopularBeibei> beibeis) {
		this.beibeis = beibeis;
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head);
		inflater = activity.getLayoutInflater();
	}
	
	public static void noOp() {
		
	}
	
	private PopularBeibei getBeibei(int position) {
		return beibeis.get(position);
	}

	/**
	 * A null current list is replaced by a new empty one before appending, so appending works even
	 * when the adapter was built with null. The argument itself must be non-null for addAll.
	 */
	public final void appendBeibeis(ArrayList<PopularBeibei> beibeis) {
		if (this.beibeis == null) {
			this.beibeis = new ArrayList<PopularBeibei>();
		}
		this.beibeis.addAll(beibeis);
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the list and redraws. Unlike appendBeibeis, this does not guard against null.
	 */
	public final void setBeibeis(ArrayList<PopularBeibei> beibeis) {
		this.beibeis = beibeis;
		notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		return this.beibeis.size();
	}

	@Override
	public final Object getItem(int position) {
		return getBeibei(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PopularBeibeiHolder holder;
		// New rows inflate and cache their children, while recycled rows reuse the holder from the
		// tag. Every rank view's visibility is therefore set in both rank branches below.
		if (convertView == null) {
			holder = new PopularBeibeiHolder() ;
			convertView = inflater.inflate(R.layout.item_top_beibei, parent, false); 
			holder.headfaceIv = (ImageView) convertView.findViewById(R.id.headface_iv);
			holder.vipIv = (ImageView) convertView.findViewById(R.id.vip_iv);
			holder.hotIv = (ImageView) convertView.findViewById(R.id.hot_iv);
			holder.sexIv = (ImageView) convertView.findViewById(R.id.sex_iv);
			holder.nickTv = (TextView) convertView.findViewById(R.id.nick_tv);
			holder.dateTv = (TextView) convertView.findViewById(R.id.date_tv);
			holder.ageTv = (TextView) convertView.findViewById(R.id.age_tv);
			holder.picnumTv = (TextView) convertView.findViewById(R.id.picnum_tv);
			holder.charmTipTv = (TextView) convertView.findViewById(R.id.charm_tip_tv);
			holder.spinnerWheel = (ProgressWheel) convertView.findViewById(R.id.pw_spinner);
			holder.percentTv = (TextView) convertView.findViewById(R.id.percent_tv);
			holder.honorSignIv = (ImageView) convertView.findViewById(R.id.honor_sign);
			holder.rankTopIconIv = (ImageView) convertView.findViewById(R.id.rank_num_top_of_the_top_iv);
			holder.rankNumTv = (TextView) convertView.findViewById(R.id.rank_num_tv);
			convertView.setTag(holder);
		}else {
			holder = (PopularBeibeiHolder) convertView.getTag();
		}
		
		PopularBeibei beibei = getBeibei(position);

		imageLoader.displayImage(beibei.getPic(), holder.headfaceIv, displayOptions);
		
		// VIP values 14 and 15 show the badge and a red nick; any other value resets both.
		if (beibei.getVip()==15||beibei.getVip()==14) {
			holder.vipIv.setVisibility(View.VISIBLE);
			holder.nickTv.setTextColor(Color.parseColor("#fa0017"));
		}else {
			holder.vipIv.setVisibility(View.GONE);
			holder.nickTv.setTextColor(Color.BLACK);
		}
		@SuppressWarnings("unused")
		int hot = beibei.getHot();
		// The hot value read above is not used, and the hot badge is hidden in every row.
		holder.hotIv.setVisibility(View.GONE);
		if (beibei.getGender()==2) {
			holder.sexIv.setImageResource(R.drawable.tinder_icon_female);
		}else {
			holder.sexIv.setImageResource(R.drawable.tinder_icon_male);
		}
		
		// Maps percent to degrees, for example 80 gives floor(80 * 360 * 0.01) = 288.
		int angle = (int) Math.floor(beibei.getPercent() * 360 * 0.01);  
		holder.spinnerWheel.setProgress(angle);
		
		holder.percentTv.setText(String.valueOf(beibei.getPercent()));
		holder.nickTv.setText(beibei.getNick());
		
		holder.dateTv.setText(TimeUtil.getBeforeTimeStr(beibei.getTime()));
		holder.ageTv.setText(beibei.getAge() + "岁");
		holder.picnumTv.setText(String.valueOf(beibei.getPicount()));
		// Content is parsed as HTML before being shown as the tip text.
		holder.charmTipTv.setText(Html.fromHtml(beibei.getContent()));
		// Positions 0, 1 and 2 get their own medal and top-icon images, and the number text is
		// hidden. Because each case sets both images, a recycled row never keeps another rank's
		// medal.
		if (position < 3) {
			holder.honorSignIv.setVisibility(View.VISIBLE);
			holder.rankTopIconIv.setVisibility(View.VISIBLE);
			holder.rankNumTv.setVisibility(View.GONE);
			if (position == 0) {
				holder.honorSignIv.setImageResource(R.drawable.label_game_gold);
				holder.rankTopIconIv.setImageResource(R.drawable.label_game_gold_1);
			}else if(position == 1){
				holder.honorSignIv.setImageResource(R.drawable.label_game_silver);
				holder.rankTopIconIv.setImageResource(R.drawable.label_game_gold_2);
			}else if(position == 2){
				holder.honorSignIv.setImageResource(R.drawable.label_game_copper);
				holder.rankTopIconIv.setImageResource(R.drawable.label_game_copper_3);
			}
		}else {
			// Positions 3 and 4 share one background and all later rows use another. The text is
			// the one-based rank, so position 3 reads "No.4".
			if (position == 3 || position == 4) {
				holder.rankNumTv.setBackgroundResource(R.drawable.rank_level_bg);
			}else {
				holder.rankNumTv.setBackgroundResource(R.drawable.rank_level_gray_bg);
			}
			holder.honorSignIv.setVisibility(View.GONE);
			holder.rankTopIconIv.setVisibility(View.GONE);
			holder.rankNumTv.setVisibility(View.VISIBLE);
			holder.rankNumTv.setText("No." + (position + 1));
		}
		
		return convertView;
	}

	private final class PopularBeibeiHolder {		private ImageView headfaceIv;		private ImageView vipIv;		private ImageView hotIv;		private ImageView sexIv;		private TextView nickTv;		private TextView dateTv;		private TextView ageTv;		private TextView picnumTv;		private ProgressWheel spinnerWheel;		private TextView percentTv;		private TextView charmTipTv;		private ImageView honorSignIv;		private TextView rankNumTv;		private ImageView rankTopIconIv;	}

}
