/*
 * Finds the title bar's left container, right button and title in an activity, and acts as its own
 * click listener so that a tap on the left container closes that activity. The getters let callers
 * set the title and configure the right button.
 */
package com.solralix.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.tiger.R;

public class TitleActionBar implements View.OnClickListener{

	private Activity activity;
	private LinearLayout left;
	private Button right;
	private TextView title;
	public TitleActionBar(Activity activity) {
		this.activity = activity;
		left = (LinearLayout) activity.findViewById(R.id.titlebar_left);
		left.setOnClickListener(this);
		right = (Button) activity.findViewById(R.id.titlebar_right);
		title = (TextView) activity.findViewById(R.id.titlebar_tv);
	}
	
	
	public LinearLayout getLeft() {
		return left;
	}
	
	public Button getRight() {
		return right;
	}
	
	public TextView getTitle() {
		return title;
	}


	@Override
	public void onClick(View v) {
		// Dispatches on the view id; only the left container is registered here, so any other id
		// falls to the no-op default.
		switch (v.getId()) {
		case R.id.titlebar_left:
			activity.finish();
			break;

		default:
			break;
		}
		
	}
}
