/*
 * Carries one public integer, vipType, with no parsing or behavior.
 */
package com.solralix.tiger.entity;

public class MyPayInfo {

	public int vipType;
}
