/*
 * Serializable exchange item filled from a JSONObject, holding name, picture url, stock count,
 * giftid, score, prices and a type flag.
 */
package com.solralix.tiger.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class JifenType implements Serializable {
	private static final long serialVersionUID = -6226469789806747039L;

	public String name;	//名称
	public String picurl; //图片连接
	public int count;	// 库存
	public int giftid;	//礼物id，不能作为点击请求
	public int score;	//积分
	public String sumarry; //简介
	public int sheng; //省
	public int mprice; //市场价格
	public int type;  //0人民币1积分
	/**
	 * jsonObject must be non-null. Missing keys set strings to "" and ints to 0, and the key read
	 * here is spelled sumarry, matching the field.
	 */
	public void fillThis(JSONObject jsonObject) {
		name=jsonObject.optString("name");
		picurl=jsonObject.optString("picurl");
		count=jsonObject.optInt("count");
		giftid=jsonObject.optInt("giftid");
		score=jsonObject.optInt("score");
		sumarry=jsonObject.optString("sumarry");
		sheng=jsonObject.optInt("sheng");
		mprice=jsonObject.optInt("mprice");
		type=jsonObject.optInt("type");
	}
}
