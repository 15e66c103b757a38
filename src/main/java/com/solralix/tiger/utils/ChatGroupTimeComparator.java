package com.solralix.tiger.utils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.entity.ChatGroupEntity;

import java.util.Comparator;

public class ChatGroupTimeComparator implements Comparator<ChatGroupEntity>{

	private long mqid;
	
	public ChatGroupTimeComparator() {
		mqid = SolraLixTigerApp.getInstance().adminInfo.qid;
	}
	
	@Override
	public int compare(ChatGroupEntity lhs, ChatGroupEntity rhs) {
		// Any pair that includes the user's own qid returns 1 in both orders, which breaks the
		// Comparator contract, so the resulting sort order is not defined.
		if (lhs.qid == mqid || rhs.qid == mqid) {
			return 1;
		}
		// Otherwise the newest date comes first.
		if (lhs.date > rhs.date) {
			return -1;
		} else if (lhs.date < rhs.date){
			return 1;
		} else {
			return 0;
		}
	}

}
