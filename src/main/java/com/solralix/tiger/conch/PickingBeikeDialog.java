/*
 * Themed dialog with a title, progress bar and sign layout that can switch to a failure line or a
 * centered message and can close itself after a delay. The constructor inflates the layout and
 * caches the views that every show method relies on. dismissLater posts to a DismissHandler, which
 * calls back into dismiss, and dismiss declines to close when the context is a RootActivity
 * reporting isDestory.
 */
package com.solralix.tiger.conch;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.utils.AppUtils;

public final class PickingBeikeDialog extends BeikeDialog{
	private TextView titleView;
	
	private ProgressBar progressBar;
	
	private FrameLayout signLayout;
	
	private Handler dismissHandler = new DismissHandler(this);
	
	private Context context;
	
	public PickingBeikeDialog(Context context) {
		super(context);
		this.context = context;
		setContentView(R.layout.dialog_picking_beike_layout);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.x = 0;
		params.y = 0;
		getWindow().setAttributes(params);
		titleView = (TextView) findViewById(R.id.title);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		signLayout = (FrameLayout) findViewById(R.id.sign_fl);
	}
	
	@Override
	public final void dismiss() {
		// Skip dismissing once the owning activity has been destroyed
		if(context instanceof RootActivity){
			if(!((RootActivity)context).isDestory()){
				super.dismiss();
			}
		}else {
			super.dismiss();
		}
	}
	
	@Override
	public final void dismissLater() {
		// The code 1 is ignored by DismissHandler; the dialog closes 2000 ms later, and each call
		// queues one more message.
		dismissHandler.sendEmptyMessageDelayed(1, 2000L);
	}
	
	@Override
	public final void showFailure(String message) {
		progressBar.setVisibility(View.GONE);
		titleView.setText(message);
		titleView.setCompoundDrawablePadding(AppUtils.dpToPx(5.0F));
		titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.picking_beike_failed, 0, 0, 0);
	}
	
	@Override
	public final void showCenteredText(String text) {
		progressBar.setVisibility(View.GONE);
		signLayout.setVisibility(View.GONE);
		titleView.setCompoundDrawablePadding(0);
		titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		titleView.setText(text);
		// The cast assumes the title's parent in the layout is a RelativeLayout; clearing margins
		// and adding CENTER_IN_PARENT moves the text to the middle.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
		params.setMargins(0, 0, 0, 0);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView.setLayoutParams(params);
		titleView.requestLayout();
	}
	
	@Override
	public final void showTitle(String title) {
		// Null is rejected here, while showFailure and showCenteredText pass their text through
		// unchecked.
		if(title == null) {
			throw new IllegalArgumentException("the dialog title can not be null , pls check...");
		}
		titleView.setText(title);
	}
}
