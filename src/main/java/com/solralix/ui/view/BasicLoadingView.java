/*
 * A row with a progress bar and a label that shows loading or finished, or hides itself when idle.
 * setState picks a fixed label for the state, and updateState applies it.
 */
package com.solralix.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solralix.tiger.R;

/**
 * 加载view
 *
 */
public class BasicLoadingView extends LinearLayout{

	public static enum LoadState{Idle,TheEnd,Loading}
	private TextView textView;
	private ProgressBar progressBar;
	
	/**
	 * Starts as Idle, so setting Idle first does nothing and the inflated layout stays as it is.
	 */
	protected LoadState state  = LoadState.Idle;
	
	public BasicLoadingView(Context context) {
		super(context);
		initView();
	}
	
	public BasicLoadingView(Context context,AttributeSet attr) {
		super(context,attr);
		initView();
	}
	
	private void initView(){
		inflate(getContext(), R.layout.basic_loading_layout, this);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		textView = (TextView)findViewById(R.id.textView);
	}
	
	public final void setTextColor(int color){
		textView.setTextColor(color);
	}
	
	public final void setState(LoadState state){
		
		switch (state) {
		case Loading:
			updateState(state, "加载中...");
			break;
		default:
			updateState(state, "加载完成...");
			break;
		}
		
	}
	/**
	 * 按状态更新显示的内容
	 * @param s
	 * @param content
	 */
	public final void updateState(LoadState s,String content){
		// If the state is unchanged it returns early, so a new label passed with the same state is
		// never shown.
		if (state == s) {
			return;
		}
		
		state = s;
		// Made visible first so Loading and TheEnd appear; the default case then hides it again
		// for Idle.
		setVisibility(View.VISIBLE);
		switch (state) {
		case Loading:
			textView.setVisibility(View.VISIBLE);
			textView.setText(content);
			progressBar.setVisibility(View.VISIBLE);
			break;
		case TheEnd:
			textView.setVisibility(View.VISIBLE);
			textView.setText(content);
			progressBar.setVisibility(View.GONE);
			break;
		default:
			setVisibility(View.GONE);
			break;
		}
	}
}
