/*
 * Click handler for the province picker's cancel button; it keeps a reference to the picker, but
 * its click method has an empty body.
 */
package com.solralix.ui.dialog;

import android.content.DialogInterface;

final class ProvincesCancelListener implements DialogInterface.OnClickListener {
	final ProvincesDialog provincesDialog;
	
	ProvincesCancelListener(ProvincesDialog provincesDialog){
		this.provincesDialog = provincesDialog;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// cancelling does not notify the listener
	}

}
