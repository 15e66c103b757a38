/*
 * When a view gains focus, opens the secure keyboard with the CVV2 field's current text. Losing
 * focus does nothing, and unlike the click path no field backgrounds are cleared.
 */
package com.lanmevia.sdk.activity;

import android.view.View;

import com.lanmevia.sdk.activity.keyboard.SecureKeyboard;

/**
 * 获得焦点时以当前输入内容显示键盘
 */
final class ConfirmFocusListener implements View.OnFocusChangeListener {
	ConfirmFocusListener(CardPayPage page, SecureKeyboard keybord) {
		owner = page;
		inputHandler = keybord;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			inputHandler.show(owner.cvv2Field.getText().toString());
		}
	}

	final SecureKeyboard inputHandler;
	final CardPayPage owner;
}
