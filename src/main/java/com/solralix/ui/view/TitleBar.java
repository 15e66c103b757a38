/*
 * Wraps title bar views already present in an activity's layout. The constructor looks them up by
 * id, and the setters change the title, the left area and the right button. It must be created
 * after the activity's content view contains those ids, or the lookups return null.
 */
package com.solralix.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.tiger.R;

/**
 * Title bar for public use
 *
 */
public final class TitleBar {

	/**
	 * Title text view
	 */
	private TextView titleText;

	/**
	 * Right button
	 */
	private Button rightButton;

	/**
	 * Left layout
	 */
	private LinearLayout leftLayout;

	/**
	 * Left text
	 * */
	private TextView leftText;

	/**
	 * Constructs an instance with give parent activity
	 * 
	 * @param parentActivity
	 */
	public TitleBar(Activity parentActivity) {
		titleText = (TextView) parentActivity.findViewById(R.id.titlebar_tv);
		rightButton = (Button) parentActivity.findViewById(R.id.titlebar_right);
		leftLayout = (LinearLayout) parentActivity
				.findViewById(R.id.titlebar_left);
		leftText = (TextView) parentActivity.findViewById(R.id.titlebar_left_tv);
	}
	
	/**
	 * Sets the left label to the back string resource; pair it with showLeftLayout to make it
	 * visible.
	 */
	public final void setBackLabel(){
		leftText.setText(R.string.back);		
	}

	public final void setTitleResource(int resid) {
		titleText.setText(resid);
	}
	
	/**
	 * The whole left layout takes the click, not just its text.
	 */
	public final void setLeftClickListener(View.OnClickListener listener){
		leftLayout.setOnClickListener(listener);
	}
	
	public final void showLeftLayout(){
		leftLayout.setVisibility(View.VISIBLE);
	}

	public final void setRightResource(int resid) {
		rightButton.setText(resid);
	}

	public final void setRightClickListener(View.OnClickListener onClickListener) {
		rightButton.setOnClickListener(onClickListener);
	}
	
	/**
	 * Expects a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public final void setRightVisibility(int visibility){
		this.rightButton.setVisibility(visibility);
	}
}
