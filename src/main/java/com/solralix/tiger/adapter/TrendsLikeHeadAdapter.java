/*
 * Drives a row of avatars for the users who liked a timeline item. setData must come first,
 * because users stays null until then and setMoreDate would throw on it. setData trims a 12-entry
 * list to 11 and sets the timeline's isEx flag when 11 or more entries remain; setMoreDate appends
 * entries and clears that flag. getView shows each entry either as a loaded avatar or, for uid -1,
 * as a toggle icon, plus a badge for new likes.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.MessageTimeLine;
import com.solralix.tiger.entity.TrendLikeUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;

public class TrendsLikeHeadAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<TrendLikeUser> users;
	private DisplayImageOptions headOptions;
	private ImageLoader loader;
	private MessageTimeLine timeLine;

	public TrendsLikeHeadAdapter(Activity activity) {
		inflater = LayoutInflater.from(activity);
		headOptions = DisplayOptionsFactory.getHeadOptions();
		loader = ImageLoader.getInstance();
	}

	/**
	 * The list is kept by reference, and null users throws at size(). Example: 12 entries lose
	 * index 11, leaving 11, which makes addEx set isEx.
	 */
	public void setData(ArrayList<TrendLikeUser> users, MessageTimeLine timeline) {
		this.users = users;
		if (this.users.size() == 12)
			this.users.remove(11);
		this.timeLine = timeline;
		addEx(0);
		notifyDataSetChanged();
	}

	/**
	 * Clears isnew on every user so that the next redraw hides every badge.
	 */
	public void setNewData() {
		if (users != null) {
			for (TrendLikeUser tUser : users)
				tUser.isnew = 0;
			notifyDataSetChanged();
		}
	}

	/**
	 * Appending to the same list the caller passed in also changes the caller's list. isEx is
	 * cleared afterwards.
	 */
	public void setMoreDate(ArrayList<TrendLikeUser> tempUsers) {
		users.addAll(tempUsers);
		removeEx();
		notifyDataSetChanged();
	}

	/**
	 * getCount must see the list already stored, which is why setData assigns users before calling
	 * this.
	 */
	private void addEx(int uid) {
		if (timeLine != null && getCount() >= 11) {
			timeLine.isEx = true;
		}
	}

	private void removeEx() {
		if (timeLine != null && timeLine.isEx) {
			timeLine.isEx = false;
		}
	}

	/**
	 * Copies entries from index category through 10. Example: category 3 returns 8 users, and
	 * fewer than 11 entries throw IndexOutOfBoundsException.
	 */
	public ArrayList<TrendLikeUser> getLikeUsers(int category) {
		ArrayList<TrendLikeUser> likeUsers = new ArrayList<TrendLikeUser>();
		for (int i = category; i < 11; i++) {
			likeUsers.add(users.get(i));
		}
		return likeUsers;
	}

	@Override
	public int getCount() {
		// Returns 0 both before setData and for an empty list.
		return users != null && !users.isEmpty() ? users.size() : 0;
	}

	@Override
	public TrendLikeUser getItem(int position) {
		return users.get(position);
	}

	public ArrayList<TrendLikeUser> getUsers() {
		return users;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.trends_like_head_item,
					parent, false);
			viewHolder.initView(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TrendLikeUser user = getItem(position);
		// Both branches set visibility because a recycled view may hold the previous row's state.
		if (user.isnew==1) {
			viewHolder.newView.setVisibility(View.VISIBLE);
		}
		else {
			viewHolder.newView.setVisibility(View.GONE);
		}
		// uid为－1时显示likeEx图标而不显示头像
		if (user.uid == -1) {
			viewHolder.imageView.setVisibility(View.GONE);
			viewHolder.likeEx.setVisibility(View.VISIBLE);
			// For the uid -1 entry, vip picks the icon: 0 gives the open drawable, and any other
			// value gives the close one.
			if (user.vip == 0) {
				viewHolder.likeEx.setImageResource(R.drawable.comment_like_open);
			} else {
				viewHolder.likeEx
						.setImageResource(R.drawable.comment_like_close);
			}

		} else {
			viewHolder.imageView.setVisibility(View.VISIBLE);
			viewHolder.likeEx.setVisibility(View.GONE);
			loader.displayImage(user.face, viewHolder.imageView, headOptions);
		}
		return convertView;
	}

	class ViewHolder {

		ImageView imageView, likeEx,newView;

		/**
		 * Looks up the avatar, toggle and badge views once per inflated row, so that getView can
		 * reuse them.
		 */
		public void initView(View v) {

			imageView = (ImageView) v.findViewById(R.id.square_image_iv);
			likeEx = (ImageView) v.findViewById(R.id.likeEx);
			newView=(ImageView)v.findViewById(R.id.newIcon);
		}

	}

}
