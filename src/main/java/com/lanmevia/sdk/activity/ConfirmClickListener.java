/*
 * On click, clears the page's field backgrounds, then opens the secure keyboard and passes it the
 * CVV2 field's current text.
 */
package com.lanmevia.sdk.activity;

import android.view.View;

import com.lanmevia.sdk.activity.keyboard.SecureKeyboard;

/**
 * 点击后以当前输入内容显示键盘
 */
final class ConfirmClickListener implements View.OnClickListener {
	ConfirmClickListener(CardPayPage page, SecureKeyboard keybord) {
		owner = page;
		inputHandler = keybord;
	}

	@Override
	public final void onClick(View view) {
		CardPayPage.clearFieldBackgrounds(owner);
		inputHandler.show(owner.cvv2Field.getText().toString());
	}

	final SecureKeyboard inputHandler;
	final CardPayPage owner;
}
