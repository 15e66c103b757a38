package com.solralix.tiger;

import android.app.Activity;
import android.view.View;

import com.solralix.tiger.entity.BeibeiParams;
import com.solralix.tiger.region.City;

/**
 * Saves the wheel selections as the filter city and returns RESULT_OK.
 */
final class SquareFilterConfirmListener implements View.OnClickListener {
    final SquareFilterActivity activity;

    SquareFilterConfirmListener(SquareFilterActivity squareFilterActivity) {
        activity = squareFilterActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.provinces.get(activity.provinceWheel.e()).setProId(activity.provinceWheel.e());
        // The wheel positions double as ids, so provinces and cities must keep the same order as
        // the wheels.
        City city = activity.cities.get(activity.cityWheel.e());
        city.setCityId(activity.cityWheel.e());
        BeibeiParams.updateParamsCity(city.getCode(), city.getCityName(), activity.provinceWheel.e(), activity.cityWheel.e());
        // -1 is RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
