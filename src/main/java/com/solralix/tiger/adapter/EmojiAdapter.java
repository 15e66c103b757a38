/*
 * Backs an emoji picker grid: one cell per emoji followed by one extra cell holding the delete
 * button, so positions past the emoji list all refer to that delete cell.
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

public class EmojiAdapter extends BaseAdapter {

	ArrayList<Emoji> emojis = new ArrayList<Emoji>();
	private LayoutInflater inflater;

	/**
	 * A null list keeps the empty default, leaving only the delete cell.
	 */
	public EmojiAdapter(Context context, ArrayList<Emoji> emojis) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (emojis != null) {
			this.emojis = emojis;
		}
	}

	@Override
	public int getCount() {
		// The extra cell is the delete button, e.g. 20 emojis give 21 cells and position 20 is
		// delete.
		return emojis.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The delete cell returns -1 boxed as an Integer instead of an Emoji, so callers must
		// check the type before casting.
		return position < emojis.size() ? emojis.get(position) : -1;
	}

	@Override
	public long getItemId(int position) {
		return position < emojis.size() ? position : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.emoji_item, null);
			holder.mEmotcon = (ImageView) convertView.findViewById(R.id.emotcons_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (position < emojis.size()) {
			holder.mEmotcon.setImageResource(emojis.get(position).getResId());
		}else {
			holder.mEmotcon.setImageResource(R.drawable.del_btn_press);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView mEmotcon;
	}
}
