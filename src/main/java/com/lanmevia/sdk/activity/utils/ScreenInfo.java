/*
 * An immutable pixel width and height of the display, built by DesProxy.getScreen.
 */
package com.lanmevia.sdk.activity.utils;

public final class ScreenInfo {
    final int width;
    final int height;

    ScreenInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
