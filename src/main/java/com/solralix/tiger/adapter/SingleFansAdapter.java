package com.solralix.tiger.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

/**
 * Single-game fan rows; the same as the fan rank list but the score line omits the play count.
 */
public final class SingleFansAdapter extends BaseAdapter {
	private List<GameSingleBean> items;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public SingleFansAdapter(Activity activity, List<GameSingleBean> items) {
		this.items = items;
		inflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();
		options = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
			convertView = inflater.inflate(R.layout.game_single_fans_item, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.rank = (ImageView) convertView.findViewById(R.id.rank);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.position = (TextView) convertView.findViewById(R.id.position);
			holder.score = (TextView) convertView.findViewById(R.id.score);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only positions below getCount() are valid.
		final GameSingleBean bean = (GameSingleBean) getItem(position);
		imageLoader.displayImage(bean.getFace(), holder.icon, options);
		holder.position.setText((position + 1) + ".");

		holder.name.setText(fansLine(bean));
		holder.score.setText("最高得分:" + bean.getScore());

		// Made visible again because a recycled row may have been hidden.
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

		ImageView icon, rank;

		TextView name, position, score;

	}

	/**
	 * The fan's word with its two nicknames put in: "D" stands for the fan's nick (black), "H" for
	 * the other's (red).
	 */
	static SpannableString fansLine(GameSingleBean bean) {
		// "D" and "H" in the text stand for the two nicknames; substitute and color them
		String content = bean.getWord().replaceAll("#", "");
		// -1 if the word has no "D", and that span is then skipped.
		int nickStartIndex = content.indexOf("D");
		// Computed before replacement, since the one-character "D" turns into the nick at the same
		// start.
		int nickEndIndex = bean.getNick().length() + nickStartIndex;
		// Split on the "H" placeholders before the nick is inserted, so an "H" inside the nick is
		// neither replaced nor taken for the placeholder. Every "D" is replaced, but only the first
		// is colored.
		String[] parts = content.split("H", -1);
		for (int i = 0; i < parts.length; i++) {
			parts[i] = parts[i].replace("D", bean.getNick());
		}
		int toNickStartIndex = parts.length > 1 ? parts[0].length() : -1;
		int toNickEndIndex = bean.getToNick().length() + toNickStartIndex;
		String toNickSpan = TextUtils.join(bean.getToNick(), parts);

		SpannableString t = new SpannableString(toNickSpan);
		if (nickStartIndex >= 0) {
			t.setSpan(new ForegroundColorSpan(Color.BLACK), nickStartIndex, nickEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (toNickStartIndex >= 0) {
			t.setSpan(new ForegroundColorSpan(Color.RED), toNickStartIndex, toNickEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return t;
	}
}
