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
		// A group with the user's own qid is placed before all other groups.
		if (lhs.qid == mqid || rhs.qid == mqid) {
			return lhs.qid == rhs.qid ? 0 : (lhs.qid == mqid ? -1 : 1);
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
