/*
 * Shows GameMultiBean pair results as ranked rows. Each row has a two-avatar head view, a place
 * number with both nicks, the score, a relative time from getCreatetime(), and a crown for the
 * first three places. Views are inflated only when no recycled row is passed, then cached in a
 * ViewHolder stored as the row's tag.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.GameMultiBean;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.widget.ChuangguanHeadView;

import java.util.List;

public final class MultiplayerRankAdapter extends BaseAdapter {
	private List<GameMultiBean> items;
	private LayoutInflater inflater;

	public MultiplayerRankAdapter(Activity activity, List<GameMultiBean> items) {
		this.items = items;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(com.solralix.tiger.R.layout.game_multiplayer_rank_item, parent, false);
			holder.head = (ChuangguanHeadView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.score = (TextView) convertView.findViewById(R.id.score);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.rank = (ImageView) convertView.findViewById(R.id.rank);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GameMultiBean bean = (GameMultiBean) getItem(position);

		// Both avatars are loaded on every bind, so a reused head view shows this pair rather than
		// the previous row's.
		holder.head.loadBlueAvatar(bean.getBheadface());
		holder.head.loadPinkAvatar(bean.getZheadface());
		// The text is the place plus one, then both nicks joined by "&". For example, position 0
		// with nicks A and B gives "1.A&B".
		holder.name.setText((position + 1) + "." + bean.getBnick() + "&" + bean.getZnick());
		holder.score.setText("本次得分" + bean.getScore());
		holder.time.setText(TimeUtil.getBeforeTimeStr(bean.getCreatetime()));

		// The crown is made visible again before the switch because a recycled row may have hidden
		// it at place four or lower. Crowns go by list position, so the list must arrive in rank
		// order.
		holder.rank.setVisibility(View.VISIBLE);
		switch (position) {
		case 0:
			holder.rank.setImageResource(R.drawable.label_crown_gold);
			break;
		case 1:
			holder.rank.setImageResource(R.drawable.label_crown_silver);
			break;
		case 2:
			holder.rank.setImageResource(R.drawable.label_crown_copper);
			break;
		default:
			holder.rank.setVisibility(View.GONE);
			break;
		}
		return convertView;
	}

	final class ViewHolder {

		ChuangguanHeadView head;
		
		ImageView rank;

		TextView name, score, time;

	}
}
