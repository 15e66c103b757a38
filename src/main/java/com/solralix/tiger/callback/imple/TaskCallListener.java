/*
 * Lifecycle callbacks for a task: start, progress values, finished result, cancel.
 */
package com.solralix.tiger.callback.imple;

public interface TaskCallListener<T> {
	public  void tStart();
	public  void tProgressUpdate(T... values);
	public  void tFinish(T t);
	public  void tCancel();
}
