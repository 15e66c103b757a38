package com.solralix.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.tiger.R;

/**
 * Top bar holder
 * 
 */
public final class TopBar {

	/**
	 * The bar layout
	 */
	private RelativeLayout barLayout;

	/**
	 * Back layout
	 */
	private RelativeLayout backLayout;

	/**
	 * Title text view
	 */
	private TextView titleText;

	/**
	 * The right text view
	 */
	private TextView rightText;

	/**
	 * Num text view
	 */
	private TextView numText;

	/**
	 * Message count text view
	 * */
	private TextView msgNumText;

	private ImageView rightIcon;

	/**
	 * Construct an instance with given activity. Locates the views of the top
	 * bar in the activity and initializes their corresponding fields; the back
	 * layout finishes the activity.
	 * 
	 * @param activity
	 */
	public TopBar(Activity activity) {
		// Each view is looked up in the activity's current content, so setContentView must already
		// have run; a missing back view makes line 883 throw.
		barLayout = (RelativeLayout) activity.findViewById(R.id.barlayout);
		backLayout = (RelativeLayout) activity.findViewById(R.id.back);
		titleText = (TextView) activity.findViewById(R.id.title);
		rightText = (TextView) activity.findViewById(R.id.right);
		numText = (TextView) activity.findViewById(R.id.num_tv);
		msgNumText = (TextView) activity.findViewById(R.id.msgNum);
		rightIcon = (ImageView) activity.findViewById(R.id.rightIcon);
		// The back area finishes the given activity.
		backLayout.setOnClickListener(new FinishClickListener(TopBar.this,
				activity));
	}

	/**
	 * Constructs an instance with given view.
	 * 
	 * @param v
	 */
	public TopBar(View v) {
		barLayout = (RelativeLayout) v.findViewById(R.id.barlayout);
		backLayout = (RelativeLayout) v.findViewById(R.id.back);
		titleText = (TextView) v.findViewById(R.id.title);
		rightText = (TextView) v.findViewById(R.id.right);
		numText = (TextView) v.findViewById(R.id.num_tv);
		msgNumText = (TextView) v.findViewById(R.id.msgNum);
		rightIcon = (ImageView) v.findViewById(R.id.rightIcon);
		// back layout does nothing
		backLayout.setOnClickListener(new NoOpClickListener(TopBar.this));
	}

	public final RelativeLayout getBarLayout() {
		return barLayout;
	}

	public final RelativeLayout getBackLayout() {
		return backLayout;
	}

	public final TextView getTitleText() {
		return titleText;
	}

	public final TextView getRightText() {
		return rightText;
	}

	public final TextView getNumText() {
		return numText;
	}

	public final TextView getMsgNumText() {
		return msgNumText;
	}

	public final ImageView getRightIcon() {
		return rightIcon;
	}

	// The names the screens call the same views by.
	public final TextView getTitleView() {
		return titleText;
	}

	public final RelativeLayout getLeftButton() {
		return backLayout;
	}

	public final TextView getRightButton() {
		return rightText;
	}

	public final TextView getRightView() {
		return rightText;
	}

	public final TextView getRightLayout() {
		return rightText;
	}

	public final ImageView getMoreButton() {
		return rightIcon;
	}

	public final TextView getUnreadBadge() {
		return msgNumText;
	}

	public final TextView getUnreadView() {
		return msgNumText;
	}

	public final TextView getNewTopicIndicator() {
		return numText;
	}
}
