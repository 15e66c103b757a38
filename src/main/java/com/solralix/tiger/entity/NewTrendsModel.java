/*
 * Represents one trend item that Gson fills through public fields, plus integer constants that
 * name item types and detail channels. The status field is compared against STATUS_LOCAL and
 * STATUS_LOCAL_FAIL, and MessageTimeLine.equals reads STATUS_LOCAL to switch to _id comparison.
 * Items compare by time, so sorting a list puts the smallest time first.
 */
package com.solralix.tiger.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class NewTrendsModel implements Serializable, Comparable<NewTrendsModel>{
	private static final long serialVersionUID = -557466690594863446L;
	public static final int TIMELINE_TYPE_TEXT = 1;
	public static final int TIMELINE_TYPE_TEXT_IMAGE = 2;
	public static final int TIMELINE_TYPE_TEXT_SOUND = 3;

	/**
	 * Shares the value 20 with ACTIVITY_TYPE_GODGAME_PIC, so a type of 20 matches both constants.
	 * MessageTimeLine.fillthis parses type 20 as pictures plus sound.
	 */
	public static final int TIMELINE_TYPE_TEXT_IMAGE_SOUND = 20;
	/**
	 * Equal to MessageTimeLine.TIMELINE_TYPE_GAME_CHUANGGUAN, which fillthis handles in its game
	 * branch.
	 */
	public static final int TIMELINE_TYPE_GAME = 7;

	/**
	 * Matches the case 10 in MessageTimeLine.fillthis, which turns the giftids string into Gift
	 * objects.
	 */
	public static final int TIMELINE_TYPE_GIFT = 10;

	public static final int TIMELINE_TYPE_DEFAULT_ALBUM = 9;

	public static final int ACTIVITY_TYPE_PIC = 11;
	public static final int ACTIVITY_TYPE_SOUND = 12;
	public static final int ACTIVITY_TYPE_QUNNOTIF = 13;
	public static final int ACTIVITY_TYPE_SHARETOPIC_TEXT = 14;
	public static final int ACTIVITY_TYPE_SHARETOPIC_PIC = 15;
	public static final int ACTIVITY_TYPE_CHANGE_GROUP_NOTIFY = 16;

	public static final int ACTIVITY_TYPE_POSTTOPIC_TEXT = 17;

	public static final int ACTIVITY_TYPE_POSTTOPIC_PIC = 18;

	public static final int ACTIVITY_TYPE_GODGAME_TEXT = 19;
	public static final int ACTIVITY_TYPE_GODGAME_PIC = 20;

	public static final int ACTIVITY_TYPE_UPLOAD_COVER = 21;
	public static final int ACTIVITY_TYPE_UPLOAD_PHOTO = 22;

    public static final int useractivedetail_channel_beiwo_1 = 2000;
    public static final int useractivedetail_channel_beiwo_2 = 2100;
    public static final int useractivedetail_channel_beiwo_3 = 2200;
    public static final int useractivedetail_channel_qun_1 = 3000;
    public static final int useractivedetail_channel_qun_2 = 3100;

    public static final int useractivedetail_channel_pic_1 = 4000;
    public static final int useractivedetail_channel_pic_2 = 4100;

	public static final int useractivedetail_channel_hgame = 6000;
	public static final int useractivedetail_channel_intro = 5000;
    public static final int useractivedetail_channel_meet_1 = 7016;
    public static final int useractivedetail_channel_meet_2 = 7012;
    public static final int useractivedetail_channel_meet_3 = 7017;
    public static final int useractivedetail_channel_trends_1 = 1001;
    public static final int useractivedetail_channel_trends_2 = 1002;

    public static final int useractivedetail_channel_trends_3 = 1003;

    public static final int useractivedetail_channel_trends_4 = 1020;
    public static final int STATUS_LOCAL_FAIL = -10;
    /**
     * The value MessageTimeLine.equals checks before comparing entries by _id instead of tid and
     * type.
     */
    public static final int STATUS_LOCAL = 10;
    @Expose
    public int _id;
    @Expose
    public int  status;
    public long tid;
    public long uid;
    public int  type;
    public int  gender;
    public int  age;
    public String nick;
    public String icon;
    public int                  vip;

    public String               content;
    public long                 time;
    public String               pic;
    public int					picount;
    public NewTrendsOther      	 other;

    public String				tag;
    
    public int					percent;

    public int					hot;

    /**
     * Ascending by time: a time of 500 against 300 gives 1, and equal times give 0.
     */
    @Override
	public int compareTo(NewTrendsModel another) {
		long r = this.time - another.time;
		return r>0?1:(r==0?0:-1);
	}

}
