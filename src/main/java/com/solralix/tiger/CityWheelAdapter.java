/*
 * Text adapter for a wheel picker that reads SquareFilterActivity.cities on every call. The item
 * count is the list's size, and each row shows the city name at that index, so the wheel follows
 * whatever the list holds when it asks.
 */
package com.solralix.tiger;

import android.content.Context;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

final class CityWheelAdapter extends AbstractWheelTextAdapter {
    final SquareFilterActivity activity;

    CityWheelAdapter(SquareFilterActivity squareFilterActivity, Context context) {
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
