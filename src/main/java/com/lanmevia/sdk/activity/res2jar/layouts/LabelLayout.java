/*
 * Builds, in code, one row for a list: a vertical LinearLayout padded 10dp on the sides and bottom
 * that holds a single grey 16sp TextView with the id labelId. The row carries no text, so an
 * adapter fills it by calling findViewById(labelId) on the returned view.
 */
package com.lanmevia.sdk.activity.res2jar.layouts;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmevia.sdk.activity.utils.DisplayUtils;

public final class LabelLayout {
    /**
     * Public and not final, so a caller that changes it must do so before createItemView and must
     * look labels up with the same value.
     */
    public static int labelId = 0x9966;

    public static View createItemView(Activity activity) {
        LinearLayout linearlayout = new LinearLayout(activity);
        int padding = DisplayUtils.dpToPx(activity, 10);
        // AbsListView params, not LinearLayout params, because the row is handed to a list as an
        // item view.
        AbsListView.LayoutParams layoutparams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        linearlayout.setOrientation(LinearLayout.VERTICAL);
        linearlayout.setPadding(padding, 0, padding, padding);
        linearlayout.setLayoutParams(layoutparams);
        TextView textview = new TextView(activity);
        textview.setId(labelId);
        LinearLayout.LayoutParams layoutparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textview.setLayoutParams(layoutparams1);
        // Raw pixels here, unlike the dp-based row padding.
        textview.setPadding(25, 10, 0, 0);
        textview.setTextSize(16F);
        textview.setTextColor(Color.parseColor("#646464"));
        linearlayout.addView(textview);
        return linearlayout;
    }
}
