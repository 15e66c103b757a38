/*
 * A row with a left and a right label between top and bottom split lines, inflated from label_view
 * into this RelativeLayout. The setters change label text and color. The margin methods rewrite
 * the layout params of the bottom line or the inner container, which depends on those views
 * sitting inside a RelativeLayout in that layout.
 */
package com.solralix.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.utils.AppUtils;

public class LabelView extends RelativeLayout {
	
	private LayoutInflater inflater;
	
	private View bottomSplitLine;
	private View topSplitLine;
	
	private TextView leftLabel;
	private TextView rightLabel;
	
	private RelativeLayout labelContainer;

	public LabelView(Context context) {
		this(context, null);
	}

	public LabelView(Context context, AttributeSet attr) {
		super(context, attr);
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.label_view, this);
		leftLabel = (TextView)findViewById(R.id.left_label_tv);
		rightLabel = (TextView)findViewById(R.id.right_label_tv);
		topSplitLine = findViewById(R.id.top_split_line);
		bottomSplitLine = findViewById(R.id.bottom_split_line);
		labelContainer = (RelativeLayout)findViewById(R.id.label_view_rl);
	}
	
	/**
	 * 重置底部分割线及容器的Margin
	 */
	public final void resetSplitMargins(){
		RelativeLayout.LayoutParams splitLineParams = (RelativeLayout.LayoutParams)bottomSplitLine.getLayoutParams();
		splitLineParams.setMargins(0, 0, 0, 0);
		bottomSplitLine.setLayoutParams(splitLineParams);
		
		resetContainerMargins();
	}
	
	/**
	 * 设置左边TextView的Text
	 * @param text
	 */
	public final void setLeftText(String text){
		setLeftTextAndColor(text, -1);
	}
	
	/**
	 * 设置左边TextView的Text及color
	 * @param text
	 * @param color
	 */
	public final void setLeftTextAndColor(String text, int color){
		// Null text keeps the current text. A color of -1 keeps the current color, and since -1
		// also equals opaque white, white cannot be applied this way.
		if(null != text)leftLabel.setText(text);
		if(color != -1)leftLabel.setTextColor(color);
	}
	
	/**
	 * 重置Margin
	 */
	public final void resetContainerMargins(){
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)labelContainer.getLayoutParams();
		// Zeroes all four margins. setLayoutParams is called again so the change triggers a new
		// layout.
		layoutParams.setMargins(0, 0, 0, 0);
		labelContainer.setLayoutParams(layoutParams);
	}
	
	/**
	 * 设置右边TextView的Text
	 * @param text
	 */
	public final void setRightText(String text){
		// The right label is always recolored to opaque gray 159,159,159, even when text is null.
		int color = Color.argb(255, 159, 159, 159);
		if(null != text)rightLabel.setText(text);
		if(color != -1)rightLabel.setTextColor(color);
	}
	
	/**
	 * 设置容器的margin top
	 */
	public final void applyTopMargin(){
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)labelContainer.getLayoutParams();
		// Sets a 10 dp top margin and zeroes the other three, replacing any earlier margins.
		layoutParams.setMargins(0, AppUtils.dpToPx(10), 0, 0);
		labelContainer.setLayoutParams(layoutParams);
	}

}
