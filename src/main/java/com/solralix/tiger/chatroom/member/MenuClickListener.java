/*
 * Handles a tap on the edit-member menu: role entries send a member-edit request with a type code,
 * and sign entries start SetSignTask on the pool. For role entries the which index picks the code.
 * Index 0 repeats MemberEditor's menu-choice branches and sends 11, 10, 2 or 1 for a creator, or 3
 * otherwise; index 1 sends 3; any other role index sends an empty type. RoleUpdateCallback
 * receives the reply together with the same index.
 */
package com.solralix.tiger.chatroom.member;

import android.content.DialogInterface;

import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.chatroom.entity.SignBean;
import com.solralix.tiger.chatroom.request.UserInfoRequest;
import com.solralix.tiger.task.AsyncTaskExecutor;

final class MenuClickListener implements DialogInterface.OnClickListener
{
    final MemberEditor owner;
	final ChatUserBean target;
	
	MenuClickListener(MemberEditor editor, ChatUserBean user)
	{
		owner = editor;
		this.target = user;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		if(owner.menuItems[which].kind == MemberEditor.MenuItem.KIND_MANAGER)
		{
			String type = "";
			switch(which)
			{
			case 0:
			{
				if (owner.creatorId == owner.uid) 
				{
					if (owner.canBeManager(target)) 
					{
						type = "11";
					} 
					else if (target.getIsprove() == 1) 
					{
						type = "10";
					} 
					else if (owner.manager) 
					{
						type = "2";
					} 
					else 
					{
						type = "1";
					}
				} 
				else 
				{
					type = "3";
				}
			}
				break;
			case 1:
			{
				type = "3";
			}
				break;
			}
			owner.userRequest = new UserInfoRequest(owner.activity, type, 
			new RoleUpdateCallback(this, which));
			owner.userRequest.requestUserAction(owner.uid, owner.qid, target.getUid());
		}
		else
		{
			AsyncTaskExecutor.executeOnPool(owner.new SetSignTask((SignBean)owner.menuItems[which].data, target),
					new Void[0]);
		}
	}
}
