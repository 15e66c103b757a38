/*
 * Receives an asynchronous get's result: the data, or the exception.
 */
package com.solralix.tiger.objectcache;

public interface GetCallback<T> {
	public void onSuccess(T data);
	public void onFailure(Exception e);
}
