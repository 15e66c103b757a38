/*
 * A dialog with one text line whose text and left icon switch among loading, failed and success
 * states. The constructor inflates the layout and then looks up the title view, so every state
 * method relies on that view. Delayed closing goes through a handler message rather than a direct
 * dismiss call.
 */
package com.solralix.tiger.conch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.utils.AppUtils;

public class LikeToastDialog extends LoadingDialog {

	private TextView titleTextView;
	/**
	 * The handler dismisses the dialog on any message it receives, without checking the message
	 * code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismiss();
		};
	};

	public LikeToastDialog(Context context) {
		super(context, R.style.dialog_beike_theme);
		setContentView(R.layout.dialog_like_toast_layout);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Zero offsets keep the window at the position its gravity gives, with no shift.
		params.x = 0;
		params.y = 0;
		window.setAttributes(params);
		setUpViews();
	}

	private void setUpViews() {
		titleTextView = (TextView) findViewById(R.id.title);
	}

	@Override
	public void showFailed(String failedTitle) {
		titleTextView.setText(failedTitle);
		// Puts a 5dp gap between the failed icon and the text.
		titleTextView.setCompoundDrawablePadding(AppUtils.dpToPx(5));
		titleTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.picking_beike_failed, 0, 0, 0);
	}

	@Override
	public void showSuccess(String successMsg) {
		// Clears any icon and padding left by a previous failed state.
		titleTextView.setCompoundDrawablePadding(0);
		titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		titleTextView.setText(successMsg);
		// The cast assumes the title's parent is a RelativeLayout; any other parent throws
		// ClassCastException.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
		params.setMargins(0, 0, 0, 0);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleTextView.setLayoutParams(params);
		titleTextView.requestLayout();
	}

	@Override
	public void dismissDelayedWhenFailed() {
		// Dismisses after 3000 ms through the handler.
		handler.sendEmptyMessageDelayed(1, 3000);
	}

	@Override
	public void setLoadingTitle(String loadingTitle) {
		// Null is rejected, but an empty string is accepted.
		if (loadingTitle == null) {
			throw new IllegalArgumentException("the dialog title can not be null , pls check...");
		}
		titleTextView.setText(loadingTitle);
	}
}
