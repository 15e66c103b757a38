/*
 * Binds GameSingleBean records to ranked rows that show the bean's face image, a 1-based place,
 * the fan line from SingleFansAdapter.fansLine, the best score with getPcout(), and a crown on the
 * first three rows. A row is inflated only when the list passes no convertView. Its child views
 * are cached in a ViewHolder, stored as the row's tag and reused on later binds.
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
import com.solralix.tiger.entity.GameSingleBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class GameFansRankAdapter extends BaseAdapter {
	private List<GameSingleBean> items;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public GameFansRankAdapter(Activity activity, List<GameSingleBean> items) {
		this.items = items;
		inflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();
		options = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are then never called.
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
			convertView = inflater.inflate(R.layout.game_fans_rank_item, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.rank = (ImageView) convertView.findViewById(R.id.rank);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.score = (TextView) convertView.findViewById(R.id.score);
			holder.position = (TextView) convertView.findViewById(R.id.position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GameSingleBean bean = (GameSingleBean) getItem(position);
		imageLoader.displayImage(bean.getFace(), holder.icon, options);
		holder.position.setText((position + 1) + ".");
		
		// "D" and "H" in the text stand for the two nicknames, as on the single-game fans list
		holder.name.setText(SingleFansAdapter.fansLine(bean));
		holder.score.setText("最高得分:" + bean.getScore() + "  " + bean.getPcout());

		// A recycled row may still have its crown hidden from a lower place, so the crown is shown
		// again before the switch decides.
		holder.rank.setVisibility(View.VISIBLE);
		// Crowns follow list position, not score, so the list must already be in rank order.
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

		ImageView icon, rank;

		TextView name, score, position;

	}
}
