package com.solralix.tiger.callback.imple;

/**
 * 任务回调函数
 */
public interface TaskCallBack {

	/**
	 * 任务之前
	 */
	public void before();

	/**
	 * 任务之后
	 * 
	 * @param s 任务结果
	 */
	public void after(Object s);

}
