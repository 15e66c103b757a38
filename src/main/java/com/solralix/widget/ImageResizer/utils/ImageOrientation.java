/*
 * Classifies an image as landscape or portrait from its size; a square counts as landscape.
 */
package com.solralix.widget.ImageResizer.utils;

public enum ImageOrientation {

    PORTRAIT,
    LANDSCAPE;

    public static ImageOrientation getOrientation(int width, int height) {
        return width >= height ? LANDSCAPE : PORTRAIT;
    }

}
