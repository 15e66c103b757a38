// Stand-in for an obfuscated analytics SDK class (com.b.a.f, not served by any registry) whose c(context) the
// app calls once at start: it records and sends nothing.
package com.b.a;

import android.content.Context;

public final class f {

	private f() {
	}

	public static void c(Context context) {
	}
}
