/*
 * Click handler that raises the FNumController's value by one, updates the text field and tells
 * the change listener; a current value of -1 blocks the increment.
 */
package com.solralix.widget;

import android.view.View;

final class FNumIncrementListener implements View.OnClickListener {
	final FNumController controller;

	FNumIncrementListener(FNumController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {

		int value = controller.getValue();
		switch (value) {
		case -1:
			break;
		default:
			controller.numberEdit.setText((value + 1) + "");
			if (controller.changeListener != null) {
				controller.changeListener.onValueChanged(value + 1);
			}
		}

	}
}
