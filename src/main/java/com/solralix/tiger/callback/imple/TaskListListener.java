/*
 * Like a task lifecycle listener, but each callback also carries the list position.
 */
package com.solralix.tiger.callback.imple;

public interface TaskListListener<T,K> {
	public  void tStart(int postion);
	public  void tProgressUpdate(int postion,T... values);
	public  void tFinish(K k,int postion,T t);
	public  void tCancel();
}
