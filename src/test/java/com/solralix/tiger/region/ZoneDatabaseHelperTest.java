/*
 * Reads the region database's city rows, picks 深圳, and checks that the area code built from it
 * turns back into that name.
 */
package com.solralix.tiger.region;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The region database behind the address pickers: a picked city is stored as its area code. */
@RunWith(RobolectricTestRunner.class)
public class ZoneDatabaseHelperTest {

	@Test
	public void pickedCityCodeNamesTheCityAgainAndUnknownCodeMeansNationwide() {
		ZoneDatabaseHelper zone = new ZoneDatabaseHelper(RuntimeEnvironment.getApplication());
		Cursor c = zone.queryCities();
		City picked = null;
		// Every row is scanned, and the last one named 深圳 is kept; if none is, picked stays null
		// and the next step throws NullPointerException.
		while (c.moveToNext()) {
			City city = new City(c.getString(0), c.getInt(1), c.getInt(2), c.getInt(3));
			if (city.getCityName().equals("深圳")) {
				picked = city;
			}
		}
		c.close();

		// as ProvinceSelectListener stores it on the account
		int stored = picked.getProvinceCode() * 10000 + picked.getCityCode() * 100;
		// Province code times 10000 plus city code times 100 must give 440300, so the province
		// code is 44 and the city code 3.
		assertEquals(440300, stored);
		assertEquals("深圳", zone.getCityName(stored));
		assertEquals("全国", zone.getCityName(990000));
	}
}
