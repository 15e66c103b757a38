/*
 * Supplies province names to the picker's province wheel, reading the dialog's provinces list on
 * every call so the count and labels follow that list.
 */
package com.solralix.ui.dialog;

import android.content.Context;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

final class ProvinceAdapter extends AbstractWheelTextAdapter {
	final ProvincesDialog dialog;
	
	ProvinceAdapter(ProvincesDialog dialog,Context context){
		super(context);
		this.dialog = dialog;
	}
	@Override
	public int getItemsCount() {
		return dialog.provinces.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return dialog.provinces.get(index).getProName();
	}

}
