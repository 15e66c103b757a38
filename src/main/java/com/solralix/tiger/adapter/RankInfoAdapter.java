/*
 * Lists RankInfo entries as ranked rows with avatar, nick and a description built from a fixed
 * label plus the entry's exNum. The constructor picks that label from a string array resource by
 * index, clamped into the array's range. Positions 0 to 2 show medal icons, 3 and 4 a highlighted
 * rank badge, and later rows a gray badge. Tapping an avatar opens that user's page through
 * RankInfoClickListener, which reads activity from this adapter.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.entity.RankInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class RankInfoAdapter extends BaseAdapter {
	
	/**
	 * Package-visible so RankInfoClickListener can launch the user page from it.
	 */
	Activity activity;
	
	/**
	 * Starts empty rather than null, so getCount and appendRankInfos work before any setRankInfos
	 * call.
	 */
	private MArrayList<RankInfo> rankInfos = new MArrayList<RankInfo>();
	private ImageLoader imageLoader;
	
	private String increaseLabel;
	private int increaseIndex;

	/**
	 * The field keeps the index as passed, while the local copy is clamped to pick the label. With
	 * a three-label array, 5 picks index 2 and -1 picks index 0.
	 */
	public RankInfoAdapter(Activity activity, int increaseRewardIndex) {
		activity.getLayoutInflater();
		this.activity = activity;
		imageLoader = ImageLoader.getInstance();
		this.increaseIndex = increaseRewardIndex;
		String[] increaseLabels = activity.getResources().getStringArray(R.array.ranking_increase_array);
		if (increaseRewardIndex < 0) {
			increaseRewardIndex = 0;
		} else if (increaseRewardIndex > increaseLabels.length - 1) {
			increaseRewardIndex = increaseLabels.length -1;
		}
		this.increaseLabel = increaseLabels[increaseRewardIndex];
	}

	public void setRankInfos(MArrayList<RankInfo> rankInfos) {
		if(rankInfos == null) {
			return;
		}
		this.rankInfos = rankInfos;
		notifyDataSetChanged();
	}
	
	/**
	 * Null or empty input is skipped, avoiding a needless notifyDataSetChanged. Anything else is
	 * added after the current entries.
	 */
	public void appendRankInfos(MArrayList<RankInfo> rankInfos) {
		if(rankInfos == null || rankInfos.size() <= 0) {
			return;
		}
		this.rankInfos.addAll(rankInfos);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rankInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end instead of throwing.
		return (position >= rankInfos.size() ? null : rankInfos.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BranchHolder holder = null;
		if(convertView == null) {
			holder = new BranchHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.ranking_branch_item, parent, false);
			holder.gameIcon = (ImageView) convertView.findViewById(R.id.gameIcon);
			holder.gameName = (TextView) convertView.findViewById(R.id.gameName);
			holder.gameDescription = (TextView) convertView.findViewById(R.id.gameDescription);
			holder.honorSign = (ImageView) convertView.findViewById(R.id.honor_sign);
			holder.topOfTopIcon = (ImageView) convertView.findViewById(R.id.rank_num_top_of_the_top_iv);
			holder.rankNumView = (TextView) convertView.findViewById(R.id.rank_num_tv);
			convertView.setTag(holder);
		} else {
			holder = (BranchHolder) convertView.getTag();
		}
		
		// The top three positions swap the number badge for honor and top icons; for example,
		// position 1 gets the silver honor sign and the gold_2 icon.
		if(position < 3) {
			holder.honorSign.setVisibility(View.VISIBLE);
			holder.topOfTopIcon.setVisibility(View.VISIBLE);
			holder.rankNumView.setVisibility(View.GONE);
			if(position == 0) {
				holder.honorSign.setImageResource(R.drawable.label_game_gold);
				holder.topOfTopIcon.setImageResource(R.drawable.label_game_gold_1);
			} else if(position == 1) {
				holder.honorSign.setImageResource(R.drawable.label_game_silver);
				holder.topOfTopIcon.setImageResource(R.drawable.label_game_gold_2);
			} else if(position == 2) {
				holder.honorSign.setImageResource(R.drawable.label_game_copper);
				holder.topOfTopIcon.setImageResource(R.drawable.label_game_copper_3);
			}
		} else {
			// Visibility is reset in both branches, because a recycled row may come from a
			// top-three position.
			if(position == 3 || position == 4) {
				holder.rankNumView.setBackgroundResource(R.drawable.rank_level_bg);
			} else {
				holder.rankNumView.setBackgroundResource(R.drawable.rank_level_gray_bg);
			}
			holder.honorSign.setVisibility(View.GONE);
			holder.topOfTopIcon.setVisibility(View.GONE);
			holder.rankNumView.setVisibility(View.VISIBLE);
			holder.rankNumView.setText("No." + (position + 1));
		}
		final RankInfo theGodInfo = (RankInfo) getItem(position);
		// Display options are built anew on each bind rather than kept in a field.
		imageLoader.displayImage(theGodInfo.headface, holder.gameIcon, DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2));
		holder.gameName.setText(theGodInfo.nick);
		// The label is joined directly to exNum with no separator.
		holder.gameDescription.setText(increaseLabel + theGodInfo.exNum);
		holder.gameIcon.setOnClickListener(new RankInfoClickListener(this, theGodInfo));
		
		return convertView;
	}
	
	
	final class BranchHolder {
		ImageView gameIcon;
		TextView gameName;
		TextView gameDescription;
		
		ImageView honorSign;
		ImageView topOfTopIcon;
		TextView rankNumView;
	}
}
