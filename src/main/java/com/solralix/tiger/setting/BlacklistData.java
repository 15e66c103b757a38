/*
 * Payload of a blacklist response; Gson fills items from the JSON through BlacklistTypeToken.
 */
package com.solralix.tiger.setting;

import java.util.ArrayList;

public final class BlacklistData {
	ArrayList<BlackListActivity.BlackListItem>items;
}
