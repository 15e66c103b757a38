/*
 * Backs a ranking list with two row layouts: entities whose model is 2 use a two-avatar row, and
 * all others use a single-avatar row. Rows are recycled through view holders stored as tags.
 * Positions 0 to 2 get gold, silver and copper labels, and each nickname is prefixed with its
 * 1-based rank. Label images for single rows depend on the rank type given at construction, and
 * only single rows open a chat when the head image is tapped.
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
import com.solralix.widget.ChuangguanHeadView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户排行列表Adapter
 * 
 */
public final class RankListAdapter extends BaseAdapter {
	/**
	 * Package-private so RankItemClickListener can navigate from it.
	 */
	Activity activity;
	private List<RankEntity> rankList;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	private LayoutInflater inflater;
	/**
	 * Chooses the label set for single rows. Values 1 to 5 map to label sets, and any other value
	 * hides the top-three labels.
	 */
	private int rankType;

	public RankListAdapter(Activity activity, int type) {
		this.activity = activity;
		imageLoader = ImageLoader.getInstance();
		imageOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
		inflater=activity.getLayoutInflater();
		rankType=type;
	}

	
	/**
	 * Returns a new empty list when none has been set, so callers never get null. Items added to
	 * that fresh list are not seen by the adapter.
	 */
	public List<RankEntity> getRankList() {
		if (rankList == null) {
			return new ArrayList<RankEntity>();
		}
		return rankList;
	}


	/**
	 * A null list is ignored and the current data is kept.
	 */
	public void setRankList(List<RankEntity> rankList) {
		if (rankList != null) {
			this.rankList = rankList;
			notifyDataSetChanged();
		}
	}


	/**
	 * Adds to the existing list in place, so a list must have been set first.
	 */
	public void appendRankList(List<RankEntity> rankList) {
		if (rankList != null) {
			this.rankList.addAll(rankList);
			notifyDataSetChanged();
		}
	}


	@Override
	public int getCount() {
		return rankList == null ? 0 : rankList.size();
	}

	@Override
	public Object getItem(int position) {
		return rankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Type 1 is the two-avatar row for model 2. Null items and other models are type 0. This must
	 * stay in step with getViewTypeCount so recycled views match their holder.
	 */
	@Override
	public int getItemViewType(int position) {
		RankEntity item = rankList.get(position);
		return item != null && item.getModel() == 2 ? 1 : 0;	
	}
	
	@Override
	public int getViewTypeCount() {
		// With two layouts, the list hands back a convertView only of the same type, which keeps
		// the holder casts below valid.
		return 2;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DoubleRankHolder doubleHolder = null;
		RankItemHolder itemHolder = null;
		int type = getItemViewType(position);
		// A new view gets its holder built and stored as the tag; a recycled view reuses its
		// holder.
		if (convertView == null) {
			if (type == 1) {
				convertView = inflater.inflate(R.layout.userrank_double_head_item, parent, false);
				doubleHolder = new DoubleRankHolder();
				doubleHolder.headView = (ChuangguanHeadView) convertView.findViewById(R.id.icon);
				doubleHolder.labelImage = (ImageView) convertView.findViewById(R.id.label_iv);
				doubleHolder.nickText = (TextView) convertView.findViewById(R.id.nick_tv);
				doubleHolder.contentText = (TextView) convertView.findViewById(R.id.content_tv);
				convertView.setTag(doubleHolder);
			} else {
				convertView = inflater.inflate(R.layout.userrank_item, parent, false);
				itemHolder = new RankItemHolder();
				itemHolder.headImage = (ImageView) convertView.findViewById(R.id.head_iv);
				itemHolder.labelImage = (ImageView) convertView.findViewById(R.id.label_iv);
				itemHolder.nickText = (TextView) convertView.findViewById(R.id.nick_tv);
				itemHolder.contentText = (TextView) convertView.findViewById(R.id.content_tv);
				convertView.setTag(itemHolder);
			}
		} else {
			if (type == 1) {
				doubleHolder = (DoubleRankHolder) convertView.getTag();
			} else {
				itemHolder = (RankItemHolder) convertView.getTag();
			}
		}
		RankEntity rankEntity = rankList.get(position);
		if (type == 1) {
			// Positions 0, 1 and 2 get gold, silver and copper game labels. Later rows hide the
			// label, which also clears a label left on a recycled view.
			if (position == 0) {
				doubleHolder.labelImage.setVisibility(View.VISIBLE);
				doubleHolder.labelImage.setBackgroundResource(R.drawable.label_game_gold);
			} else if (position == 1) {
				doubleHolder.labelImage.setVisibility(View.VISIBLE);
				doubleHolder.labelImage.setBackgroundResource(R.drawable.label_game_silver);
			} else if (position == 2) {
				doubleHolder.labelImage.setVisibility(View.VISIBLE);
				doubleHolder.labelImage.setBackgroundResource(R.drawable.label_game_copper);
			} else {
				doubleHolder.labelImage.setVisibility(View.GONE);
			}

			if (rankEntity.getNick() != null) {
				// Shows the 1-based rank. For example, position 0 with nick X gives "1. X", and a
				// null nick gives "1. ... ".
				doubleHolder.nickText.setText((position + 1) + ". " + rankEntity.getNick());
			} else {
				doubleHolder.nickText.setText((position + 1) + ". ... ");
			}

			// Empty text is set explicitly so a recycled row does not keep the previous entity's
			// info.
			if (rankEntity.getExInfo() != null) {
				doubleHolder.contentText.setText(rankEntity.getExInfo());
			} else {
				doubleHolder.contentText.setText("");
			}
			// Both avatars of the pair are loaded into the custom head view.
			doubleHolder.headView.loadBlueAvatar(rankEntity.getHeadface());
			doubleHolder.headView.loadPinkAvatar(rankEntity.getSheadface());
		} else {
			// Top-three labels for single rows take their set from rankType. An unknown rankType
			// hides the label even for the top three.
			if (position == 0) {
				itemHolder.labelImage.setVisibility(View.VISIBLE);
				if (rankType == 1) {
					itemHolder.labelImage.setBackgroundResource(R.drawable.label_pinkheart_gold);
				} else if (rankType == 2) {
					itemHolder.labelImage.setBackgroundResource(R.drawable.label_redheart_gold);
				} else if (rankType == 3) {
					itemHolder.labelImage.setBackgroundResource(R.drawable.label_man_gold);
				}  else if (rankType == 4) {
					itemHolder.labelImage.setBackgroundResource(R.drawable.label_crown_gold);
				} else if (rankType == 5) {
					itemHolder.labelImage.setBackgroundResource(R.drawable.label_game_gold);
				} else {
					itemHolder.labelImage.setVisibility(View.GONE);
				}
			} else if (position == 1) {
				itemHolder.labelImage.setVisibility(View.VISIBLE);
				if (rankType == 1) {
					itemHolder.labelImage.setBackgroundResource(R.drawable.label_pinkheart_silver);
				} else if (rankType == 2) {
					itemHolder.labelImage.setBackgroundResource(R.drawable.label_redheart_silver);
				} else if (rankType == 3) {
					itemHolder.labelImage.setBackgroundResource(R.drawable.label_man_silver);
				}  else if (rankType == 4) {
					itemHolder.labelImage.setBackgroundResource(R.drawable.label_crown_silver);
				} else if (rankType == 5) {
					itemHolder.labelImage.setBackgroundResource(R.drawable.label_game_silver);
				} else {
					itemHolder.labelImage.setVisibility(View.GONE);
				}
			} else if (position == 2) {
				itemHolder.labelImage.setVisibility(View.VISIBLE);
				if (rankType == 1) {
					itemHolder.labelImage.setBackgroundResource(R.drawable.label_pinkheart_copper);
				} else if (rankType == 2) {
					itemHolder.labelImage.setBackgroundResource(R.drawable.label_redheart_copper);
				} else if (rankType == 3) {
					itemHolder.labelImage.setBackgroundResource(R.drawable.label_man_copper);
				}  else if (rankType == 4) {
					itemHolder.labelImage.setBackgroundResource(R.drawable.label_crown_copper);
				} else if (rankType == 5) {
					itemHolder.labelImage.setBackgroundResource(R.drawable.label_game_copper);
				} else {
					itemHolder.labelImage.setVisibility(View.GONE);
				}
			} else {
				itemHolder.labelImage.setVisibility(View.GONE);
			}
			

			imageLoader.displayImage(rankEntity.getHeadface(), itemHolder.headImage, imageOptions);

			if (rankEntity.getNick() != null) {
				itemHolder.nickText.setText((position + 1) + ". " + rankEntity.getNick());
			} else {
				itemHolder.nickText.setText((position + 1) + ". ... ");
			}

			if (rankEntity.getExInfo() != null) {
				itemHolder.contentText.setText(rankEntity.getExInfo());
			} else {
				itemHolder.contentText.setText("");
			}
			
			// A new listener is attached on each bind, so a recycled head image opens the entity
			// now shown.
			itemHolder.headImage.setOnClickListener(new RankItemClickListener(this,rankEntity));
		}

		return convertView;
	}
	
	/**
	 * Views of a two-avatar row, cached as the row's tag.
	 */
	final class DoubleRankHolder {
		ChuangguanHeadView headView;
		ImageView labelImage;
		TextView nickText;
		TextView contentText;
	}

	/**
	 * Views of a single-avatar row, cached as the row's tag.
	 */
	final class RankItemHolder {
		ImageView headImage;
		ImageView labelImage;
		TextView nickText;
		TextView contentText;
	}

}
