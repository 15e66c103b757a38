/*
 * Builds a fixed catalogue of 32 Gift objects from parallel arrays when the class loads and keeps
 * it in the static gifts list. Index i of every array describes one gift, and the static block
 * reads them all at the same i. ReturnGiftTask separately loads ApiUrls.RETURN_GIFT with giftid
 * GIFT_THROW_KISS off the UI thread and reports start and result to a NetworkTaskCallback.
 */
package com.solralix.tiger.entity;

import android.content.Context;
import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.common.callback.NetworkTaskCallback;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.api.ApiClient2;

import java.util.HashMap;

import org.json.JSONObject;

public class GiftUtils {
	/**
	 * Ids 1 to 12 and 21 to 37 form two sets that reuse names (GIFT_ROSE_O and GIFT_ROSE share
	 * one), so look gifts up by id, not name.
	 */
	public static final int GIFT_ROSE_O = 1;
	public static final int GIFT_DOLL_O = 2;
	public static final int GIFT_CANDY_O = 3;
	public static final int GIFT_BLUELOVER_O = 4;
	public static final int GIFT_FLOWER_O = 5;
	public static final int GIFT_NECKLACE_O = 6;
	public static final int GIFT_PERFUME_O = 7;
	public static final int GIFT_LV_O = 8;
	public static final int GIFT_DIAMOND_RING_O = 9;
	public static final int GIFT_CAR_O = 10;
	public static final int GIFT_PLANE_O = 11;
	public static final int GIFT_CASTLE_O = 12;

	public static final int GIFT_HONGBAO = 100;
	public static final int GIFT_HONGBAO_N = 101;
	public static final int GIFT_THROW_KISS = 1000;

	public static final int GIFT_ROSE = 21;
	public static final int GIFT_DOLL = 22;
	public static final int GIFT_CANDY = 23;
	public static final int GIFT_BLUELOVER = 24;
	public static final int GIFT_FLOWER = 25;
	public static final int GIFT_UNDERWEAR_A = 26;
	public static final int GIFT_UNDERWEAR_B = 27;
	public static final int GIFT_UNDERWEAR_C = 28;
	public static final int GIFT_NECKLACE = 29;
	public static final int GIFT_PERFUME = 30;
	public static final int GIFT_WATCH = 31;
	public static final int GIFT_LV = 32;
	public static final int GIFT_DIAMOND_RING = 33;
	public static final int GIFT_CAR = 34;
	public static final int GIFT_YACHT = 35;
	public static final int GIFT_PLANE = 36;
	public static final int GIFT_CASTLE = 37;

	/**
	 * giftNames, ids and every table below each hold 32 entries in the same order; the static
	 * block indexes them up to ids.length, so a shorter array makes class initialisation fail.
	 */
	public static final String[] giftNames = { "玫瑰花束", "可爱玩偶", "糖果礼包",
			"蓝色妖姬", "心形花束", "水晶项链", "香水礼盒", "LV包包", "定情钻戒", "顶级跑车", "私人飞机",
			"女王城堡", "大红包", "大红包", "玫瑰花束", "可爱玩偶", "糖果礼包", "蓝色妖姬", "心形花束",
			"内衣A款", "内衣B款", "内衣C款", "水晶项链", "香水礼盒", "瑞士名表", "LV包包", "定情钻戒",
			"顶级跑车", "豪华游艇", "私人飞机", "女王城堡", "口红印" };
	/**
	 * This order defines the catalogue order; for example, i = 0 gives id 1, price 500, glamour 5,
	 * qinmi 5, rank 1, scheme 2.
	 */
	public static final int[] ids = { GIFT_ROSE_O, GIFT_DOLL_O, GIFT_CANDY_O,
			GIFT_BLUELOVER_O, GIFT_FLOWER_O, GIFT_NECKLACE_O, GIFT_PERFUME_O,
			GIFT_LV_O, GIFT_DIAMOND_RING_O, GIFT_CAR_O, GIFT_PLANE_O,
			GIFT_CASTLE_O, GIFT_HONGBAO, GIFT_HONGBAO_N, GIFT_ROSE, GIFT_DOLL,
			GIFT_CANDY, GIFT_BLUELOVER, GIFT_FLOWER, GIFT_UNDERWEAR_A,
			GIFT_UNDERWEAR_B, GIFT_UNDERWEAR_C, GIFT_NECKLACE, GIFT_PERFUME,
			GIFT_WATCH, GIFT_LV, GIFT_DIAMOND_RING, GIFT_CAR, GIFT_YACHT,
			GIFT_PLANE, GIFT_CASTLE, GIFT_THROW_KISS };

	public static final int[] glamour = { 5, 5, 5, 6, 8, 12, 18, 30, 45, 80,
			120, 300, 100, 100, 2, 2, 5, 5, 5, 15, 15, 15, 40, 45, 70, 90, 120,
			240, 450, 600, 800, 100 };

	public static final int[] qinmi = { 5, 5, 5, 6, 8, 12, 20, 40, 60, 100, 150,
			400, 100, 100, 2, 2, 5, 5, 5, 12, 12, 12, 36, 42, 60, 75, 100, 200,
			420, 500, 600, 100 };

	public static final int[] vcion = { 500, 500, 500, 600, 800, 1200, 1800,
			3000, 4500, 8000, 12000, 20000, 500, 1000, 100, 100, 200, 200, 200,
			500, 500, 500, 1200, 1500, 2000, 2400, 3200, 6000, 12000, 15000,
			20000, 500 };

	/**
	 * Follows the ids except that both 100 and 101 get rank 20 and GIFT_THROW_KISS gets 1001.
	 */
	public static final int[] rank = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
			20, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35,
			36, 37, 1001 };

	/**
	 * Only the first 13 entries and the last are 1, the rest 0; no entry uses Gift.STATUS_PACKAGE
	 * (2).
	 */
	public static final int[] status = { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1 };

	/**
	 * Values 1 and 2 match Gift.GIFTTYPE_BEIBI and GIFTTYPE_RMB; only the 100 and 101 entries are
	 * 2, and GIFT_THROW_KISS alone is 0.
	 */
	public static final int[] type = { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2,
			1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0 };

	/**
	 * Matching gifts in both sets share a scheme, e.g. GIFT_ROSE_O and GIFT_ROSE both get 2, and
	 * 100 and 101 share 1.
	 */
	public static final int[] scheme = { 2, 3, 4, 5, 6, 10, 11, 13, 14, 15, 17,
			18, 1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17,
			18, 0 };

	/**
	 * Gifts with the same name reuse one picture; only the last entry is a png.
	 */
	public static final String[] pics = {
			"http://image.app.example/videos/gift/icon_gift_rose.jpg",
			"http://image.app.example/videos/gift/icon_gift_doll.jpg",
			"http://image.app.example/videos/gift/icon_gift_candy.jpg",
			"http://image.app.example/videos/gift/icon_gift_bluelover.jpg",
			"http://image.app.example/videos/gift/icon_gift_flower.jpg",
			"http://image.app.example/videos/gift/icon_gift_necklace.jpg",
			"http://image.app.example/videos/gift/icon_gift_perfume.jpg",
			"http://image.app.example/videos/gift/icon_gift_lv.jpg",
			"http://image.app.example/videos/gift/icon_gift_diamond_ring.jpg",
			"http://image.app.example/videos/gift/icon_gift_car.jpg",
			"http://image.app.example/videos/gift/icon_gift_plane.jpg",
			"http://image.app.example/videos/gift/icon_gift_castle.jpg",
			"http://image.app.example/videos/gift/icon_gift_hongbao.jpg",
			"http://image.app.example/videos/gift/icon_gift_hongbao.jpg",

			"http://image.app.example/videos/gift/icon_gift_rose.jpg",
			"http://image.app.example/videos/gift/icon_gift_doll.jpg",
			"http://image.app.example/videos/gift/icon_gift_candy.jpg",
			"http://image.app.example/videos/gift/icon_gift_bluelover.jpg",
			"http://image.app.example/videos/gift/icon_gift_flower.jpg",
			"http://image.app.example/videos/gift/icon_gift_underwear_a.jpg",
			"http://image.app.example/videos/gift/icon_gift_underwear_b.jpg",
			"http://image.app.example/videos/gift/icon_gift_underwear_c.jpg",
			"http://image.app.example/videos/gift/icon_gift_necklace.jpg",
			"http://image.app.example/videos/gift/icon_gift_perfume.jpg",
			"http://image.app.example/videos/gift/icon_gift_watch.jpg",
			"http://image.app.example/videos/gift/icon_gift_lv.jpg",
			"http://image.app.example/videos/gift/icon_gift_diamond_ring.jpg",
			"http://image.app.example/videos/gift/icon_gift_car.jpg",
			"http://image.app.example/videos/gift/icon_gift_yacht.jpg",
			"http://image.app.example/videos/gift/icon_gift_plane.jpg",
			"http://image.app.example/videos/gift/icon_gift_castle.jpg",
			"http://image.app.example/videos/gift/gift_icon_rouge.png", };

	/**
	 * Filled once at class load in ids order; it is public and not final, so any change or
	 * replacement is seen by every other reader.
	 */
	public static MArrayList<Gift> gifts = new MArrayList<Gift>();
	static {
		gifts.clear();
		// Trace for i = 31: id 1000, price 500, glamour 100, qinmi 100, rank 1001, type 0, status
		// 1, scheme 0.
		for (int i = 0; i < ids.length; i++) {
			Gift gift = new Gift();

			gift.id = ids[i];
			gift.name = giftNames[i];
			gift.pic = pics[i];
			gift.price = vcion[i];
			gift.glamour = glamour[i];
			gift.qinmi = qinmi[i];
			gift.rank = rank[i];
			gift.type = type[i];
			gift.status = status[i];
			gift.scheme = scheme[i];
			gifts.add(gift);
		}
	}

	/**
	 * Hands the parsed ReturnGift, or null, to the callback; as with any AsyncTask, an instance
	 * can be executed only once.
	 */
	public static class ReturnGiftTask extends
			AsyncTask<Void, Void, ReturnGift> {

		long baduid;
		long uid;
		NetworkTaskCallback callBack;
		Context ctx;

		/**
		 * uid is the target user and is sent as duid; the sender's own id is read from the app
		 * later. baduid is optional.
		 */
		public ReturnGiftTask(Context context, long uid, long baduid,
				NetworkTaskCallback callBack) {
			this.uid = uid;
			this.ctx = context;
			this.baduid = baduid;
			this.callBack = callBack;
		}

		@Override
		protected ReturnGift doInBackground(Void... params) {
			
			HashMap<String, String> param = new HashMap<String, String>();
			String url = ApiUrls.RETURN_GIFT;
			// Read when the task runs, not when it was created, so they reflect whoever is logged
			// in at that moment.
			long id = SolraLixTigerApp.getInstance().getMuid();
			String token = SolraLixTigerApp.getInstance().getToken();
			param.put("uid", String.valueOf(id));
			param.put("token", token);
			// giftid is fixed at GIFT_THROW_KISS (1000); the task offers no way to send another
			// id.
			param.put("giftid", String.valueOf(GiftUtils.GIFT_THROW_KISS));
			param.put("duid", uid + "");
			param.put("t", ApiClient2.timestamp());
			// Zero or negative baduid leaves the key out rather than sending it.
			if (baduid > 0)
				param.put("baduid", baduid + "");
			String realUrl = ApiClient2.appendParams(param, url);
			// A null result leaves ret null, so callbacks must handle a null ReturnGift.
			JSONObject json = ApiClient2.loadJsonCached(realUrl,true,true);
			ReturnGift ret = null;
			if (json != null) {
				ret = new ReturnGift();
				ret.fillThis(json);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(ReturnGift ret) {
			if (callBack != null) {
				callBack.onTaskFinished(ret);
			}
		}

		@Override
		protected void onPreExecute() {
			if (callBack != null)
				callBack.onTaskStart();
		}

	}
}
