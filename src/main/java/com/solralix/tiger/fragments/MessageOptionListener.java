/*
 * Handles the long-press menu of a conversation row: the first entry asks to delete it and the
 * second opens the nickname dialog.
 */
package com.solralix.tiger.fragments;

import com.solralix.tiger.entity.ChatGroupEntity;
import com.solralix.ui.dialog.ListMenuDialog;

final class MessageOptionListener implements ListMenuDialog.ItemListener {

	final PriMessageFragment fragment;
	final ChatGroupEntity entity;
	final int position;
	final String[] options;
	MessageOptionListener(PriMessageFragment f,ChatGroupEntity entity,int position,String[] options){
		fragment = f;
		this.entity = entity;
		this.position = position;
		this.options = options;
	}
	@Override
	public void onItemSelected(int idx) {
		if (idx==0) {
			PriMessageFragment.showDeleteConfirm(fragment, entity, position);
		}else if (idx==1) {
			// The nickname dialog uses the label of the picked option as its title.
			String title = options[idx];
			PriMessageFragment.showNickDialog(fragment, entity, title);
		}
	}

}
