/*
 * Builds the edit-member menu for one chat-group member and holds the state its click handlers
 * need. createMenuDialog picks a string array of role actions from whether the current user
 * created the group, whether they are a manager, and the target's prove and stype fields. It then
 * appends one entry per sign given to setSigns, and a parallel menuItems array tags each entry as
 * a role action or a sign. setSigns must be called before createMenuDialog for signs to appear;
 * MenuClickListener reads menuItems, and both of its paths report through OnMemberChangeListener.
 */
package com.solralix.tiger.chatroom.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solralix.tiger.R;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.chatroom.entity.SignBean;
import com.solralix.tiger.chatroom.request.UserInfoRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public final class MemberEditor 
{
	Activity activity;
	OnMemberChangeListener listener;
	
	boolean manager = false;
	long uid;
	long creatorId;
	long qid;
	private ArrayList<SignBean> signs;
	private CharSequence[] itemLabels;
	
	public interface OnMemberChangeListener
	{
		public abstract void onMemberChanged(int operateType, ChatUserBean user);
	}
	
	public MemberEditor(Activity activity, 
			OnMemberChangeListener listener, 
			boolean isManager, 
			long uid,
			long creatorId,
			long qid)
	{
		this.activity = activity;
		this.listener = listener;
		this.uid = uid;
		this.creatorId = creatorId;
		this.qid = qid;
		this.manager = isManager;
	}
	
	/**
	 * True only when the current user is a manager and the target has isprove 1 and stype 100.
	 * createMenuDialog, MenuClickListener and RoleUpdateCallback branch on it in the same order,
	 * so the three must stay in step.
	 */
	final boolean canBeManager(ChatUserBean user)
	{
		return manager && user.getIsprove() == 1 && user.getStype() == 100;
	}
	
	public final Dialog createMenuDialog(ChatUserBean user)
	{
		int arrayID = 0;
		// The branch order here matches the type code MenuClickListener sends for item 0; for
		// example a creator opening a proved member who fails canBeManager gets
		// edit_menbers_item_3 here and type 10 there.
		if(creatorId == uid)
		{
			if(canBeManager(user))
			{
				arrayID = R.array.edit_menbers_item_4;
			}
			else if(user.getIsprove()==1)
			{
				arrayID = R.array.edit_menbers_item_3;
			}
			else if(manager)
			{
				arrayID = R.array.edit_menbers_item_2;
			}
			else
			{
				arrayID = R.array.edit_menbers_item_1;
			}
		}
		else
		{
			arrayID = R.array.edit_menbers_item_5;
		}
		String[] itemStrings = activity.getResources().getStringArray(arrayID);
		
		int signLength = signs != null ? signs.size() : 0;
		// Labels and menuItems are sized together: for example, 2 role strings plus 3 signs give 5
		// slots, with role entries at 0-1 and signs at 2-4, so the dialog's which index maps
		// straight into menuItems.
		itemLabels = new CharSequence[itemStrings.length+signLength];
		menuItems = new MenuItem[itemStrings.length+signLength];
		int index = 0;
		for(; index < itemStrings.length; index++)
		{
			itemLabels[index] = itemStrings[index];
			menuItems[index] = new MenuItem();
			menuItems[index].kind = MenuItem.KIND_MANAGER;
		}
		for(; index < itemStrings.length+signLength; index++)
		{
			// Concatenating with an empty string turns a null name into the text null instead of
			// throwing.
			itemLabels[index] = ""+signs.get(index-itemStrings.length).getName();
			menuItems[index] = new MenuItem();
			menuItems[index].kind = MenuItem.KIND_SIEGN;
			menuItems[index].data = signs.get(index-itemStrings.length);
		}
		Dialog dialog = new AlertDialog.Builder(activity)
		.setTitle("编辑成员")
		.setItems(itemLabels, new MenuClickListener(this, user))
		.create();
		return dialog;
	}
	
	final class MenuItem
	{
		static final int KIND_MANAGER = 1;		
		static final int KIND_SIEGN   = 2;
		
		int kind;
		Object data;
	}
	/**
	 * Replaced on each createMenuDialog call and indexed by MenuClickListener with the dialog's
	 * which value.
	 */
	MenuItem[] menuItems;
	/**
	 * Set by MenuClickListener to the role request it last sent.
	 */
	UserInfoRequest userRequest;

	public final void setSigns(ArrayList<SignBean> signs) {
		this.signs = signs;
	}
	
	/**
	 * Sends the chosen sign for the target to the edit-sign endpoint on a pool thread while a
	 * loading popup is shown. On status 200 it copies the sign's name onto the target and notifies
	 * the listener; otherwise it shows a failure toast.
	 */
	final class SetSignTask extends AsyncTask<Object, Object, Object>
	{
		private LoadingHelper loading;
		private ChatUserBean target;
		private SignBean sign;
		
		SetSignTask(SignBean sign, ChatUserBean target)
		{
			this.sign = sign;
			this.target = target;
			loading = new LoadingHelper(activity);			
		}

		@Override
		protected Object doInBackground(Object... params) 
		{
			String url = ApiUrls.EDIT_SIGN;
			HashMap<String, String>paramsMap = new HashMap<String, String>();
			paramsMap.put("qid", ""+qid);
			paramsMap.put("uid", ""+uid);
			paramsMap.put("touid", ""+target.getUid());
			paramsMap.put("signnum", ""+sign.signnum);
			JSONObject resposne = ApiClient2.loadJsonCached(ApiClient2.appendParams(paramsMap, url), true, true);
			// A null response maps to -1, so onPostExecute takes the failure branch.
			return resposne != null ? resposne.optInt("status") : -1;
		}

		@Override
		protected void onPostExecute(Object result) 
		{
			Integer status = (Integer)result;
			super.onPostExecute(status);
			loading.getDialog().dismiss();
			if(status != null && status == 200)
			{
				target.setSign(sign.getName());
				// Passes menuItems.length as the operation type, a value above every role index,
				// so listeners can tell a sign change from role actions, which are reported by
				// their position.
				listener.onMemberChanged(menuItems.length, target);
			}
			else
			{
				Toast.makeText(activity, "设置失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			loading.getDialog().show();
		}
	}
}
