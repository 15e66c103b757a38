/*
 * Payload with a total and a list of PopularBeibei, parsed as the attachment of a BeibeiBase
 * response by the shared Gson from GsonProvider.
 */
package com.solralix.tiger.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BeibeiTopPopularAttachment {
	private int total;
	private ArrayList<PopularBeibei> datas;

	public static BeibeiBase<BeibeiTopPopularAttachment> getNestInfo(
			String jsonMsg) {
		Gson gson = GsonProvider.getGson();
		BeibeiBase<BeibeiTopPopularAttachment> args = gson.fromJson(jsonMsg,
				getType());
		return args;
	}

	/**
	 * The anonymous TypeToken captures the full generic type; a plain class literal would lose the
	 * attachment type and leave it a map.
	 */
	public static Type getType() {
		Type type = new TypeToken<BeibeiBase<BeibeiTopPopularAttachment>>() {
		}.getType();
		return type;
	}

	public ArrayList<PopularBeibei> getDatas() {
		return datas;
	}

	public int getTotal() {
		return total;
	}

	public void setDatas(ArrayList<PopularBeibei> datas) {
		this.datas = datas;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
