/*
 * Lists the scaling choices: automatic, fit to width or fit to height.
 */
package com.solralix.widget.scale;

public enum ScaleMode {

	AUTOMATIC,

	FIT_TO_WIDTH,

	FIT_TO_HEIGHT;
}
