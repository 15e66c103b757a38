/*
 * Inflates layout_most_popular into itself and exposes its grid view and the surrounding clickable
 * layout. Callers fill the grid and wire up clicks; the view itself keeps no data.
 */
package com.solralix.widget.bbmainpagewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.solralix.tiger.R;
import com.solralix.widget.MyGridView;

public class MostPopularLayout extends RelativeLayout {
	
	private LayoutInflater inflater;

	private MyGridView gridView;
	private RelativeLayout gridClickLayout;

	public MostPopularLayout(Context context) {
		this(context, null);
	}

	public MostPopularLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		// The inflated children are attached to this view, so the ids below are found among them
		// and would be null without this step.
		inflater.inflate(R.layout.layout_most_popular, this);
		
		gridView = (MyGridView) findViewById(R.id.welGridView);
		gridClickLayout = (RelativeLayout) findViewById(R.id.welGridClick);
	}

	public final MyGridView getGridView() {
		return gridView;
	}

	public final RelativeLayout getGridClickLayout() {
		return gridClickLayout;
	}

}
