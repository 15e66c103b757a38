/*
 * Parses a response string into BeibeiBase wrapping a plate list and its total, using the shared
 * Gson and a TypeToken so the generic argument survives erasure.
 */
package com.solralix.tiger.entity;

import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;
import java.util.List;

public class PlateAttach {

	private List<Plate> plates;
	private int total;

	public static BeibeiBase<PlateAttach> getPlate(String resp) {
		return GsonProvider.getGson().fromJson(resp, getType());
	}

	// 读取返回数据使用
	private static Type getType() {
		return new PlateAttachType().getType();
	}
	
	public final List<Plate> getPlates() {
		return plates;
	}

	public final int getTotal() {
		return total;
	}

}
