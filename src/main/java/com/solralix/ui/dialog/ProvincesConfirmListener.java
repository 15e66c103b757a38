/*
 * On confirm, takes the province and city at the two wheels' current positions and passes them to
 * the picker's listener.
 */
package com.solralix.ui.dialog;

import android.content.DialogInterface;

import com.solralix.tiger.region.City;
import com.solralix.tiger.region.Province;

final class ProvincesConfirmListener implements DialogInterface.OnClickListener {
	final ProvincesDialog provincesDialog;

	ProvincesConfirmListener(ProvincesDialog provincesDialog) {
		this.provincesDialog = provincesDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		if (provincesDialog.listener != null) {
			// Each id is overwritten with its wheel position before the callback, so the third row
			// gets id 2. With no listener set, nothing here runs.
			Province province = provincesDialog.provinces.get(provincesDialog.provinceWheel.getCurrentItem());
			province.setProId(provincesDialog.provinceWheel.getCurrentItem());
			City city = provincesDialog.cities.get(provincesDialog.cityWheel.getCurrentItem());
			city.setCityId(provincesDialog.cityWheel.getCurrentItem());
			provincesDialog.listener.onAddressPicked(province, city);
		}

	}

}
