/*
 * Holds two fixed int codes; anything compared against them must use these same values.
 */
package com.solralix.tiger;

/**
 * Codes the event detail screens hand on: the event type of a single-player game event (as in
 * AttendActivityItemClickListener) and the login request code of the event web page.
 */
public final class Constants {
	public static final int SINGLE = 4;
	public static final int REQUESTTYPE_SHOWWEB = 30;
}
