/*
 * Remembers, per user, which page a push should open: a scheme code plus the group id (Qid) or
 * user id (Fid) it points to. getMet loads the user's row. If there is none, it returns a new
 * unsaved one set to PAGE_SCHEME_OTHER, and the update methods insert it on their first save. Each
 * update other than updateOid resets the id that does not apply, so afterwards at most one of Qid
 * and Fid is non-zero.
 */
package com.solralix.tiger.unknown;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.solralix.tiger.SolraLixTigerApp;

/**
 *PushScheme
 */
@Table(name = "PushScheme")
public class PushScheme extends Model {

	public static final int PAGE_SCHEME_OTHER = -1;
	/**
	 * 消息分组
	 */
	public static final int PAGE_SCHEME_MSGGROUP = 0;
	/**
	 * 群消息
	 */
	public static final int PAGE_SCHEME_QUN = 1;
	/**
	 * 私聊消息
	 */
	public static final int PAGE_SCHEME_PRI = 2;
	/**
	 * 神秘对话消息
	 */
	public static final int PAGE_SCHEME_SECRET = 3;

	@Column(name = "Muid")
	private long muid;

	@Column(name = "Qid")
	private long qid;

	@Column(name = "Oid")
	private long oid;

	@Column(name = "Fid")
	private long fid;

	@Column(name = "PageScheme")
	private int pageScheme;

	public PushScheme() {
		super();
	}

	public PushScheme(long muid) {
		super();
		this.muid = muid;
		this.pageScheme = PAGE_SCHEME_OTHER;
	}

	public static PushScheme getMet(long muid) {
		PushScheme metMessage = new Select().from(PushScheme.class)
				.where("Muid=?", muid).executeSingle();
		if (metMessage == null) {
			metMessage = new PushScheme(muid);
		}
		return metMessage;
	}

	public static void updateFid(long fid) {
		PushScheme met = getMet(SolraLixTigerApp.getInstance().getMuid());
		met.qid = 0L;
		met.fid = fid;
		met.pageScheme = PAGE_SCHEME_PRI;
		met.save();
	}

	public static void updateOid(long oid) {
		long muid = SolraLixTigerApp.getInstance().getMuid();
		// Unlike the other updates, this writes Oid with a direct update and never creates a row.
		// It changes nothing until another update method has saved the user's row.
		new Update(PushScheme.class).set("Oid=" + oid).where("Muid=?", muid)
				.execute();
	}

	/**
	 * The caller supplies the scheme code. Both ids are reset to 0 because this scheme carries no
	 * target.
	 */
	public static void updatePage(int pageScheme) {
		PushScheme met = getMet(SolraLixTigerApp.getInstance().getMuid());
		met.qid = 0L;
		met.fid = 0L;
		met.pageScheme = pageScheme;
		met.save();
	}

	public static void updateQid(long qid) {
		PushScheme met = getMet(SolraLixTigerApp.getInstance().getMuid());
		met.qid = qid;
		met.fid = 0L;
		met.pageScheme = PAGE_SCHEME_QUN;
		met.save();
	}
	/**
	 * Stores the other user's id in Fid, the same column the private-chat scheme uses; pageScheme
	 * tells the two apart.
	 */
	public static void updateSecret(long uid) {
		PushScheme met = getMet(SolraLixTigerApp.getInstance().getMuid());
		met.qid = 0L;
		met.fid = uid;
		met.pageScheme = PAGE_SCHEME_SECRET;
		met.save();
	}

	public long getFid() {
		return fid;
	}

	public long getMuid() {
		return muid;
	}

	public long getOid() {
		return oid;
	}

	public int getPageScheme() {
		return pageScheme;
	}

	public long getQid() {
		return qid;
	}

}
