/*
 * Builds a 40dp-high horizontal title bar in code: a LinearLayout with a top-to-bottom blue
 * gradient, rounded top corners and a thin stroke, holding a centred white 18sp TextView followed
 * by a 1dp divider. ResourceHelper resolves the ids of both the bar and the title by name. A
 * caller therefore finds the title through ResourceHelper.getId with the same name and sets its
 * text, which is left empty here.
 */
package com.lanmevia.sdk.activity.res2jar.layouts;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmevia.sdk.activity.res2jar.ResourceHelper;
import com.lanmevia.sdk.activity.utils.DisplayUtils;

public final class TitleBarLayout {
    public static View createTitleBar(Activity activity) {
        LinearLayout linearlayout = new LinearLayout(activity);
        int barHeight = DisplayUtils.dpToPx(activity, 40);
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
        linearlayout.setLayoutParams(layoutparams);
        
        // result unused; called for its side effects only
        ResourceHelper.getDrawableProvider(activity);
        // The id is resolved by name at runtime, not taken from a static constant as in the other
        // layouts.
        linearlayout.setId(ResourceHelper.getId("titlebar"));
        int sidePadding = DisplayUtils.dpToPx(activity, 5);
        linearlayout.setPadding(sidePadding, 0, sidePadding, 0);
        int gradientColors[] = {
            Color.parseColor("#15b3f9"), Color.parseColor("#149bd7"), Color.parseColor("#108fc8")
        };
        GradientDrawable gradientdrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
        // A rectangle; the corner radii below round it.
        gradientdrawable.setShape(GradientDrawable.RECTANGLE);
        float cornerRadius = DisplayUtils.dpToPx(activity, 10);
        // Radii are x,y pairs for top-left, top-right, bottom-right and bottom-left, so only the
        // top two corners get 10dp and the bottom edge stays square.
        gradientdrawable.setCornerRadii((new float[] {
            cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0F, 0.0F, 0.0F, 0.0F
        }));
        // Stroke width is 1 raw pixel, not dp.
        gradientdrawable.setStroke(1, Color.parseColor("#0c9efe"));
        linearlayout.setBackgroundDrawable(gradientdrawable);
        TextView textview = new TextView(activity);
        ResourceHelper.getDrawableProvider(activity);
        textview.setId(ResourceHelper.getId("t_title"));
        
        LinearLayout.LayoutParams layoutparams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textview.setLayoutParams(layoutparams1);
        textview.setTextSize(18F);
        textview.setTextColor(Color.parseColor("#ffffff"));
        textview.setGravity(Gravity.CENTER);
        linearlayout.addView(textview);
        // This 1dp line sits after a title that matches its parent both ways, so in this horizontal bar it may get
        // no room.
        View view = new View(activity);
        int dividerSize = DisplayUtils.dpToPx(activity, 1);
        LinearLayout.LayoutParams layoutparams2;
        layoutparams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerSize);
        view.setLayoutParams(layoutparams2);
        // The margins are set after setLayoutParams on the same object, so they still apply: 1dp
        // on each side.
        layoutparams2.leftMargin = dividerSize;
        layoutparams2.rightMargin = dividerSize;
        view.setBackgroundColor(Color.parseColor("#0c9efe"));
        linearlayout.addView(view);
        return linearlayout;
    }
}
