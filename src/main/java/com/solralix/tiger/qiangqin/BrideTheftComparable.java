/*
 * Orders BrideTheft items by ascending distance, so sorting puts the nearest first.
 */
package com.solralix.tiger.qiangqin;

import java.util.Comparator;

public class BrideTheftComparable implements Comparator<BrideTheft>{

	@Override
	public int compare(BrideTheft lhs, BrideTheft rhs) {
		return lhs.distance>rhs.distance?1:(lhs.distance==rhs.distance?0:-1);
	}

}
