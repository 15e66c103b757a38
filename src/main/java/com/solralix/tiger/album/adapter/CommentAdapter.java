/*
 * Binds Comment objects to list rows showing avatar, nickname, badge, relative time and text,
 * marking comments made by the owner uid. Callers fill the list with setComments, extend it with
 * appendComments, and put a single new comment at the top with addComment. Each change calls
 * notifyDataSetChanged so that getView rebinds the rows. Rows reuse a CommentViewHolder kept in
 * the view's tag.
 */
package com.solralix.tiger.album.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.common.util.ScreenSize;
import com.solralix.tiger.R;
import com.solralix.tiger.album.BadgeIcons;
import com.solralix.tiger.entity.Comment;
import com.solralix.tiger.utils.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

public final class CommentAdapter extends BaseAdapter {
	
	/**
	 * Read only when a row is inflated, so changing it later affects new rows but not recycled
	 * ones.
	 */
	boolean lightTheme;
	private long ownerUid;
	private Activity activity;
	private int avatarSize = 75;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private ArrayList<Comment> comments;

	public CommentAdapter(Activity activity, long ownerId) {
		super();
		comments = new ArrayList<Comment>();
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
		this.ownerUid = ownerId;
		imageLoader = ImageLoader.getInstance();
		// The avatar side is 5/64 of the screen width in integer pixels; a 1080-wide screen gives
		// 5400 / 64 = 84.
		avatarSize = ScreenSize.screenWidth * 5 / 64;
		lightTheme = true;
	}
	
	public final void addComment(Comment comment) {
		if (comment != null) {
			// Index 0 keeps the newest added comment at the top of the list.
			comments.add(0, comment);
			notifyDataSetChanged();
		}
	}
	
	public final void setComments(ArrayList<Comment> comments) {
		if (comments != null) {
			// The list held so far is cleared before the new one is taken over. Because lists are
			// held by reference, this also empties the list passed to an earlier setComments call,
			// and appendComments later adds into the caller's list.
			this.comments.clear();
			this.comments = comments;
			notifyDataSetChanged();
		}
	}
	
	public final void appendComments(ArrayList<Comment> more) {
		// A null or empty page makes no change and triggers no refresh.
		if (more != null && more.size() > 0) {
			this.comments.addAll(more);
			notifyDataSetChanged();
		}
	}

	@Override
	public final int getCount() {
		return comments != null ? comments.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return comments != null && position < comments.size() ? comments.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final Comment comment = comments.get(position);
		final CommentViewHolder viewHolder;
		// A recycled view with no time field is not a comment row, so a fresh one is inflated
		// rather than reading a holder from its tag.
		if (convertView == null || convertView.findViewById(R.id.time) == null) {
			convertView = inflater.inflate(R.layout.comment_item, null);
			viewHolder = new CommentViewHolder();
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.content);
			if (lightTheme) {
				viewHolder.contentView.setTextColor(Color.parseColor("#FF727272"));
			} else {
				viewHolder.contentView.setTextColor(Color.parseColor("#FFFFFFFF"));
			}
			viewHolder.vipLabel = (ImageView) convertView
					.findViewById(R.id.vip_label);
			viewHolder.richLabel = (ImageView) convertView
					.findViewById(R.id.rich_label);
			// The rich label is hidden on every inflated row and is never made visible again.
			viewHolder.richLabel.setVisibility(View.GONE);
			viewHolder.headView = (ImageView) convertView
					.findViewById(R.id.head);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.time);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
			viewHolder.headView.setLayoutParams(layoutParams);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CommentViewHolder) convertView.getTag();
		}

		// All binding below runs only when the comment has a user; otherwise the row is returned
		// as inflated or as last bound.
		if (comment.getUser() != null) {

			imageLoader.displayImage(
					comment.getUser().headface,
					viewHolder.headView,
					DisplayOptionsFactory.create(R.drawable.zipai_default_head,
							2));

			viewHolder.timeView.setText(TimeUtil
					.getBeforeTimeStrShort(new Date(comment.time)));

			// A zero id means no badge; a missing resource also hides the label instead of failing
			// the whole row.
			int resId = BadgeIcons.getBadgeResId(comment.getUser().titles);
			if (resId != 0) {
				try {
					viewHolder.vipLabel.setVisibility(View.VISIBLE);
					viewHolder.vipLabel.setBackgroundResource(resId);
				} catch (Resources.NotFoundException exception) {
					viewHolder.vipLabel.setVisibility(View.GONE);
					exception.printStackTrace();
				}
			}
			else {
				viewHolder.vipLabel.setVisibility(View.GONE);
			}

			viewHolder.nameView.setText(comment.getUser().nickname);
			// Other users get one name color and no icon, and the icon is cleared explicitly
			// because the view may be recycled from an owner row.
			if (comment.getUser().uid != ownerUid) {
				viewHolder.nameView.setTextColor(0xFF63BCE5);
				viewHolder.nameView.setCompoundDrawables(null, null, null, null);
			}
			else {
				viewHolder.nameView.setTextColor(0xFFEC655A);
				// setCompoundDrawables draws with the drawable's own bounds, so they are set to
				// its minimum size first, or nothing would show.
				Drawable drawable = activity.getResources().getDrawable(
						R.drawable.owner);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),  
						drawable.getMinimumHeight());
				viewHolder.nameView.setCompoundDrawables(drawable,null, null, null);
			}
			
			// A reply to a user with a nonzero uid shows both texts: content "yes" answering "hi"
			// by nick N gives "yes //N: hi".
			if (comment.getToUser() != null && comment.getToUser().uid != 0L) {
					String replayMsg =  comment.getContent() + " //" + comment.getToUser().nickname + ": " + comment.getToContent();
					viewHolder.contentView.setText(replayMsg);
			} else {
				viewHolder.contentView.setText(comment.getContent());
			}
		}

		return convertView;
	}
	
	final class CommentViewHolder {
		TextView nameView;
		TextView contentView;
		ImageView vipLabel;
		ImageView richLabel;
		ImageView headView;
		TextView timeView;
	}

}
