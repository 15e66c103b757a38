/*
 * A one-line popup built on BeikeDialog whose title can show a failure line with an icon or plain
 * centred text. It closes itself three seconds after dismissLater. The delay is a message posted
 * to a ToastDismissHandler that holds this popup and calls dismiss when the message arrives.
 */
package com.solralix.tiger.conch;

import android.content.Context;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.utils.AppUtils;

/**
 * 类似Toast的提示对话框, 只显示一行标题, 可延时关闭
 */
public final class FeedbackToast extends BeikeDialog {
	private TextView titleView;
	private Handler handler = new ToastDismissHandler(this);
	
	public FeedbackToast(Context context) {
		super(context);
		setContentView(R.layout.dialog_like_toast_layout);
		// Zeroing the window offsets keeps the popup at its gravity position with no shift.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.x = 0;
		params.y = 0;
		getWindow().setAttributes(params);
		titleView = (TextView)findViewById(R.id.title);
	}
	
	@Override
	public final void dismissLater() {
		// The handler does not check the what value 1; any message that arrives dismisses the
		// popup, here after 3000 ms.
		handler.sendEmptyMessageDelayed(1, 3000);
	}

	@Override
	public final void showFailure(String hints) {
		titleView.setText(hints);
		titleView.setCompoundDrawablePadding(AppUtils.dpToPx(5.0F));
		titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.picking_beike_failed, 0, 0, 0);
	}

	@Override
	public final void showCenteredText(String hints) {
		titleView.setCompoundDrawablePadding(0);
		titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		titleView.setText(hints);
		// The cast expects the title's parent to be a RelativeLayout; clearing the margins makes
		// the centring exact.
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) titleView.getLayoutParams();
		params.setMargins(0, 0, 0, 0);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView.setLayoutParams(params);
		titleView.requestLayout();
	}

	@Override
	public final void showTitle(String title) {
		if(title == null) {
			throw new IllegalArgumentException("the dialog title can not be null , pls check...");
		}
		titleView.setText(title);
	}
	
}
