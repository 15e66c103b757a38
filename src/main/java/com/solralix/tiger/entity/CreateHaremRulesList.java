/*
 * Plain Gson target, filled by name from each element of CreateHaremRules.attachment.
 */
package com.solralix.tiger.entity;

/**
 * One condition for creating a harem; content may hold simple HTML, isReach is 1 when met.
 */
public class CreateHaremRulesList {
	public String content;
	public int isReach;
}
