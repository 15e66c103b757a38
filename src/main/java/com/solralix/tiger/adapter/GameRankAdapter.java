/*
 * Shows a ranking list of NewTrendsModel entries in which a row's position is its rank. The list
 * starts absent; setTrends installs it and addTrends appends to it, and both tell the view to
 * redraw. getView gives the top three rows medal images, ranks four and five a highlighted number
 * background and later ranks a gray one. It also wires the avatar and the action button to
 * listeners that receive the row's trend. The activity field is package-visible so those listeners
 * can use it.
 */
package com.solralix.tiger.adapter;

import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.NewTrendsModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class GameRankAdapter extends BaseAdapter {

	String rankName;
	int rankType;
	FragmentActivity activity;
	private ArrayList<NewTrendsModel> trends;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public GameRankAdapter(FragmentActivity activity, int rankType,
			String rankName) {
		this.activity = activity;
		this.imageLoader = ImageLoader.getInstance();
		this.options = DisplayOptionsFactory
				.create(R.drawable.zipai_default_head);
		this.rankType = rankType;
		this.rankName = rankName;
	}

	private NewTrendsModel getTrend(int position) {
		return trends.get(position);
	}

	/**
	 * A null argument is ignored and the current list stays in place; otherwise the given list is
	 * held by reference and replaces the old one.
	 */
	public final void setTrends(ArrayList<NewTrendsModel> trends) {
		if (trends != null) {
			this.trends = trends;
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Appends to the list installed by setTrends, so setTrends must first have been called with a
	 * list; a null argument is ignored.
	 */
	public final void addTrends(ArrayList<NewTrendsModel> trends) {
		if (trends != null) {
			this.trends.addAll(trends);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public final int getCount() {
		// Before any setTrends call the list is null, and the adapter reports zero rows.
		return trends != null ? trends.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return getTrend(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		GameRankHolder holder;
		if (convertView == null) {
			holder = new GameRankHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.the_rank_item, parent, false);
			holder.gameIcon = (ImageView) convertView.findViewById(R.id.gameIcon);
			holder.gameName = (TextView) convertView.findViewById(R.id.gameName);
			holder.gameDescription = (TextView) convertView
					.findViewById(R.id.gameDescription);
			holder.honorSign = (ImageView) convertView.findViewById(R.id.honor_sign);
			holder.topIcon = (ImageView) convertView
					.findViewById(R.id.rank_num_top_of_the_top_iv);
			holder.rankNumView = (TextView) convertView
					.findViewById(R.id.rank_num_tv);
			holder.actionButton = (Button) convertView.findViewById(R.id.numbers);
			convertView.setTag(holder);
		} else {
			holder = (GameRankHolder) convertView.getTag();
		}

		// Positions 0 to 2 show medal images instead of a number.
		if (position < 3) {
			holder.honorSign.setVisibility(View.VISIBLE);
			holder.topIcon.setVisibility(View.VISIBLE);
			holder.rankNumView.setVisibility(View.GONE);
			if (position == 0) {
				holder.honorSign.setImageResource(R.drawable.label_game_gold);
				holder.topIcon.setImageResource(R.drawable.label_game_gold_1);
			} else if (position == 1) {
				holder.honorSign.setImageResource(R.drawable.label_game_silver);
				holder.topIcon.setImageResource(R.drawable.label_game_gold_2);
			} else if (position == 2) {
				holder.honorSign.setImageResource(R.drawable.label_game_copper);
				holder.topIcon.setImageResource(R.drawable.label_game_copper_3);
			}
		} else {
			// Positions 3 and 4 get the highlighted number background; later positions get the
			// gray one.
			if (position == 3 || position == 4) {
				holder.rankNumView.setBackgroundResource(R.drawable.rank_level_bg);
			} else {
				holder.rankNumView
						.setBackgroundResource(R.drawable.rank_level_gray_bg);
			}
			holder.honorSign.setVisibility(View.GONE);
			holder.topIcon.setVisibility(View.GONE);
			holder.rankNumView.setVisibility(View.VISIBLE);
			// Ranks are one-based: position 5 is shown as "No.6".
			holder.rankNumView.setText("No." + (position + 1));
		}

		NewTrendsModel trend = getTrend(position);
		imageLoader.displayImage(trend.pic, holder.gameIcon, options);
		holder.gameName.setText(trend.nick);

		// The content is parsed as HTML, so markup in it is rendered rather than shown as text.
		holder.gameDescription.setText(Html.fromHtml(trend.content));
		// A new listener is made on each bind so that a recycled row points at its current trend.
		holder.gameIcon.setOnClickListener(new RankProfileClickListener(this,
				trend));

		holder.actionButton.setOnClickListener(new TrendsGameClickListener(this,
				trend));

		return convertView;
	}

	final class GameRankHolder {
		ImageView gameIcon;
		TextView gameName;
		TextView gameDescription;
		ImageView honorSign;
		ImageView topIcon;
		TextView rankNumView;
		Button actionButton;
	}

}
