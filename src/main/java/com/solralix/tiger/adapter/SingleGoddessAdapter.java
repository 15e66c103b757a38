/*
 * Shows GameSingleBean records as ranked rows: a face image, a 1-based place joined to the nick,
 * the total score with getPcout(), and a crown for the first three rows. A row is inflated only
 * when no convertView is given. Its views are cached in a ViewHolder kept as the row's tag.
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

public final class SingleGoddessAdapter extends BaseAdapter {
	private List<GameSingleBean> items;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public SingleGoddessAdapter(Activity activity, List<GameSingleBean> items) {
		this.items = items;
		inflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();
		options = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are never called for it.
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
			convertView = inflater.inflate(R.layout.game_single_goddess_item, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.rank = (ImageView) convertView.findViewById(R.id.rank);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.score = (TextView) convertView.findViewById(R.id.score);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}		
		final GameSingleBean bean = (GameSingleBean) getItem(position);
		imageLoader.displayImage(bean.getFace(), holder.icon, options);
		// The place is position plus one, so the top row reads "1." followed by the nick.
		holder.name.setText((position+1)+"."+bean.getNick());
		holder.score.setText("总分:" + bean.getScore() +" "+bean.getPcout());
		
		// A recycled row may have had its crown hidden at a lower place, so the crown is shown
		// again before the switch.
		holder.rank.setVisibility(View.VISIBLE);
		// Crowns go by list position, not by score, so the list must already be sorted by rank,
		// and positions 3 and above get none.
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

		TextView name, score;

	}
}
