/*
 * Inflates layout_harem_wanted into itself and exposes its grid view and the clickable layout
 * around it. Callers fill the grid and attach listeners through the two getters; the view itself
 * holds no data or behaviour.
 */
package com.solralix.widget.bbmainpagewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.solralix.tiger.R;
import com.solralix.widget.MyGridView;

public class HaremWantedLayout extends RelativeLayout{
	
	private LayoutInflater inflater;
	
	private MyGridView gridView;
	private RelativeLayout gridClickLayout;
	
	public HaremWantedLayout(Context context) {
		this(context, null);
	}

	public HaremWantedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		// Inflating with this view as root attaches the children here, so the findViewById lookups
		// below must come after this call or they return null.
		inflater.inflate(R.layout.layout_harem_wanted, this);
		
		gridView = (MyGridView) findViewById(R.id.qunGridView);
		gridClickLayout = (RelativeLayout) findViewById(R.id.qunGridClick);
	}

	public final MyGridView getGridView() {
		return gridView;
	}

	public final RelativeLayout getGridClickLayout() {
		return gridClickLayout;
	}

}
