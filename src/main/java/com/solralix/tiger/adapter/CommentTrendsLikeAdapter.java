/*
 * Binds a list of liked posts, one row per MessageTimeLine: each row shows a grid of the users who
 * liked it, a like-count line with the post text, and, depending on the post type, its pictures,
 * its voice clip or both. getView picks the layout by type, handTrends covers type 20, and
 * bindMorePics covers five or more pictures. The first voice of each post is copied into cmt2Fs
 * keyed by tid, and the row's click listener later plays from that map, so a clip can play only
 * after its row has been bound. The expand button under the like grid either pages in more likers
 * through task or cuts the grid back.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.tiger.BrowserBigPicActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.conch.LoadingDialog;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.CommentTrendsLike;
import com.solralix.tiger.entity.MessageTimeLine;
import com.solralix.tiger.entity.NewVoiceModel;
import com.solralix.tiger.entity.NewZiPaiFile;
import com.solralix.tiger.entity.TrendLikeUser;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.tasks.CommitPlaySoundTask;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.VoicePlayer;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.ui.view.EmoticonsTextView;
import com.solralix.widget.MyGridView;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.util.ScreenSize;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class CommentTrendsLikeAdapter extends BaseAdapter {
	/**
	 * Voice per post id (tid), filled the first time a row with sound is bound and read by the
	 * play click; the adapter only adds to it, so a later sound list for the same tid is not
	 * re-read.
	 */
	private HashMap<Long, NewVoiceModel> cmt2Fs;
	private DisplayImageOptions midOptions;
	/**
	 * Side of each square picture tile, 296/720 of the screen width, e.g. 444 px on a 1080 px wide
	 * screen.
	 */
	private int timeLineImgWidth;
	private ArrayList<MessageTimeLine> timeLines;
	private LayoutInflater inflater;
	private Activity activity;
	private ImageLoader loader2;
	/**
	 * Supplied by the caller; it binds the voice views of a row and plays the clip picked in the
	 * play click.
	 */
	private VoicePlayer soundViewBinder;
	
	/**
	 * Shown while task fetches more likers and dismissed by its callbacks.
	 */
	private LoadingDialog loadingDialog;

	public CommentTrendsLikeAdapter(Activity activity,
			VoicePlayer soundViewBinder) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);

		timeLineImgWidth = ScreenSize.screenWidth * 296 / 720;

		midOptions = DisplayOptionsFactory.getUsualOptions();

		cmt2Fs = new HashMap<Long, NewVoiceModel>();
		this.soundViewBinder = soundViewBinder;

		loader2 = ImageLoader.getInstance();
		loadingDialog = DialogUtils.getLoadingDialog(activity, "加载更多");

	}
	
	/**
	 * Replaces the list in one step; passing null makes the adapter empty.
	 */
	public void setData(ArrayList<MessageTimeLine> timeLines){
		this.timeLines = timeLines;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends a page to the current list in place, so setData must have been called with a
	 * non-null list first.
	 */
	public void setMoreData(ArrayList<MessageTimeLine> timeLines){
		this.timeLines.addAll(timeLines);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view can be shown before setData.
		return timeLines == null || timeLines.isEmpty() ? 0 : timeLines.size();
	}

	@Override
	public MessageTimeLine getItem(int position) {
		return timeLines.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up once per recycled row and then rebound for the current position, so
		// each branch below has to set every view it relies on.
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.comment_trends_like_item, null);
			holder.initView(convertView, position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final MessageTimeLine messageTimeLine = getItem(position);
		// A fresh like-grid adapter per bind; the click listeners below capture this instance, so
		// paging and collapsing act on the post this row now shows.
		final TrendsLikeHeadAdapter headAdapter = new TrendsLikeHeadAdapter(activity);
		holder.gridView.setAdapter(headAdapter);
		if (messageTimeLine.other != null && messageTimeLine.other.collUsers != null) {
			headAdapter.setData(messageTimeLine.other.collUsers, messageTimeLine);
		}
		// Count 11 marks the row expandable and shows the open icon; more than 12 shows the close
		// icon; any other count, 12 included, hides the button.
		if (headAdapter.getCount() == 11) {
			messageTimeLine.isEx = true;
			holder.addMore.setImageResource(R.drawable.comment_like_open);
			holder.addMore.setVisibility(View.VISIBLE);
		}else if (headAdapter.getCount() > 12) {
			messageTimeLine.isEx = false;
			holder.addMore.setImageResource(R.drawable.comment_like_close);
			holder.addMore.setVisibility(View.VISIBLE);
		}else {
			holder.addMore.setVisibility(View.GONE);
		}
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TrendLikeUser likeUser = (TrendLikeUser) parent.getAdapter().getItem(position);
			if (likeUser != null) {
				TheGodMainActivity.startGodMainByUid(activity, likeUser.uid);
			}
				
			}
		});
		
		// Decides on the current grid size: more than 12 users collapses to
		// headAdapter.getLikeUsers(0) with the open icon; otherwise it fetches the next page
		// starting at the current count, e.g. 11 shown users requests start=11, size=12.
		holder.addMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (headAdapter.getCount() > 12) {
					messageTimeLine.isEx = false;
				}else {
					messageTimeLine.isEx = true;
				}
				if (messageTimeLine.isEx) {
					task(holder, headAdapter.getCount(), messageTimeLine.getTid(), headAdapter);
				}else {
					headAdapter.setData(headAdapter.getLikeUsers(0), messageTimeLine);
					holder.addMore.setImageResource(R.drawable.comment_like_open);
				}
				headAdapter.notifyDataSetChanged();
			}
		});
	

		if (messageTimeLine != null) {
			// One listener serves the three tappable areas and tells them apart by view id.
			final TimeLineViewOnCilckListener trendsListener = new TimeLineViewOnCilckListener(messageTimeLine, holder, messageTimeLine.getType());
			holder.timeLineGroupLayout.setOnClickListener(trendsListener);
			holder.playGroupLayout.setOnClickListener(trendsListener);
			holder.singleImage.setOnClickListener(trendsListener);
			
			switch (messageTimeLine.getType()) {
			//1-文本,2-图片,3-声音
			case 1:
				//文本
				holder.timeLineGroupLayout.setVisibility(View.GONE);
				holder.playGroupLayout.setVisibility(View.GONE);
				holder.contentTxt.setVisibility(View.VISIBLE);
				// The like count and label keep the default colour while the post text gets the
				// darker span from getText.
				holder.contentTxt.setText(getText(messageTimeLine.other.collcount+"人赞了我的动态: ", messageTimeLine.getContent()));
				break;
			case 20:
				//点赞
				handTrends(holder, messageTimeLine);
				break;
			case 2:
			case 9:
			case 21:
			case 22:
				//图片
				holder.contentTxt.setVisibility(View.VISIBLE);
				holder.contentTxt.setText(getText(messageTimeLine.other.collcount+"人赞了我的图片: ", messageTimeLine.getContent()));
				holder.topic_iv.setVisibility(View.GONE);
				holder.playGroupLayout.setVisibility(View.GONE);
				holder.timeLineGroupLayout.setVisibility(View.VISIBLE);
				ArrayList<NewZiPaiFile> timeLineModes = messageTimeLine.other.pic;
				int size = timeLineModes.size();
				// Four image slots: 2 pictures fill only the first row, 3 or 4 fill both rows with
				// no count shown, and 5 or more show 3 pictures plus a grey fourth tile
				// with the remaining count, e.g. 7 pictures show "查看更多4张".
				switch (size) {
				case 0:
					holder.singleImage.setVisibility(View.GONE);
					holder.timeLineImgLayout.setVisibility(View.GONE);
					break;
				case 1:
					holder.singleImage.setVisibility(View.VISIBLE);
					holder.timeLineImgLayout.setVisibility(View.GONE);
					// Falls back to the big image URL when the post has no thumbnail.
					String small = timeLineModes.get(0).small;
					if (TextUtils.isEmpty(small)) {
						small = timeLineModes.get(0).big;
					}
					
					loader2.displayImage(small, holder.singleImage, midOptions);
					break;
				case 2:
					holder.singleImage.setVisibility(View.GONE);
					holder.timeLineImgLayout.setVisibility(View.VISIBLE);
					holder.lin2.setVisibility(View.GONE);
					for (int i = 0; i < size; i++) {
						
						String small1 = timeLineModes.get(i).small;
						if (TextUtils.isEmpty(small1)) {
							small1 = timeLineModes.get(i).big;
						}
						loader2.displayImage(small1, holder.imgs[i], midOptions);			
					}
					break;
				case 3:
				case 4:
					holder.singleImage.setVisibility(View.GONE);
					holder.timeLineImgLayout.setVisibility(View.VISIBLE);
					holder.lin2.setVisibility(View.VISIBLE);
					// At 3 pictures the fourth tile is INVISIBLE rather than GONE so the second
					// row keeps its layout; the count text is cleared because a recycled row may
					// still carry one from a post with five or more pictures.
					holder.morePicLayout.setVisibility(size == 4 ? View.VISIBLE : View.INVISIBLE);
					holder.picCnt.setText("");
					for (int i = 0; i < size; i++) {
						
						String small2 = timeLineModes.get(i).small;
						if (TextUtils.isEmpty(small2)) {
							small2 = timeLineModes.get(i).big;
						}
						holder.imgs[i].setVisibility(View.VISIBLE);
						loader2.displayImage(small2, holder.imgs[i], midOptions);			
					}
					break;
				default:
					bindMorePics(holder, timeLineModes);
					break;
				}

				break;
			case 3:
				//声音
				holder.contentTxt.setVisibility(View.VISIBLE);
				holder.contentTxt.setText(getText(messageTimeLine.other.collcount+"人赞了我的声音: ", messageTimeLine.getContent()));
				ArrayList<NewVoiceModel> fsUsers = messageTimeLine.other.sound;
				holder.timeLineGroupLayout.setVisibility(View.GONE);
				holder.playGroupLayout.setVisibility(View.VISIBLE);
				// Only the first sound entry is used: it is copied into a new model the first time
				// this tid is bound, and that same object is rebound on every later scroll.
				if (fsUsers.size() > 0) {
					boolean mapped = false;
					// This guard only skips a lookup; an empty map holds no key anyway.
					if (!cmt2Fs.isEmpty()) {
						mapped = cmt2Fs.containsKey(messageTimeLine.getTid());
					}
					if (!mapped) {
						NewVoiceModel fu = new NewVoiceModel();
						fu.mid = fsUsers.get(0).mid;
						fu.setUrl(fsUsers.get(0).getUrl());
						fu.time = fsUsers.get(0).time;
						cmt2Fs.put(messageTimeLine.getTid(), fu);
					}
					soundViewBinder.bindVoiceHolder(holder.soundHolder,
							cmt2Fs.get(messageTimeLine.getTid()));	
				}
				break;
			// Unknown types hide both the picture and the voice groups but leave whatever text the
			// recycled row already had.
			default: {
				holder.timeLineGroupLayout.setVisibility(View.GONE);
				holder.playGroupLayout.setVisibility(View.GONE);
				break;
			}
			}
		}

		return convertView;
	}
	
	/**
	 * Click handler bound to one post for its voice area and picture areas; the holder argument is
	 * not kept.
	 */
	private class TimeLineViewOnCilckListener implements View.OnClickListener {
		private MessageTimeLine messageTimeLine;
		int type;

		private TimeLineViewOnCilckListener(MessageTimeLine topic,
				ViewHolder holder, int type) {
			this.messageTimeLine = topic;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// Reports the play to the server on the thread pool before playing, whether or not a
			// clip is found; a tid with no entry in cmt2Fs, because its row never bound sound,
			// gives a toast instead.
			case R.id.playGroupLayout:

				CommitPlaySoundTask commitPlaySoundTask = new CommitPlaySoundTask(
						messageTimeLine.getTid());
				AsyncTaskExecutor.executeOnPool(commitPlaySoundTask,
						new Void[0]);

				if (cmt2Fs.containsKey(messageTimeLine.getTid())) {
					soundViewBinder.play(
							cmt2Fs.get(messageTimeLine.getTid()));
					break;
				}
				AppUtils.showToast(SolraLixTigerApp.getInstance(), "声音获取失败！");

				break;
			case R.id.singleImage:
			case R.id.timeLineGroupLayout:

				// Types 30 and 10 open no picture browser; for the others the whole picture list
				// goes over as the "files" extra.
				if (type == 30 || messageTimeLine.getType() == 10) {
					break;
				}

				Intent i = new Intent(activity, BrowserBigPicActivity.class);
				i.putParcelableArrayListExtra("files",
						messageTimeLine.other.pic);
				activity.startActivity(i);
				break;

			default:
				break;
			}

		}
	}
	
	
	/**
	 * Binds type 20 rows, which can carry both pictures and a voice clip: the picture layout
	 * follows the same count rules as the picture branch in getView, then the voice group is
	 * shown, and it stays visible even when the sound list is empty.
	 */
	private void handTrends(ViewHolder holder, MessageTimeLine messageTimeLine){
		//赞
		//图片
		holder.contentTxt.setVisibility(View.VISIBLE);
		holder.contentTxt.setText(getText(messageTimeLine.other.collcount+"人喜欢了我的动态: ", messageTimeLine.getContent()));
		holder.topic_iv.setVisibility(View.GONE);
		holder.playGroupLayout.setVisibility(View.VISIBLE);
		holder.timeLineGroupLayout.setVisibility(View.VISIBLE);
		ArrayList<NewZiPaiFile> timeLineModes = messageTimeLine.other.pic;
		int size = timeLineModes.size();
		switch (size) {
		case 0:
			holder.singleImage.setVisibility(View.GONE);
			holder.timeLineImgLayout.setVisibility(View.GONE);
			break;
		case 1:
			holder.singleImage.setVisibility(View.VISIBLE);
			holder.timeLineImgLayout.setVisibility(View.GONE);
			String small = timeLineModes.get(0).small;
			if (TextUtils.isEmpty(small)) {
				small = timeLineModes.get(0).big;
			}
			
			loader2.displayImage(small, holder.singleImage, midOptions);
			break;
		case 2:
			holder.singleImage.setVisibility(View.GONE);
			holder.timeLineImgLayout.setVisibility(View.VISIBLE);
			holder.lin2.setVisibility(View.GONE);
			for (int i = 0; i < size; i++) {
				
				String small1 = timeLineModes.get(i).small;
				if (TextUtils.isEmpty(small1)) {
					small1 = timeLineModes.get(i).big;
				}
				loader2.displayImage(small1, holder.imgs[i], midOptions);			
			}
			break;
		case 3:
		case 4:
			holder.singleImage.setVisibility(View.GONE);
			holder.timeLineImgLayout.setVisibility(View.VISIBLE);
			holder.lin2.setVisibility(View.VISIBLE);
			holder.morePicLayout.setVisibility(size == 4 ? View.VISIBLE : View.INVISIBLE);
			holder.picCnt.setText("");
			for (int i = 0; i < size; i++) {
				
				String small2 = timeLineModes.get(i).small;
				if (TextUtils.isEmpty(small2)) {
					small2 = timeLineModes.get(i).big;
				}
				holder.imgs[i].setVisibility(View.VISIBLE);
				loader2.displayImage(small2, holder.imgs[i], midOptions);			
			}
			break;
		// As in the picture-only case, five or more pictures show 3 pictures plus a grey fourth
		// tile with the remaining count.
		default:
			bindMorePics(holder, timeLineModes);
			break;
		}
		
		//声音
		ArrayList<NewVoiceModel> fsUsers = messageTimeLine.other.sound;
		if (fsUsers.size() > 0) {
			boolean mapped = false;
			if (!cmt2Fs.isEmpty()) {
				mapped = cmt2Fs.containsKey(messageTimeLine.getTid());
			}
			if (!mapped) {
				NewVoiceModel fu = new NewVoiceModel();
				fu.mid = fsUsers.get(0).mid;
				fu.setUrl(fsUsers.get(0).getUrl());
				fu.time = fsUsers.get(0).time;
				cmt2Fs.put(messageTimeLine.getTid(), fu);
			}
			soundViewBinder.bindVoiceHolder(holder.soundHolder,
					cmt2Fs.get(messageTimeLine.getTid()));	
		}
		
	}
	
	/** Five or more pictures: 3 pictures plus a grey fourth tile with the remaining count. */
	private void bindMorePics(ViewHolder holder, ArrayList<NewZiPaiFile> timeLineModes) {
		holder.singleImage.setVisibility(View.GONE);
		holder.timeLineImgLayout.setVisibility(View.VISIBLE);
		holder.lin2.setVisibility(View.VISIBLE);
		holder.morePicLayout.setVisibility(View.VISIBLE);
		// Needs at least three pictures; both callers reach it only with five or more.
		for (int i = 0; i < 3; i++) {
			String smallx = timeLineModes.get(i).small;
			if (TextUtils.isEmpty(smallx)) {
				smallx = timeLineModes.get(i).big;
			}
			loader2.displayImage(smallx, holder.imgs[i], midOptions);
		}
		// The fourth tile shows no picture, only the grey background under the count; clearing the
		// drawable removes an image a recycled row left there.
		holder.imgs[3].setImageDrawable(null);
		holder.imgs[3].setBackgroundColor(Color.parseColor("#FFEBEBEB"));
		// Counts the pictures not shown beyond the first three, e.g. 5 pictures give "查看更多2张".
		holder.picCnt.setText("查看更多"+(timeLineModes.size() - 3)+"张");
	}

	/**
	 * Row views found once in initView and reused through the convertView tag.
	 */
	class ViewHolder {

		ImageView addMore;
		
		LinearLayout timelineContent;
		EmoticonsTextView contentTxt;
		LinearLayout timeLineGroupLayout;
		ImageView singleImage;
		LinearLayout lin2;
		LinearLayout timeLineImgLayout;
		ImageView[] imgs = new ImageView[4];
		FrameLayout morePicLayout;
		TextView picCnt;
		
		RelativeLayout playGroupLayout;
		VoicePlayer.VoiceViewHolder soundHolder;
		
		ImageView topic_iv;
		MyGridView gridView;

		/**
		 * Also sizes the tiles: the single image spans the width with a height of 602/720 of the
		 * screen width (903 px on a 1080 px screen), and the first three tiles plus the frame
		 * holding the fourth are squares of timeLineImgWidth.
		 */
		public void initView(View convertView, int position){
			gridView = (MyGridView) convertView.findViewById(R.id.gridView);
			addMore = (ImageView) convertView.findViewById(R.id.addMore);
			
			timelineContent = (LinearLayout) convertView
					.findViewById(R.id.timelineContent);

			contentTxt = (EmoticonsTextView) convertView
					.findViewById(R.id.contentTxt);
			topic_iv = (ImageView) convertView.findViewById(R.id.topic_iv);

			timeLineGroupLayout = (LinearLayout) convertView
					.findViewById(R.id.timeLineGroupLayout);
			timeLineImgLayout = (LinearLayout) timeLineGroupLayout
					.findViewById(R.id.grid_photo_layout);
			lin2 = (LinearLayout) timeLineImgLayout.findViewById(R.id.lin2);
			singleImage = (ImageView) timeLineGroupLayout
					.findViewById(R.id.singleImage);
			LinearLayout.LayoutParams singleImagepram = (LinearLayout.LayoutParams) singleImage
					.getLayoutParams();
			singleImagepram.width = LinearLayout.LayoutParams.MATCH_PARENT;
			singleImagepram.height = ScreenSize.screenWidth * 602 / 720;
			singleImage.setLayoutParams(singleImagepram);

			imgs[0] = (ImageView) timeLineImgLayout.findViewById(R.id.img01);
			imgs[1] = (ImageView) timeLineImgLayout.findViewById(R.id.img02);
			imgs[2] = (ImageView) timeLineImgLayout.findViewById(R.id.img03);
			imgs[3] = (ImageView) timeLineImgLayout.findViewById(R.id.img04);

			morePicLayout = (FrameLayout) timeLineImgLayout
					.findViewById(R.id.moreLayout);
			picCnt = (TextView) timeLineImgLayout.findViewById(R.id.picCnt);

			// Stops before imgs[3]; the fourth picture gets its size through its frame,
			// morePicLayout.
			for (int i = 0; i < imgs.length - 1; i++) {
				LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) imgs[i].getLayoutParams();
				params2.width = timeLineImgWidth;
				params2.height = timeLineImgWidth;
				imgs[i].setLayoutParams(params2);
			}
			LinearLayout.LayoutParams image3pra = (LinearLayout.LayoutParams) morePicLayout.getLayoutParams();
			image3pra.width = timeLineImgWidth;
			image3pra.height = timeLineImgWidth;
			morePicLayout.setLayoutParams(image3pra);

			playGroupLayout = (RelativeLayout) convertView
					.findViewById(R.id.playGroupLayout);

			soundHolder = new VoicePlayer.VoiceViewHolder();
			// Set once from the position the row was first inflated for; a recycled row keeps that
			// value.
			soundHolder.holderId = "" + position;
			soundHolder.timeText = (TextView) playGroupLayout
					.findViewById(R.id.duration);
			soundHolder.playIcon = (ImageView) playGroupLayout
					.findViewById(R.id.play);
			soundHolder.loadingBar = (ProgressBar) playGroupLayout
					.findViewById(R.id.pb3);
			soundHolder.bufferBar = (ProgressBar) playGroupLayout
					.findViewById(R.id.wavePro);
		}


	}
	
	/**
	 * Joins label and content and colours only the content part, e.g. label "3人赞了我的动态: " (10
	 * chars) with content "hi" gives a span from 10 to 12.
	 */
	private SpannableString getText(String lable, String content){
		String s = lable+content;
		SpannableString spannableString = new SpannableString(s);
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#293236")), s.length()-content.length(), s.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
	
	
	/**
	 * Fetches the next page of likers for post tid under the current user's uid: start is the
	 * number already shown and size is fixed at 12. The loading dialog stays up until a callback
	 * dismisses it.
	 */
	private void task(final ViewHolder holder, int start, final long tid, final TrendsLikeHeadAdapter headAdapter){

		RequestParams params = new RequestParams();
		params.put("uid", SolraLixTigerApp.getInstance().getMuid() + "");
		params.put("tid", tid + "");
		params.put("start", start + "");
		params.put("size", "12");
		loadingDialog.show();
		
		BeiBeiRestClient.get(Constants.getMoreColls, params, new BaseJsonHttpResponseHandler<BeibeiBase<CommentTrendsLike>>() {


			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String responseString,
					BeibeiBase<CommentTrendsLike> errorResponse) {
				// A failed request only closes the dialog; the grid and the icon stay as they
				// were.
				loadingDialog.dismiss();
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, BeibeiBase<CommentTrendsLike> base) {

				// New users are appended to this row's grid adapter and the icon switches to
				// close, so the next tap, once more than 12 users show, collapses the grid.
				if (base != null) {
					if (base != null && base.attachment != null && base.attachment.collUsers != null) {
						headAdapter.setMoreDate(base.attachment.collUsers);
					}
					loadingDialog.dismiss();
					holder.addMore.setImageResource(R.drawable.comment_like_close);
				}
			}

			@Override
			protected BeibeiBase<CommentTrendsLike> parseResponse(
					String rawJsonData, boolean isFailure) throws Throwable {
				// Failed responses are not parsed, so onFailure gets a null body.
				return isFailure ? null : CommentTrendsLike.getCommentTrendsLike(rawJsonData);
			}
			
		});
	}

}
