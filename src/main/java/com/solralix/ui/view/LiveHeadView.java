/*
 * Builds the header view for an activity screen from live_head_layout. It fills theme, conditions,
 * details, reward and end time from an AttendActivity. The condition, detail and reward lines go
 * through buildStyledText, which makes their five-character label bold black and the value grey.
 * Both buttons get fixed captions and the dabiao text view starts hidden. Callers reach the
 * buttons, progress bar and that text view through getters after attaching getHeadView to a
 * layout.
 */
package com.solralix.ui.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.AttendActivity;

/**
 * Live head view
 * 
 */
public final class LiveHeadView {

	private View headView;
	private LayoutInflater inflater;
	private Button leftBtn;
	private Button rightBtn;
	private TextView dabiaoText;
	private AttendActivity attend;
	private ProgressBar progressBar;

	/**
	 * Constructs an instance of Live head view with give activity and
	 * {@link AttendActivity}
	 * 
	 * @param activity
	 * @param attend
	 */
	public LiveHeadView(Activity activity, AttendActivity attend) {
		this.attend = attend;
		inflater = LayoutInflater.from(activity);
		// Inflated without a parent, so the caller attaches the returned view.
		headView = inflater.inflate(R.layout.live_head_layout, null);
		TextView themeLabel = (TextView) headView
				.findViewById(R.id.themeNameTextView);
		TextView ruleText = (TextView) headView
				.findViewById(R.id.conditionsTextView);
		TextView awardText = (TextView) headView
				.findViewById(R.id.activityDetailTextView);
		TextView activityRwardTextView = (TextView) headView
				.findViewById(R.id.activityRewardTextView);
		TextView endTimeLabel = (TextView) headView
				.findViewById(R.id.endTimeTextView);
		leftBtn = (Button) headView.findViewById(R.id.top_LeftBtn);
		rightBtn = (Button) headView.findViewById(R.id.top_RightBtn);
		leftBtn.setBackgroundResource(R.drawable.mygod_title_left_sel);
		rightBtn.setBackgroundResource(R.drawable.mygod_title_right_btn);
		dabiaoText = (TextView) headView.findViewById(R.id.dabiao_tv);
		// Hidden at first; callers can reveal it through getDabiaoText.
		dabiaoText.setVisibility(View.GONE);
		progressBar = (ProgressBar) headView.findViewById(R.id.progressBar);
		rightBtn.setText("查看排名");
		leftBtn.setText("活动照片");
		// A null attend leaves all labels with their layout defaults.
		if (this.attend != null) {
			// The theme line is set as plain text, without the label styling.
			themeLabel.setText("活动主题：" + this.attend.getTheme());
			ruleText.setText(buildStyledText("参加条件：" + this.attend.getCondition()));
			awardText.setText(buildStyledText("活动详情："+this.attend.getDesc()));
			activityRwardTextView.setText(buildStyledText("活动奖励：" + attend.getAward()));
			String endTime = this.attend.getEndTime();
			// A missing or empty end time hides the label instead of showing blank text.
			if (!TextUtils.isEmpty(endTime)) {
				endTimeLabel.setText(endTime);
				endTimeLabel.setVisibility(View.VISIBLE);
			} else {
				endTimeLabel.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The span boundary 5 matches the label prefixes passed here, which are four characters plus a
	 * full-width colon. For example, with "活动奖励：" + "X", characters 0 to 4 are bold black and
	 * character 5 onward is grey.
	 */
	private static SpannableString buildStyledText(final String content) {
		SpannableString str = new SpannableString(content);
		str.setSpan(new StyleSpan(Typeface.BOLD), 0, 5,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The INCLUSIVE end flag lets text inserted at a span's end take that span's color.
		str.setSpan(new ForegroundColorSpan(0xff000000), 0, 5,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		str.setSpan(new ForegroundColorSpan(0xff6a6a6a), 5, content.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return str;
	}

	public final View getHeadView() {
		return this.headView;
	}

	public final Button getLeftButton() {
		return this.leftBtn;
	}

	public final Button getRightButton() {
		return this.rightBtn;
	}

	public final ProgressBar getProgressBar() {
		return this.progressBar;
	}

	public final TextView getDabiaoText() {
		return this.dabiaoText;
	}

}
