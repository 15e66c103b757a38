/*
 * Shows the users who liked a trend. Each row loads the user's head image and shows the nickname
 * and a relative time that TimeUtil builds from colltime. UniversalAdapterBase stores the data
 * list given to the constructor and supplies items by position. Tapping a head image opens that
 * user's main page, which casts the stored context to an Activity.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.entity.TrendLikeUser;
import com.solralix.tiger.playgame.UniversalAdapterBase;
import com.solralix.tiger.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.List;

public class LikeTrendDetailAdater extends UniversalAdapterBase {
	private Context context;
	private ImageLoader loader;
	private DisplayImageOptions headOptions;

	/**
	 * The context is kept both for inflating rows and for starting the user page when a head image
	 * is clicked.
	 */
	public LikeTrendDetailAdater(Context context, List datas) {
		super(context, datas);
		this.context = context;
		loader = ImageLoader.getInstance();
		headOptions = DisplayOptionsFactory.getHeadOptions();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row view and its holder are created only when no recycled view is supplied; otherwise
		// the cached holder is read from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_like_my_trends, parent, false);
			viewHolder.headFace = (ImageView) convertView.findViewById(R.id.liked_user_headface);
			viewHolder.likedTime = (TextView) convertView.findViewById(R.id.liked_user_time);
			viewHolder.nick = (TextView) convertView.findViewById(R.id.liked_user_nick);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click listener below can capture it.
		final TrendLikeUser trendLikeUser = (TrendLikeUser) getItem(position);

		if (trendLikeUser != null) {
			loader.displayImage(trendLikeUser.face, viewHolder.headFace, headOptions);
			// A null nick is shown as an empty string.
			viewHolder.nick.setText(trendLikeUser.nick == null ? "" : trendLikeUser.nick);
			viewHolder.likedTime.setText(TimeUtil.getBeforeTimeStr(trendLikeUser.colltime));
			
			// A new listener is attached on every bind and replaces the recycled view's old one,
			// so a click opens the uid of the user now in this row.
			viewHolder.headFace.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					TheGodMainActivity.startGodMainByUid((Activity)context, trendLikeUser.uid);
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView headFace;
		TextView nick;
		TextView likedTime;
	}
}
