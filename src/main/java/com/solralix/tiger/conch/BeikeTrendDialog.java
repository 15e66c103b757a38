/*
 * Shows one post in a dialog, parsed from the JSON passed to the constructor. onCreate binds the
 * views and wires the click listeners in this package. It then fills in the author's head, name,
 * gender icon, relative time, text, pictures and voice, depending on the post type. The listeners
 * read the package-visible fields trends, context and voicePlayer, so they depend on onCreate
 * having run; trends also needs the JSON to be present. Dismissing the dialog stops voice
 * playback.
 */
package com.solralix.tiger.conch;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.google.gson.Gson;
import com.solralix.tiger.R;
import com.solralix.tiger.adapter.SquareImageAdapter;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.BeikeAttach;
import com.solralix.tiger.entity.NewTrendsModel;
import com.solralix.tiger.entity.NewTrendsOther;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.tiger.utils.VoicePlayer;
import com.solralix.ui.view.EmoticonsTextView;
import com.solralix.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public final class BeikeTrendDialog extends Dialog {
	private TextView nameView;
	private TextView dateView;
	private EmoticonsTextView contentView;
	private MyGridView picGrid;
	private RelativeLayout voiceLayout;
	private Button backButton;// 赶海
	private Button leaveMessageButton;
	private VoicePlayer.VoiceViewHolder voiceViews;
	/**
	 * Post shown by the dialog; it stays null until onCreate parses a non-empty attachment, which
	 * is why the profile and voice listeners check it first.
	 */
	NewTrendsModel trends;
	/**
	 * Created in onCreate; dismiss calls stopPlayback on it, so it is only set once the dialog has
	 * been created.
	 */
	VoicePlayer voicePlayer = null;
	/**
	 * Kept so the listeners can start activities; OpenProfileClickListener casts it to Activity
	 * and LeaveMessageClickListener casts it to ConchActivity, so callers pass a ConchActivity.
	 */
	Context context;
	private JSONObject attachJson;

	private ImageView headView;
	private ImageView shareView;
	private String faceUrl;
	private String nickName;
	private ImageLoader imageLoader;
	private DisplayImageOptions headOptions;

	public BeikeTrendDialog(Context context, JSONObject attach) {
		super(context, R.style.dialog_beike_theme);
		this.context = context;
		getWindow().getAttributes().windowAnimations = R.style.dialog_beike_theme; // 设置窗口弹出动画
		attachJson = attach;
	}

	@Override
	public final void dismiss() {
		super.dismiss();
		// Stopping after the superclass dismiss ends any clip bound in onCreate together with the
		// dialog.
		voicePlayer.stopPlayback();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_beike);
		
		shareView = (ImageView) findViewById(R.id.share_iv);
		shareView.setOnClickListener(new OpenShareClickListener(this));
		
		// The player must exist before bindVoiceHolder is called further down for voice posts.
		voicePlayer = new VoicePlayer();
		imageLoader = ImageLoader.getInstance();
		headOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head,
				2);
		headView = (ImageView) findViewById(R.id.head_iv);
		headView.setOnClickListener(new OpenProfileClickListener(this));
		nameView = (TextView) findViewById(R.id.name_tv);
		dateView = (TextView) findViewById(R.id.date_tv);
		contentView = (EmoticonsTextView) findViewById(R.id.content_tv);
		picGrid = (MyGridView) findViewById(R.id.gridView);
		picGrid.setOnItemClickListener(new BigPicItemClickListener(this));
		voiceLayout = (RelativeLayout) findViewById(R.id.trends_voice_rl);
		voiceLayout.setOnClickListener(new VoiceClickListener(this));
		voiceViews = new VoicePlayer.VoiceViewHolder();
		voiceViews.holderId = "1";
		voiceViews.timeText = (TextView) findViewById(R.id.duration);
		voiceViews.playIcon = (ImageView) findViewById(R.id.play);
		voiceViews.loadingBar = (ProgressBar) findViewById(R.id.pb3);
		voiceViews.bufferBar = (ProgressBar) findViewById(R.id.wavePro);
		backButton = (Button) findViewById(R.id.back_to_beach_btn);
		backButton.setOnClickListener(new DismissClickListener(this));
		leaveMessageButton = (Button) findViewById(R.id.leave_a_message_btn);
		leaveMessageButton.setOnClickListener(new LeaveMessageClickListener(this));
		// When the attachment is null or serialises to an empty string, nothing below runs: trends
		// stays null and the views keep their layout defaults.
		if (attachJson != null && !"".equals(attachJson.toString())) {
			Gson gson = new Gson();
			// The JSON is first read as a post and then read again as an attachment wrapper.
			// trends is then replaced by the model nested inside it, so the nested model is what
			// the dialog shows.
			trends = gson.fromJson(attachJson.toString(),
					NewTrendsModel.class);
			BeibeiBase baseModel = gson.fromJson(attachJson.toString(),
					BeikeAttach.getType());
			trends = ((BeikeAttach) baseModel.attachment).model;
			// A missing other block is replaced by an empty one, so the face, nick and gender
			// reads below do not dereference null; trends is the same object as the nested model.
			if (trends.other == null) {
				trends.other = new NewTrendsOther();
			}
			faceUrl = ((BeikeAttach) baseModel.attachment).model.other.face;
			nickName = ((BeikeAttach) baseModel.attachment).model.other.nick;
			imageLoader.displayImage(faceUrl, headView, headOptions);
			// Gender 1 gets the male icon; any other value gets the female icon.
			if(((BeikeAttach) baseModel.attachment).model.other.gender == 1) {
				nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tinder_icon_male, 0, 0, 0);
			}else {
				nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tinder_icon_female, 0, 0, 0);
			}
			nameView.setText(nickName == null ? "" : nickName);
			// TimeUtil turns the post time into a relative text for the date line.
			dateView.setText(TimeUtil.getBeforeTimeStr(trends.time));
			if (trends != null) {
				if (trends.other == null) {
					trends.other = new NewTrendsOther();
				}
				if (!TextUtils.isEmpty(trends.content)) {
					contentView.setText(trends.content);
					contentView.setVisibility(View.VISIBLE);
				} else {
					contentView.setVisibility(View.GONE);
				}
				// The type picks which media views show. Type 1 hides both pictures and voice,
				// types 2 and 9 show only the picture grid, type 3 shows only the voice row, and
				// type 20 shows both. Any other value leaves both in their layout state.
				if (trends.type == 1) {
					picGrid.setVisibility(View.GONE);
					voiceLayout.setVisibility(View.GONE);
				} else if (trends.type == 9
						|| trends.type == 2) {
					picGrid.setVisibility(View.VISIBLE);
					picGrid.setAdapter(new SquareImageAdapter(
							getLayoutInflater(), trends.other.pic));
					voiceLayout.setVisibility(View.GONE);
				} else if (trends.type == 3) {
					picGrid.setVisibility(View.GONE);
					voiceLayout.setVisibility(View.VISIBLE);
					// The first clip's play status is reset to 0 before binding. With no clips the
					// row stays visible but unbound, and tapping it makes VoiceClickListener show
					// a toast.
					if(trends.other.sound != null && trends.other.sound.size()>0){
					trends.other.sound.get(0).play_status = 0;
					voicePlayer.bindVoiceHolder(voiceViews, trends.other.sound.get(0));
					}
				} else if (trends.type == 20) {
					picGrid.setVisibility(View.VISIBLE);
					picGrid.setAdapter(new SquareImageAdapter(
							getLayoutInflater(), trends.other.pic));
					voiceLayout.setVisibility(View.VISIBLE);
					if(trends.other.sound != null && trends.other.sound.size()>0){
					trends.other.sound.get(0).play_status = 0;
					voicePlayer.bindVoiceHolder(voiceViews, trends.other.sound.get(0));
					}
				}
			}
		}
	}
}
