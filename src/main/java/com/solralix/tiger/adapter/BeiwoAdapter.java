/*
 * Shows MainTopic entries in two row layouts. A headline entry appears as a banner image with a
 * fixed caption. Any other entry appears as a card with an icon, name, intro, topic count and a
 * nested list of its topics. getItemViewType picks the layout from isHeadlines and
 * getViewTypeCount reports two, so the ListView hands back only recycled rows of the same type and
 * the holder casts in getView match. Tapping a nested topic opens TopicCommentListActivity for
 * that topic.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.TopicCommentListActivity;
import com.solralix.tiger.entity.MainTopic;
import com.solralix.tiger.entity.Topic;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.widget.MyListView;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.util.ScreenSize;
import com.common.image.DisplayOptionsFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class BeiwoAdapter extends BaseAdapter {

	/**
	 * View type ids for the two layouts. The ListView needs every value returned by
	 * getItemViewType to lie from 0 to TYPECOUNT minus 1.
	 */
	private static final int BEIWO_ZERO = 0;
	private static final int BEIWO_ONE = 1;
	private static final int TYPECOUNT = 2;
	private LayoutInflater inflater;
	/**
	 * Kept for the GIF response handler, the nested TopicAdapter and starting the comment screen.
	 */
	private Activity activity;
	private ArrayList<MainTopic> list;
	private DisplayImageOptions headOptions;

	public BeiwoAdapter(Activity activity, ArrayList<MainTopic> topics) {
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.headOptions = DisplayOptionsFactory.getHeadOptions();
		this.list = topics;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return list != null && !list.isEmpty() ? list.size() : 0;
	}

	@Override
	public MainTopic getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPECOUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderOne viewHolderOne = null;
		ViewHolderZero viewHolderZero = null;
		// The type is read before the convertView check, so a new row gets the matching layout and
		// a recycled row's tag is cast to the matching holder.
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case BEIWO_ZERO:
				viewHolderZero = new ViewHolderZero();
				convertView = inflater.inflate(
						R.layout.beiwo_listview_zero_item, parent, false);
				viewHolderZero.initView(convertView);
				convertView.setTag(viewHolderZero);
				break;
			default:
				viewHolderOne = new ViewHolderOne();
				convertView = inflater.inflate(R.layout.beiwo_listview_one_item,
						parent, false);
				viewHolderOne.initView(convertView);
				convertView.setTag(viewHolderOne);
				break;
			}
		} else {
			switch (type) {
			case BEIWO_ZERO:
				viewHolderZero = (ViewHolderZero) convertView.getTag();
				break;
			default:
				viewHolderOne = (ViewHolderOne) convertView.getTag();
				break;
			}
		}

		MainTopic mainTopic = getItem(position);
		switch (type) {
		case BEIWO_ZERO:
			final GifImageView tempGifImageView = viewHolderZero.gifImageView;
			// URLs containing .gif are downloaded as a file and shown as a GifDrawable, and all
			// other URLs go through ImageLoader. The placeholder is set on start and again on
			// failure. If decoding throws an IOException, the placeholder stays.
			if(mainTopic.getUrl().contains(".gif")) {
				BeiBeiRestClient.getGif(mainTopic.getUrl(), new FileAsyncHttpResponseHandler(activity) {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							Throwable arg2, File arg3) {
						tempGifImageView.setImageResource(R.drawable.zipai_default_head);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, File arg2) {
						try {
							tempGifImageView.setImageDrawable(new GifDrawable(arg2));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onStart() {
						tempGifImageView.setImageResource(R.drawable.zipai_default_head);
						super.onStart();
					}
				});
				
			} else {
				ImageLoader
				.getInstance()
				.displayImage(
						mainTopic.getUrl(),
						viewHolderZero.gifImageView,
						DisplayOptionsFactory.getUsualOptions());
			}
			
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolderZero.gifImageView
					.getLayoutParams();
			// The banner height is derived from the screen width at a 21:64 ratio. The
			// multiplication comes first, so integer division drops only the final fraction. For
			// example, width 1080 gives 22680/64 = 354.
			params.height = ScreenSize.screenWidth * 21 / 64;
			viewHolderZero.gifImageView.setLayoutParams(params);
			viewHolderZero.textView.setText("热门贝窝");
			break;
		default:
			ImageLoader.getInstance().displayImage(mainTopic.getIcon(),
					viewHolderOne.icon, headOptions);
			viewHolderOne.title.setText(mainTopic.getName());
			viewHolderOne.desc.setText(mainTopic.getIntro());
			// Status 1 shows the topic count with a suffix, and any other status shows a fixed
			// text instead.
			if (mainTopic.getStatus() == 1) {
				viewHolderOne.numbers.setText(mainTopic.getTopicnum() + "帖");
			} else {
				viewHolderOne.numbers.setText("正在创建中");
			}
			ArrayList<Topic> topics = mainTopic.getTopics();
			// The inner adapter is rebuilt on every bind. With no topics, the recycled list's
			// adapter and click listener are cleared.
			if (topics != null && !topics.isEmpty()) {
				TopicAdapter adapter = new TopicAdapter(activity,
						topics);
				viewHolderOne.listView.setAdapter(adapter);
				viewHolderOne.listView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View arg1, int position, long arg3) {
								// Reads the topic from the nested list's own adapter at the
								// clicked position and passes its id under the tid extra.
								Topic topic = (Topic) parent.getAdapter()
										.getItem(position);
								if (topic != null) {
									Intent i = new Intent(activity,
											TopicCommentListActivity.class);
									i.putExtra("tid", topic.getId());
									activity.startActivity(i);
								}
							}
						});
			} else {
				viewHolderOne.listView.setAdapter(null);
				viewHolderOne.listView.setOnItemClickListener(null);
			}
			break;
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		MainTopic mainTopic = getItem(position);
		// Headline entries give type 0 and all others type 1, matching BEIWO_ZERO and BEIWO_ONE.
		return mainTopic.isHeadlines() ? 0 : 1;
	}

	/**
	 * Holds the banner image and caption of a headline row.
	 */
	class ViewHolderZero {
		GifImageView gifImageView;
		TextView textView;

		public void initView(View view) {
			textView = (TextView) view.findViewById(R.id.textView);
			gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
		}
	}

	/**
	 * Holds a card row's views, including the nested topic list that is given a new adapter on
	 * each bind.
	 */
	class ViewHolderOne {
		ImageView icon;
		TextView title;
		TextView desc;
		TextView numbers;
		MyListView listView;

		public void initView(View view) {
			icon = (ImageView) view.findViewById(R.id.imageView);
			title = (TextView) view.findViewById(R.id.title);
			desc = (TextView) view.findViewById(R.id.desc);
			numbers = (TextView) view.findViewById(R.id.numbers);
			listView = (MyListView) view.findViewById(R.id.topicListView);
		}
	}

}
