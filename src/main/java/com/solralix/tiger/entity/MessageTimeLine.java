/*
 * Holds one timeline entry and fills it from a server JSON object. fillthis copies the shared
 * scalar fields, then switches on the numeric type to decide which attachments to build: image
 * files through fillModel, voice clips, a plugin descriptor from the "gtm" object, or gifts looked
 * up in the local gift table. fillthis appends to the attachment lists without clearing them, so
 * parsing JSON twice into one instance adds the entries a second time. Entries order by date, and
 * they compare equal either by local row id or by tid plus type, depending on status.
 */
package com.solralix.tiger.entity;

import com.common.util.ScreenSize;
import com.google.gson.annotations.SerializedName;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageTimeLine implements Serializable, Comparable<MessageTimeLine> {

	private static final long serialVersionUID = 6281961764886584278L;

	/**
	 * Game entry types. fillthis treats all five alike, except that TIMELINE_TYPE_GAME_SIMI also
	 * reads pictures.
	 */
	public static final int TIMELINE_TYPE_GAME_LONGYI = 4;
	public static final int TIMELINE_TYPE_GAME_BOUDOIR = 5;
	public static final int TIMELINE_TYPE_GAME_SIMI = 6;
	public static final int TIMELINE_TYPE_GAME_CHUANGGUAN = 7;
	public static final int TIMELINE_TYPE_GAME_SOUND = 8;

	private long huid;
	private String nick;
	private String face;
	private String content;
	private int type;
	private long date;
	private long tid;
	private int count;
	private int collect;
	private int praise;
	/**
	 * Gson fills this from the "pic" key, and fillthis fills the same list by hand from that same
	 * key.
	 */
	@SerializedName("pic")
	private ArrayList<ZiPaiFile> timeLineModes = new ArrayList<ZiPaiFile>();
	@SerializedName("sound")
	private ArrayList<NewVoiceModel> fsUsers = new ArrayList<NewVoiceModel>();

	private ArrayList<Gift> gifts = new ArrayList<Gift>();
	/**
	 * fillthis does not set this. When it equals NewTrendsModel.STATUS_LOCAL, equals identifies
	 * the entry by _id instead of tid and type.
	 */
	private int status;

	private PluginInfo pluginInfo;

	public int _id;

	public boolean isEx;

	public NewTrendsOther other;

	/**
	 * Appends one ZiPaiFile per JSON object in the array and skips elements that are not objects.
	 * A null or empty array adds nothing.
	 */
	private void fillModel(JSONArray picArray) {
		if (picArray != null && picArray.length() > 0) {
			int size = picArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject object = picArray.optJSONObject(i);
				if (object != null) {
					ZiPaiFile file = new ZiPaiFile();
					file.fillNew(object);
					timeLineModes.add(file);
				}
			}
		}
	}

	/**
	 * The shared fields are read first because the switch below depends on type. Missing keys fall
	 * back to the org.json opt defaults, 0 for numbers.
	 */
	public void fillthis(JSONObject json) {
		huid = json.optLong("huid");
		type = json.optInt("type");
		content = json.optString("content");
		tid = json.optLong("tid");
		date = json.optLong("time");
		count = json.optInt("count");
		praise = json.optInt("praise");
		collect = json.optInt("collect");
		nick = json.optString("nick");
		face = json.optString("face");

		// Types 2, 9, 11, 13 and 15 carry only pictures. Types not listed here, such as 1, get no
		// attachments at all.
		switch (type) {
		case 2:
		case 9:
		case 11:
		case 13:
		case 15:
			fillModel(json.optJSONArray("pic"));
			break;
		case 3:
		case 12:
			// Each voice URL gets ScreenSize.baseUrl prepended here. The clip length is read as a
			// long and narrowed to int.
			JSONArray voiceArray = json.optJSONArray("sound");
			if (voiceArray != null && voiceArray.length() > 0) {
				int size = voiceArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject object = voiceArray.optJSONObject(i);
					if (object != null) {
						NewVoiceModel item = new NewVoiceModel();
						item.setUrl(ScreenSize.baseUrl + object.optString("url"));
						item.time = (int) object.optLong("time");
						item.mid = object.optLong("mid");
						fsUsers.add(item);
					}
				}
			}
			break;
		case TIMELINE_TYPE_GAME_LONGYI:
		case TIMELINE_TYPE_GAME_SIMI:
		case TIMELINE_TYPE_GAME_BOUDOIR:
		case TIMELINE_TYPE_GAME_CHUANGGUAN:
		case TIMELINE_TYPE_GAME_SOUND:
			// Only the SIMI game type also has pictures; every game type may carry a "gtm" object.
			if (type == TIMELINE_TYPE_GAME_SIMI) {
				fillModel(json.optJSONArray("pic"));
			}
			//活动
			JSONObject gtmJson = json.optJSONObject("gtm");
			if (gtmJson != null) {
				pluginInfo = new PluginInfo();
				pluginInfo.appid = gtmJson.optInt("appid");
				// The "url" value is a prefix joined to each icon path: with url "A/" and small
				// "s.png", icon480 becomes "A/s.png".
				String domin = gtmJson.optString("url");
				pluginInfo.icon480 = domin + gtmJson.optString("small");
				pluginInfo.icon640 = domin + gtmJson.optString("big");
				pluginInfo.iphone = domin + gtmJson.optString("iphone");

			}
			break;
		case 10:
			// Gift ids arrive as one comma-separated string. Each piece is trimmed and kept only
			// if AppUtils.isNumeric accepts it; it is skipped when zero and dropped when the local
			// database has no gift with that id. For "5, 0,8" only 5 and 8 are looked up.
			String gift_id = json.optString("giftids");
			String giftsstr[] = gift_id.split(",");
			if (giftsstr != null && giftsstr.length > 0) {
				int size = giftsstr.length;
				for (int i = 0; i < size; i++) {
					if(AppUtils.isNumeric(giftsstr[i].trim())){
						final int g_id = Integer.parseInt(giftsstr[i].trim());
						if (g_id != 0) {
							Gift gift = LocalDbManager.getInstance().loadGift(g_id);
							if(gift!=null){
								gifts.add(gift);
							}
						}
					}
				}
			}
			break;
		// Type 20 combines both kinds: pictures first, then voice clips parsed the same way as
		// types 3 and 12.
		case 20: {
			fillModel(json.optJSONArray("pic"));
			JSONArray soundArray = json.optJSONArray("sound");
			if (soundArray != null && soundArray.length() > 0) {
				int size = soundArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject object = soundArray.optJSONObject(i);
					if (object != null) {
						NewVoiceModel item = new NewVoiceModel();
						item.setUrl(ScreenSize.baseUrl + object.optString("url"));
						item.time = (int) object.optLong("time");
						item.mid = object.optLong("mid");
						fsUsers.add(item);
					}
				}
			}
			break;
		}
		default:
			break;
		}
	}

	public final long getTid() {
		return tid;
	}

	public final int getCollect() {
		return collect;
	}

	public final ArrayList<ZiPaiFile> getTimeLineModes() {
		return timeLineModes;
	}

	public final int getCount() {
		return count;
	}

	public final int getType() {
		return type;
	}

	public long getDate() {
		return date;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Never returns null; a null content reads as an empty string.
	 */
	public final String getContent() {
		return content != null ? content : "";
	}

	public PluginInfo getPluginInfo() {
		return pluginInfo;
	}


	public final ArrayList<NewVoiceModel> getFsUsers() {
		return fsUsers;
	}

	public final ArrayList<Gift> getGifts() {
		return gifts;
	}

	/**
	 * Orders by date ascending. Dates 100 and 250 give r = -150 and a result of -1, which places
	 * this entry first. Only the sign of the difference is returned.
	 */
	@Override
	public int compareTo(MessageTimeLine another) {
		long r = this.date - another.date;
		return r > 0 ? 1 : (r == 0 ? 0 : -1);
	}

	public void setHuid(long huid) {
		this.huid = huid;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public final void setTid(long tid) {
		this.tid = tid;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final void setFsUsers(ArrayList<NewVoiceModel> fsUsers) {
		this.fsUsers = fsUsers;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final void setGiftIds(ArrayList<Gift> gifts) {
		this.gifts = gifts;
	}

	public final void setCollect(int collect) {
		this.collect = collect;
	}

	public final void setTimeLineModes(ArrayList<ZiPaiFile> timeLineModes) {
		this.timeLineModes = timeLineModes;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getPraise() {
		return praise;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setPluginInfo(PluginInfo pluginInfo) {
		this.pluginInfo = pluginInfo;
	}

	public long getHuid() {
		return huid;
	}

	public String getNick() {
		return nick;
	}

	public String getFace() {
		return face;
	}

	/**
	 * When this entry's status is local, only the two _id values decide equality, and the other
	 * object's status is ignored. Otherwise matching tid and type mean equal, and anything else
	 * falls back to reference identity. For example, two server entries with tid 42 and type 2 are
	 * equal even if their content differs.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof MessageTimeLine) {
			if (status == NewTrendsModel.STATUS_LOCAL) {
				return _id == ((MessageTimeLine) o)._id;
			} else if ((tid == ((((MessageTimeLine) o).tid)) && (type == ((MessageTimeLine) o).type))) {
				return true;
			}
		}
		return super.equals(o);
	}
}
