/*
 * Lists users who liked a trend, showing avatar, nickname and a relative time from colltime.
 * Tapping the avatar launches a page for that user through TrendLikeUserClickListener. Storage and
 * getItem come from UniversalAdapterBase. Rows are recycled through a holder kept in the view's
 * tag.
 */
package com.solralix.tiger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.TrendLikeUser;
import com.solralix.tiger.playgame.UniversalAdapterBase;
import com.solralix.tiger.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class TrendLikeUserAdapter extends UniversalAdapterBase {
	private ImageLoader imageLoader;
	/**
	 * context is package-visible because TrendLikeUserClickListener casts it to Activity, so the
	 * adapter has to be built with an Activity.
	 */
	Context context;
	private DisplayImageOptions displayOptions;

	public TrendLikeUserAdapter(Context context, List list) {
		super(context, list);
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
	}

	@Override
	public final View getView(int position, View v, ViewGroup parent) {
		TrendLikeUserViewHolder viewHolder;
		if (v == null) {
			viewHolder = new TrendLikeUserViewHolder();

			v = LayoutInflater.from(context).inflate(
					R.layout.item_like_my_trends, parent, false);
			viewHolder.headFace = (ImageView) v
					.findViewById(R.id.liked_user_headface);
			viewHolder.time = (TextView) v.findViewById(R.id.liked_user_time);
			viewHolder.nick = (TextView) v.findViewById(R.id.liked_user_nick);
			v.setTag(viewHolder);
		} else {
			viewHolder = (TrendLikeUserViewHolder) v.getTag();
		}
		TrendLikeUser item = (TrendLikeUser) getItem(position);
		// A null item skips all binding, so a recycled row keeps the previous user's content and
		// listener.
		if (item != null) {
			imageLoader.displayImage(item.face, viewHolder.headFace,
					displayOptions);
			// A null nick becomes an empty string so a recycled row does not keep the previous
			// user's name.
			viewHolder.nick.setText(item.nick == null ? "" : item.nick);
			viewHolder.time.setText(TimeUtil
					.getBeforeTimeStr(item.colltime));
			// A new listener each bind ties the tap to this row's user rather than the one the
			// recycled view showed before.
			viewHolder.headFace.setOnClickListener(new TrendLikeUserClickListener(this, item));
		}
		return v;
	}

	final class TrendLikeUserViewHolder {
		private ImageView headFace;
		private TextView time;
		private TextView nick;
	}
}
