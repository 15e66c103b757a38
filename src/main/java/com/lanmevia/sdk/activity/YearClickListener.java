/*
 * On click, hides the soft keyboard, clears the page's field backgrounds and opens a titled list
 * dialog of the given year strings. YearItemListener handles the choice.
 */
package com.lanmevia.sdk.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.lanmevia.sdk.activity.res2jar.ResourceHelper;
import com.lanmevia.sdk.activity.utils.DisplayUtils;

/**
 * 选年份按钮响应
 */
final class YearClickListener implements View.OnClickListener {
	YearClickListener(CardPayPage page, String[] mYear, TextView tv) {
		owner = page;
		years = mYear;
		yearView = tv;
	}

	@Override
	public final void onClick(View view) {
		DisplayUtils.hideSoftInput(owner.activity);
		CardPayPage.clearFieldBackgrounds(owner);
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
		ResourceHelper.init(owner.activity);
		builder.setTitle(ResourceHelper.getString("fastpay_pay_select_year"));
		builder.setItems(years, new YearItemListener(this)).show();
	}

	/**
	 * Shows the two-character year that YearItemListener writes after a pick.
	 */
	final TextView yearView;
	final String[] years;
	final CardPayPage owner;
}
