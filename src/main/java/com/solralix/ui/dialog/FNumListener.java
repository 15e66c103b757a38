/*
 * Rebuilds the flowers dialog's highlighted result text each time the number controller reports a
 * new count, so that text matches the chosen amount.
 */
package com.solralix.ui.dialog;

import com.solralix.widget.FNumController;

final class FNumListener implements FNumController.OnValueChangeListener{
	final GiveFlowersDialog dialog;
	
	FNumListener(GiveFlowersDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onValueChanged(int count) {
		dialog.resultantText.setText(dialog.buildResultText(count));
	}
	
}
