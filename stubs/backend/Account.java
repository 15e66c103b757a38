// Stands in for the app's backend server: the account routes of the start path, login, settings and statistics (JDK only).
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Device accounts, sessions, login, email registration and profile completion, the info the
 * app loads on start, the IM server assignment and the version check.
 */
final class Account {
	private Account() {
	}

	/**
	 * The account as the login parsers read it: AdminInfo.fromLoginJson / fromMailRegisterJson by
	 * key, and Gson by field name (nickname, vipType) in JsonResponseParser.parseBeibeiAdminInfo;
	 * qid is the harem the user owns (PollMessageTask pins its chat), 0 for none.
	 */
	static Map<String, Object> login(Store db, Store.User u) {
		Chatroom.Qun own = Chatroom.OF.get(db).owned(u.uid);
		return Json.obj("uid", u.uid, "token", db.token(u), "nick", u.nick, "nickname", u.nick,
				"headface", u.headface, "gender", u.gender, "hasregist", u.hasregist,
				"hassina", u.sinaId.isEmpty() ? 0 : 1, "hasqq", u.qqId.isEmpty() ? 0 : 1, "utype", u.utype,
				"vipType", u.utype, "vcoinnow", u.vcoin, "isProve", u.prove ? 1 : 0, "revicefree", 0,
				"status", u.status, "qid", own == null ? 0 : own.qid);
	}

	/** The user as AccountInfo reads it. */
	static Map<String, Object> info(Store db, Store.User u) {
		int glamour = db.glamour(u.uid, 0);
		return Json.obj("uid", u.uid, "nick", u.nick, "headface", u.headface, "gender", u.gender,
				"glamour", glamour, "vcoinnow", u.vcoin, "utype", u.utype, "isProve", u.prove ? 1 : 0,
				"level", Store.level(glamour));
	}

	static void routes(Server s) {
		Store db = s.store;
		// the released packages, served where CHECK_VERSION's updateurl points (Upload's /files/)
		for (Store.Release rel : db.releases) {
			db.assets.put(rel.url.substring(rel.url.lastIndexOf('/') + 1), apk(rel));
		}
		// ApiUrls.adminInfoUrl (task/AdminInfoTask), C.CREATEIMSI (tasks/RegTask): the device account
		s.route("/beautyinit.json", r -> Api.ok(login(db, db.deviceAccount(r.str("imsi"), r.str("name")))));
		// C.LOGINURL (tasks/LoginTask): "mobile" carries the email
		s.route("/apiv2/mobilelogin.json", r -> Api.ok(login(db, db.login(r.str("mobile"), r.str("pwd")))));
		// ApiUrls.CHECK_EMAIL (MailRegActivity)
		s.route("/ibeibei/checkEmail.json", r -> {
			db.checkEmail(r.str("email"));
			return Api.ok();
		});
		// ApiUrls.MAIL_REGISTER (CompleteActivity.EmailRegisterTask): registers the device account uid
		s.route("/regist/endreg.json", r -> {
			if (r.has("token")) {
				db.auth(r.num("uid", 0), r.str("token"));
			}
			Store.User u = db.register(r.num("uid", 0), r.str("email"), r.str("pwd"), r.str("nick"),
					r.integer("gender", 0), r.str("birth"));
			return Api.ok(login(db, u));
		});
		// ApiUrls.sinaUserInfoUrl / qqUserInfoUrl (auth/UserInfoTask): sign in with Weibo / QQ from
		// the device account; the answer's status is 1 (complete the profile) or 2 (registered)
		s.route("/user/sinaBind.json", r -> socialLogin(db, r, "sina", r.str("sinaUid")));
		s.route("/user/qqBind.json", r -> socialLogin(db, r, "qq", r.str("oauth_token")));
		// ApiUrls.sinaLoginUrl / qqLoginUrl (auth/SocialLoginTask): bind Weibo / QQ to the account
		s.route("/user/sinaLoginNew.json", r -> {
			db.bindSocial(db.auth(r.num("uid", 0), r.str("token")), "sina", r.str("sinaUid"));
			return Api.ok();
		});
		s.route("/user/qqLoginNew.json", r -> {
			db.bindSocial(db.auth(r.num("uid", 0), r.str("token")), "qq", r.str("oauth_token"));
			return Api.ok();
		});
		// ApiUrls.SNS_REGISTER (CompleteActivity.RegisterTask): completes a social sign-in
		s.route("/regist/endThird.json", r -> {
			Store.User u = db.auth(r.num("uid", 0), r.str("token"));
			return Api.ok(login(db, db.completeSocial(u, r.str("nick"), r.integer("gender", 0), r.str("birth"))));
		});
		// ApiUrls.FIND_PASSWORD (ForgetPasswordActivity)
		s.route("/user/forgetPassword.json", r -> {
			db.resetPassword(r.str("email"));
			return Api.done("重置密码的邮件已发送");
		});
		// ApiUrls.INFO (task/AttachmentLoadTask): the gift catalogue only when the app's copy is older; the plugin
		// catalogue (Chatroom's), which the chat panels and the plugin launcher read from the phone's store; praise, the
		// supporters a new nest needs (Beiwo.SUPPORTERS_NEEDED), the target of 正在创建中(n/praise)
		s.route("/new/info.json", r -> {
			Store.User u = db.auth(r.num("uid", 0), r.str("token"));
			List<Object> gifts = new ArrayList<Object>();
			if (r.integer("version", 0) != db.giftVersion) {
				for (Store.Gift g : db.gifts) {
					gifts.add(GiftsRanks.gift(g));
				}
			}
			return Api.ok(Json.obj("info", info(db, u), "gifts", gifts, "version", db.giftVersion,
					"apps", Chatroom.OF.get(db).plugins, "jailhuid", new ArrayList<Object>(), "r", 0, "surl", "",
					"praise", Beiwo.SUPPORTERS_NEEDED));
		});
		// ApiUrls.XMPP_SERVER, C.GET_XMPP_SERVER: xm 0 (no IM push) where no XMPP server runs
		s.route("/new/getXmpp.json", r -> {
			Store.User u = db.auth(r.num("uid", 0), r.str("token"));
			// xm 1: the XMPP server on this machine (prosody), whose account password is the token
			return Api.ok(Xmpp.enabled() ? Json.obj("xm", 1, "serverid", u.uid, "host", "127.0.0.1", "port", 5222, "domain", "localhost")
					: Json.obj("xm", 0, "serverid", u.uid));
		});
		// ApiUrls.CHECK_VERSION (SolraLixTigerApp.requestVersion), C.UPDATEINFO
		s.route("/packagemanager/versionupdateinfo.json", r -> {
			Store.Release latest = db.releases.get(db.releases.size() - 1);
			int status = 0;
			if (compareVersions(r.str("version"), latest.version) < 0) {
				status = 1;
				// a client older than a forced release must update
				for (Store.Release rel : db.releases) {
					if (rel.forced && compareVersions(r.str("version"), rel.version) < 0) {
						status = 3;
					}
				}
			}
			return Api.ok(Json.obj("status", status, "updateurl", status == 0 ? "" : latest.url,
					"updatedesc", status == 0 ? "" : latest.desc, "updateverison", latest.version));
		});
		// ApiUrls.FEEDBACK (FeedbackActivity)
		s.route("/apiv2/feedback.json", r -> {
			Store.User u = db.auth(r.num("uid", 0), r.str("token"));
			Api.check(!r.str("content").trim().isEmpty(), Api.BAD_REQUEST, "请填写反馈内容");
			db.feedback.add(new String[] { String.valueOf(u.uid), r.str("email"), r.str("content") });
			return Api.ok();
		});
		// fragments/SettingMainFragment's banner (AndroidOptions.php, a plain object): the newest running event
		s.route("/AndroidOptions.php", r -> {
			long now = System.currentTimeMillis();
			synchronized (db) {
				for (int i = db.events.size() - 1; i >= 0; i--) {
					Store.Event e = db.events.get(i);
					if (e.start <= now && now < e.end) {
						return Json.obj("Name", e.title, "url", e.pic);
					}
				}
			}
			return Json.obj();
		});
		// ApiUrls.statisticsUrl (unknown/BeiBeiStatistics): the usage times the app collected
		s.route("/retentionTime.php", r -> {
			Store.User u = db.user(r.num("uid", 0));
			List<String> times = db.usage.computeIfAbsent(u.uid, k -> new ArrayList<String>());
			times.add(r.str("times"));
			return Api.ok(Json.obj("reports", times.size()));
		});
		// C.REG_ADDPICLAST (tasks/PortraitTask USE_FIRST_PIC): photos onto the page; isreg=1 makes
		// the first one the avatar, as does a page that has none yet
		s.route("/pay/addpiclast.json", r -> {
			Store.User u = db.auth(r.num("uid", 0), r.str("token"));
			List<Store.Upload> files = new ArrayList<Store.Upload>();
			for (String mid : r.str("mids").split(",")) {
				if (!mid.trim().isEmpty()) {
					files.add(db.ownFile(u, Req.toLong(mid)));
				}
			}
			Api.check(!files.isEmpty(), Api.BAD_REQUEST, "没有图片");
			for (Store.Upload f : files) {
				if (!u.photos.contains(f.mid)) {
					u.photos.add(f.mid);
				}
			}
			u.photoTime = db.now();
			if (r.integer("isreg", 0) == 1 || u.headface.isEmpty()) {
				u.headface = db.url(files.get(0));
			}
			return Json.obj("status", Api.OK, "message", "上传成功", "attachment", Json.obj("headface", u.headface));
		});
		// C.updateHeadface (tasks/PortraitTask USE_UNCERTAIN)
		s.route("/user/updateHeadface.json", r -> {
			Store.User u = db.auth(r.num("uid", 0), r.str("token"));
			u.headface = db.url(db.ownFile(u, r.num("mid", 0)));
			return Api.ok(Json.obj("headface", u.headface));
		});
	}

	private static Map<String, Object> socialLogin(Store db, Req r, String kind, String id) {
		Object[] in = db.socialLogin(db.auth(r.num("uid", 0), r.str("token")), kind, id);
		Map<String, Object> a = login(db, (Store.User) in[0]);
		a.put("status", in[1]);
		return Api.ok(a);
	}

	/** The package of a release: a zip archive, as an APK is, that names its build. */
	static byte[] apk(Store.Release rel) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			zip.write(("Manifest-Version: 1.0\r\nImplementation-Version: " + rel.version + "\r\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** Compares version names by their numbers ("1.10" is after "1.9", "BA_248" after "BA_247"). */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length ? Req.toLong(x[i].replaceAll("\\D", "")) : 0;
			long q = i < y.length ? Req.toLong(y[i].replaceAll("\\D", "")) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}
}
