/*
 * Feeds a grid of emoji images plus one trailing cell that shows a delete image, so the cell count
 * is always the list size plus one. Each recycled cell keeps its ImageView in a holder tag. Each
 * bind compares the position with the list size to choose either the emoji drawable or the delete
 * drawable.
 */
package com.solralix.tiger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.Emoji;

import java.util.ArrayList;

public final class EmojiGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	ArrayList<Emoji> emojis = new ArrayList<Emoji>();

	public EmojiGridAdapter(Context activity, ArrayList<Emoji> emojis) {
		super();
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A null list leaves the empty default in place, so the grid still shows the single delete
		// cell.
		if (emojis != null)
			this.emojis = emojis;
	}

	@Override
	public int getCount() {
		return emojis.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// Positions past the last emoji return Integer -1 instead of an Emoji, so callers must
		// check the type before casting; with 20 emojis, position 20 yields -1.
		return position < emojis.size() ? 
				emojis.get(position) 
				: Integer.valueOf(-1);
	}

	@Override
	public long getItemId(int position) {
		// The delete cell reports id -1, matching the -1 from getItem.
		return position < emojis.size() ? position : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmojiViewHolder holder;
		if (convertView == null) {
			holder = new EmojiViewHolder();
			convertView = inflater.inflate(R.layout.emoji_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.emotcons_item_img);
			convertView.setTag(holder);
		} else {
			holder = (EmojiViewHolder) convertView.getTag();
		}

		if (position < emojis.size()) {
			holder.image.setImageResource(emojis.get(position).getResId());
		} else {
			holder.image.setImageResource(R.drawable.del_btn_press);
		}
		return convertView;
	}

	final class EmojiViewHolder {
		ImageView image;
	}

}
