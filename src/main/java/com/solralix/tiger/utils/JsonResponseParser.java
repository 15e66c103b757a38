/*
 * Turns server JSON replies into the app's entity objects. Most methods follow one path: take a
 * non-null response, require its status field to be 200, read the attachment object, then either
 * fill one entity from it or walk a named array and build one entity per element. Elements that
 * are not JSON objects are skipped. List parsers usually return an MArrayList whose total comes
 * from the attachment, so callers can page past the items actually returned. A null response, a
 * status other than 200 or a missing attachment makes most methods return null rather than an
 * empty list. The exceptions are parseZiPaiBackList, which falls back to an empty list, and
 * parseCanCount, which falls back to 0. parseIntradayGiftList also reads the local database
 * through LocalDbManager for each gift.
 */
package com.solralix.tiger.utils;

import com.google.gson.Gson;
import com.solralix.pay.RechargeOption;
import com.solralix.tiger.album.model.AlbumMeta;
import com.solralix.tiger.album.model.UserProfile;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.entity.ActivityPicModel;
import com.solralix.tiger.entity.ActivitySoundModel;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.Comment;
import com.solralix.tiger.entity.Footprint;
import com.solralix.tiger.entity.Gift;
import com.solralix.tiger.entity.IntradayGiftEnity;
import com.solralix.tiger.entity.JifenExchange;
import com.solralix.tiger.entity.JifenType;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.entity.RLResult;
import com.solralix.tiger.entity.RankInfo;
import com.solralix.tiger.entity.RecordGift;
import com.solralix.tiger.entity.TopGame;
import com.solralix.tiger.entity.TrendsPreference;
import com.solralix.tiger.entity.UTag;
import com.solralix.tiger.entity.XResult;
import com.obvinor.remote.entity.AdminInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 通过网络请求返回的Json可以在这里列出其解析方式。
 *
 */
public final class JsonResponseParser {

	/**
	 * Reads attachment.ranks into RankInfo entries. The list and its total are set as soon as the
	 * attachment exists, so a missing or empty ranks array still gives a non-null, empty list that
	 * carries the total. Example: an attachment of total 57 with ranks [{..},{..},3] gives two
	 * RankInfo items and total 57; the third element is not an object and is skipped.
	 */
	public static MArrayList<RankInfo> parseRankList(JSONObject response) {
		MArrayList<RankInfo> models = null;
		if (response != null) {
			if (response.optInt("status") == 200) {
				JSONObject attachObject = response.optJSONObject("attachment");
				if (attachObject != null) {
					models = new MArrayList<RankInfo>();
					models.setTotal(attachObject.optInt("total"));
					JSONArray array = attachObject.optJSONArray("ranks");
					if (array != null && array.length() > 0) {
						int length = array.length();
						for (int i = 0; i < length; i++) {
							JSONObject o = array.optJSONObject(i);
							if (o != null) {
								RankInfo model = new RankInfo();
								model.fillThis(o);
								models.add(model);
							}
						}
					}
				}
			}
		}
		return models;
	}

	/**
	 * Maps each trends element onto an AlbumMeta. dNick becomes title, id becomes size and content
	 * becomes path. No total is set on the returned list.
	 */
	public static MArrayList<AlbumMeta> parseTrendList(JSONObject response) {
		MArrayList<AlbumMeta> trends = null;
		if (response != null) {
			if (response.optInt("status") == 200) {
				JSONObject attachObject = response.optJSONObject("attachment");
				if (attachObject != null) {
					trends = new MArrayList<AlbumMeta>();
					long maxId = attachObject.optLong("maxId");
					JSONArray array = attachObject.optJSONArray("trends");
					if (array != null && array.length() > 0) {
						int length = array.length();
						for (int i = 0; i < length; i++) {
							JSONObject o = array.optJSONObject(i);
							if (o != null) {
								AlbumMeta trend = new AlbumMeta();
								if (o != null) {
									trend.title = (o.optString("dNick"));
									trend.size = (o.optLong("id"));
									trend.path = (o.optString("content"));
								}
								// maxId is read once from the attachment and stamped on every
								// entry as its last-modified value. Example: maxId 9001 with three
								// trends gives three entries that all report 9001.
								trend.setLastModified(maxId);
								trends.add(trend);
							}
						}
					}
				}
			}
		}
		return trends;
	}

	/**
	 * Unlike the opt-based parsers, this uses getJSONObject for attachment and model, so a missing
	 * key throws JSONException. The exception is printed and the method returns null. adminInfo is
	 * only created after model is found.
	 */
	public static AdminInfo parseAdminInfo(JSONObject response) {
		AdminInfo adminInfo = null;
		if (response != null) {
			if (response.optInt("status") == 200) {
				try {
					JSONObject attachObject = response
							.getJSONObject("attachment");
					if (attachObject != null) {
						JSONObject data = attachObject.getJSONObject("model");
						if (data != null) {
							adminInfo = new AdminInfo();
							adminInfo.uid = (data.optLong("uid"));
							adminInfo.glamour = (data.optInt("glamour"));
							adminInfo.nickname = (data.optString("nick"));
							adminInfo.vcoinnow = (data.optInt("vcoinnow"));
							adminInfo.setVipType(data.optInt("utype"));
							adminInfo.gender = (data.optInt("gender"));
							adminInfo.setFace(data.optString("headFace"));
							adminInfo.height = (data.optString("height"));
							adminInfo.intro = (data.optString("intro"));
							adminInfo.age = (data.optInt("age"));
							adminInfo.setXz(data.optString("constellation"));
							adminInfo.adress = (data.optString("adress"));
							adminInfo.hobby = (data.optString("hobby"));
							adminInfo.profession = (data
									.optString("profession"));
							adminInfo.hweight = (data.optString("hweight"));
							adminInfo.likestyle = (data.optString("likestyle"));
							adminInfo.titles = (data.optString("lableIcon"));
							// isProve equal to 1 sets isGod. Any other value clears it, including
							// a missing key, which optInt reads as 0.
							adminInfo.isGod = (data.optInt("isProve") == 1) ? true
									: false;
							JSONArray array = data.optJSONArray("tags");
							// Tags are cleared before the refill, so the list holds only this
							// response's tags. An element without tagid or tag gets 0 or an empty
							// string from the opt getters.
							adminInfo.tags.clear();
							if (array != null && array.length() > 0) {
								for (int i = 0, size = array.length(); i < size; i++) {
									JSONObject o = array.optJSONObject(i);
									if (o != null) {
										UTag tag = new UTag();
										tag.setDid(o.optInt("tagid"));
										tag.setName(o.optString("tag"));
										adminInfo.tags.add(tag);
									}
								}
							}

						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return adminInfo;
	}

	/**
	 * Reads attachment.ZiPaiBacks into UserProfile entries. The whole response is first passed to
	 * ChatLauncher.parseSecretary. This method never returns null: every failure path ends in a
	 * fresh empty list.
	 */
	public static MArrayList<UserProfile> parseZiPaiBackList(JSONObject response) {
		MArrayList<UserProfile> users = null;
		if (response != null) {
			if (response.optInt("status") == 200) {
				JSONObject attachObject = response.optJSONObject("attachment");
				if (attachObject != null) {

					users = new MArrayList<UserProfile>();
					ChatLauncher.parseSecretary(response);
					users.setTotal(attachObject.optInt("total"));
					JSONArray array = attachObject.optJSONArray("ZiPaiBacks");
					if (array != null && array.length() > 0) {
						int length = array.length();
						for (int i = 0; i < length; i++) {
							JSONObject o = array.optJSONObject(i);
							if (o != null) {
								UserProfile pairPersonal = new UserProfile();
								pairPersonal.parseJson(o);
								users.add(pairPersonal);
							}
						}
					}
				}
			}
		}
		if (users == null) {
			users = new MArrayList<UserProfile>();
		}
		return users;
	}

	/**
	 * Hands the attachment's banner object to Gson as a string, and Gson maps its fields onto
	 * TopGame by name. A missing banner throws JSONException, which is printed and leaves the
	 * result null.
	 */
	public static TopGame parseTopGame(JSONObject response) {
		TopGame entities = null;
		if (response != null) {
			if (response.optInt("status") == 200) {
				JSONObject attachObject = response.optJSONObject("attachment");
				if (attachObject != null) {
					Gson gson = new Gson();
					try {
						JSONObject banner = attachObject
								.getJSONObject("banner");
						entities = gson.fromJson(banner.toString(),
								TopGame.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return entities;
	}

	/**
	 * Fills an XResult from the top-level response without checking status, so error replies are
	 * kept as well. Only a null response gives null.
	 */
	public static XResult parseXResult(JSONObject response) {
		XResult entity = null;
		if (response != null) {
			entity = new XResult();
			entity.fillThis(response);
		}
		return entity;
	}

	/**
	 * Returns a Comment for status 200 with an attachment, an XResult for any other status, and
	 * null for a null response or a 200 without an attachment. Callers must test the returned type
	 * with instanceof.
	 */
	public static Object parseCommentOrResult(JSONObject response) {
		Object result = null;
		if (response != null) {
			if (response.optInt("status") != 200) {
				result = parseXResult(response);
			} else {
				JSONObject attachObject = response.optJSONObject("attachment");
				if (attachObject != null) {
					Comment entity = new Comment();
					entity.oneFromJSON(attachObject);
					result = entity;
				}
			}
		}
		return result;
	}

	/**
	 * Reads attachment.comments into Comment entries. The total is set even when the array is
	 * missing, so an attachment-only reply gives an empty list rather than null.
	 */
	public static MArrayList<Comment> parseCommentList(JSONObject response) {
		MArrayList<Comment> entities = null;
		if (response != null) {
			if (response.optInt("status") == 200) {
				JSONObject attachObject = response.optJSONObject("attachment");
				if (attachObject != null) {
					entities = new MArrayList<Comment>();
					entities.setTotal(attachObject.optInt("total"));
					JSONArray array = attachObject.optJSONArray("comments");
					if (array != null && array.length() > 0) {
						int length = array.length();
						for (int i = 0; i < length; i++) {
							JSONObject o = array.optJSONObject(i);
							if (o != null) {
								Comment entity = new Comment();
								entity.oneFromJSON(o);
								entities.add(entity);
							}
						}
					}
				}
			}
		}
		return entities;
	}

	/**
	 * Reads the privacys array into Footprint entries. The result is a plain ArrayList with no
	 * total.
	 */
	public static ArrayList<Footprint> parseFootprintList(JSONObject response) {
		ArrayList<Footprint> entities = null;
		if (response != null) {
			if (response.optInt("status") == 200) {
				JSONObject attachObject = response.optJSONObject("attachment");
				if (attachObject != null) {
					entities = new ArrayList<Footprint>();
					JSONArray array = attachObject.optJSONArray("privacys");
					if (array != null && array.length() > 0) {
						int length = array.length();
						for (int i = 0; i < length; i++) {
							JSONObject o = array.optJSONObject(i);
							if (o != null) {
								Footprint entity = new Footprint();
								entity.fillNew(o);
								entities.add(entity);
							}
						}
					}
				}
			}
		}
		return entities;
	}

	/**
	 * Like parseXResult, this fills the result from the whole response without checking status.
	 * LiftMuteTask reads status, message and vcoinnow from it to decide its toast and update the
	 * coin balance.
	 */
	public static RLResult parseRLResult(JSONObject response) {
		RLResult result = null;
		if (response != null) {
			result = new RLResult();
			result.fillNew(response);
		}
		return result;
	}

	/**
	 * Reads the capitalised Gifts key into RecordGift entries, with a total from the attachment.
	 */
	public static MArrayList<RecordGift> parseRecordGiftList(JSONObject response) {
		MArrayList<RecordGift> entities = null;
		if (response != null) {
			if (response.optInt("status") == 200) {
				JSONObject attachObject = response.optJSONObject("attachment");
				if (attachObject != null) {
					entities = new MArrayList<RecordGift>();
					entities.setTotal(attachObject.optInt("total"));
					JSONArray array = attachObject.optJSONArray("Gifts");
					if (array != null && array.length() > 0) {
						int length = array.length();
						for (int i = 0; i < length; i++) {
							JSONObject o = array.optJSONObject(i);
							if (o != null) {
								RecordGift entity = new RecordGift();
								entity.fillThis(o);
								entities.add(entity);
							}
						}
					}
				}
			}
		}
		return entities;
	}

	/**
	 * Fills a single JifenExchange directly from the attachment.
	 */
	public static JifenExchange parseJifenExchange(JSONObject response) {
		JifenExchange entity = null;
		if (response != null) {
			if (response.optInt("status") == 200) {
				JSONObject attachObject = response.optJSONObject("attachment");
				if (attachObject != null) {
					entity = new JifenExchange();
					entity.fillThis(attachObject);
				}
			}
		}
		return entity;
	}

	/**
	 * Reads the relist array into JifenType entries, with a total from the attachment.
	 */
	public static MArrayList<JifenType> parseJifenTypeList(JSONObject response) {
		MArrayList<JifenType> entities = null;
		if (response != null) {
			if (response.optInt("status") == 200) {
				JSONObject attachObject = response.optJSONObject("attachment");
				if (attachObject != null) {
					entities = new MArrayList<JifenType>();
					entities.setTotal(attachObject.optInt("total"));
					JSONArray array = attachObject.optJSONArray("relist");
					if (array != null && array.length() > 0) {
						int length = array.length();
						for (int i = 0; i < length; i++) {
							JSONObject o = array.optJSONObject(i);
							if (o != null) {
								JifenType entity = new JifenType();
								entity.fillThis(o);
								entities.add(entity);
							}
						}
					}
				}
			}
		}
		return entities;
	}

	/**
	 * Reads attachment.models into TrendsPreference entries with no total. The list is created
	 * before the array is checked, so a missing array gives an empty list.
	 */
	public static MArrayList<TrendsPreference> parseTrendsPreferenceList(
			JSONObject response) {
		MArrayList<TrendsPreference> entities = null;
		if (response != null) {
			if (response.optInt("status") == 200) {
				JSONObject attachObject = response.optJSONObject("attachment");
				if (attachObject != null) {
					JSONArray array = attachObject.optJSONArray("models");
					entities = new MArrayList<TrendsPreference>();
					if (array != null && array.length() > 0) {
						int length = array.length();
						for (int i = 0; i < length; i++) {
							JSONObject o = array.optJSONObject(i);
							if (o != null) {
								TrendsPreference entity = new TrendsPreference();
								entity.fillThis(o);
								entities.add(entity);
							}
						}
					}
				}
			}
		}
		return entities;
	}

	/**
	 * Looks up each element's gift id in the local database through LocalDbManager and copies the
	 * stored Gift's pic as the entry's icon. If the gift is not stored locally, the entry is still
	 * added, just without an icon. This does one database lookup per element on the calling
	 * thread.
	 */
	public static MArrayList<IntradayGiftEnity> parseIntradayGiftList(
			JSONObject response) {
		MArrayList<IntradayGiftEnity> entities = null;
		if (response != null) {
			if (response.optInt("status") == 200) {
				JSONObject attachObject = response.optJSONObject("attachment");
				if (attachObject != null) {
					int total = attachObject.optInt("total");
					JSONArray array = attachObject.optJSONArray("models");
					entities = new MArrayList<IntradayGiftEnity>();
					entities.setTotal(total);
					if (array != null && array.length() > 0) {
						int length = array.length();
						for (int i = 0; i < length; i++) {
							JSONObject o = array.optJSONObject(i);
							if (o != null) {
								IntradayGiftEnity entity = new IntradayGiftEnity();
								entity.fillthis(o);
								Gift gift = LocalDbManager.getInstance()
										.loadGift(entity.getGiftid());
								if (gift != null) {
									entity.setGift_icon(gift.pic);
								}
								entities.add(entity);
							}
						}
					}
				}
			}
		}
		return entities;
	}

	/**
	 * Turns the response back into a string and lets AdminInfo.getAdminInfo build the BeibeiBase
	 * wrapper. A null input gives null.
	 */
	public static BeibeiBase<AdminInfo> parseBeibeiAdminInfo(
			JSONObject beibeiResponse) {
		return beibeiResponse != null ? AdminInfo
				.getAdminInfo(beibeiResponse.toString()) : null;
	}

	/**
	 * Same branching as parseCommentOrResult. It returns an AdminInfo filled through
	 * fromMailRegisterJson on status 200, an XResult on any other status, and null for a null
	 * response or a missing attachment.
	 */
	public static Object parseMailRegisterAdmin(JSONObject response) {
		Object result = null;
		if (response != null) {
			if (200 != response.optInt("status")) {
				result = parseXResult(response);
			} else {
				JSONObject attachObject = response.optJSONObject("attachment");
				if (attachObject != null) {
					AdminInfo admin = new AdminInfo();
					admin.fromMailRegisterJson(attachObject);
					result = admin;
				}
			}
		}
		return result;
	}

	/**
	 * dbnum, word and url are read once from the attachment and copied onto every picture entity
	 * before fillThis runs on its element. The list is only created when model is a non-empty
	 * array, so an empty array gives null here, unlike parseRankList.
	 */
	public static MArrayList<ActivityPicModel> parseActivityPicList(
			JSONObject response) {
		MArrayList<ActivityPicModel> entities = null;
		if (response != null) {
			if (200 == response.optInt("status")) {
				JSONObject attachObject = response.optJSONObject("attachment");
				if (attachObject != null) {
					int total = attachObject.optInt("total");
					int dbnum = attachObject.optInt("dbnum");
					String word = attachObject.optString("word");
					String url = attachObject.optString("url");
					JSONArray array = attachObject.optJSONArray("model");
					if (array != null && array.length() > 0) {
						entities = new MArrayList<ActivityPicModel>();
						entities.setTotal(total);
						int length = array.length();
						for (int i = 0; i < length; i++) {
							JSONObject o = array.optJSONObject(i);
							if (o != null) {
								ActivityPicModel entity = new ActivityPicModel();
								entity.dbnum = dbnum;
								entity.word = word;
								entity.url = url;
								entity.fillThis(o);
								entities.add(entity);
							}
						}
					}
				}
			}
		}
		return entities;
	}

	/**
	 * Same flow as parseActivityPicList, except that only dbnum and word are copied onto each
	 * sound entity before fillThis.
	 */
	public static MArrayList<ActivitySoundModel> parseActivitySoundList(
			JSONObject response) {
		MArrayList<ActivitySoundModel> entities = null;
		if (response != null) {
			if (200 == response.optInt("status")) {
				JSONObject attachObject = response.optJSONObject("attachment");
				if (attachObject != null) {
					int total = attachObject.optInt("total");
					int dbnum = attachObject.optInt("dbnum");
					String word = attachObject.optString("word");
					String url = attachObject.optString("url");
					JSONArray array = attachObject.optJSONArray("model");
					if (array != null && array.length() > 0) {
						entities = new MArrayList<ActivitySoundModel>();
						entities.setTotal(total);
						int length = array.length();
						for (int i = 0; i < length; i++) {
							JSONObject o = array.optJSONObject(i);
							if (o != null) {
								ActivitySoundModel entity = new ActivitySoundModel();
								entity.dbnum = dbnum;
								entity.word = word;
								entity.fillThis(o);
								entities.add(entity);
							}
						}
					}
				}
			}
		}
		return entities;
	}

	/**
	 * Returns attachment.can. It returns 0 when the response is null, the status is not 200 or the
	 * attachment is absent, so a failure reads the same as a real count of zero.
	 */
	public static int parseCanCount(JSONObject response) {
		int result = 0;
		if (response != null) {
			if (200 == response.optInt("status")) {
				JSONObject attachObject = response.optJSONObject("attachment");
				if (attachObject != null) {
					result = attachObject.optInt("can");
				}
			}
		}
		return result;
	}

	/**
	 * The total comes from the vs key, and the items come from the vcs array. The list stays null
	 * unless vcs is a non-empty array.
	 */
	public static MArrayList<RechargeOption> parseVcList(JSONObject response) {
		MArrayList<RechargeOption> entities = null;
		if (response != null) {
			if (200 == response.optInt("status")) {
				JSONObject attachObject = response.optJSONObject("attachment");
				if (attachObject != null) {
					int total = attachObject.optInt("vs");
					JSONArray array = attachObject.optJSONArray("vcs");
					if (array != null && array.length() > 0) {
						entities = new MArrayList<RechargeOption>();
						entities.setTotal(total);
						int length = array.length();
						for (int i = 0; i < length; i++) {
							JSONObject o = array.optJSONObject(i);
							if (o != null) {
								RechargeOption entity = new RechargeOption();
								entity.parseJson(o);
								entities.add(entity);
							}
						}
					}
				}
			}
		}
		return entities;
	}
}
