/*
 * Lists GameMultiBean pair results without places or crowns. Each row shows a two-avatar head
 * view, both nicks joined by "&", the score, and a relative time from getCreatetime(). Rows are
 * inflated once and reused via a ViewHolder in their tag.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.GameMultiBean;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.widget.ChuangguanHeadView;

import java.util.List;

public final class MultiplayerScoreAdapter extends BaseAdapter {
	private List<GameMultiBean> items;
	private LayoutInflater inflater;

	public MultiplayerScoreAdapter(Activity activity, List<GameMultiBean> items) {
		this.items = items;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is ever bound from it.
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
			convertView = inflater.inflate(R.layout.game_multiplayer_score_item, parent, false);
			holder.head = (ChuangguanHeadView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.score = (TextView) convertView.findViewById(R.id.score);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GameMultiBean bean = (GameMultiBean) getItem(position);

		// Both avatars are set on every bind, so a reused head view never shows the previous pair.
		holder.head.loadBlueAvatar(bean.getBheadface());
		holder.head.loadPinkAvatar(bean.getZheadface());
		holder.name.setText(bean.getBnick() + "&" + bean.getZnick());
		holder.score.setText("本次得分" + bean.getScore());
		// The creation time is turned into text by TimeUtil.getBeforeTimeStr on each bind, so the
		// shown age only updates when the row is rebound.
		holder.time.setText(TimeUtil.getBeforeTimeStr(bean.getCreatetime()));
		return convertView;
	}

	final class ViewHolder {

		ChuangguanHeadView head;

		TextView name, score, time;

	}
}
