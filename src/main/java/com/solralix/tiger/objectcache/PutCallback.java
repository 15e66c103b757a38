/*
 * Reports whether an asynchronous put completed or failed with an exception.
 */
package com.solralix.tiger.objectcache;

public interface PutCallback {
	public void onSuccess();
	public void onFailure(Exception e);
}
