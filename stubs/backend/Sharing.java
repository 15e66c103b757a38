// Stands in for the app's backend server: the routes of one area (JDK only).
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Card pay, mpay, plugin and SSO services, sharing: this area's routes are added here. */
final class Sharing {
	/** Coins the first share of the app link to each platform earns. */
	static final int LINK_COINS = 10;
	/** Coins a share mission (missionaward) earns, once per mission type. */
	static final int MISSION_COINS = 5;

	private Sharing() {
	}

	/** This area's state beside the Store. */
	static final class State {
		/** Shares of a page/photo to Weibo or QQ (auth/ThirdPartyShareTask): uid, thirdType, huid, mid, time. */
		final List<long[]> shares = new ArrayList<long[]>();
		/** App-link shares (ShareApplinker): uid -> platforms shared to ("thirdType"). */
		final Map<Long, List<Integer>> linkShares = new HashMap<Long, List<Integer>>();
		/** Coins each user earned through the app link. */
		final Map<Long, Integer> linkCoins = new HashMap<Long, Integer>();
		/** "uid:taskType" of the share missions already rewarded. */
		final Set<String> missions = new HashSet<String>();
	}

	/** Weibo (1) and QQ (3) shares go out under the account's own binding: none bound is refused with 411. */
	static void checkBound(Store.User u, int thirdType) {
		Api.check(thirdType == 1 || thirdType == 3, Api.BAD_REQUEST, "不支持的分享平台");
		String id = thirdType == 1 ? u.sinaId : u.qqId;
		Api.check(!id.isEmpty(), Api.TOKEN_INVALID, "第三方验证已过期，请重新授权登录！");
	}

	static void routes(Server s) {
		Store db = s.store;
		State st = new State();
		// ApiUrls.SHARE_BOX_ROOM (auth/SharePopup -> ThirdPartyShareTask): share a user's page to Weibo / QQ
		s.route("/boudoir/shareBoxRoom.json", r -> {
			Store.User u = db.auth(r.num("uid", 0), r.str("token"));
			int thirdType = r.integer("thirdType", 0);
			checkBound(u, thirdType);
			long huid = r.num("huid", 0);
			db.user(huid);
			synchronized (st) {
				st.shares.add(new long[] { u.uid, thirdType, huid, r.num("mid", 0), db.now() });
				int n = 0;
				for (long[] x : st.shares) {
					if (x[2] == huid) {
						n++;
					}
				}
				return Api.ok(Json.obj("huid", huid, "shares", n));
			}
		});
		// ApiUrls.SHARE_ACTIVITY (ActivityUploadOk): the user's own photo entered in event aid (its file's sha1)
		// shared to Weibo (type 1) / QQ (type 3)
		s.route("/activity/shareActivity.json", r -> {
			Store.User u = db.auth(r.num("uid", 0), r.str("token"));
			int thirdType = r.integer("type", 0);
			checkBound(u, thirdType);
			for (EventsAlbums.Entry x : EventsAlbums.ENTRIES) {
				for (long mid : x.mids) {
					if (x.uid == u.uid && x.aid == r.num("aid", 0) && db.file(mid).fingerprint.equalsIgnoreCase(r.str("sha1"))) {
						synchronized (st) {
							st.shares.add(new long[] { u.uid, thirdType, u.uid, mid, db.now() });
						}
						return Api.done("分享成功");
					}
				}
			}
			throw new Api.Fail(Api.NOT_FOUND, "作品不存在");
		});
		// ApiUrls.SHARE_ACTIVITY_NEW (ShareApplinker -> task/ThirdTypeTask): the app link shared to Weibo / QQ;
		// the first share to each platform earns LINK_COINS
		s.route("/activity/shareActivityNew.json", r -> {
			Store.User u = db.auth(r.num("uid", 0), r.str("token"));
			int thirdType = r.integer("thirdType", 0);
			checkBound(u, thirdType);
			synchronized (st) {
				List<Integer> done = st.linkShares.computeIfAbsent(u.uid, k -> new ArrayList<Integer>());
				if (done.contains(thirdType)) {
					return Api.done("分享成功");
				}
				done.add(thirdType);
				synchronized (db) {
					u.vcoin += LINK_COINS;
				}
				st.linkCoins.merge(u.uid, LINK_COINS, Integer::sum);
				return Api.done("分享成功，获得" + LINK_COINS + "贝币");
			}
		});
		// ApiUrls.SHARE_PTP (ShareApplinker.LinkerInfoTask): the user's app link and who has earned through it
		s.route("/boudoir/shareptp.json", r -> {
			Store.User u = db.auth(r.num("uid", 0), r.str("token"));
			List<Object> users = new ArrayList<Object>();
			synchronized (st) {
				List<Long> uids = new ArrayList<Long>(st.linkCoins.keySet());
				uids.sort((a, b) -> st.linkCoins.get(b) - st.linkCoins.get(a));
				for (long id : uids) {
					Store.User x = db.user(id);
					users.add(Json.obj("uid", id, "nick", x.nick, "headFace", x.headface, "vcoinnow", st.linkCoins.get(id),
							"touser", st.linkShares.get(id).size()));
				}
			}
			return Api.ok(Json.obj("appurl", "http://" + db.host + "/d/" + u.uid, "users", users));
		});
		// Constants.shareTask (wxapi/WXEntryActivity -> tasks/MissionShareTask): a share mission done on WeChat;
		// each mission type is rewarded once
		s.route("/missionaward/shareTask.json", r -> {
			Store.User u = db.auth(r.num("uid", 0), r.str("token"));
			int taskType = r.integer("taskType", 0);
			Api.check(r.integer("thirdType", 0) > 0 && taskType > 0, Api.BAD_REQUEST, "参数错误");
			synchronized (st) {
				if (!st.missions.add(u.uid + ":" + taskType)) {
					return Api.fail(Api.BAD_REQUEST, "任务奖励已领取");
				}
			}
			synchronized (db) {
				u.vcoin += MISSION_COINS;
			}
			return Api.done("任务完成，获得" + MISSION_COINS + "贝币");
		});
	}
}
