/*
 * Holds one user card (id, nickname, gender, pictures, two timestamps, intro text and title) and
 * moves it between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * write and read the same fields in the same order, and CREATOR hands parcel reading to
 * TinderCardCreator.
 */
package com.solralix.tiger.tinder.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.solralix.tiger.entity.ZiPaiFile;

public class TinderCard implements Parcelable {
    private long uid;
    private int picount;
    private String nick;
    private int gender;
    private ZiPaiFile pic;
    private long time1;
    private long time2;
    private String intro;
    private int type;
    private int selectme;
    private String meetitle;
    private ZiPaiFile mypic;

    /**
     * Android looks up this static field by name to rebuild cards from a Parcel; it delegates to
     * the package-private Parcel constructor.
     */
    public static final Creator<TinderCard> CREATOR = new TinderCardCreator();

    public TinderCard() {

    }

    /**
     * Builds a card with only an id and the small image path of its picture; gender is set to 2
     * and every other field keeps its default.
     */
    public TinderCard(long uid, String photoPath) {
        this.uid = uid;
        this.gender = 2;
        ZiPaiFile ziPaiFile = new ZiPaiFile();
        ziPaiFile.small = photoPath;
        pic = ziPaiFile;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field in
     * one method without the other shifts every later read.
     */
    TinderCard(Parcel in) {
        uid = in.readLong();
        picount = in.readInt();
        nick = in.readString();
        gender = in.readInt();
        pic = in.readParcelable(ZiPaiFile.class.getClassLoader());
        mypic = in.readParcelable(ZiPaiFile.class.getClassLoader());
        time1 = in.readLong();
        time2 = in.readLong();
        type = in.readInt();
        meetitle = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public int getCount() {
        return picount;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Never returns null: a null or an empty intro both come back as an empty string.
     */
    public String getIntro() {
        if (intro != null && !intro.equals("")) {
            return intro;
        } else {
            return "";
        }
    }

    public String getMeetitle() {
        return meetitle;
    }

    public ZiPaiFile getMypic() {
        return mypic;
    }

    public String getNick() {
        return nick;
    }

    /**
     * Never returns null: when no picture is set it creates an empty ZiPaiFile and stores it, so
     * later calls and writeToParcel see that same object.
     */
    public ZiPaiFile getPic() {
        if (pic == null) {
            pic = new ZiPaiFile();
        }
        return pic;
    }

    public int getSelectme() {
        return selectme;
    }

    public long getTime1() {
        return time1;
    }

    public long getTime2() {
        return time2;
    }

    public int getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public void setCount(int c) {
        this.picount = c;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setMypic(ZiPaiFile mypic) {
        this.mypic = mypic;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPic(ZiPaiFile pic) {
        this.pic = pic;
    }

    public void setTime1(long time1) {
        this.time1 = time1;
    }

    public void setTime2(long time2) {
        this.time2 = time2;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "TinderCard [uid=" + uid + ", count=" + picount + ", nick=" + nick + ", gender=" + gender + ", pic="
                + pic + ", time1=" + time1 + ", time2=" + time2 + "]";
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeInt(picount);
        dest.writeString(nick);
        dest.writeInt(gender);
        dest.writeParcelable(pic, flags);
        dest.writeParcelable(mypic, flags);
        dest.writeLong(time1);
        dest.writeLong(time2);
        dest.writeInt(type);
        dest.writeString(meetitle);
    }
}
