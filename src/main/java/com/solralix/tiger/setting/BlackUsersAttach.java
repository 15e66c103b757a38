/*
 * Plain holder that pairs an int total with a list of BlackListActivity.BlackListItem entries.
 */
package com.solralix.tiger.setting;

import java.util.ArrayList;

public class BlackUsersAttach {

	int total;
	ArrayList<BlackListActivity.BlackListItem> blacks;
}
