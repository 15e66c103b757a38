/*
 * Classifies dimensions as landscape or portrait; a square counts as landscape.
 */
package com.solralix.widget.orientation;

public enum Orientation {

	PORTRAIT,

	LANDSCAPE;

	public static Orientation forDimensions(int width, int height) {
		return width >= height ? LANDSCAPE : PORTRAIT;
	}
}
