/*
 * Holds the callback that a request's response handler reports to through onSuccess or onFailure.
 */
package com.solralix.tiger.chatroom.request;

public abstract class BaseRequest 
{
	public RequestCallback callback;
	
	public interface RequestCallback
	{
		public abstract void onFailure();
		public abstract void onSuccess(Object result);
	};
	
	public BaseRequest(RequestCallback callback)
	{
		this.callback = callback;
	}
}
