/*
 * Gives the page and title-bar backgrounds as shapes from DrawableProvider.shape, so they share
 * its dp-converted stroke and corner radius.
 */
package com.lanmevia.sdk.activity.res2jar.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 页面和标题栏的底色
 */
public final class ViewBackgrounds {

    public static Drawable pageBackground(Context context) {
        return DrawableProvider.shape(context, "#f5f5f5", "#d0d0d0");
    }

    public static Drawable titleBackground(Context context) {
        return DrawableProvider.shape(context, "#e3ecf7", "#4a74a3");
    }
}
