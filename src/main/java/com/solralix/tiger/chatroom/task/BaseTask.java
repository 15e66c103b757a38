/*
 * Base for network tasks that report results through a listener shared with subclasses.
 */
package com.solralix.tiger.chatroom.task;

public abstract class BaseTask {
	
	
	protected IToActivityListener listener;

	public BaseTask(IToActivityListener listener) {
		super();
		this.listener = listener;
	}






	public interface IToActivityListener{
		void success(Object obj);
		void failed();
	}
	
}
