/*
 * Shows each RankGroup as one list row holding a title and a strip of user avatars. Groups whose
 * icon value is 999 use a game layout with four avatar slots and no rank numbers. All others use
 * the overall layout with five numbered slots and a label image chosen by icon. Until
 * setRankGroups gets a non-null list, getCount is 0. Holders cached in view tags keep the slot
 * arrays, so each bind only toggles visibility and loads images.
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
import com.solralix.tiger.entity.RankEntity;
import com.solralix.tiger.entity.RankGroup;
import com.solralix.ui.view.RankGroupItemLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class RankGroupAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	
	/**
	 * Stays null until setRankGroups receives a non-null list. getCount guards against null, while
	 * getItem and getView expect the list to be set.
	 */
	private List<RankGroup> rankGroups = null;
	
	public RankGroupAdapter(Activity activity) {
		inflater = activity.getLayoutInflater();
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
	}

	public List<RankGroup> getRankGroups() {
		return rankGroups;
	}

	/**
	 * Null input is ignored, so the previous groups stay shown.
	 */
	public void setRankGroups(List<RankGroup> rankGroups) {
		if(rankGroups == null) {
			return;
		}
		this.rankGroups = rankGroups;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (rankGroups == null ?  0 : rankGroups.size());
	}

	@Override
	public Object getItem(int position) {
		return rankGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Icon 999 marks a game group (type 1); any other icon, or a null entry, gives type 0.
	 */
	@Override
	public int getItemViewType(int position) {
		RankGroup rankGroup = rankGroups.get(position);
		if(rankGroup != null && rankGroup.getIcon() == 999) {
			return 1;
		}
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, so recycled rows are reused only for
		// the same layout.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemViewType = getItemViewType(position);
		OverallHolder holder = null;
		GameHolder gameHolder = null;
		if(convertView == null) {
			if(itemViewType == 1) {
				convertView = inflater.inflate(R.layout.rank_group_item_game, parent, false);
				gameHolder = new GameHolder();
				
				// The game layout's four slots map to its second through fifth item views, with
				// index 0 holding the second.
				gameHolder.itemViews[0] = (RankGroupItemLayout) convertView.findViewById(R.id.second_item_ril);
				gameHolder.itemViews[1] = (RankGroupItemLayout) convertView.findViewById(R.id.thrid_item_ril);
				gameHolder.itemViews[2] = (RankGroupItemLayout) convertView.findViewById(R.id.four_item_ril);
				gameHolder.itemViews[3] = (RankGroupItemLayout) convertView.findViewById(R.id.fifth_item_ril);
				
				gameHolder.titleView = (TextView) convertView.findViewById(R.id.rankingTitle);
				
				convertView.setTag(gameHolder);
				
			} else {
				convertView = inflater.inflate(R.layout.ranking_overall_item, parent, false);
				holder = new OverallHolder();
				
				holder.itemViews[0] = (RankGroupItemLayout) convertView.findViewById(R.id.first_item_ril);
				holder.itemViews[1] = (RankGroupItemLayout) convertView.findViewById(R.id.second_item_ril);
				holder.itemViews[2] = (RankGroupItemLayout) convertView.findViewById(R.id.thrid_item_ril);
				holder.itemViews[3] = (RankGroupItemLayout) convertView.findViewById(R.id.four_item_ril);
				holder.itemViews[4] = (RankGroupItemLayout) convertView.findViewById(R.id.fifth_item_ril);
				
				holder.titleView = (TextView) convertView.findViewById(R.id.rankingTitle);
				holder.labelView = (ImageView) convertView.findViewById(R.id.label_iv);
				holder.secondLabelView=(ImageView) convertView.findViewById(R.id.label_iv2);
				convertView.setTag(holder);
			}
		} else {
			if(itemViewType == 1) {
				gameHolder = (GameHolder) convertView.getTag();
			} else {
				holder = (OverallHolder) convertView.getTag();
			}
		}
		
		RankGroup rankGroup = rankGroups.get(position);
		List<RankEntity> userRanks = rankGroup.getUserRanks();
		
		if(itemViewType == 1) {
			gameHolder.titleView.setText(rankGroup.getName());
			// Hides slots from index 1 up and leaves slot 0 as it is. The loop below then shows
			// one slot per user rank.
			for(int i = 1; i < gameHolder.itemViews.length; i++) {
				gameHolder.itemViews[i].setVisibility(View.GONE);
			}
			if(userRanks != null) {
				// Caps at the four slots. For example, 7 ranks show slots 0 to 3, and 2 ranks show
				// slots 0 and 1 with slots 2 and 3 hidden.
				int len = (userRanks.size() > 4 ? 4 : userRanks.size());
				for(int i = 0; i < len; i++) {
					gameHolder.itemViews[i].setVisibility(View.VISIBLE);
					imageLoader.displayImage(userRanks.get(i).getHeadface(), gameHolder.itemViews[i].getHeadImage(), displayOptions);
					// Game slots only make the cover text view visible; its text is not set here.
					gameHolder.itemViews[i].getCoverText().setVisibility(View.VISIBLE);
				}
			}
		} else {
			holder.titleView.setText(rankGroup.getName());
			for(int i = 1; i < holder.itemViews.length; i++) {
				holder.itemViews[i].setVisibility(View.GONE);
			}
			if(userRanks != null) {
				// Caps at five slots. For example, 3 ranks show slots 0 to 2 with cover texts "1",
				// "2" and "3" taken from i + 1.
				int len = (userRanks.size() > 5 ? 5 : userRanks.size());
				for(int i = 0; i < len; i++) {
					holder.itemViews[i].setVisibility(View.VISIBLE);
					imageLoader.displayImage(userRanks.get(i).getHeadface(), holder.itemViews[i].getHeadImage(), displayOptions);
					holder.itemViews[i].setCoverText(String.valueOf(i + 1));
				}
			}
			// Hidden first so a recycled row never keeps the second label from icon 6 or 7.
			holder.secondLabelView.setVisibility(View.GONE);
			// Icons 1 to 5 put a gold label in labelView. Icons 6 and 7 hide labelView and use
			// secondLabelView instead, and any other value hides labelView.
			switch(rankGroup.getIcon()) {
				case 1:
					holder.labelView.setVisibility(View.VISIBLE);
					holder.labelView.setBackgroundResource(R.drawable.label_pinkheart_gold);
					break;
				case 2:
					holder.labelView.setVisibility(View.VISIBLE);
					holder.labelView.setBackgroundResource(R.drawable.label_redheart_gold);
					break;
				case 3:
					holder.labelView.setVisibility(View.VISIBLE);
					holder.labelView.setBackgroundResource(R.drawable.label_man_gold);
					break;
				case 4:
					holder.labelView.setVisibility(View.VISIBLE);
					holder.labelView.setBackgroundResource(R.drawable.label_crown_gold);
					break;
				case 5:
					holder.labelView.setVisibility(View.VISIBLE);
					holder.labelView.setBackgroundResource(R.drawable.label_game_gold);
					break;
				case 6:
					holder.labelView.setVisibility(View.GONE);
					holder.secondLabelView.setVisibility(View.VISIBLE);
					holder.secondLabelView.setBackgroundResource(R.drawable.label_new_beib);
					break;
				case 7:
					holder.labelView.setVisibility(View.GONE);
					holder.secondLabelView.setVisibility(View.VISIBLE);
					holder.secondLabelView.setBackgroundResource(R.drawable.label_crown_ac);
					break;
				default:
					holder.labelView.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	/**
	 * The five slots match first_item_ril through fifth_item_ril in the overall layout.
	 */
	final class OverallHolder {
		RankGroupItemLayout[] itemViews = new RankGroupItemLayout[5];
		TextView titleView;
		ImageView labelView;
		ImageView  secondLabelView;
	}

	/**
	 * Four slots, because the game layout's slots start at its second item view.
	 */
	final class GameHolder {
		RankGroupItemLayout[] itemViews = new RankGroupItemLayout[4];
		TextView titleView;
	}
}
