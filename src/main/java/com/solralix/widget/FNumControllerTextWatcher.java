/*
 * Passes edits in the FNumController's text field to its change listener as an int: empty text
 * reports 0, non-numeric text is ignored, and numeric text is parsed and reported.
 */
package com.solralix.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.solralix.tiger.utils.AppUtils;

final class FNumControllerTextWatcher implements TextWatcher {

	final FNumController controller;

	FNumControllerTextWatcher(FNumController controller) {
		this.controller = controller;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (!TextUtils.isEmpty(s)) {
			String val = s.toString();
			// Text that AppUtils.isNumeric rejects reaches no listener, so the last reported value
			// stands.
			if (!AppUtils.isNumeric(val))
				return;
			int oValue = Integer.parseInt(val);
			if (controller.changeListener != null) {
				controller.changeListener.onValueChanged(oValue);
			}
		} else {
			if (controller.changeListener != null) {
				controller.changeListener.onValueChanged(0);
			}
		}
	}

}
