/*
 * Static helpers that turn JSON server replies into the app's entity objects and keep no state
 * between calls. Most of them follow one pattern: they read the integer "status", and only when it
 * is 200 do they take the "attachment" object and hand it to an entity's fill method. On other
 * statuses they return null or, for the login, comment and register calls, an XResult built from
 * the whole reply. List helpers collect the attachment's object entries into ArrayList or
 * MArrayList, and getIntradayGift also looks each gift up in the local database.
 */
package com.solralix.tiger.utils;

import com.solralix.pay.RuleModel;
import com.solralix.tiger.db.DbOperator;
import com.solralix.tiger.entity.AppLinkerInfo;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.Comment;
import com.solralix.tiger.entity.CommentTrendsEntity;
import com.solralix.tiger.entity.Footprint;
import com.solralix.tiger.entity.Gift;
import com.solralix.tiger.entity.GiftEntity;
import com.solralix.tiger.entity.IntradayGiftEnity;
import com.solralix.tiger.entity.JifenExchange;
import com.solralix.tiger.entity.JifenType;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.entity.RLResult;
import com.solralix.tiger.entity.RankDetail;
import com.solralix.tiger.entity.RecordGift;
import com.solralix.tiger.entity.ReturnGift;
import com.solralix.tiger.entity.SendGiftResult;
import com.solralix.tiger.entity.TrendsPreference;
import com.solralix.tiger.entity.UTag;
import com.solralix.tiger.entity.XResult;
import com.obvinor.remote.entity.AdminInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各需求用到的解析
 *
 */
public class JsonParser {

	/**
	 * Returns null for a null reply, a non-200 status or a missing "model"; otherwise it returns a
	 * new AdminInfo copied from the "model" object inside "attachment".
	 */
	public static AdminInfo getMyProfile(JSONObject jobject) {
		if (jobject != null) {
			// optInt gives 0 when "status" is absent, so a reply without it is treated as a
			// failure.
			if (200 == jobject.optInt("status")) {
				try {
					// getJSONObject throws JSONException when the key is missing or not an object,
					// and the catch below turns that into a null result.
					JSONObject jsonObject = jobject.getJSONObject("attachment");
					if (jsonObject == null) {
						return null;
					}
					JSONObject jsonU = jsonObject.getJSONObject("model");
					if (jsonU != null) {
						AdminInfo info = new AdminInfo();

						info.uid = jsonU.optLong("uid");
						info.glamour = jsonU.optInt("glamour");
						info.nickname = jsonU.optString("nick");
						info.vcoinnow = jsonU.optInt("vcoinnow");
						info.setVipType(jsonU.optInt("utype"));
						info.gender = jsonU.optInt("gender");
						info.setFace(jsonU.optString("headFace"));
						info.height = jsonU.optString("height");

						info.intro = jsonU.optString("intro");

						info.age = jsonU.optInt("age");
						info.setXz(jsonU.optString("constellation"));
						info.adress = jsonU.optString("adress");

						info.hobby = jsonU.optString("hobby");
						info.profession = jsonU.optString("profession");
						info.hweight = jsonU.optString("hweight");
						info.likestyle = jsonU.optString("likestyle");
						info.titles = jsonU.optString("lableIcon");
						// Only an "isProve" value of exactly 1 sets isGod; an absent key reads as
						// 0 and gives false.
						info.isGod = jsonU.optInt("isProve")==1?true:false;
						JSONArray jtags = jsonU.optJSONArray("tags");

						// The list is emptied first so it ends up holding only the tags from this
						// reply.
						info.tags.clear();
						if (jtags != null && jtags.length() > 0) {
							// Entries that are not JSON objects are skipped, so the tag list can
							// be shorter than the array.
							for (int i = 0; i < jtags.length(); i++) {
								JSONObject jtag = jtags.optJSONObject(i);
								if (jtag != null) {
									UTag tag = new UTag();
									tag.setDid(jtag.optInt("tagid"));
									tag.setName(jtag.optString("tag"));
									info.tags.add(tag);
								}
							}
						}
						return info;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Callers must check the runtime type: an XResult for a non-200 status, an AdminInfo filled by
	 * fromLoginJson for 200 with an attachment, or null for a null reply or a 200 reply with no
	 * attachment.
	 */
	public static Object getLoginUser(JSONObject jrequest) {
		Object obj = null;
		if (jrequest != null) {
			int status = jrequest.optInt("status");
			if (200 != status) {
				obj = getXResult(jrequest);
			} else {
				JSONObject jattac = jrequest.optJSONObject("attachment");
				if (jattac != null) {
					AdminInfo request = new AdminInfo();
					request.fromLoginJson(jattac);
					obj = request;
				}
			}
		}
		return obj;
	}

	/**
	 * Same branching as getLoginUser: an XResult on failure, an AdminInfo from fromLoginJson on
	 * success, or null.
	 */
	public static Object getLoginFlag(JSONObject jsonObject) {
		Object userObject = null;
		if (jsonObject != null) {
			int status = jsonObject.optInt("status");

			if (200 != status) {
				userObject = getXResult(jsonObject);
			} else {
				JSONObject attac = jsonObject.optJSONObject("attachment");
				if (attac != null) {
					AdminInfo request = new AdminInfo();
					request.fromLoginJson(attac);
					userObject = request;
				}
			}
		}
		return userObject;
	}

	/**
	 * Fills from the whole reply rather than its attachment and does not check status; it returns
	 * null only for a null reply.
	 */
	public static XResult getXResult(JSONObject jrequest) {
		XResult result = null;
		if (jrequest != null) {
			result = new XResult();
			result.fillThis(jrequest);
		}
		return result;
	}

	/**
	 * Returns an XResult on a non-200 status, or a Comment filled by oneFromJSON from the
	 * attachment; it returns null when the reply or the attachment is missing.
	 */
	public static Object getOneComment(JSONObject jrequest) {
		Object obj = null;
		if (jrequest != null) {
			int status = jrequest.optInt("status");
			if (200 != status) {
				obj = getXResult(jrequest);
			} else {
				JSONObject jattac = jrequest.optJSONObject("attachment");
				if (jattac != null) {
					Comment comment = new Comment();
					comment.oneFromJSON(jattac);
					obj = comment;
				}
			}
		}
		return obj;
	}

	/**
	 * A null result means the reply failed or had no attachment, while an empty list means a
	 * successful reply without usable "privacys" entries.
	 */
	public static ArrayList<Footprint> getFootprintArray(JSONObject jsonRequest) {
		ArrayList<Footprint> list = null;
		if (jsonRequest != null) {
			int status = jsonRequest.optInt("status");
			if (200 == status) {
				JSONObject jattac = jsonRequest.optJSONObject("attachment");
				if (jattac != null) {
					list = new ArrayList<Footprint>();
					JSONArray array = jattac.optJSONArray("privacys");
					if (array != null && array.length() > 0) {
						for (int i = 0, length = array.length(); i < length; i++) {
							JSONObject jsonObject = array.optJSONObject(i);
							if (jsonObject != null) {
								Footprint footprint = new Footprint();
								footprint.fillNew(jsonObject);
								list.add(footprint);
							}
						}
					}

				}
			}
		}
		return list;
	}

	/**
	 * Wraps the whole reply without a status check; only a null reply yields null.
	 */
	public static SendGiftResult getSendGiftResult(JSONObject jrequest) {
		SendGiftResult result = null;
		if (jrequest != null) {
			result = new SendGiftResult();
			result.fillThis(jrequest);
		}
		return result;
	}

	/**
	 * Like getSendGiftResult, it fills an RLResult through fillNew from the whole reply regardless
	 * of status.
	 */
	public static RLResult getRLResult(JSONObject jobject) {
		RLResult result = null;
		if (jobject != null) {
			result = new RLResult();
			result.fillNew(jobject);
		}
		return result;
	}

	/**
	 * Fills a ReturnGift from the whole reply regardless of status; only a null reply yields null.
	 */
	public static ReturnGift getReturnGigtResult(JSONObject jrequest) {
		ReturnGift result = null;
		if (jrequest != null) {
			result = new ReturnGift();
			result.fillThis(jrequest);
		}
		return result;
	}

	/**
	 * Returns an AppLinkerInfo only for a 200 reply that has an attachment, and null otherwise.
	 */
	public static AppLinkerInfo getUtuInfo(JSONObject jobject) {
		AppLinkerInfo ainfo = null;
		if (jobject != null) {
			int status = jobject.optInt("status");
			if (200 == status) {
				JSONObject atrac = jobject.optJSONObject("attachment");
				if (atrac != null) {
					ainfo = new AppLinkerInfo();
					ainfo.fillThis(atrac);
				}
			}
		}
		return ainfo;
	}

	/**
	 * The total is copied as sent and is independent of the items added. For example, total 25
	 * with three "Gifts" entries, one of which is not an object, gives size 2 and total 25.
	 */
	public static MArrayList<RecordGift> getRecordGList(JSONObject jrequest) {
		MArrayList<RecordGift> liList = null;
		if (jrequest != null) {
			int status = jrequest.optInt("status");
			if (200 == status) {
				JSONObject jattac = jrequest.optJSONObject("attachment");
				if (jattac != null) {
					liList = new MArrayList<RecordGift>();
					int total = jattac.optInt("total");
					liList.setTotal(total);
					JSONArray jarray = jattac.optJSONArray("Gifts");
					if (jarray != null && jarray.length() > 0) {
						for (int i = 0, length = jarray.length(); i < length; i++) {
							JSONObject jobject = jarray.optJSONObject(i);
							if (jobject != null) {
								RecordGift gift = new RecordGift();
								gift.fillThis(jobject);
								liList.add(gift);
							}
						}
					}
				}
			}
		}
		return liList;
	}

	/**
	 * Returns a RankDetail only for a 200 reply with an attachment, and null otherwise.
	 */
	public static RankDetail getRankDetail(JSONObject jrequest) {
		RankDetail detail = null;
		if (jrequest != null) {
			int status = jrequest.optInt("status");
			if (200 == status) {
				JSONObject jattac = jrequest.optJSONObject("attachment");
				if (jattac != null) {
					detail = new RankDetail();
					detail.fillThis(jattac);
				}
			}
		}
		return detail;
	}

	/**
	 * Returns a JifenExchange only for a 200 reply with an attachment, and null otherwise.
	 */
	public static JifenExchange getJifenExchange(JSONObject jrequest) {
		JifenExchange exchange = null;
		if (jrequest != null) {
			int status = jrequest.optInt("status");
			if (200 == status) {
				JSONObject jattac = jrequest.optJSONObject("attachment");
				if (jattac != null) {
					exchange = new JifenExchange();
					exchange.fillThis(jattac);
				}
			}
		}
		return exchange;
	}

	/**
	 * Reads entries from "relist" and the count from "total", which defaults to 0 when absent.
	 */
	public static MArrayList<JifenType> getJifenTypeList(JSONObject jobject) {
		MArrayList<JifenType> arrayList = null;
		if (jobject != null) {
			int status = jobject.optInt("status");
			if (200 == status) {
				JSONObject jattac = jobject.optJSONObject("attachment");
				if (jattac != null) {
					arrayList = new MArrayList<JifenType>();
					int total = jattac.optInt("total");
					arrayList.setTotal(total);
					JSONArray jarray = jattac.optJSONArray("relist");
					if (jarray != null && jarray.length() > 0) {
						for (int i = 0, length = jarray.length(); i < length; i++) {
							JSONObject jtype = jarray.optJSONObject(i);
							if (jtype != null) {
								JifenType type = new JifenType();
								type.fillThis(jtype);
								arrayList.add(type);
							}
						}
					}
				}
			}
		}
		return arrayList;
	}

	/**
	 * Returns a CommentTrendsEntity filled from the attachment of a 200 reply, or null.
	 */
	public static CommentTrendsEntity getMentionsTimeLineDao(JSONObject jrequest) {
		CommentTrendsEntity entity = null;
		if (jrequest != null) {
			int status = jrequest.optInt("status");
			if (200 == status) {
				JSONObject jattac = jrequest.optJSONObject("attachment");
				if (jattac != null) {
					entity = new CommentTrendsEntity();
					entity.fillThis(jattac);
				}
			}
		}
		return entity;
	}

	/**
	 * Unlike the other MArrayList helpers it never calls setTotal, so the list keeps whatever
	 * total MArrayList starts with.
	 */
	public static MArrayList<TrendsPreference> getTrendsPreference(JSONObject jrequest) {
		MArrayList<TrendsPreference> arrayList = null;
		if (jrequest != null) {
			int status = jrequest.optInt("status");
			if (200 == status) {
				JSONObject jattac = jrequest.optJSONObject("attachment");
				if (jattac != null) {
					JSONArray jarray = jattac.optJSONArray("models");
					arrayList = new MArrayList<TrendsPreference>();
					if (jarray != null && jarray.length() > 0) {
						for (int i = 0, length = jarray.length(); i < length; i++) {
							JSONObject jobject = jarray.optJSONObject(i);
							if (jobject != null) {
								TrendsPreference recommand = new TrendsPreference();
								recommand.fillThis(jobject);
								arrayList.add(recommand);
							}
						}
					}
				}
			}
		}
		return arrayList;
	}

	/**
	 * Each gift is filled from the reply and then given its icon from the locally stored gift that
	 * has the same id.
	 */
	public static MArrayList<IntradayGiftEnity> getIntradayGift(JSONObject jrequest) {
		MArrayList<IntradayGiftEnity> array = null;
		if (jrequest != null) {
			int status = jrequest.optInt("status");
			if (200 == status) {
				JSONObject jattac = jrequest.optJSONObject("attachment");
				if (jattac != null) {
					int total = jattac.optInt("total");
					JSONArray jarray = jattac.optJSONArray("models");
					array = new MArrayList<IntradayGiftEnity>();
					array.setTotal(total);
					if (jarray != null && jarray.length() > 0) {
						for (int i = 0, length = jarray.length(); i < length; i++) {
							JSONObject jobject = jarray.optJSONObject(i);
							if (jobject != null) {
								IntradayGiftEnity gift = new IntradayGiftEnity();
								gift.fillthis(jobject);
								// This is one database lookup per entry. When no stored gift
								// matches, the icon is left as fillthis set it.
								Gift gift2 = DbOperator.getDBOInstance().getGiftsById(gift.getGiftid());
								if (gift2 != null) {
									gift.setGift_icon(gift2.pic);
								}
								array.add(gift);
							}
						}
					}
				}
			}
		}
		return array;
	}

	/**
	 * The reply is turned back into a string and parsed by AdminInfo.getAdminInfo; no status check
	 * is done here.
	 */
	public static BeibeiBase<AdminInfo> getLoginForSns(JSONObject jrequest) {
		BeibeiBase<AdminInfo> object = null;
		if (jrequest != null) {
			object = AdminInfo.getAdminInfo(jrequest.toString());
		}
		return object;
	}

	/**
	 * Only the status is read. The result on success carries status 200 and nothing else, and any
	 * other status returns null rather than an error result.
	 */
	public static XResult getBindCode(JSONObject jrequest) {
		if (jrequest != null) {
			int status = jrequest.optInt("status", 0);
			if (200 == status) {
				XResult xResult = new XResult();
				xResult.status = 200;
				return xResult;
			}
		}
		return null;
	}

	/**
	 * Like the login helpers, except that a successful attachment is read through
	 * fromMailRegisterJson.
	 */
	public static Object getRegisterResult(JSONObject jobject) {
		Object object = null;
		if (jobject != null) {
			int status = jobject.optInt("status");
			if (200 != status) {
				object = getXResult(jobject);
			} else {
				JSONObject jrattac = jobject.optJSONObject("attachment");
				if (jrattac != null) {
					AdminInfo info = new AdminInfo();
					info.fromMailRegisterJson(jrattac);
					object = info;
				}
			}
		}
		return object;
	}

	/**
	 * Returns a GiftEntity filled from the attachment of a 200 reply, or null.
	 */
	public static GiftEntity getGiftsByVersion(JSONObject jrequest) {
		if (jrequest != null) {
			int status = jrequest.optInt("status");
			if (200 == status) {
				JSONObject jattac = jrequest.optJSONObject("attachment");
				if (jattac != null) {
					GiftEntity entity = new GiftEntity();
					entity.fillThis(jattac);
					return entity;
				}
			}
		}
		return null;
	}

	/**
	 * Unlike the other list helpers, this returns null when "vcs" is missing or empty. For
	 * example, an attachment of {"vs":5,"vcs":[]} gives null here, while getXRuleVersion returns 5
	 * for it.
	 */
	public static MArrayList<RuleModel> getXRule(JSONObject jrequest) {
		MArrayList<RuleModel> liList = null;
		if (jrequest != null) {
			int status = jrequest.optInt("status");
			if (200 == status) {
				JSONObject jattac = jrequest.optJSONObject("attachment");
				if (jattac != null) {
					// "vs" is stored as the list total and is the same value getXRuleVersion
					// reports as the version.
					int total = jattac.optInt("vs");
					JSONArray jarray = jattac.optJSONArray("vcs");
					if (jarray != null && jarray.length() > 0) {
						liList = new MArrayList<RuleModel>();
						liList.setTotal(total);
						for (int i = 0, length = jarray.length(); i < length; i++) {
							JSONObject jobject = jarray.optJSONObject(i);
							if (jobject != null) {
								RuleModel rule = new RuleModel();
								rule.fillThis(jobject);
								liList.add(rule);
							}
						}
					}
				}
			}
		}
		return liList;
	}

	/**
	 * Returns 0 for a null reply, a non-200 status, a missing attachment or a missing "vs", so a
	 * result of 0 cannot be told apart from a real version 0.
	 */
	public static int getXRuleVersion(JSONObject jrequest) {
		int version = 0;
		if (jrequest != null) {
			int status = jrequest.optInt("status");
			if (200 == status) {
				JSONObject jattac = jrequest.optJSONObject("attachment");
				if (jattac != null) {
					version = jattac.optInt("vs");
				}
			}
		}
		return version;
	}
}
