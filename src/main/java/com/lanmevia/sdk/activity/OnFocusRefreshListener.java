/*
 * When a view gains focus, reapplies the page's field backgrounds through applyFieldBackgrounds.
 * Losing focus does nothing.
 */
package com.lanmevia.sdk.activity;

import android.view.View;

/**
 * 焦点变化响应
 */
final class OnFocusRefreshListener implements View.OnFocusChangeListener {
	OnFocusRefreshListener(CardPayPage page) {
		owner = page;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			CardPayPage.applyFieldBackgrounds(owner);
		}
	}

	final CardPayPage owner;
}
