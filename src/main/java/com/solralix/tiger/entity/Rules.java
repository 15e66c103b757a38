/*
 * Plain holder for one rule text, with no behavior of its own.
 */
package com.solralix.tiger.entity;

public class Rules {
	public String ruleStr;

}
