/*
 * List adapter for the comments under a post; each row shows the commenter's avatar, relative
 * time, nickname, content and a reply icon. The list can be replaced with setComments, extended
 * with addComments or trimmed by index, and each change calls notifyDataSetChanged. The uid given
 * to the constructor marks that user's rows with an owner icon beside the name. Clicks go to
 * CommentUserClickListener, which reads the User stored in the view tag, and to
 * CommentReplyClickListener, which hands the comment to the activity.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.Comment;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.ui.view.EmoticonsTextView;
import com.common.image.DisplayOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

public final class TrendsCommentAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private ArrayList<Comment> comments = new ArrayList<Comment>();
	
	private DisplayImageOptions avatarOptions;
	
	private ImageLoader imageLoader;

	/**
	 * Compared against each commenter's uid to decide whether the owner icon is shown.
	 */
	private long userId;

	/**
	 * Package-visible so the click listeners can launch screens from it.
	 */
	Activity activity;

	public TrendsCommentAdapter(Activity activity, long userId) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		this.userId = userId;
		imageLoader = ImageLoader.getInstance();
		avatarOptions = DisplayOptionsFactory.create(
				R.drawable.zipai_default_head, 2);
	}

	public void removeComment(int index) {
		// Any index at or past the current size is ignored.
		if (comments != null && comments.size()>index) {
			comments.remove(index);
			notifyDataSetChanged();
		}
	}

	public void setComments(ArrayList<Comment> comments) {
		// A null list is ignored and the current comments stay; otherwise the given list becomes
		// the backing list.
		if (comments!=null) {
			this.comments = comments;
			notifyDataSetChanged();
		}
	}
	
	public void addComments(ArrayList<Comment> comments) {
		// Null or empty input skips the redraw. Additions go into the current backing list, which
		// after setComments is the caller's list.
		if (comments!=null && comments.size()>0) {
			this.comments.addAll(comments);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return comments != null ? comments.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		return position >= 0 && position < getCount() ? comments.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout params on the item's root in XML are not
			// applied.
			convertView = inflater.inflate(R.layout.trends_comment_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.contentView = (EmoticonsTextView) convertView.findViewById(R.id.content);
			holder.vipLabel = (ImageView) convertView.findViewById(R.id.vip_label);
			holder.richLabel = (ImageView) convertView.findViewById(R.id.rich_label);
			// The rich label is hidden once, when the row is created, and this adapter never shows
			// it.
			holder.richLabel.setVisibility(View.GONE);
			holder.headView = (ImageView) convertView.findViewById(R.id.head);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.replyView = (ImageView) convertView.findViewById(R.id.trends_reply_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Comment trendsComment = comments.get(position);
		// A comment without a user returns early, so the row keeps whatever a recycled view last
		// showed and its old listeners stay attached.
		if (trendsComment.getUser() == null)
			return convertView;
		
		imageLoader.displayImage(trendsComment.getUser().getFace(), holder.headView, avatarOptions);
		// The time field is treated as epoch milliseconds through new Date(long).
		holder.timeView.setText(TimeUtil.getBeforeTimeStrShort(new Date(trendsComment.time)));
		
		holder.nameView.setText(trendsComment.getUser().nickname);
		// Non-owner rows clear the drawable because the row may have been recycled from an owner's
		// comment.
		if (trendsComment.getUser().uid != userId) {
			holder.nameView.setCompoundDrawables(null, null, null, null);
		} else {
			// Bounds must be set first, because setCompoundDrawables draws a drawable only at the
			// bounds it already has.
			Drawable drawable = activity.getResources().getDrawable(R.drawable.owner);
        	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        	holder.nameView.setCompoundDrawables(drawable, null, null, null);
		}
		String text = trendsComment.getContent();
		// A reply target with uid 0 counts as none. Example: content "hi" replying to nick "bo"
		// whose text is "ok" becomes "hi //回复@bo: ok".
		if (trendsComment.getToUser()!=null && trendsComment.getToUser().uid!=0) {
			text += " //回复@"+trendsComment.getToUser().nickname+": "+trendsComment.getToContent();
		}
		// The private-album check takes precedence over ctype 50. The span covers characters 0 to
		// 8, exactly the eight-character bracketed prefix.
		if (trendsComment.isSimi == 1) {
			SpannableString spannableString = new SpannableString("[来自私密相册]"+text);
			spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0033")), 
					0, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.contentView.setText(spannableString);
		}else if (trendsComment.ctype == 50) {
			holder.contentView.setText(Html.fromHtml("<font color='#60D65B'>[捡贝壳]</font>"+text));
		}else {
			holder.contentView.setText(text);	
		}
		// One user listener serves both the avatar and the name; each view gets the User tag that
		// the listener reads on click.
		CommentUserClickListener userListener = new CommentUserClickListener(this);
		holder.headView.setTag(trendsComment.getUser());
		holder.nameView.setTag(trendsComment.getUser());
		holder.headView.setOnClickListener(userListener);
		holder.nameView.setOnClickListener(userListener);
		holder.replyView.setOnClickListener(new CommentReplyClickListener(this, trendsComment));
		return convertView;
	}
	
	final class ViewHolder{
		TextView nameView;

		EmoticonsTextView contentView;

		ImageView vipLabel;

		ImageView richLabel;

		ImageView headView;

		TextView timeView;
		
		ImageView replyView;
		
	}
}
