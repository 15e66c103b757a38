/*
 * Stores player profiles (uid, nick, head face, to) as rows of the WodiPlayer table through
 * ActiveAndroid, and lets them be passed between Android components as a Parcelable. Lookups go by
 * the Uid column. getPlayer returns the local row or null, and for a positive uid with no row it
 * also starts a background PlayerFetchTask. updatePlayer either copies fields onto the existing
 * row or saves the new object, then passes the new object to WodiChat.setPlay2Map; saveList does
 * this for a whole list inside one transaction.
 */
package com.solralix.tiger.wodi.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.wodi.request.PlayerFetchTask;

import java.io.Serializable;
import java.util.List;

@Table(name = "WodiPlayer")
public class WodiPlayer extends Model implements Parcelable, Serializable {

	private static final long serialVersionUID = 5739576933588852941L;
	
	public static final long hostUID=3805;
	@Column(name = "Uid")
	long uid;
	@Column(name = "Nick")
	String nick;
	@Column(name = "HeadFace")
	String headFace;
	@Column(name = "Tohead")
	int to;
	public WodiPlayer(){
		
	}
	public int getTo() {
		return to;
	}

	public void setTo(int to) {
		this.to = to;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeadFace() {
		return headFace;
	}

	public void setHeadFace(String headFace) {
		this.headFace = headFace;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	/**
	 * Upsert keyed by uid. The lookup may start a background fetch as a side effect, and the
	 * object handed to setPlay2Map is always user, never the stored row.
	 */
	public static void updatePlayer(long uid, WodiPlayer user) {
		WodiPlayer player = getPlayer(uid);
		if (player != null) {
			updatePlayer(player, user);
		} else {
			user.save();
		}
		
		WodiChat.setPlay2Map(user);
	}

	/**
	 * Only nick, headFace and to are copied, so the stored row keeps its own uid and row identity.
	 */
	public static void updatePlayer(WodiPlayer player, WodiPlayer user) {
		player.nick = user.nick;
		player.headFace = user.headFace;
		player.to=user.to;
		player.save();
	}

	public static WodiPlayer getPlayer(long uid) {
		// executeSingle gives the first matching row, or null when there is none.
		WodiPlayer player = new Select().from(WodiPlayer.class).where("Uid=?", uid).executeSingle();
		// A uid of zero or below never starts a fetch.
		if (player == null && uid > 0) {
			// not cached locally yet: fetch it in the background
			AsyncTaskExecutor.executeOnPool(new PlayerFetchTask(String.valueOf(uid)));
		}
		
		return player;
	}
	
	public static List<WodiPlayer> getPlayers(){
		return new Select().from(WodiPlayer.class).execute();
	}

	/**
	 * If any update throws, setTransactionSuccessful is skipped and endTransaction in finally
	 * rolls back every save in the list.
	 */
	public static void saveList(List<WodiPlayer> players) {
		ActiveAndroid.beginTransaction();
		try {
			for (WodiPlayer player : players) {
				updatePlayer(player.uid, player);
			}
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}
	public static void deletePlayer(long uid){
		new Delete().from(WodiPlayer.class).where("Uid=?",uid).execute();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order uid, nick, headFace, to must match the read order in createFromParcel.
		// The database row id is not written, so a rebuilt copy is not tied to a row.
		dest.writeLong(uid);
		dest.writeString(nick);
		dest.writeString(headFace);
		dest.writeInt(to);
	}

	public static final Parcelable.Creator<WodiPlayer> CREATOR = new Parcelable.Creator<WodiPlayer>() {
		@Override
		public WodiPlayer createFromParcel(Parcel source) {
			WodiPlayer player=new WodiPlayer();
			player.uid = source.readLong();
			player.nick = source.readString();
			player.headFace = source.readString();
			player.to=source.readInt();
			return player;
		}

		@Override
		public WodiPlayer[] newArray(int size) {
			return new WodiPlayer[size];
		}
	};

}
