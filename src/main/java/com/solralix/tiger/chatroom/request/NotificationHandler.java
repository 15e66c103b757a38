/*
 * Handles each server page of group notifications for NotificationController. On success it
 * records the server total, refreshes the list and stores each returned notification under the
 * current user, then appends the next local window. A null parse result or a failed request
 * instead sets hasMore and falls back to local rows. Every path ends by closing the loading popup
 * if it is showing.
 */
package com.solralix.tiger.chatroom.request;

import com.solralix.tiger.chatroom.entity.ChatNotificationBean;
import com.solralix.tiger.chatroom.entity.NotificationList;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.ChatGroupEntity;
import com.solralix.tiger.utils.Logger;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

final class NotificationHandler extends BaseJsonHttpResponseHandler 
{
	final NotificationController controller;

	NotificationHandler(NotificationController controller) 
	{
		super();
		this.controller = controller;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String rawJsonData, Object response)
	{
		// Setting hasMore before loading makes later pulls read the store rather than retry the
		// server.
		controller.hasMore = true;	 
		controller.loadLocalNotifications();
		 if(controller.loadingHelper.getDialog().isShowing())
         {
             controller.loadingHelper.getDialog().dismiss();
         }
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, Object response)
	{
		BeibeiBase<NotificationList> base = (BeibeiBase<NotificationList>)response;
	      if(base!=null)
	        {
	            if(base.attachment!=null)
	            {
	                controller.total = base.attachment.getTotal();
	                List<ChatNotificationBean> messages = base.attachment.getMessages();
	                if(messages!=null&&!messages.isEmpty())
	                {
	                	// Returned messages are not added to the list here; they are saved to the
	                	// store below and reach the list through loadLocalNotifications.
	                	controller.refreshList();
	                    // An exception while saving stops the loop at that message, but the rest
	                    // of the handling still runs.
	                    try
	                    {
	                        for(ChatNotificationBean b : messages)
	                        {
	                            b.setMyId(controller.userId);
	                            controller.messageStore.saveQunNotification(b);
	                        }
	                    }
	                    catch (Exception e)
	                    {
	                        e.printStackTrace();
	                    }
	                }
	                
	                // When the list already holds as many rows as the server total, for example 20
	                // of 20, later pulls switch to the local store.
	                if(controller.notifications.size() == base.attachment.getTotal())
	                {
	                	controller.hasMore = true;
	                }
	                
	            }
	            
	            controller.loadLocalNotifications();
	            
	            // The group of the newest stored notification, if there is one, is saved back to
	            // the store as a simple group record.
	            ChatNotificationBean notification = MessageStore.getInstance()
	                        .getLatestQunNotification(controller.userId);
	            if(notification != null)
                {
                    ChatGroupEntity last = notification.getChatGroupEntity();
                    if(last != null)
                    {
                        MessageStore.getInstance().saveChatGroupSimple(last);
                    }
                }
	        }
	        else
	        {
	        	controller.hasMore = true;
	        	controller.loadLocalNotifications();
	        }
	        if(controller.loadingHelper.getDialog().isShowing())
	        {
	        	controller.loadingHelper.getDialog().dismiss();
	        }
	}

	@Override
	protected Object parseResponse(String rawJsonData, boolean isFailure)
			throws Throwable 
	{
		BeibeiBase<NotificationList> groupData = null;
		
        if(!isFailure)
        {
            Logger.info(this.getClass().getName(), rawJsonData);
            // Only successful bodies are logged and parsed; a null result that reaches onSuccess
            // is handled like a failure.
            groupData = NotificationList.getNotificationList(rawJsonData);
        }
        return groupData;
	}
}
