/*
 * Builds flat GradientDrawable shapes with a fill, a stroke and rounded corners, and makes
 * three-state StateListDrawable buttons from them. Sizes are converted with DisplayUtils.dpToPx
 * when a context is given; with a null context, raw pixel values are used. getDrawable picks a
 * shape by name and returns a default shape for any other name.
 */
package com.lanmevia.sdk.activity.res2jar.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.lanmevia.sdk.activity.utils.DisplayUtils;

/**
 * SDK 界面的图片：纯色的圆角形状
 */
public final class DrawableProvider {
    private final Context context;

    public DrawableProvider(Context context) {
        this.context = context;
    }

    static GradientDrawable shape(Context context, String fill, String stroke) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(Color.parseColor(fill));
        // With a context, the stroke is 1 dp and the corners 4 dp; without one, the stroke is 1 px
        // and the radius 6 px.
        d.setStroke(context == null ? 1 : DisplayUtils.dpToPx(context, 1), Color.parseColor(stroke));
        d.setCornerRadius(context == null ? 6 : DisplayUtils.dpToPx(context, 4));
        return d;
    }

    private static Drawable button(Context context, String normal, String pressed) {
        StateListDrawable d = new StateListDrawable();
        // StateListDrawable uses the first matching state set, so pressed is checked before
        // disabled, and the empty set must come last as the catch-all.
        d.addState(new int[] {android.R.attr.state_pressed}, shape(context, pressed, pressed));
        d.addState(new int[] {-android.R.attr.state_enabled}, shape(context, "#c8c8c8", "#a9a9a9"));
        d.addState(new int[0], shape(context, normal, normal));
        return d;
    }

    public Drawable getDrawable(String name) {
        if (name.equals("pay_checkbox_checked")) {
            return shape(context, "#2e7d32", "#1b5e20");
        } else if (name.equals("pay_checkbox_unchecked")) {
            return shape(context, "#ffffff", "#9e9e9e");
        }
        // Every other name, including unknown ones, gets this default shape.
        return shape(context, "#164c88", "#0d3260");
    }

    public static Drawable cardNoBackground(Context context) {
        return shape(context, "#fffde7", "#ff9933");
    }

    public static Drawable phoneBackground(Context context) {
        return shape(context, "#fffde7", "#ff9933");
    }

    /**
     * There is no context here, so this shape uses raw pixel sizes.
     */
    public static Drawable codeBackground() {
        return shape(null, "#fffde7", "#ff9933");
    }

    public static Drawable buttonBackground(Context context) {
        return button(context, "#ffe0b2", "#ffb74d");
    }

    public static Drawable createConfirmBackground(Context context) {
        return button(context, "#bf360c", "#8d2a0a");
    }

    public static Drawable createCancelBackground(Context context) {
        return button(context, "#616161", "#424242");
    }
}
