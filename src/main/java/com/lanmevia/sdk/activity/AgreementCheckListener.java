/*
 * Tracks the agreement checkbox on a CardPayPage. Each check change swaps the checkbox background
 * between the checked and unchecked drawables, looked up by name through ResourceHelper. It also
 * copies the new state into the page's active flag, which SubmitPayClickListener reads before it
 * allows payment.
 */
package com.lanmevia.sdk.activity;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lanmevia.sdk.activity.res2jar.ResourceHelper;

/**
 * 协议勾选处理
 */
final class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {

	final CardPayPage payActivity;
	final CheckBox checkBox;

	AgreementCheckListener(final CardPayPage page,
			final CheckBox checkbox) {
		payActivity = page;
		checkBox = checkbox;
	}

	@Override
	public final void onCheckedChanged(
			final CompoundButton compoundButton, final boolean flag) {
		if (flag) {
			checkBox.setBackgroundDrawable(ResourceHelper.getInstance(
					payActivity.activity).getDrawable("pay_checkbox_checked"));
			payActivity.active = true;
		} else {
			checkBox.setBackgroundDrawable(ResourceHelper.getInstance(
					payActivity.activity).getDrawable("pay_checkbox_unchecked"));
			payActivity.active = false;
		}
	}
}
