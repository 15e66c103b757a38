/*
 * Handles a network task whose result is a ReturnGift. A loading popup kept on the adapter is
 * shown at start and dismissed at finish. On status 200 the returned dialogue is saved, its chat
 * group entry is stored, and it is appended to the list, which then scrolls to the end. Other
 * statuses toast the server message.
 */
package com.solralix.tiger.adapter;

import android.text.TextUtils;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.common.callback.NetworkTaskCallback;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.ChatGroupEntity;
import com.solralix.tiger.entity.ReturnGift;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;

final class GiftReturnCallback implements NetworkTaskCallback {
	final DialogueAdapter adapter;

	GiftReturnCallback(DialogueAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onTaskStart() {
		// The popup is created once and kept on the adapter for later requests.
		if (adapter.conchManager == null) {
			adapter.conchManager=DialogUtils.createMessagePopup(adapter.activity, adapter.activity.getString(R.string.gift_in_return_loading));
		}
		adapter.conchManager.show();
	}

	@Override
	public final void onTaskFinished(Object o) {
		if (adapter.conchManager != null) {
			adapter.conchManager.dismiss();
		}
		// A null result is treated as having no network.
		if (o == null) {
			AppUtils.showToastRes(adapter.activity, R.string.no_internet);
		} else {
			if (o instanceof ReturnGift) {
				ReturnGift g = (ReturnGift) o;
				if (g.status == 200) {
					if(g.dialogue != null){
						// A dialogue from the current user that has no head image takes the face
						// from the app's adminInfo.
						if(TextUtils.isEmpty(g.dialogue.headface) && g.dialogue.uid == adapter.userId){
							g.dialogue.headface = SolraLixTigerApp.getInstance().adminInfo.getFace();
						}
						int outid = MessageStore.getInstance().saveDialogue(g.dialogue);
						if (outid > 0) {
							// 保存成功才更新聊天室列表标签
							g.dialogue.setIdinTabel(outid);
							ChatGroupEntity ce = g.dialogue.getChatGroupEntity(0);
							MessageStore.getInstance().saveChatGroup( ce);
						}
						// pendingId becomes the later of the last listed date and the new
						// dialogue's date. For example, last 100 and new 120 gives 120.
						adapter.pendingId = adapter.dialogues.get(adapter.dialogues.size() - 1).date;
						if(g.dialogue.date > adapter.pendingId){
							adapter.pendingId = g.dialogue.date;
						}
						adapter.addDialogue(g.dialogue);
						adapter.notifyDataSetChanged();
						adapter.listView.setSelection(adapter.getCount());
					}
					AppUtils.showToastRes(adapter.activity, R.string.gift_in_return_success);	
				} else {
		        	AppUtils.showToast(adapter.activity, g.message + "", Toast.LENGTH_LONG);
				}
			}
		}
	}
}
