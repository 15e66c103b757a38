/*
 * Wraps an already-inflated title bar, finding its bar, back area, title, right text, two count
 * labels and right icon by fixed ids and returning them through getters for callers to fill in.
 * The lookup root can be an Activity or a View. Only the Activity form makes the back area finish
 * that activity; the View form attaches a listener that does nothing.
 */
package com.solralix.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.tiger.R;

public class GlobalActionBar  {

	private RelativeLayout bar;
	private RelativeLayout back;
	private TextView title;
	private TextView right,num,msgNum;
	private ImageView icon;
	
	public GlobalActionBar(Activity activity) {
		initView(activity);
	}
	
	public GlobalActionBar(View view) {
		initView(view);
	}
	
	
	/**
	 * Every id must exist in the activity's current content view, because findViewById returns
	 * null for a missing id and the setOnClickListener call on back would then throw.
	 */
	private void initView(final Activity activity){
		bar = (RelativeLayout) activity.findViewById(R.id.barlayout);
		back = (RelativeLayout) activity.findViewById(R.id.back);
		title = (TextView) activity.findViewById(R.id.title);
		right = (TextView) activity.findViewById(R.id.right);
		num = (TextView) activity.findViewById(R.id.num_tv);
		msgNum = (TextView) activity.findViewById(R.id.msgNum);
		icon = (ImageView) activity.findViewById(R.id.rightIcon);
		

		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
	
	/**
	 * Looks up the same ids under the given view, but the back listener does nothing, so a caller
	 * that wants back to act sets its own listener through getBack().
	 */
	private void initView(final View view){
		bar = (RelativeLayout) view.findViewById(R.id.barlayout);
		back = (RelativeLayout) view.findViewById(R.id.back);
		title = (TextView) view.findViewById(R.id.title);
		right = (TextView) view.findViewById(R.id.right);
		num = (TextView) view.findViewById(R.id.num_tv);
		msgNum = (TextView) view.findViewById(R.id.msgNum);
		icon = (ImageView) view.findViewById(R.id.rightIcon);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	public RelativeLayout getBar() {
		return bar;
	}
	
	public RelativeLayout getBack() {
		return back;
	}
	
	public TextView getTitle() {
		return title;
	}
	
	public TextView getRight() {
		return right;
	}
	
	public TextView getNum() {
		return num;
	}
	
	public TextView getMsgNum() {
		return msgNum;
	}
	
	public ImageView getIcon() {
		return icon;
	}
}
