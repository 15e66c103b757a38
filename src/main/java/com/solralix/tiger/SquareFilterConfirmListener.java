/*
 * Confirm button handler for SquareFilterActivity. It reads both wheels' current positions and
 * stores each position as the id of the selected province and city. It then passes the city's code
 * and name, plus both positions, to BeibeiParams.updateParamsCity and finishes with RESULT_OK.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.view.View;

import com.solralix.tiger.entity.BeibeiParams;
import com.solralix.tiger.region.City;

final class SquareFilterConfirmListener implements View.OnClickListener {
    final SquareFilterActivity activity;

    SquareFilterConfirmListener(SquareFilterActivity squareFilterActivity) {
        activity = squareFilterActivity;
    }

    @Override
    public final void onClick(View v) {
        // The ids written here are wheel positions, not values from the region data. For example,
        // the third province row gets id 2.
        activity.provinces.get(activity.provinceWheel.getCurrentItem()).setProId(activity.provinceWheel.getCurrentItem());
        City city = activity.cities.get(activity.cityWheel.getCurrentItem());
        city.setCityId(activity.cityWheel.getCurrentItem());
        BeibeiParams.updateParamsCity(city.getCode(), city.getCityName(), activity.provinceWheel.getCurrentItem(), activity.cityWheel.getCurrentItem());
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
