/*
 * Click handler that lowers the FNumController's value by one, writes the new text and tells the
 * change listener; a value of 0 or -1 is left as it is, so the count stops at zero.
 */
package com.solralix.widget;

import android.view.View;

final class FNumDecrementListener implements View.OnClickListener {

	final FNumController controller;

	FNumDecrementListener(FNumController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {

		int value = controller.getValue();
		switch (value) {
		case -1:
		case 0:
			break;
		default:
			controller.numberEdit.setText((value - 1) + "");
			if (controller.changeListener != null) {
				controller.changeListener.onValueChanged(value - 1);
			}
		}

	}
}
