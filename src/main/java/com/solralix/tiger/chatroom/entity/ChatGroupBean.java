/*
 * Holds one group's settings and membership data, and can be loaded in three ways: from JSON
 * wrapped in BeibeiBase via getChatGroup, from a database row via fillCursor, or from a Parcel via
 * CREATOR. writeToParcel and the Parcel constructor carry only twelve fields, in one fixed order.
 * Fields outside that set, such as level, pid, kid, version, tags and ismember, come back as
 * defaults after a parcel round trip.
 */
package com.solralix.tiger.chatroom.entity;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.HaremTags;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChatGroupBean implements Parcelable {

	private long huid;
	private String name;
	private int role;
	/**
	 * Separate from ismember below. getIsMember and setIsMember use this field, while isMember()
	 * reads ismember.
	 */
	private int isMember;
	private String notice;
	/**
	 * JSON key "intro", database column "wel".
	 */
	@SerializedName("intro")
	private String welcome;
	private String head;
	private long qid;
	private int mnum;
	public long time;
	@Expose
	private long muid;
	private int top;
	public int identity;
	private int level;
	@SerializedName("prince")
	private long pid;
	@SerializedName("king")
	private long kid;
    /**
     * JSON key "gid", database column "lasgid".
     */
    @SerializedName("gid")
    private long lasgid;
	private long qnum;
    public int exp;//亲密度
    private int pset;//王权
    private boolean check=false;
    private String qicon;
    private int ismember;
    private boolean isBtn;//判断是否是扩展按钮



    public ArrayList<ChatUserBean> bigshot;

    public String getQicon() {
        return qicon;
    }

    public void setQicon(String qicon) {
        this.qicon = qicon;
    }

    public int getPset() {
        return pset;
    }

    public void setPset(int pset) {
        this.pset = pset;
    }

    public final long getPid() {
        return pid;
    }

    public final void setPid(long pid) {
        this.pid = pid;
    }

    public final long getKid() {
        return kid;
    }

    public final void setKid(long kid) {
        this.kid = kid;
    }

    public long getLasgid() {
        return lasgid;
    }

    public void setLasgid(long lasgid) {
        this.lasgid = lasgid;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }


    private int version;
	private String nick;
	public long getMuid() {
		return muid;
	}
	public void setMuid(long muid) {
		this.muid = muid;
	}
	private List<HaremTags.Tag> tags;
	
	public List<HaremTags.Tag> getTags() {
		return tags;
	}

	public void setTags(List<HaremTags.Tag> tags) {
		this.tags = tags;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	
	public long getQnum() {
		return qnum;
	}

	public void setQnum(long qnum) {
		this.qnum = qnum;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public boolean isBtn() {
        return isBtn;
    }

    public void setBtn(boolean isBtn) {
        this.isBtn = isBtn;
    }

    /**
     * True only when ismember is exactly 1. It does not look at the isMember field that
     * setIsMember and the parcel use.
     */
    public boolean isMember(){
		return ismember==1;
	}
    public ChatGroupBean() {
		super();
	}
	public static final Parcelable.Creator<ChatGroupBean> CREATOR = new Creator<ChatGroupBean>() {
		@Override
		public final ChatGroupBean createFromParcel(Parcel source) {
			return new ChatGroupBean(source);
		}


		@Override
		public final ChatGroupBean[] newArray(int size) {
			return new ChatGroupBean[size];
		}
	};
	/**
	 * Reads must follow writeToParcel's order exactly. Swapping two reads of the same kind, such
	 * as notice and head, silently swaps their values.
	 */
	ChatGroupBean(Parcel data) {
		huid = data.readLong();
		name = data.readString();
		role = data.readInt();
		isMember = data.readInt();
		notice = data.readString();
		head = data.readString();
		welcome = data.readString();
		qid = data.readLong();
		mnum = data.readInt();
        top = data.readInt();
        qnum = data.readLong();
        nick = data.readString();
	}

	/**
	 * Looks up each column by name on every call and reads only the cursor's current row. role,
	 * isMember, nick and tags are not set here.
	 */
	public void fillCursor(Cursor cursor){
		name = cursor.getString(cursor.getColumnIndex("qname"));
		qid = cursor.getLong(cursor.getColumnIndex("qid"));
		head =cursor.getString(cursor.getColumnIndex("icon"));
		welcome =cursor.getString(cursor.getColumnIndex("wel"));
		notice =cursor.getString(cursor.getColumnIndex("no"));
		huid =cursor.getLong(cursor.getColumnIndex("qzuid"));
		
		version =cursor.getInt(cursor.getColumnIndex("ver"));
		mnum =cursor.getInt(cursor.getColumnIndex("mnum"));
        top = cursor.getInt(cursor.getColumnIndex("top"));
		level = cursor.getInt(cursor.getColumnIndex("level"));
		pid=cursor.getLong(cursor.getColumnIndex("pid"));
		kid = cursor.getLong(cursor.getColumnIndex("kid"));
        lasgid = cursor.getLong(cursor.getColumnIndex("lasgid"));
		muid=cursor.getLong(cursor.getColumnIndex("muid"));
		pset=cursor.getInt(cursor.getColumnIndex("pset"));
        String res4 = cursor.getString(cursor.getColumnIndex("res4"));
        // res4 holds qnum as text. A null or empty value gives 0, "42" gives 42, and text that is
        // not a number throws NumberFormatException.
        qnum = Long.parseLong(TextUtils.isEmpty(res4)?"0":res4);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here is the read order in the Parcel constructor, so change both together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(huid);
		dest.writeString(name);
		dest.writeInt(role);
		dest.writeInt(isMember);
		dest.writeString(notice);
		dest.writeString(head);
		dest.writeString(welcome);
		dest.writeLong(qid);
		dest.writeInt(mnum);
        dest.writeInt(top);
        dest.writeLong(qnum);
        dest.writeString(nick);
	}
	/**
	 * Parses the BeibeiBase envelope with GsonProvider's shared Gson. getType supplies the full
	 * generic type, so the inner object comes back as a ChatGroupBean.
	 */
	public static BeibeiBase<ChatGroupBean> getChatGroup(String json){
		return GsonProvider.getGson().fromJson(json, getType());
	}
	public long getHuid() {
		return huid;
	}
	public void setHuid(long huid) {
		this.huid = huid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getRole() {
		return role;
	}
	public void setRole(int role) {
		this.role = role;
	}
	public int getIsMember() {
		return isMember;
	}
	public void setIsMember(int isMember) {
		this.isMember = isMember;
	}
	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public final int getVersion() {
		return version;
	}
	public final void setVersion(int version) {
		this.version = version;
	}
	public final String getWelcome() {
		return welcome;
	}
	public final void setWelcome(String welcome) {
		this.welcome = welcome;
	}
	public final long getQid() {
		return qid;
	}
	public final void setQid(long qid) {
		this.qid = qid;
	}
	public int getMnum() {
		return mnum;
	}
	public void setMnum(int mnum) {
		this.mnum = mnum;
	}
	/**
	 * The anonymous TypeToken subclass keeps the generic argument, which ChatGroupBean.class alone
	 * would lose.
	 */
	private static Type getType() {
		return new TypeToken<BeibeiBase<ChatGroupBean>>() {
		}.getType();
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
}
