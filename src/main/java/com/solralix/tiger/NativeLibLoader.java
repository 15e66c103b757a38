/*
 * Loads the native library my_lib once, when this class initializes.
 */
package com.solralix.tiger;

public final class NativeLibLoader {

	static {
		System.loadLibrary("my_lib");
	}

}
