/*
 * Carries the extra data attached to a trend and turns its comma-separated giftids into Gift
 * objects from the local database. getGifts builds and returns a new list on each call without
 * touching the gifts field, while initGifts stores its result in gifts. The gifts field stays null
 * until initGifts runs.
 */
package com.solralix.tiger.entity;

import android.text.TextUtils;

import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class NewTrendsOther implements Serializable {
	private static final long serialVersionUID = -2314359959729624478L;
	public String giftids;
	public int count;
	public long did;
	public ArrayList<TrendLikeUser> collUsers;
	public int collcount;
	public int praise;
	public int status;
	public int collect;
	public String newurl;
	public int appid;
	public long uid;
	public String nick;
	public String name;
	public String info;
	public String from;
	public String icon640;
	public String intro;
	public ArrayList<NewZiPaiFile> pics;
	public ArrayList<NewZiPaiFile> pic;
	public ArrayList<NewVoiceModel> sound;
	public int gender;
	public ArrayList<Gift> gifts = null;
	public ArrayList<String> znicks;

	public String cnick;

	public String ccontent;

	public Gtm gtm;

	public int relation;
	public int ismember;

	public String face;
	/**
	 * Uses the same parsing as initGifts: trimmed numeric pieces other than zero are looked up,
	 * and unknown ids are skipped. A null or empty giftids yields an empty list.
	 */
	public ArrayList<Gift> getGifts() {
		final ArrayList<Gift> gifts = new ArrayList<Gift>();
		if (!TextUtils.isEmpty(giftids)) {
			String gifts_str[] = giftids.split(",");
			if (gifts_str != null && gifts_str.length > 0) {
				int size = gifts_str.length;
				for (int i = 0; i < size; i++) {
					if(AppUtils.isNumeric(gifts_str[i].trim())){
						final int g_id = Integer.parseInt(gifts_str[i].trim());
						if (g_id != 0) {
							Gift gift = LocalDbManager.getInstance().loadGift(g_id);
							if(gift!=null){
								gifts.add(gift);
							}
						}
					}
				}
			}
		}
		return gifts;
	}

	/**
	 * Replaces gifts with a fresh list on each call, so repeated calls do not pile up entries.
	 */
	public void initGifts(){
		gifts = new ArrayList<Gift>();
		if (!TextUtils.isEmpty(giftids)) {
			String gifts_str[] = giftids.split(",");
			if (gifts_str != null && gifts_str.length > 0) {
				int size = gifts_str.length;
				for (int i = 0; i < size; i++) {
					if(AppUtils.isNumeric(gifts_str[i].trim())){
						final int g_id = Integer.parseInt(gifts_str[i].trim());
						if (g_id != 0) {
							Gift gift = LocalDbManager.getInstance().loadGift(g_id);
							if(gift!=null){
								gifts.add(gift);
							}
						}
					}
				}
			}
		}
	}
}
