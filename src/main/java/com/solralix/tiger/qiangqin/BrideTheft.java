/*
 * Holds one user as one slot of the grid, with server fields and local display flags that the
 * adapter reads and changes in place.
 */
package com.solralix.tiger.qiangqin;

public class BrideTheft {

	public String nick;
	public long tid;
	public long uid;
	public int times;
	public int vip;
	public int isnew;//是否为最新的
	public String exInfo;
	public String face;
	public int gender;
	public long begin;//当前成为神或者女神的时间
	public long end;
	public long time;

	public int offset;//时间偏移
	public double distance;
	public int startX;
	public int startY;
	
	public int[] aligh;
	
	public boolean isShow;
	public boolean isSelect;
	
	public int position;
	
	public BrideTheft(){
		
	}
	
	public BrideTheft(int position){
		this.position = position;
		isShow = false;
		isSelect = false;
	}
	
	/**
	 * Euclidean distance from (x, y) to the start point; for example, (3, 4) against a start of
	 * (0, 0) gives 5.0.
	 */
	public double getDistance(int x,int y){
		return Math.hypot(x-startX,y-startY);
	}
	
	/**
	 * Returns end minus begin as a decimal string.
	 */
	public String getQiangQinTimes(){
		return String.valueOf(end-begin);
	}
	
	@Override
	public String toString() {
		return "BrideTheft [nick=" + nick + ", distance=" + distance + "]";
	}
	
}
