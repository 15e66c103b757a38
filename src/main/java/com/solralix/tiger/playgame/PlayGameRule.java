/*
 * Holds an activity time string and its list of prize entries.
 */
package com.solralix.tiger.playgame;

import java.util.ArrayList;

public class PlayGameRule {
	
	public String gactime;
	public ArrayList<PlayGame> prizes;
}
