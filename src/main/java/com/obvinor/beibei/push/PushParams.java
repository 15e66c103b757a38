/*
 * Carries the values for one notification and derives display texts from them. getNoticeTitle
 * picks a title by from, getContent picks a default body by mt, and getTickerContent picks a short
 * label by contentType, falling back to content. For from 1000 the caller's title and content are
 * used when set, subject to the cases below.
 */
package com.obvinor.beibei.push;

public class PushParams {
	
	/**
	 * Also serves as the notification id in PushNotification.
	 */
	private int from;
	
	private int mt;
	
	private int contentType;
	
	private String title;
	
	private String content;
	
	private long qid;
	
	private int bundle;

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	/**
	 * The null test runs first, so equals is never called on null; a null or empty title yields a
	 * fixed name.
	 */
	public String getTitle() {
		String titleString = title;
		if(title == null || titleString.equals(""))
			titleString = "贝贝";
		return titleString;
	}

	/**
	 * For example, contentType 52 gives the image label. An unmatched type with non-empty content
	 * returns that content. With content "", from 1000 returns the empty content, from 800 gives a
	 * fixed text, and other values fall through to getContent.
	 */
	public String getTickerContent() {
		String tickerContent = "";
		switch (contentType) {
		case 2:
		case 52:
			tickerContent = "[图片]";
			break;
		case 3:
		case 55:
			tickerContent = "[声音]";
			break;
		case 300:
		case 301:
			tickerContent = "[贝窝话题分享]";
			break;
		case 900:
			tickerContent = "你有好友发了新动态";
			break;
		default:
			tickerContent = (content != null && !content.equals("")) ? content
					: (from == 800 ? "有人赞了你"
					: (from == 1000 && content != null ? content : getContent()));
			break;
		}
		return tickerContent;
	}

	/**
	 * content is used only when mt matches no case and from is 1000. For example, mt 0, from 1000
	 * and content "hi" gives "hi", while mt 2 gives its fixed text whatever content holds.
	 */
	public String getContent() {
		String contentString = "你收到一条新的消息";

		switch (mt) {
		case 1:
			contentString = "有人给你发了一条新消息";
			break;
		case 2:
			contentString = "好友给你发了一条新消息";
			break;
		case 3:
			contentString = "你收到一条消息";
			break;
		case 4:
			contentString = "有人回复了你的贝窝帖子";
			break;
		case 5:
			contentString = "你收到一条新评论";
			break;
		case 6:
			contentString = "有人赞了你";
			break;
		case 7:
			contentString = "你收到新的后宫通知";
			break;
		case 8:
			contentString = "你收到一条新的后宫消息";
			break;
		case 9:
			contentString = "你有好友发了新动态";
			break;
		case 10:
			contentString = "你的好友加入了新的后宫";
			break;
		case 11:
			contentString = "有人回复了你的贝窝回帖";	
			break;
		default:
			if (from == 1000
					&& (content != null)) {
				contentString = content;
			}
			break;
		}

		return contentString;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getQid() {
		return qid;
	}

	public void setQid(long qid) {
		this.qid = qid;
	}

	public int getBundle() {
		return bundle;
	}

	public void setBundle(int bundle) {
		this.bundle = bundle;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setMt(int mt) {
		this.mt = mt;
	}

	/**
	 * Values of from not listed, 800 among them, keep the default title. For 1000, a null title
	 * falls back to that default, but an empty title is returned as is.
	 */
	public String getNoticeTitle() {
		String tilteContentString = "来自贝贝";
		switch (from) {
		case 1:
		case 100:
		case 101:
			tilteContentString = "贝贝后宫消息";
			break;
		case 102: 
			tilteContentString = "贝贝后宫通知";
			break;
		case 200:
			tilteContentString = "贝贝新消息";
			break;
		case 300:
			tilteContentString = "小秘书友情提示";
			break;
		case 400:
			tilteContentString = "来自谁是卧底";
			break;
		case 500:
			tilteContentString = "来自贝壳";
			break;
		case 700:
			tilteContentString = "贝贝新评论";
			break;
		case 900:
			tilteContentString = "贝贝动态通知";
			break;
		case 1000:
			tilteContentString = this.title != null ? this.title : "来自贝贝";
			break;
		}
		return tilteContentString;
	}

	@Override
	public String toString() {
		return "PushParams [from=" + from + ", title=" + title + ", content="
				+ content + ", qid=" + qid + ", bundle=" + bundle + "]";
	}
}
