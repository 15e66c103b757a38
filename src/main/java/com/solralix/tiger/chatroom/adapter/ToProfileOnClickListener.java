/*
 * Opens a chat user's profile screen on click, using a ChatUserBean that is either passed in or
 * built from uid, gender and proof flag. Both branches start TheGodMainActivity for the bean's
 * uid, so only the uid decides the screen.
 */
package com.solralix.tiger.chatroom.adapter;

import android.app.Activity;
import android.view.View;

import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.chatroom.entity.ChatUserBean;

public class ToProfileOnClickListener implements View.OnClickListener {

	private ChatUserBean bean;
	private Activity activity;
	public ToProfileOnClickListener(Activity activity,ChatUserBean bean) {
		this.bean = bean;
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		
		// A null bean makes the click do nothing.
		if (bean!=null) {			
			if (bean.getGender()==2&&bean.getIsprove()==1) {
				toGodProfile(bean);
			}else {
				toMyProfile(bean);
			}
		}
		
	}
	
	private void toMyProfile(ChatUserBean bean){
		TheGodMainActivity.startGodMainByUid(activity, bean.getUid());
	}
	private void toGodProfile(ChatUserBean bean){
		TheGodMainActivity.startGodMainByUid(activity, bean.getUid());
	}


	/**
	 * The bean built here carries only uid, gender and proof flag, which is all that onClick
	 * reads.
	 */
	public ToProfileOnClickListener(Activity activity,final int gender, final int isProve,long uid) {
		this.activity = activity;
		this.bean=new ChatUserBean();
		bean.setUid(uid);
		bean.setGender(gender);
		bean.setIsprove(isProve);		
	}

}
