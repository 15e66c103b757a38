/*
 * Receives a load's start, single or batched items, and end.
 */
package com.solralix.tiger.homekey;

/**
 * 数据返回回调接口
 */
public interface TaskCallback<T> {
	void onStart();
	void onItem(T singleMsg);
	void onItems(T... msgs);
	void onEnd();
}
