/*
 * Footer for paged lists that inflates its own layout and switches a progress bar and hint text by
 * state: loading shows the bar, while idle and ready show only their hint. The current state is
 * kept in a field that showNoMore leaves unchanged. hide and show only toggle the inner content
 * view, so the footer itself still takes its place in the list.
 */
package com.solralix.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.tiger.R;

/**
 * Load-more footer of the lists: 0 = idle, 1 = ready (tap to load), 2 = loading; showNoMore ends
 * the list. The other setters are the names the screens call it by.
 */
public class XListViewFooter extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;

	private View contentView;
	private View progressBar;
	private TextView hintView;
	private int state = STATE_NORMAL;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this);
		contentView = findViewById(R.id.xlistview_footer_content);
		progressBar = findViewById(R.id.xlistview_footer_progressbar);
		hintView = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
		// Starts idle, so a new footer shows the idle hint with the bar hidden.
		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		this.state = state;
		// Any state replaces an earlier showNoMore text. A value other than 1 or 2 shows the idle
		// hint with the bar hidden.
		hintView.setVisibility(View.VISIBLE);
		if (state == STATE_LOADING) {
			progressBar.setVisibility(View.VISIBLE);
			hintView.setText(R.string.xlistview_footer_hint_loading);
		} else {
			progressBar.setVisibility(View.GONE);
			hintView.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	public int getState() {
		return state;
	}

	public void setStatus(int state) {
		setState(state);
	}

	public void setLoadState(int state) {
		setState(state);
	}

	/** The list has no further pages. */
	public void showNoMore() {
		show();
		progressBar.setVisibility(View.GONE);
		hintView.setText(R.string.xlistview_footer_hint_nomore);
	}

	public void hide() {
		contentView.setVisibility(View.GONE);
	}

	public void show() {
		contentView.setVisibility(View.VISIBLE);
	}

	public void reset() {
		// The content is shown again before the state is set, which undoes both hide and
		// showNoMore.
		show();
		setState(STATE_NORMAL);
	}

	public void init() {
		reset();
	}
}
