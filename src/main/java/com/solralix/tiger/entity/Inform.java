/*
 * Notification record that can be filled in two ways. Gson can fill it, with SerializedName
 * mapping the nick and huid keys onto extNick and extid, or fillThis can fill it from an org.json
 * JSONObject. The TYPE_ constants hold the type codes, and two static lists group codes for the
 * longyi and chuangguan kinds.
 */
package com.solralix.tiger.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONObject;

public class Inform {
	public static final int TYPE_SYS = 300;
	public static final int TYPE_MISHU = 400;
	public static final int TYPE_SHUTUP = 500;
	public static final int TYPE_CHUANGGUAN = 50;
	public static final int TYPE_JINBI = 600;
	public static final int TYPE_LONGYI = 700;
	public static final int TYPE_SHARE = 800;
	public static final int TYPE_TASK_TOSEE = 1011; // 领取任务，去看看红包
	public static final int TYPE_TASK_FINISH = 1010; // 完成任务，拿红包
	public static final int TYPE_TASK_ACTIVITY = 1013; // 运营活动的通知，日常周常
	public static final int TYPE_TOPIC = 1014; //话题推荐
	public static final ArrayList<Integer> LongyiType=new ArrayList<Integer>();
	/**
	 * The static block fills these once: LongyiType holds 700, and ChuangguanType holds 50, 58,
	 * 100 and 101. Both lists stay mutable and are shared by all callers.
	 */
	public static final ArrayList<Integer> ChuangguanType=new ArrayList<Integer>();
	static {
		LongyiType.add(TYPE_LONGYI);
		ChuangguanType.add(TYPE_CHUANGGUAN);
		ChuangguanType.add(58);
		ChuangguanType.add(100);
		ChuangguanType.add(101);
	}

	public String name;

	public String content;

	public long aid;

	public long date;

	public String headface;
	public int type;
	/**
	 * fillThis never sets num or touid, so they keep their earlier values; for a new object num is
	 * 0.
	 */
	public int num=0;
	
	// 皇腾信息兼容
	public long touid;// 皇腾的uid
	
	@SerializedName("nick")
	public String extNick;// 米书透过头像点过去的用户的昵称

	@SerializedName("huid")
	public long extid;//米书头像点击时的uid

	/**
	 * A null data leaves every field unchanged. Otherwise optString gives "" and optInt or optLong
	 * give 0 for a missing key, so absent keys overwrite earlier values.
	 */
	public void fillThis(JSONObject data) {
		if (data != null) {
			name = data.optString("name");
			content = data.optString("content");
			headface = data.optString("headface");
			type=data.optInt("type");
			date=data.optLong("date");
			extid=data.optLong("huid");
			
			extNick=data.optString("nick");
			aid=data.optLong("aid");
		}
	}
}
