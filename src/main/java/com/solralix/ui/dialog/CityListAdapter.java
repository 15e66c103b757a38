/*
 * Supplies city names to a wheel view by reading the picker dialog's cities list on every call, so
 * the wheel follows whatever that list holds.
 */
package com.solralix.ui.dialog;

import android.content.Context;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

final class CityListAdapter extends AbstractWheelTextAdapter {
	final ProvincesDialog dialog;
	
	CityListAdapter(ProvincesDialog dialog, Context context) {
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
