/*
 * Binds rows of a like-notification timeline. Each row holds a grid of liker heads backed by its
 * own TrendLikeHeadAdapter, an expand toggle, and a text line whose trailing content is
 * highlighted. Depending on the entry type, a row also shows pictures laid out by count or a voice
 * clip. getView builds or recycles a ViewHolder, sizes its images from the screen width, then
 * branches on the entry type. Voice models are cached per tid in voiceModels, which the row click
 * listener later reads to play audio. loadingDialog is shared with LikeToggleClickListener, which
 * shows it, and LikeResponseHandler, which dismisses it.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.common.util.ScreenSize;
import com.solralix.tiger.BrowserBigPicActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.MessageTimeLine;
import com.solralix.tiger.entity.NewVoiceModel;
import com.solralix.tiger.entity.NewZiPaiFile;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.TopicInfoTask;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.VoicePlayer;
import com.solralix.ui.view.EmoticonsTextView;
import com.solralix.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public final class TimeLineAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	Activity activity;

	private ArrayList<MessageTimeLine> timeLines;

	/**
	 * Side length in pixels of each grid thumbnail and of the more tile, set once in the
	 * constructor.
	 */
	private int picWidth;

	private DisplayImageOptions defaultOptions;

	private ImageLoader imageLoader;

	private VoicePlayer voicePlayer;

	/**
	 * Voice models keyed by timeline tid; filled on the first bind of a voice entry and reused on
	 * later binds and by the play click.
	 */
	private HashMap<Long, NewVoiceModel> voiceModels;

	public TimeLineAdapter(Activity activity, VoicePlayer voicePlayer) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		// Multiplying before dividing keeps integer precision: a 1080-pixel-wide screen gives 296
		// * 1080 / 720 = 444, whereas 296 / 720 alone would be 0.
		picWidth = 296 * ScreenSize.screenWidth / 720;
		defaultOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head);
		voiceModels = new HashMap<Long, NewVoiceModel>();
		this.voicePlayer = voicePlayer;
		this.imageLoader = ImageLoader.getInstance();
		// Created once and shared by every row's toggle listener and response handler.
		loadingDialog = DialogUtils.createMessagePopup(activity, "加载更多");

	}

	/**
	 * Colors only the suffix range of prefix + suffix; with a 10-character prefix and a
	 * 4-character suffix the span covers 10 to 14. suffix must be non-null because its length is
	 * read.
	 */
	private static SpannableString highlightSuffix(String prefix, String suffix) {
		String source = prefix + suffix;
		SpannableString text = new SpannableString(source);
		text.setSpan(new ForegroundColorSpan(Color.parseColor("#293236")),
				source.length() - suffix.length(), source.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}

	final class ViewHolder {

		LinearLayout timelineContent;

		EmoticonsTextView contentText;
		LinearLayout gridPhotoLayout;
		MyGridView gridView;
		ImageView addMoreIcon;
		ImageView singleImage;

		LinearLayout timeLineGroupLayout;
		/** 描述voice View */
		RelativeLayout playGroupLayout;
		ImageView topicIcon;

		LinearLayout picLayout2;
		/**
		 * Four slots filled from img01 to img04 at inflation; the first three are resized to
		 * picWidth squares.
		 */
		ImageView[] imageViews = new ImageView[4];
		FrameLayout moreLayout;
		TextView picCount;
		VoicePlayer.VoiceViewHolder voiceHolder;
	}

	private MessageTimeLine getTimeLine(int position) {
		return timeLines.get(position);
	}

	/** Five or more pictures: three thumbnails plus a gray fourth tile with the remaining count. */
	private void bindMorePictures(ViewHolder holder, ArrayList<NewZiPaiFile> picFiles) {
		// Only the default branches call this, for five or more pictures, so indexes 0 to 2 always
		// exist.
		holder.singleImage.setVisibility(View.GONE);
		holder.gridPhotoLayout.setVisibility(View.VISIBLE);
		holder.picLayout2.setVisibility(View.VISIBLE);
		holder.moreLayout.setVisibility(View.VISIBLE);
		for (int i = 0; i < 3; i++) {
			String picUrl = picFiles.get(i).small;
			if (TextUtils.isEmpty(picUrl)) {
				picUrl = picFiles.get(i).big;
			}
			imageLoader.displayImage(picUrl,
					holder.imageViews[i], defaultOptions);
		}
		// The fourth tile is cleared and painted gray so it carries only the count text rather
		// than a picture left from a recycled row.
		holder.imageViews[3].setImageDrawable(null);
		holder.imageViews[3]
				.setBackgroundColor(Color.parseColor("#FFEBEBEB"));
		// With 7 pictures the tile counts 7 - 3 = 4 more.
		holder.picCount.setText("查看更多"
				+ (picFiles.size() - 3) + "张");
	}

	/**
	 * Binds a type-20 item: the summary line, its pictures, and the first voice clip if
	 * there is one. It repeats the picture and voice branches of getView.
	 */
	private void bindLikeSummary(final ViewHolder holder, MessageTimeLine tl) {
		// tl.other must be non-null here, and its pic and sound lists too; they are read without
		// checks.
		holder.contentText.setVisibility(View.VISIBLE);
		SpannableString text = highlightSuffix(tl.other.collcount + "人喜欢了我的动态: ",
				tl.getContent());
		holder.contentText.setText(text);

		holder.topicIcon.setVisibility(View.GONE);
		holder.playGroupLayout.setVisibility(View.VISIBLE);
		holder.timeLineGroupLayout.setVisibility(View.VISIBLE);

		ArrayList<NewZiPaiFile> files = tl.other.pic;
		final int count = files.size();
		// Counts above 4 show three thumbnails plus a tile with the remaining count.
		switch (count) {
		case 0:
			holder.singleImage.setVisibility(View.GONE);
			holder.gridPhotoLayout.setVisibility(View.GONE);
			break;

		case 1:
			holder.singleImage.setVisibility(View.VISIBLE);
			holder.gridPhotoLayout.setVisibility(View.GONE);
			String url = files.get(0).small;
			if (TextUtils.isEmpty(url)) {
				url = files.get(0).big;
			}

			imageLoader.displayImage(url, holder.singleImage, defaultOptions);

			break;

		case 2:
			holder.singleImage.setVisibility(View.GONE);
			holder.gridPhotoLayout.setVisibility(View.VISIBLE);
			// With two pictures the second row is hidden so only the first two slots show.
			holder.picLayout2.setVisibility(View.GONE);

			for (int i = 0; i < count; i++) {
				String picUrl = files.get(i).small;
				if (TextUtils.isEmpty(picUrl)) {
					picUrl = files.get(i).big;
				}
				imageLoader.displayImage(picUrl, holder.imageViews[i],
						defaultOptions);
			}
			break;
		case 3:
		case 4:
			holder.singleImage.setVisibility(View.GONE);
			holder.gridPhotoLayout.setVisibility(View.VISIBLE);
			holder.picLayout2.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the more tile's space for three pictures so the grid stays aligned,
			// and the count text is cleared in case a recycled view held a count from the default
			// branch.
			holder.moreLayout.setVisibility(count == 4 ? View.VISIBLE : View.INVISIBLE);
			holder.picCount.setText("");
			for (int i = 0; i < count; i++) {
				String picUrl = files.get(i).small;
				if (TextUtils.isEmpty(picUrl)) {
					picUrl = files.get(i).big;
				}
				holder.imageViews[i].setVisibility(View.VISIBLE);
				imageLoader.displayImage(picUrl, holder.imageViews[i],
						defaultOptions);
			}
			break;
		default:
			bindMorePictures(holder, files);
			break;
		}

		final ArrayList<NewVoiceModel> vm = tl.other.sound;
		if (vm.size() > 0) {
			// Only the first bind for a tid copies the first clip's mid, url and time into a new
			// model; later binds reuse that same object, so player state stays tied to one
			// instance per tid.
			if (voiceModels.isEmpty()
					|| !voiceModels.containsKey(tl.getTid())) {
				NewVoiceModel mvm = new NewVoiceModel();
				mvm.mid = vm.get(0).mid;
				mvm.setUrl(vm.get(0).getUrl());
				mvm.time = vm.get(0).time;
				voiceModels.put(tl.getTid(), mvm);
			}
			voicePlayer.bindVoiceHolder(holder.voiceHolder,
					voiceModels.get(tl.getTid()));
		}

	}

	/**
	 * Keeps the caller's list reference rather than a copy, then refreshes the list view.
	 */
	public void setTimeLines(ArrayList<MessageTimeLine> timeLines) {
		this.timeLines = timeLines;
		notifyDataSetChanged();
	}

	/**
	 * Adds to the list stored by setTimeLines, which must have been called with a non-null list
	 * first.
	 */
	public void appendTimeLines(ArrayList<MessageTimeLine> entities) {
		this.timeLines.addAll(entities);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or an empty list both count as zero rows.
		return timeLines == null || timeLines.isEmpty() ? 0 : timeLines.size();
	}

	@Override
	public Object getItem(int position) {
		return getTimeLine(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the inflater applies no parent layout params to the
			// row root.
			convertView = inflater.inflate(R.layout.comment_trends_like_item,
					null);
			holder.gridView = (MyGridView) convertView
					.findViewById(R.id.gridView);

			holder.addMoreIcon = (ImageView) convertView.findViewById(R.id.addMore);
			holder.timelineContent = (LinearLayout) convertView
					.findViewById(R.id.timelineContent);
			holder.contentText = (EmoticonsTextView) convertView
					.findViewById(R.id.contentTxt);
			holder.topicIcon = (ImageView) convertView
					.findViewById(R.id.topic_iv);
			holder.timeLineGroupLayout = (LinearLayout) convertView
					.findViewById(R.id.timeLineGroupLayout);
			holder.gridPhotoLayout = (LinearLayout) holder.timeLineGroupLayout
					.findViewById(R.id.grid_photo_layout);
			holder.picLayout2 = (LinearLayout) holder.gridPhotoLayout
					.findViewById(R.id.lin2);
			holder.singleImage = (ImageView) holder.timeLineGroupLayout
					.findViewById(R.id.singleImage);

			// singleImage fills the width and gets a height of 602 * screenWidth / 720, e.g. 903
			// pixels on a 1080-pixel-wide screen.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.singleImage
					.getLayoutParams();
			params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = 602 * ScreenSize.screenWidth / 720;
			holder.singleImage.setLayoutParams(params);

			holder.imageViews[0] = (ImageView) holder.gridPhotoLayout
					.findViewById(R.id.img01);
			holder.imageViews[1] = (ImageView) holder.gridPhotoLayout
					.findViewById(R.id.img02);
			holder.imageViews[2] = (ImageView) holder.gridPhotoLayout
					.findViewById(R.id.img03);
			holder.imageViews[3] = (ImageView) holder.gridPhotoLayout
					.findViewById(R.id.img04);
			holder.moreLayout = (FrameLayout) holder.gridPhotoLayout
					.findViewById(R.id.moreLayout);

			holder.picCount = (TextView) holder.gridPhotoLayout
					.findViewById(R.id.picCnt);

			// length - 1 resizes only slots 0 to 2; the fourth slot is left as laid out, and
			// moreLayout gets the same picWidth square below.
			for (int i = 0; i < holder.imageViews.length - 1; i++) {
				LinearLayout.LayoutParams tempParams = (LinearLayout.LayoutParams) holder.imageViews[i]
						.getLayoutParams();
				tempParams.width = picWidth;
				tempParams.height = picWidth;
				holder.imageViews[i].setLayoutParams(tempParams);
			}

			LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) holder.moreLayout
					.getLayoutParams();
			params4.width = picWidth;
			params4.height = picWidth;
			holder.moreLayout.setLayoutParams(params4);

			holder.playGroupLayout = (RelativeLayout) convertView
					.findViewById(R.id.playGroupLayout);
			holder.voiceHolder = new VoicePlayer.VoiceViewHolder();
			// holderId is set only when the view is inflated, so a recycled view keeps the
			// position it was first created for.
			holder.voiceHolder.holderId = String.valueOf(position);
			holder.voiceHolder.timeText = (TextView) holder.playGroupLayout
					.findViewById(R.id.duration);
			holder.voiceHolder.playIcon = (ImageView) holder.playGroupLayout
					.findViewById(R.id.play);
			holder.voiceHolder.loadingBar = (ProgressBar) holder.playGroupLayout
					.findViewById(R.id.pb3);
			holder.voiceHolder.bufferBar = (ProgressBar) holder.playGroupLayout
					.findViewById(R.id.wavePro);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MessageTimeLine tl= getTimeLine(position);
		// Each bind creates a fresh head adapter, so liker data never carries over between
		// recycled rows.
		TrendLikeHeadAdapter adapter = new TrendLikeHeadAdapter(activity);
		holder.gridView.setAdapter(adapter);
		if (tl.other != null && tl.other.collUsers != null) {
			adapter.setData(tl.other.collUsers, tl);
		}
		// Traced by count: 11 shows the open icon and marks the entry expandable, 13 or more shows
		// the close icon, and 12, or 10 or fewer, hide the toggle.
		if(adapter.getCount() == 11) {
			tl.isEx = true;
			holder.addMoreIcon.setImageResource(R.drawable.comment_like_open);
			holder.addMoreIcon.setVisibility(View.VISIBLE);
		}else if(adapter.getCount() > 12){
			tl.isEx = false;
			holder.addMoreIcon.setImageResource(R.drawable.comment_like_close);
			holder.addMoreIcon.setVisibility(View.VISIBLE);
		}else {
			holder.addMoreIcon.setVisibility(View.GONE);
		}
		// Listeners are replaced on every bind so they refer to this row's entry, head adapter and
		// holder.
		holder.gridView.setOnItemClickListener(new TrendLikeItemClickListener(this));
		holder.addMoreIcon.setOnClickListener(new LikeToggleClickListener(this, adapter, tl, holder));
		
		if (tl != null ) {
			// One listener serves three views and dispatches on the clicked view's id; the type it
			// holds is captured at bind time.
			TimeLineClickListener listener = new TimeLineClickListener(tl, tl.getType());
			holder.timeLineGroupLayout.setOnClickListener(listener);
			holder.playGroupLayout.setOnClickListener(listener);
			holder.singleImage.setOnClickListener(listener);
			switch (tl.getType()) {
			// Type 1 shows only the text line; pictures and voice are hidden.
			case 1:
				holder.timeLineGroupLayout.setVisibility(View.GONE);
				holder.playGroupLayout.setVisibility(View.GONE);
				SpannableString text = highlightSuffix(tl.other.collcount + "人赞了我的动态: ", tl.getContent());
				holder.contentText.setVisibility(View.VISIBLE);
				holder.contentText.setText(text);
				break;
			case 2:
			case 9:
			case 21:
			case 22:
				holder.contentText.setVisibility(View.VISIBLE);
				// Types 2, 9, 21 and 22 share one prefix and the same count-based picture layout
				// as bindLikeSummary.
				SpannableString otherText = highlightSuffix(tl.other.collcount + "人赞了我的图片: ", tl.getContent());
				holder.contentText.setText(otherText);

				holder.topicIcon.setVisibility(View.GONE);
				holder.playGroupLayout.setVisibility(View.GONE);
				holder.timeLineGroupLayout.setVisibility(View.VISIBLE);

				ArrayList<NewZiPaiFile> picFiles = tl.other.pic;
				final int picCount = picFiles.size();
				// Zero pictures hide both picture areas, one uses the full-width single image, two
				// to four fill grid slots, and five or more go to bindMorePictures.
				switch (picCount) {
				case 0:
					holder.singleImage.setVisibility(View.GONE);
					holder.gridPhotoLayout.setVisibility(View.GONE);
					break;

				case 1:
					holder.singleImage.setVisibility(View.VISIBLE);
					holder.gridPhotoLayout.setVisibility(View.GONE);
					String pUrl = picFiles.get(0).small;
					if (TextUtils.isEmpty(pUrl)) {
						pUrl = picFiles.get(0).big;
					}

					imageLoader.displayImage(pUrl, holder.singleImage, defaultOptions);

					break;

				case 2:
					holder.singleImage.setVisibility(View.GONE);
					holder.gridPhotoLayout.setVisibility(View.VISIBLE);
					holder.picLayout2.setVisibility(View.GONE);

					for (int i = 0; i < picCount; i++) {
						String picUrl = picFiles.get(i).small;
						if (TextUtils.isEmpty(picUrl)) {
							picUrl = picFiles.get(i).big;
						}
						imageLoader.displayImage(picUrl,
								holder.imageViews[i], defaultOptions);
					}
					break;
				case 3:
				case 4:
					holder.singleImage.setVisibility(View.GONE);
					holder.gridPhotoLayout.setVisibility(View.VISIBLE);
					holder.picLayout2.setVisibility(View.VISIBLE);
					holder.moreLayout.setVisibility(picCount == 4 ? View.VISIBLE : View.INVISIBLE);
					holder.picCount.setText("");
					for (int i = 0; i < picCount; i++) {
						String picUrl = picFiles.get(i).small;
						if (TextUtils.isEmpty(picUrl)) {
							picUrl = picFiles.get(i).big;
						}
						holder.imageViews[i].setVisibility(View.VISIBLE);
						imageLoader.displayImage(picUrl,
								holder.imageViews[i], defaultOptions);
					}
					break;
				default:
					bindMorePictures(holder, picFiles);
					break;
				}
				break;
			case 3:
				// Type 3 shows only the voice player; its clip is cached the same way as in
				// bindLikeSummary, and no player is bound when the sound list is empty.
				SpannableString voiceText = highlightSuffix(tl.other.collcount + "人赞了我的声音: ", tl.getContent());
				holder.contentText.setVisibility(View.VISIBLE);
				holder.contentText.setText(voiceText);

				final ArrayList<NewVoiceModel> vm = tl.other.sound;
				holder.timeLineGroupLayout.setVisibility(View.GONE);
				holder.playGroupLayout.setVisibility(View.VISIBLE);
				if (vm.size() > 0) {
					if (voiceModels.isEmpty()
							|| !voiceModels.containsKey(tl.getTid())) {
						NewVoiceModel mvm = new NewVoiceModel();
						mvm.mid = vm.get(0).mid;
						mvm.setUrl(vm.get(0).getUrl());
						mvm.time = vm.get(0).time;
						voiceModels.put(tl.getTid(), mvm);
					}
					voicePlayer.bindVoiceHolder(holder.voiceHolder,
							voiceModels.get(tl.getTid()));
				}
				break;
			case 20:
				bindLikeSummary(holder, tl);
				break;
			default:
				// Other types hide both the picture and voice areas.
				holder.timeLineGroupLayout.setVisibility(View.GONE);
				holder.playGroupLayout.setVisibility(View.GONE);
				break;
			}
		}

		return convertView;
	}

	/**
	 * Handles clicks on the voice area, the picture area and the single image of one row.
	 */
	private final class TimeLineClickListener implements View.OnClickListener {

		private MessageTimeLine tl;
		int type;

		private TimeLineClickListener(MessageTimeLine tl, int type) {
			this.tl = tl;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.playGroupLayout:
				// TopicInfoTask is started for the tid before playback is attempted, so it runs
				// even when no voice model is cached.
				AsyncTaskExecutor.executeOnPool(new TopicInfoTask(tl.getTid()), new Void[0]);

				// Models are put into voiceModels only by the type 3 and type 20 branches, so a
				// tap on another type's voice area shows the failure toast.
				if (voiceModels.containsKey(tl.getTid())) {
					voicePlayer.play(voiceModels.get(tl.getTid()));
				} else {
					AppUtils.showToast(SolraLixTigerApp.getInstance(), "声音获取失败！", 0);
				}

				break;

			case R.id.timeLineGroupLayout:
			case R.id.singleImage:

				// A type of 30 captured at bind, or a current type of 10, leaves picture taps
				// without effect.
				if (type == 30 || tl.getType() == 10)
					break;

				Intent intent = new Intent(activity,
						BrowserBigPicActivity.class);
				// The whole picture list is passed as "files", so the browser receives every
				// picture, not just those shown in the row.
				intent.putParcelableArrayListExtra("files", tl.other.pic);
				activity.startActivity(intent);
				break;
			}
		}
	}
	/**
	 * Package-visible so LikeToggleClickListener can show it and LikeResponseHandler can dismiss
	 * it.
	 */
	BeikeDialog loadingDialog;
	
}
