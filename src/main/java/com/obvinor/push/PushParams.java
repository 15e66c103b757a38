/*
 * Holds push fields filled in through setters and derives display strings from them: a title from
 * code and a text from category. Code 1000 is the only case where the stored title and content are
 * shown. toString labels code as "from" and leaves out category and fid.
 */
package com.obvinor.push;

/**
 * 消息提醒和打开的各属性参数
 */
public final class PushParams {
	
	private int code ;
	
	private int category;
	
	private String title;
	
	private String content;
	
	private long qid;
	
	private int bundle;
	
	private int fid;

	public final int getCode() {
		return code;
	}

	public final void setCode(int code) {
		this.code = code;
	}

	
	public final void setQid(long qid) {
		this.qid = qid;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getText() {
		// This is the fallback for unknown categories.
		String text = "你收到一条新的消息";
		switch (category) {
			case 1:
				text = "有人给你发了一条新消息";
				break;
			case 2:
				text = "好友给你发了一条新消息";
				break;
			case 7:
				text = "你收到新的后宫通知";
				break;
			case 10:
				text = "你的好友加入了新的后宫";
				break;
			case 4:
				text = "有人回复了你的贝窝帖子";
				break;
			case 11:
				text = "有人回复了你的贝窝回帖";
				break;
			case 5:
				text = "你收到一条新评论";
				break;
			case 6:
				text = "有人赞了你";
				break;
			case 3:
				text = "你收到一条消息";
				break;
			case 8:
				text = "你收到一条新的后宫消息";
				break;
			case 9:
				text = "你有好友发了新动态";
				break;
			default:
				// An unmatched category uses the stored content only for code 1000. For example,
				// category 0, code 1000 and content "x" give "x".
				if (code==1000&&content != null) {
					text = content;
				}
				break;
			}
		return text;
	}

	public final void setBundle(int bundle) {
		this.bundle = bundle;
	}

	public final long getQid() {
		return qid;
	}

	public final void setFid(int fid) {
		this.fid = fid;
	}

	public final String getTitle() {
		// This local variable shadows the field; the field is read only for code 1000, and only
		// when it is non-null.
		String title =  "来自贝贝";
		switch (code) {
		case 400:
			title = "来自谁是卧底";
			break;
		case 500:
			title = "来自贝壳";
			break;
		case 300:
			title = "小秘书友情提示";
			break;
		case 900:
			title = "贝贝动态通知";
			break;
		case 102:
			title = "贝贝后宫通知";
			break;
		case 700:
			title = "贝贝新评论";
			break;
		case 1:
		case 100:
		case 101:
			title = "贝贝后宫消息";
			break;
		case 200:
			title = "贝贝新消息";
			break;
		case 1000:
			if(this.title != null){
				title = this.title;
			}else{
				title = "来自贝贝";
			}
			break;
		default:
			break;
		}
		return title;
	}
	
	public final void setCategory(int category) {
		this.category = category;
	}
	
	@Override
	public final String toString() {
		return "PushParams [from=" + code + ", title=" + title + ", content="
				+ content + ", qid=" + qid + ", bundle=" + bundle + "]";
	}
}
