/*
 * Applies a successful role-edit reply to the local member, then tells the editor's listener,
 * passing the menu index as the operation type. Only index 0 changes the member, and only when the
 * current user created the group. It walks the same branches as the menu and sets role 10 or 2.
 * The two proved-member branches also copy sign and stype from the returned user, and skip the
 * whole update when the reply parsed to null.
 */
package com.solralix.tiger.chatroom.member;

import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.chatroom.request.BaseRequest;

final class RoleUpdateCallback implements BaseRequest.RequestCallback 
{
    final MenuClickListener owner;
	private final int position;
	
	RoleUpdateCallback(MenuClickListener listener, int position)
	{
		owner = listener;
		this.position = position;
	}

	@Override
	public void onSuccess(Object result) 
	{
		ChatUserBean changedUser = (ChatUserBean)result;
		
		switch(position)
		{
		case 0:
		{
			if(owner.owner.creatorId == owner.owner.uid)
			{
				if(owner.owner.canBeManager(owner.target))
				{
					if(changedUser!=null)
					{
						owner.target.setRole(10);
						owner.target.setSign(changedUser.getSign());
						owner.target.setStype(changedUser.getStype());
					}
				}
				else if(owner.target.getIsprove() == 1)
				{
					if(changedUser!=null)
					{
						owner.target.setRole(2);
						owner.target.setSign(changedUser.getSign());
						owner.target.setStype(changedUser.getStype());
					}
				}
				else if(owner.owner.manager)
				{
					owner.target.setRole(10);
				}
				else
				{
					owner.target.setRole(2);
				}
			}
			break;
		}
		default:
		{
			break;
		}
		}
		owner.owner.listener.onMemberChanged(position, owner.target);
	}

	/**
	 * A failure leaves the member unchanged and does not call the listener; UserInfoHandler closes
	 * the popup.
	 */
	@Override
	public void onFailure() 
	{
	}
}
