/*
 * Loads the native library my_lib once, when this class is first initialised.
 */
package com.solralix.tiger;

public class NativeCall {

	static {
		System.loadLibrary("my_lib");
	}
}
