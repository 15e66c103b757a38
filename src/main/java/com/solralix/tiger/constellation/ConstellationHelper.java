/*
 * Maps a month and a day to one of twelve sign names using two parallel tables.
 */
package com.solralix.tiger.constellation;

/**
 * The star sign of a birthday, as the profile screens show it.
 */
public final class ConstellationHelper {

	private static final String[] NAMES = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
			"处女座", "天秤座", "天蝎座", "射手座" };

	/** First day of the next sign in each month. */
	private static final int[] EDGES = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	private ConstellationHelper() {
	}

	/** month counts from 0 (January), as Calendar and the date picker give it. */
	public static String getConstellation(int month, int day) {
		// A day before the edge keeps the month's own index, otherwise the next index is used. For
		// example, month 0 day 19 gives 0, day 20 gives 1, and month 11 day 22 wraps round to 0.
		int index = day < EDGES[month] ? month : (month + 1) % 12;
		return NAMES[index];
	}
}
