/*
 * Pairs a list of UserProfile entries with one TopGame banner; both are public and stay null until
 * assigned.
 */
package com.solralix.tiger.entity;

import com.solralix.tiger.album.model.UserProfile;

public class ZiPaiBacksAttach  {
	public MArrayList<UserProfile> list;
	public TopGame banner;
}
