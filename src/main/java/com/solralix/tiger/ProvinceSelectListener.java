/*
 * Receives a province and city from the address picker. It stores a combined code in
 * adminInfo.city and shows "province,city" in the address field.
 */
package com.solralix.tiger;

import com.solralix.tiger.region.City;
import com.solralix.tiger.region.Province;
import com.solralix.ui.dialog.ProvincesDialog;

final class ProvinceSelectListener implements ProvincesDialog.AddressPickListener {

	final MyInformationActivity activity;

	ProvinceSelectListener(MyInformationActivity activity) {
		this.activity = activity;
	}

	/**
	 * The province part comes from city.getProvinceCode(), not from the province argument. With
	 * province code 11 and city code 2, the stored value is 110000 + 200 = 110200.
	 */
	@Override
	public void onAddressPicked(Province province, City city) {
		// city code is built as province * 10000 + city * 100
		activity.adminInfo.city = city.getProvinceCode() * 10000 + city.getCityCode()
				* 100;
		activity.addressTextView.setText(province.getProName() + ","
				+ city.getCityName());
	}

}
