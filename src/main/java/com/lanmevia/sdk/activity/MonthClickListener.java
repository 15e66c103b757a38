/*
 * On click, hides the soft keyboard, clears the page's field backgrounds and opens a titled list
 * dialog of the given month strings. MonthItemListener handles the choice.
 */
package com.lanmevia.sdk.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.lanmevia.sdk.activity.res2jar.ResourceHelper;
import com.lanmevia.sdk.activity.utils.DisplayUtils;

/**
 * 选月份按钮响应
 */
final class MonthClickListener implements View.OnClickListener {
	MonthClickListener(CardPayPage page, String[] mMonth2, TextView tv) {
		owner = page;
		months = mMonth2;
		monthView = tv;
	}

	@Override
	public final void onClick(View view) {
		DisplayUtils.hideSoftInput(owner.activity);
		CardPayPage.clearFieldBackgrounds(owner);
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
		ResourceHelper.init(owner.activity);
		builder.setTitle(ResourceHelper.getString("fastpay_pay_select_month"));
		builder.setItems(months, new MonthItemListener(this)).show();
	}

	/**
	 * Shared with MonthItemListener, which reads the chosen entry back by its index.
	 */
	final String[] months;
	final TextView monthView;
	final CardPayPage owner;
}
