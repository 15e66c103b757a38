/*
 * One vote record inside GameMultiList.model, pairing one member (fields prefixed z) with another
 * (fields prefixed b) plus the vote time and a score. Gson fills the fields by exact name from the
 * JSON, so the z and b prefixes are part of the expected JSON keys.
 */
package com.solralix.tiger.entity;

/**
 * 多人评论游戏 Bean
 */
public class GameMultiBean {
	private long createtime;// 投票的时间
	private long zuid;// 被赞成员的uid
	private long buid;// 被鄙视成员的Uid
	private long score;// 被赞成员获得的遭鄙视次数
	private String znick;// 被赞成员昵称
	private String bnick;// 被鄙视成员昵称
	private String zheadface;// 被赞成员头像
	private String bheadface;// 被鄙视成员头像

	public String getBheadface() {
		return bheadface;
	}

	public String getBnick() {
		return bnick;
	}

	public long getBuid() {
		return buid;
	}

	public long getCreatetime() {
		return createtime;
	}

	public long getScore() {
		return score;
	}

	public String getZheadface() {
		return zheadface;
	}

	public String getZnick() {
		return znick;
	}

	public long getZuid() {
		return zuid;
	}

	public void setBheadface(String bheadface) {
		this.bheadface = bheadface;
	}

	public void setBnick(String bnick) {
		this.bnick = bnick;
	}

	public void setBuid(long buid) {
		this.buid = buid;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public void setZheadface(String zheadface) {
		this.zheadface = zheadface;
	}

	public void setZnick(String znick) {
		this.znick = znick;
	}

	public void setZuid(long zuid) {
		this.zuid = zuid;
	}

	/**
	 * Prints all eight fields in declaration order, which helps when logging parsed lists; a field
	 * added to the class appears here only if it is added by hand.
	 */
	@Override
	public String toString() {
		return "GameMultiBean [createtime=" + createtime + ", zuid=" + zuid
				+ ", buid=" + buid + ", score=" + score + ", znick=" + znick
				+ ", bnick=" + bnick + ", zheadface=" + zheadface
				+ ", bheadface=" + bheadface + "]";
	}

}
