/*
 * Text adapter for a wheel picker that reads SquareFilterActivity.provinces on every call. The
 * count is that list's size, and each row shows the province name at that index.
 */
package com.solralix.tiger;

import android.content.Context;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

final class ProvinceWheelAdapter extends AbstractWheelTextAdapter {
    final SquareFilterActivity activity;

    ProvinceWheelAdapter(SquareFilterActivity squareFilterActivity, Context context) {
        super(context);
        activity = squareFilterActivity;
    }

    @Override
    public final int getItemsCount() {
        return activity.provinces.size();
    }

    @Override
    protected final CharSequence getItemText(int index) {
        return activity.provinces.get(index).getProName();
    }
}
