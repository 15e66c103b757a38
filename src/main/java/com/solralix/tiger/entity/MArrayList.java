/*
 * Behaves as an ArrayList with one extra int: total is 0 until setTotal runs, and list operations
 * such as clear or addAll leave it unchanged.
 */
package com.solralix.tiger.entity;

import java.util.ArrayList;

/**
 * A page of results that also carries the server's total, so lists know whether more pages exist.
 */
public class MArrayList<E> extends ArrayList<E> {
	private static final long serialVersionUID = 1L;
	private int total;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
