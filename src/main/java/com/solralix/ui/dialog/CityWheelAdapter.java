/*
 * Wheel adapter with the same behaviour as the city list adapter: the item count and each label
 * come from the picker dialog's cities list, read at call time.
 */
package com.solralix.ui.dialog;

import android.content.Context;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

final class CityWheelAdapter extends AbstractWheelTextAdapter {
	final ProvincesDialog dialog;
	
	CityWheelAdapter(ProvincesDialog dialog, Context context){
		super(context);
		this.dialog = dialog;
	}
	@Override
	public int getItemsCount() {
		return dialog.cities.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return dialog.cities.get(index).getCityName();
	}

}
