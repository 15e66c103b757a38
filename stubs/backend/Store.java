// Stands in for the app's backend server: the state every route answers from, kept in memory (JDK only).
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Users, sessions, follows, the gift catalog and ledger, uploads, releases and events. Routes
 * lock the store (synchronized on it) while they read or change it.
 */
public final class Store {
	public static final long DAY = 24L * 3600 * 1000;
	public static final long WEEK = 7 * DAY;
	/** Largest file the upload server takes. */
	public static final long MAX_UPLOAD = 20L * 1024 * 1024;
	/** Coins a new registered account starts with. */
	public static final int REGISTER_COINS = 100;
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static final class User {
		public final long uid;
		public final long created;
		public String imsi = "";
		public String email = "";
		String pwdHash = "";
		/** Weibo uid and QQ token bound to the account ("" when none). */
		public String sinaId = "";
		public String qqId = "";
		public String nick = "";
		public String headface = "";
		public String birth = "";
		public String mood = "";
		public String intro = "";
		public int gender;
		/** 1 once the account is registered with an email (or a social login); 0 for a device account. */
		public int hasregist;
		public int utype;
		public int vcoin;
		public int status;
		public boolean prove;
		/** Mids of the photos on the user's page, newest last. */
		public final List<Long> photos = new ArrayList<Long>();
		public long photoTime;

		User(long uid, long created) {
			this.uid = uid;
			this.created = created;
		}
	}

	public static final class Gift {
		public final int id, price, glamour, qinmi, type;
		public final String name, pic;

		public Gift(int id, String name, String pic, int price, int glamour, int qinmi, int type) {
			this.id = id;
			this.name = name;
			this.pic = pic;
			this.price = price;
			this.glamour = glamour;
			this.qinmi = qinmi;
			this.type = type;
		}
	}

	/** One gift sent: the coins it cost the sender and the glamour it gave the receiver. */
	public static final class GiftRecord {
		public final long from, to, time;
		public final int giftId, count, coins, glamour;

		GiftRecord(long from, long to, int giftId, int count, int coins, int glamour, long time) {
			this.from = from;
			this.to = to;
			this.giftId = giftId;
			this.count = count;
			this.coins = coins;
			this.glamour = glamour;
			this.time = time;
		}
	}

	public static final class Upload {
		public final long mid, uid, size;
		public final String upid, fingerprint, suffix;
		byte[] data;
		public int received;
		public boolean done;

		Upload(long mid, String upid, long uid, String fingerprint, String suffix, long size) {
			this.mid = mid;
			this.upid = upid;
			this.uid = uid;
			this.fingerprint = fingerprint;
			this.suffix = suffix;
			this.size = size;
			this.data = new byte[(int) size];
		}
	}

	public static final class Release {
		public final String version, url, desc;
		public final boolean forced;

		public Release(String version, String url, String desc, boolean forced) {
			this.version = version;
			this.url = url;
			this.desc = desc;
			this.forced = forced;
		}
	}

	/** An event of the plaza's event list; joiners are the uids that took part. */
	public static final class Event {
		public final long aid;
		public final String title, content, pic;
		public final int type;
		public final long start, end;
		public final List<Long> joiners = new ArrayList<Long>();

		public Event(long aid, String title, String content, String pic, int type, long start, long end) {
			this.aid = aid;
			this.title = title;
			this.content = content;
			this.pic = pic;
			this.type = type;
			this.start = start;
			this.end = end;
		}
	}

	/** "host:port" of this server, for the addresses it hands out. */
	public final String host;
	public final Map<Long, User> users = new LinkedHashMap<Long, User>();
	final Map<String, Long> deviceAccounts = new HashMap<String, Long>();
	final Map<String, Long> emails = new HashMap<String, Long>();
	/** "sina:<weibo uid>" / "qq:<token>" -> uid. */
	final Map<String, Long> socials = new HashMap<String, Long>();
	final Map<String, Long> sessions = new HashMap<String, Long>();
	final Map<Long, String> tokens = new HashMap<Long, String>();
	/** follower uid -> (followed uid -> time). */
	public final Map<Long, Map<Long, Long>> follows = new HashMap<Long, Map<Long, Long>>();
	public final List<Gift> gifts = new ArrayList<Gift>();
	public int giftVersion = 1;
	public final List<GiftRecord> giftLog = new ArrayList<GiftRecord>();
	public final Map<Long, Upload> uploads = new LinkedHashMap<Long, Upload>();
	public final List<Release> releases = new ArrayList<Release>();
	public final List<Event> events = new ArrayList<Event>();
	/** Pictures of the catalogue (gifts, events), by file name. */
	public final Map<String, byte[]> assets = new HashMap<String, byte[]>();
	/** Feedback sent: uid, email, text. */
	public final List<String[]> feedback = new ArrayList<String[]>();
	/** Usage times reported by each uid (unknown/BeiBeiStatistics). */
	public final Map<Long, List<String>> usage = new HashMap<Long, List<String>>();
	/** Password-reset mails sent: address and reset code. */
	public final List<String[]> outbox = new ArrayList<String[]>();
	private long nextUid = Long.getLong("tiger.uid.base", 10001);
	private long nextMid = 1;
	private final SecureRandom random = new SecureRandom();

	public Store(String host) {
		this.host = host;
		long now = System.currentTimeMillis();
		// The operator's catalogue: gifts, the published release, the running events.
		asset("gift1.png", 0xffd81b60);
		asset("gift2.png", 0xff6d4c41);
		asset("gift3.png", 0xff1e88e5);
		asset("event1.png", 0xff43a047);
		asset("event2.png", 0xfffb8c00);
		// type 1 is paid in coins (贝币 in GiftGridAdapter), 2 bought with cash
		gifts.add(new Gift(1, "玫瑰", fileUrl("gift1.png"), 1, 1, 1, 1));
		gifts.add(new Gift(2, "巧克力", fileUrl("gift2.png"), 10, 12, 10, 1));
		gifts.add(new Gift(3, "钻戒", fileUrl("gift3.png"), 100, 130, 100, 1));
		// named as the app names its build (CrashManagerConstants.PACKAGENAME, the "version" it sends)
		releases.add(new Release("BA_248", fileUrl("tiger-BA_248.apk"), "新版本：更快更稳定", false));
		events.add(new Event(1, "自拍大赛", "上传自拍参加本周大赛", fileUrl("event1.png"), 1, now - DAY, now + WEEK));
		events.add(new Event(2, "声音大赛", "录一段声音参加比赛", fileUrl("event2.png"), 2, now - DAY, now + WEEK));
	}

	/** A plain picture of one colour for a catalogue entry. */
	private void asset(String name, int argb) {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, argb);
			}
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(img, "png", out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		assets.put(name, out.toByteArray());
	}

	/** Address at which this server serves a stored file. */
	public String fileUrl(String name) {
		return "http://" + host + "/files/" + name;
	}

	public long now() {
		return System.currentTimeMillis();
	}

	// ---- accounts and sessions ----

	/**
	 * The device account of an IMSI, with a fresh session. A device whose account has since been
	 * registered (or that has none) gets a new unregistered account.
	 */
	public synchronized User deviceAccount(String imsi, String name) {
		Api.check(imsi != null && !imsi.isEmpty(), Api.BAD_REQUEST, "缺少设备号");
		Long uid = deviceAccounts.get(imsi);
		User u = uid == null ? null : users.get(uid);
		if (u == null || u.hasregist == 1) {
			u = newUser();
			u.imsi = imsi;
			u.nick = name == null || name.isEmpty() || "defaultname".equals(name) ? "游客" + u.uid : name;
			deviceAccounts.put(imsi, u.uid);
		}
		newSession(u);
		return u;
	}

	public synchronized User newUser() {
		User u = new User(nextUid++, now());
		users.put(u.uid, u);
		return u;
	}

	/** Starts a session: the new token replaces the user's earlier one, which stops working. */
	public synchronized String newSession(User u) {
		String old = tokens.remove(u.uid);
		if (old != null) {
			sessions.remove(old);
		}
		byte[] b = new byte[16];
		random.nextBytes(b);
		String token = hex(b);
		sessions.put(token, u.uid);
		tokens.put(u.uid, token);
		Xmpp.setPassword(u.uid, token);
		return token;
	}

	public synchronized String token(User u) {
		return tokens.get(u.uid);
	}

	/** The user whose live session the uid and token name; refuses with TOKEN_INVALID otherwise. */
	public synchronized User auth(long uid, String token) {
		Long owner = token == null ? null : sessions.get(token);
		Api.check(owner != null && owner == uid && users.containsKey(uid), Api.TOKEN_INVALID, "登录已失效，请重新登录");
		return users.get(uid);
	}

	public synchronized User user(long uid) {
		User u = users.get(uid);
		Api.check(u != null, Api.NOT_FOUND, "用户不存在");
		return u;
	}

	public synchronized User login(String email, String pwd) {
		Long uid = emails.get(email == null ? "" : email.trim().toLowerCase());
		Api.check(uid != null, Api.NOT_FOUND, "账号不存在");
		User u = users.get(uid);
		Api.check(u.pwdHash.equals(hash(u.uid, pwd)), 401, "密码错误");
		newSession(u);
		return u;
	}

	/** Refuses an address that is malformed or already registered. */
	public synchronized void checkEmail(String email) {
		Api.check(email != null && EMAIL.matcher(email.trim()).matches(), Api.BAD_REQUEST, "邮箱格式不正确");
		Api.check(!emails.containsKey(email.trim().toLowerCase()), 403, "该邮箱已被注册");
	}

	/**
	 * Registers the device account uid with an email: it keeps its uid, becomes hasregist 1, gets
	 * the opening coins and a new session. The device then gets a new device account next time.
	 */
	public synchronized User register(long uid, String email, String pwd, String nick, int gender, String birth) {
		checkEmail(email);
		User u = users.get(uid);
		Api.check(u != null && u.hasregist == 0, Api.BAD_REQUEST, "账号已注册");
		Api.check(pwd != null && pwd.length() >= 6, Api.BAD_REQUEST, "密码至少6位");
		Api.check(nick != null && nick.trim().length() >= 2, Api.NOT_FOUND, "昵称不合适");
		Api.check(gender == 1 || gender == 2, Api.BAD_REQUEST, "请选择性别");
		u.email = email.trim().toLowerCase();
		u.pwdHash = hash(u.uid, pwd);
		u.nick = nick.trim();
		u.gender = gender;
		u.birth = birth == null ? "" : birth;
		u.hasregist = 1;
		u.vcoin += REGISTER_COINS;
		emails.put(u.email, u.uid);
		newSession(u);
		return u;
	}

	/**
	 * Signs in with a social account (kind "sina" or "qq"): a known one logs into its account (a
	 * new session); an unknown one is bound to the device account. Returns the account and 2 when
	 * it is registered, 1 when the profile is still to be completed.
	 */
	public synchronized Object[] socialLogin(User device, String kind, String id) {
		Api.check(id != null && !id.isEmpty(), Api.BAD_REQUEST, "授权失败");
		Long uid = socials.get(kind + ":" + id);
		User u = uid == null ? null : users.get(uid);
		if (u == null) {
			Api.check(device.hasregist == 0, Api.BAD_REQUEST, "账号已注册");
			bindSocial(device, kind, id);
			u = device;
		} else if (u != device) {
			newSession(u);
		}
		return new Object[] { u, u.hasregist == 1 ? 2 : 1 };
	}

	/** Binds a social account to the user; refused when another account holds it. */
	public synchronized void bindSocial(User u, String kind, String id) {
		Api.check(id != null && !id.isEmpty(), Api.BAD_REQUEST, "授权失败");
		Long owner = socials.get(kind + ":" + id);
		Api.check(owner == null || owner == u.uid, 403, "该账号已绑定其他用户");
		socials.put(kind + ":" + id, u.uid);
		if (kind.equals("sina")) {
			u.sinaId = id;
		} else {
			u.qqId = id;
		}
	}

	/** Completes an account that signed in with a social account: it becomes registered. */
	public synchronized User completeSocial(User u, String nick, int gender, String birth) {
		Api.check(u.hasregist == 0 && (!u.sinaId.isEmpty() || !u.qqId.isEmpty()), Api.BAD_REQUEST, "账号已注册");
		Api.check(nick != null && nick.trim().length() >= 2, Api.NOT_FOUND, "昵称不合适");
		Api.check(gender == 1 || gender == 2, Api.BAD_REQUEST, "请选择性别");
		u.nick = nick.trim();
		u.gender = gender;
		u.birth = birth == null ? "" : birth;
		u.hasregist = 1;
		u.vcoin += REGISTER_COINS;
		newSession(u);
		return u;
	}

	/** Records a reset code for a registered address, as the mail that would carry it. */
	public synchronized void resetPassword(String email) {
		Long uid = emails.get(email == null ? "" : email.trim().toLowerCase());
		Api.check(uid != null, Api.NOT_FOUND, "该邮箱未注册");
		byte[] b = new byte[4];
		random.nextBytes(b);
		outbox.add(new String[] { email.trim().toLowerCase(), hex(b) });
	}

	public static int age(String birth, long now) {
		if (birth == null || birth.length() < 4) {
			return 0;
		}
		try {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(now);
			String[] d = birth.split("-");
			int age = c.get(Calendar.YEAR) - Integer.parseInt(birth.substring(0, 4));
			// a year less until the birthday (month, day; the editor sends them unpadded) has come this year
			if (d.length >= 3 && (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(d[1]) * 100
					+ Integer.parseInt(d[2])) {
				age--;
			}
			return Math.max(0, age);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---- follows, gifts, glamour ----

	public synchronized boolean follows(long from, long to) {
		Map<Long, Long> m = follows.get(from);
		return m != null && m.containsKey(to);
	}

	public synchronized int followers(long uid) {
		int n = 0;
		for (Map<Long, Long> m : follows.values()) {
			if (m.containsKey(uid)) {
				n++;
			}
		}
		return n;
	}

	public synchronized void follow(long from, long to) {
		Api.check(from != to && users.containsKey(to), Api.BAD_REQUEST, "不能关注");
		Map<Long, Long> m = follows.get(from);
		if (m == null) {
			m = new HashMap<Long, Long>();
			follows.put(from, m);
		}
		if (!m.containsKey(to)) {
			m.put(to, now());
		}
	}

	public synchronized Gift gift(int id) {
		for (Gift g : gifts) {
			if (g.id == id) {
				return g;
			}
		}
		throw new Api.Fail(Api.NOT_FOUND, "礼物不存在");
	}

	/** Sends count gifts: the sender pays price*count coins, the receiver gains glamour*count. */
	public synchronized GiftRecord giveGift(User from, long to, int giftId, int count) {
		Gift g = gift(giftId);
		Api.check(count > 0 && from.uid != to && users.containsKey(to), Api.BAD_REQUEST, "不能送礼");
		int coins = g.price * count;
		Api.check(from.vcoin >= coins, 402, "金币不足");
		from.vcoin -= coins;
		GiftRecord r = new GiftRecord(from.uid, to, g.id, count, coins, g.glamour * count, now());
		giftLog.add(r);
		return r;
	}

	/** Glamour received since the given time. */
	public synchronized int glamour(long uid, long since) {
		int sum = 0;
		for (GiftRecord r : giftLog) {
			if (r.to == uid && r.time >= since) {
				sum += r.glamour;
			}
		}
		return sum;
	}

	/** Coins spent on gifts since the given time. */
	public synchronized int spent(long uid, long since) {
		int sum = 0;
		for (GiftRecord r : giftLog) {
			if (r.from == uid && r.time >= since) {
				sum += r.coins;
			}
		}
		return sum;
	}

	/** Level from all-time glamour: one level per 100, starting at 1. */
	public static int level(int glamour) {
		return 1 + glamour / 100;
	}

	public static long startOfDay(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	// ---- uploads ----

	/**
	 * Prepares an upload. Status 1: this user already holds the file (same mid); 2: another user
	 * does (a new mid on the same bytes); 3: a new upload; 4: the user's unfinished upload of the
	 * file, to resume; 5: refused (empty or too large).
	 */
	public synchronized Object[] prepareUpload(User u, String fingerprint, String suffix, long size) {
		if (size <= 0 || size > MAX_UPLOAD || fingerprint == null || fingerprint.isEmpty()) {
			return new Object[] { 5, null };
		}
		for (Upload up : uploads.values()) {
			if (up.done && up.fingerprint.equalsIgnoreCase(fingerprint) && up.size == size) {
				if (up.uid == u.uid) {
					return new Object[] { 1, up };
				}
				Upload copy = new Upload(nextMid++, newUpid(), u.uid, fingerprint, suffix, size);
				copy.data = up.data;
				copy.received = up.received;
				copy.done = true;
				uploads.put(copy.mid, copy);
				return new Object[] { 2, copy };
			}
		}
		for (Upload up : uploads.values()) {
			if (!up.done && up.uid == u.uid && up.fingerprint.equalsIgnoreCase(fingerprint) && up.size == size) {
				return new Object[] { 4, up };
			}
		}
		Upload up = new Upload(nextMid++, newUpid(), u.uid, fingerprint, suffix, size);
		uploads.put(up.mid, up);
		return new Object[] { 3, up };
	}

	private String newUpid() {
		byte[] b = new byte[8];
		random.nextBytes(b);
		return hex(b);
	}

	/** The unfinished upload that mid, upid and uid name, or a refusal (530: no such upload). */
	public synchronized Upload upload(long mid, String upid, long uid) {
		Upload up = uploads.get(mid);
		Api.check(up != null && up.upid.equals(upid) && up.uid == uid, 530, "上传不存在");
		return up;
	}

	/** Appends bytes at the upload's end; completes it once all bytes are in and they match. */
	public synchronized void append(Upload up, byte[] b, int len) {
		int n = (int) Math.min(len, up.size - up.received);
		System.arraycopy(b, 0, up.data, up.received, n);
		up.received += n;
		if (up.received == up.size) {
			up.done = matches(up);
		}
	}

	/** Cuts an unfinished upload back to pos bytes, where a resumed transfer starts writing. */
	public synchronized void rewind(Upload up, long pos) {
		Api.check(!up.done, Api.BAD_REQUEST, "已上传完成");
		Api.check(pos >= 0 && pos <= up.received, 416, "上传位置错误");
		up.received = (int) pos;
	}

	/**
	 * Ends an upload: 200 when all bytes are in and match the fingerprint; 510 when bytes are
	 * missing (they can be resumed); 520 when they do not match (the upload starts over).
	 */
	public synchronized int finishUpload(Upload up) {
		if (up.done) {
			return Api.OK;
		}
		if (up.received < up.size) {
			return 510;
		}
		up.received = 0;
		return 520;
	}

	/** A fingerprint is the SHA-1 (or MD5) hex of the bytes. */
	static boolean matches(Upload up) {
		return up.fingerprint.equalsIgnoreCase(digest("SHA-1", up.data))
				|| up.fingerprint.equalsIgnoreCase(digest("MD5", up.data));
	}

	/** A finished upload of this user, or a refusal. */
	public synchronized Upload ownFile(User u, long mid) {
		Upload up = uploads.get(mid);
		Api.check(up != null && up.done && up.uid == u.uid, Api.NOT_FOUND, "图片不存在");
		return up;
	}

	public synchronized Upload file(long mid) {
		Upload up = uploads.get(mid);
		return up != null && up.done ? up : null;
	}

	public synchronized byte[] bytes(Upload up) {
		return up.data;
	}

	public String url(Upload up) {
		return fileUrl(up.mid + "." + (up.suffix == null || up.suffix.isEmpty() ? "jpg" : up.suffix));
	}

	// ---- helpers ----

	static String hash(long uid, String pwd) {
		return digest("SHA-256", (uid + ":" + (pwd == null ? "" : pwd)).getBytes(StandardCharsets.UTF_8));
	}

	static String digest(String alg, byte[] data) {
		try {
			return hex(MessageDigest.getInstance(alg).digest(data));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}
}
