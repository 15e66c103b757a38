/*
 * Lists a ranking of records, each row showing a nickname, a head picture, the exInfo text and a
 * "No." rank label. The row at position 0 is styled as the winner: it gets a reward button, a
 * split line, an honor sign, a top-rank image and a tinted background, and its number label is
 * hidden. Tapping the reward button passes the row's uid and nick, together with the reward text
 * from setRewardInfo, to MessageUtil.readMsgGroup. setRecords replaces the list and ignores null.
 * addRecords appends and creates the list if it is missing.
 */
package com.solralix.tiger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.qiangqin.BrideTheft;
import com.solralix.tiger.utils.MessageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;
import java.util.List;

public class RankingInOneRecordAdapter extends BaseAdapter {
	private List<BrideTheft> list;
	private Context context;
	private DisplayImageOptions headOptions;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;

	/**
	 * Reward text sent with the message. It is read at click time, so a later setRewardInfo also
	 * applies to rows already bound. It stays null if setRewardInfo is never called.
	 */
	private String info;

	public RankingInOneRecordAdapter(Context context, List<BrideTheft> rankingUsers) {
		super();
		this.list = rankingUsers;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		headOptions = DisplayOptionsFactory.getHeadOptions();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the list is null or empty. Otherwise, position must be within range.
		return list != null && list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are offset by 10000, so position 2 gives 10002.
		return 10000 + position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_qiangqin_ranking_in_one_record, parent,
					false);
			viewHolder.rankingUserNick = (TextView) convertView.findViewById(R.id.ranking_user_nick);
			viewHolder.rankingUserHeadFace = (ImageView) convertView.findViewById(R.id.ranking_user_headface);
			viewHolder.rewardTheOneIv = (ImageView) convertView.findViewById(R.id.reward_the_one_iv);// 奖励第一名按钮
			viewHolder.rankingUserTimeUsed = (TextView) convertView.findViewById(R.id.ranking_user_time);// 用的时间
			viewHolder.firstViewSplitLine = convertView.findViewById(R.id.first_view_split_line);// 第一名的分割线
			viewHolder.itemBg = (RelativeLayout) convertView.findViewById(R.id.ranking_item_bg);
			viewHolder.honorSign = (ImageView) convertView.findViewById(R.id.honor_sign);
			viewHolder.rankTopIv = (ImageView) convertView.findViewById(R.id.rank_num_top_of_the_top_iv);
			viewHolder.rankNumTv = (TextView) convertView.findViewById(R.id.rank_num_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 第一名显示奖励按钮和分割线
		if (position == 0) {
			viewHolder.rewardTheOneIv.setVisibility(View.VISIBLE);
			viewHolder.firstViewSplitLine.setVisibility(View.VISIBLE);
			viewHolder.itemBg.setBackgroundColor(Color.rgb(255, 243, 242));
			viewHolder.honorSign.setVisibility(View.VISIBLE);
			viewHolder.rankTopIv.setVisibility(View.VISIBLE);
			viewHolder.rankNumTv.setVisibility(View.GONE);
		} else {
			viewHolder.rewardTheOneIv.setVisibility(View.GONE);
			viewHolder.firstViewSplitLine.setVisibility(View.GONE);
			viewHolder.itemBg.setBackgroundColor(Color.WHITE);
			viewHolder.honorSign.setVisibility(View.GONE);
			viewHolder.rankTopIv.setVisibility(View.GONE);
			viewHolder.rankNumTv.setVisibility(View.VISIBLE);
		}

		// Declared final so the click listener below can capture it. Each bind installs a new
		// listener, so a recycled button always messages the user of its current row.
		final BrideTheft rankingUser = list.get(position);
		viewHolder.rankingUserNick.setText(rankingUser.nick);
		imageLoader.displayImage(rankingUser.face, viewHolder.rankingUserHeadFace, headOptions);
		viewHolder.rankingUserTimeUsed.setText(rankingUser.exInfo);
		// The rank is one-based, so position 4 shows "No.5".
		viewHolder.rankNumTv.setText("No." + (position + 1));
		// 点击给奖励的目标发站内信
		viewHolder.rewardTheOneIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageUtil.readMsgGroup(context, rankingUser.uid, rankingUser.nick, info, 4);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView rankingUserNick;
		ImageView rankingUserHeadFace;
		ImageView rewardTheOneIv;
		TextView rankingUserTimeUsed;
		View firstViewSplitLine;
		RelativeLayout itemBg;
		ImageView honorSign;
		ImageView rankTopIv;
		TextView rankNumTv;

	}

	public void setRecords(ArrayList<BrideTheft> rankingUsers) {
		if (rankingUsers != null) {
			// Keeps the caller's list. A null argument leaves the current rows in place.
			list = rankingUsers;
			notifyDataSetChanged();
		}
	}

	public void addRecords(ArrayList<BrideTheft> rankingUsers) {
		if (rankingUsers != null) {
			if (list == null) {
				// Created on first append so that addRecords works even when the constructor was
				// given null.
				list = new ArrayList<BrideTheft>();
			}
			list.addAll(rankingUsers);
			notifyDataSetChanged();
		}
	}

	public void setRewardInfo(String info) {
		this.info = info;

	}
}
