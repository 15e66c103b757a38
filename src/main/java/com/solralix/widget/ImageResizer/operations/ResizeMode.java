/*
 * Ways of resizing an image: automatic, fit to width or fit to height.
 */
package com.solralix.widget.ImageResizer.operations;

public enum ResizeMode {
	AUTOMATIC,
	FIT_TO_WIDTH,
	FIT_TO_HEIGHT
}
