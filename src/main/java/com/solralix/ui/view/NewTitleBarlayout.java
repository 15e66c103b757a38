/*
 * Looks up the four title bar views in an activity once, in the constructor, and offers setters
 * that pass text, visibility and click listeners on to them. The title text, the left container
 * with its label, and the right button are changed only through these setters. The activity's
 * content view must already be set when the object is built.
 */
package com.solralix.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.tiger.R;

public class NewTitleBarlayout {
	
	private TextView titlebar_tv;
	private LinearLayout titlebar_left;
	private TextView titlebar_left_tv;
	private Button titlebar_right;
	/**
	 * findViewById returns null for ids absent from the current content view, so a missing view
	 * only shows up later as a NullPointerException in the matching setter.
	 */
	public NewTitleBarlayout(Activity activity){
		// 实例化标题栏
				titlebar_tv = (TextView) activity
						.findViewById(R.id.titlebar_tv);
				titlebar_right = (Button) activity
						.findViewById(R.id.titlebar_right);
				titlebar_left = (LinearLayout) activity
						.findViewById(R.id.titlebar_left);
				titlebar_left_tv = (TextView) activity
						.findViewById(R.id.titlebar_left_tv);

	}
	
	/**
	 * 设置标题栏的文字
	 * 
	 * @param resStr
	 */
	public void setTitleBarText(int resStr) {
		titlebar_tv.setText(resStr);
	}

	/**
	 * 设置标题栏的文字
	 * 
	 * @param str
	 */
	public void setTitleBarText(String str) {
		titlebar_tv.setText(str);
	}

	/**
	 * 修改左边按钮的文字
	 * 
	 * @param resStr
	 */
	public void setLeftText(int resStr) {
		titlebar_left_tv.setText(resStr);
	}

	/**
	 * 修改左边按钮的文字
	 * 
	 * @param str
	 */
	public void setLeftText(String str) {
		titlebar_left_tv.setText(str);
	}

	/**
	 * 设置右按钮的文字
	 * 
	 * @param resStr
	 */
	public void setRightText(int resStr) {
		titlebar_right.setText(resStr);
	}

	/**
	 * 设置右按钮的文字
	 * 
	 * @param str
	 */
	public void setRightText(String str) {
		titlebar_right.setText(str);
	}

	/**
	 * 修改右边按钮的状态
	 * 
	 */
	public void setRightButtonEnable(int visible) {
		// Takes a View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE and
		// changes only the button's visibility; its enabled flag is left as it is.
		titlebar_right.setVisibility(visible);
	}

	/**
	 * 修改左边按钮的状态
	 * 
	 */
	public void setLeftButtonEnable(int visible) {
		// Shows or hides the whole left container, including its label.
		titlebar_left.setVisibility(visible);
	}

	/**
	 * 修改是否显示标题栏
	 */
	public void setTitleBarEnable(int visible) {
		// Affects only the title text view; the left and right buttons keep their own visibility.
		titlebar_tv.setVisibility(visible);
	}

	/**
	 * 设置左按钮的监听事件
	 * 
	 * @param li
	 */
	public void setLeftButtonListener(View.OnClickListener li) {
		// The listener is set on the container rather than on the label, so the container is the
		// tap target.
		titlebar_left.setOnClickListener(li);
	}

	/**
	 * 设置右按钮的监听事件
	 * 
	 * @param li
	 */
	public void setRightButtonListener(View.OnClickListener li) {
		titlebar_right.setOnClickListener(li);
	}

}
