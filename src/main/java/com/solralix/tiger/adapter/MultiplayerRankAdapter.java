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

/**
 * Rows for two-player results ranked by position, with crowns on the first three.
 */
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
		final ViewHolder r;
		// A new row is inflated only when there is no recycled view; otherwise its holder comes
		// from the tag.
		if (convertView == null) {
			r = new ViewHolder();
			convertView = inflater.inflate(com.solralix.tiger.R.layout.game_multiplayer_rank_item, parent, false);
			r.head = (ChuangguanHeadView) convertView.findViewById(R.id.icon);
			r.name = (TextView) convertView.findViewById(R.id.name);
			r.score = (TextView) convertView.findViewById(R.id.score);
			r.time = (TextView) convertView.findViewById(R.id.time);
			r.rank = (ImageView) convertView.findViewById(R.id.rank);
			convertView.setTag(r);
		} else {
			r = (ViewHolder) convertView.getTag();
		}

		final GameMultiBean bean = (GameMultiBean) getItem(position);

		// Both avatars load on every bind, so a reused row never keeps the previous pair's faces.
		r.head.loadBlueAvatar(bean.getBheadface());
		r.head.loadPinkAvatar(bean.getZheadface());
		// The rank number is the list position plus one, so the list must already be sorted;
		// position 0 shows as "1.".
		r.name.setText((position + 1) + "." + bean.getBnick() + "&" + bean.getZnick());
		r.score.setText("本次得分" + bean.getScore());
		r.time.setText(TimeUtil.getBeforeTimeStr(bean.getCreatetime()));

		// Visibility is restored first because recycled rows past the top three were set to GONE.
		r.rank.setVisibility(View.VISIBLE);
		switch (position) {
		case 0:
			r.rank.setImageResource(R.drawable.label_crown_gold);
			break;
		case 1:
			r.rank.setImageResource(R.drawable.label_crown_silver);
			break;
		case 2:
			r.rank.setImageResource(R.drawable.label_crown_copper);
			break;
		default:
			r.rank.setVisibility(View.GONE);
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
