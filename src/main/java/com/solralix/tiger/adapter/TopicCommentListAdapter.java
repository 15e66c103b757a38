/*
 * Binds the comments of one topic to a list, showing each commenter's avatar, floor, nick,
 * formatted time and emoticon text, plus a quoted block when the comment answers another. The
 * reply button goes through LoginHelper.login with a callback that opens EditTopicDetailActivity
 * for result. Tapping the avatar opens the commenter's profile through TheGodMainActivity. The
 * comment list is the caller's, read by reference.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.tiger.EditTopicDetailActivity;
import com.solralix.tiger.LoginHelper;
import com.solralix.tiger.R;
import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.entity.TopicDetail;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.ui.view.EmoticonsTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;

public class TopicCommentListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity activity;
	private ArrayList<TopicDetail> details;
	/**
	 * Topic id sent as the reply's id; the reply listeners read this field at click time, so
	 * setTid also affects rows already bound.
	 */
	private long tid;
	private DisplayImageOptions headOptions;

	public void setTid(long tid){
		this.tid = tid;
	}
	public TopicCommentListAdapter(Activity activity, ArrayList<TopicDetail> details,long tid) {
		this.inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.details = details;
		this.tid = tid;
		headOptions = DisplayOptionsFactory.getHeadOptions();
	}

	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public TopicDetail getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.topic_comment_item, parent, false);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.position = (TextView) convertView.findViewById(R.id.position);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.replyText = (EmoticonsTextView) convertView.findViewById(R.id.replyText); 
			holder.quoteText = (EmoticonsTextView) convertView.findViewById(R.id.quoteText); 
			holder.quoteName = (TextView) convertView.findViewById(R.id.quoteName); 
			holder.quoteLayout = (LinearLayout) convertView.findViewById(R.id.quoteLayout); 
			holder.replyButton = (Button) convertView.findViewById(R.id.replyButton); 
			convertView.setTag(holder);
		}else
			holder = (ViewHolder) convertView.getTag();
	
		// Listeners are set again on every bind so they capture this row's detail rather than an
		// earlier item of a recycled view.
		final TopicDetail detail = getItem(position);
		ImageLoader.getInstance().displayImage(detail.getHeadface(), holder.imageView, headOptions);
		holder.position.setText(detail.getFloor());
		holder.name.setText(detail.getNick());
		holder.time.setText(TimeUtil.topicDate(detail.getCreateTime()));
		holder.replyText.setText(detail.getContent());
		// hasReply 1 fills and shows the quoted nick and content; 0 hides the quote block.
		if (detail.getHasReply() == 1) {
			holder.quoteLayout.setVisibility(View.VISIBLE);
			holder.quoteName.setText(detail.getReplyNick()+":");
			holder.quoteText.setText(detail.getReplyContent());
		} else if(detail.getHasReply() == 0){
			holder.quoteLayout.setVisibility(View.GONE);
		}
		holder.replyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The edit screen opens only through the callback handed to LoginHelper.login.
				LoginHelper.login(activity, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						toEditTopicDetailActivity(detail.getTdid(), tid, 1);
					}
				}, 0);
			}
		});
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TheGodMainActivity.startGodMainByUid(activity, detail.getUid());
			}
		});
		return convertView;
	}
	class ViewHolder {
		ImageView imageView;
		TextView position;
		TextView name,time ,quoteName;
		EmoticonsTextView replyText,quoteText;
		LinearLayout quoteLayout;
		Button replyButton;
	}
	/**
	 * parentid is the replied-to comment's tdid and id is the topic id. type also serves as the
	 * request code, so the host's onActivityResult sees 1 for replies started here; content starts
	 * empty and reply is true.
	 */
	private void toEditTopicDetailActivity(long parentid, long id, int type) {

		Intent intent = new Intent(activity,
				EditTopicDetailActivity.class);
		intent.putExtra("parentid", parentid);
		intent.putExtra("content", "");
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		intent.putExtra("reply", true);
		activity.startActivityForResult(intent, type);
	}

}
