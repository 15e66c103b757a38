/*
 * Holds a serializable type and name pair. Two pairs are equal when they share the type and the
 * same non-empty name; in any other case equality falls back to identity.
 */
package com.solralix.tiger.task;

import android.text.TextUtils;

import java.io.Serializable;

public final class TypeNamePair implements Serializable {
	
	private static final long serialVersionUID = -574056010210327037L;
	
	/** The type. */
	public int type;
	
	/** The name. */
	public String name;
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof TypeNamePair) {
			TypeNamePair pair = (TypeNamePair)o;
			if (pair.type == type
					&& !TextUtils.isEmpty(pair.name)
					&& pair.name.equals(name)) {
				return true;
			}
		}
		return super.equals(o);
	}
}
