/*
 * Text adapter for a wheel picker that reads SquareFilterActivity.cities on every call. It reports
 * that list's size and shows the city name at each index, which is the same data CityWheelAdapter
 * presents.
 */
package com.solralix.tiger;

import android.content.Context;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

final class DistrictWheelAdapter extends AbstractWheelTextAdapter {
    final SquareFilterActivity activity;

    DistrictWheelAdapter(SquareFilterActivity squareFilterActivity, Context context) {
        super(context);
        activity = squareFilterActivity;
    }

    @Override
    public final int getItemsCount() {
        return activity.cities.size();
    }

    @Override
    protected final CharSequence getItemText(int index) {
        return activity.cities.get(index).getCityName();
    }
}
