/*
 * Keeps one relationship record for a pair made of the current user (Muid) and another user
 * (FromUid): the type code, an HTML label built from it, and when it was last set. updateShip is
 * the write path. It looks the pair up through getShip, then either inserts a row or rewrites the
 * existing one, so the pair keeps a single row as long as writes go through it. getShipName(long)
 * reads the label back and returns an empty string when the pair has no row.
 */
package com.solralix.tiger.unknown;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.solralix.tiger.SolraLixTigerApp;

/**
 *关系表
 */
@Table(name = "EncounterRelationship")
public class EncounterRelationship extends Model {

	@Column(name = "Muid")
	private long muid;

	@Column(name = "FromUid")
	private long fromUid;

	@Column(name = "ShipType")
	private int shipType;

	@Column(name = "ShipName")
	private String shipName;

	@Column(name = "ShipTime")
	private long shipTime;

	public EncounterRelationship() {
		super();
	}

	public EncounterRelationship(long fromUid, int shipType) {
		super();
		// Muid comes from the app's current user at the moment of construction, so the row belongs
		// to whoever is signed in then.
		this.muid = SolraLixTigerApp.getInstance().getMuid();
		this.fromUid = fromUid;
		this.shipType = shipType;
		this.shipName = getShipName(shipType);
		this.shipTime = System.currentTimeMillis();
	}

	/**
	 * 获取关系
	 * @param fromUid
	 * @return
	 */
	public static EncounterRelationship getShip(long fromUid) {
		long muid = SolraLixTigerApp.getInstance().getMuid();
		// Rows must match both FromUid and the current Muid. A null result means no relationship
		// has been recorded for this pair yet.
		return new Select().from(EncounterRelationship.class)
				.where("FromUid=?", fromUid).where("Muid=?", muid).executeSingle();
	}
	
	/**
	 * 获取关系名称
	 * @param shipType 关系标识
	 * @return 关系名称
	 */
	private static String getShipName(int shipType) {
		String shipName;
		switch (shipType) {
		case 12:
			shipName = "<font color='#FF5186'>[\u7ffb\u724c\u5b50]</font>";
			break;
		case 16:
			shipName = "<font color='#26E8FF'>[\u795e\u79d8\u5bf9\u8bdd]</font>";
			break;
		case 17:
			shipName = "<font color='#CE4D44'>[\u62a2\u4eb2]</font>";
			break;
		// Type codes other than 12, 16 and 17 get an empty label, so callers see the same thing as
		// when no row exists.
		default:
			shipName = "";
			break;
		}
		return shipName;
	}
	
	/**
	 * 获取关系名称
	 * @param fromUid
	 * @return
	 */
	public static String getShipName(long fromUid){
		EncounterRelationship ship = getShip(fromUid);
		return ship != null ? ship.getShipName() : "";
	}
	
	/**
	 * 保存关系
	 * @param fromUid
	 * @param shipType
	 */
	private static void saveShip(long fromUid, int shipType) {
		new EncounterRelationship(fromUid, shipType).save();
	}
	
	/**
	 * 更新关系
	 * @param fromUid
	 * @param shipType
	 */
	public static void updateShip(long fromUid, int shipType) {
		EncounterRelationship ship = getShip(fromUid);
		if (ship == null) {
			saveShip(fromUid, shipType);
		} else {
			// Muid and FromUid stay as they are. Only the type, the label derived from it and the
			// time change, and save() writes back to the same row.
			ship.shipType = shipType;
			ship.shipName = getShipName(shipType);
			ship.shipTime = System.currentTimeMillis();
			ship.save();
		}
	}

	public long getFromUid() {
		return fromUid;
	}

	public long getMuid() {
		return muid;
	}

	public String getShipName() {
		return shipName;
	}

	public long getShipTime() {
		return shipTime;
	}

	public int getShipType() {
		return shipType;
	}

}
