/*
 * Keeps unsent edit text as an ActiveAndroid table row, so a draft can be restored later. Each row
 * is keyed by the current muid, the source page (PAGE_FROM_QUN or PAGE_FROM_PRI) and an edit id.
 * getTempEditText finds the row, tempText reads its text with an empty-string fallback, and
 * updateEditText inserts or overwrites it.
 */
package com.solralix.tiger.unknown;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.solralix.tiger.SolraLixTigerApp;

@Table(name = "TempEditText")
public class TempEditText extends Model {
	@Column(name = "Muid")
	private long muid;
	@Column(name = "FromPage")
	private int fromPage;
	@Column(name = "EditText")
	private String editText;
	@Column(name = "EditId")
	private long editId;
	
	public static final int PAGE_FROM_QUN = 1;
	public static final int PAGE_FROM_PRI = 2;
	
	public TempEditText() {
		super();
	}
	
	/**
	 * muid is read from the app instance here, so a new row belongs to whatever muid the app
	 * reports at save time.
	 */
	public TempEditText(int fromPage, long editId, String editText) {
		super();
		this.muid = SolraLixTigerApp.getInstance().getMuid();
		this.fromPage = fromPage;
		this.editText = editText;
		this.editId = editId;
	}
	
	
	/**
	 * Returns null when no row matches all three keys.
	 */
	public static TempEditText getTempEditText(int fromPage, long editId) {
		long muid = SolraLixTigerApp.getInstance().getMuid();
		return new Select().from(TempEditText.class).where("Muid=?", muid)
				.where("FromPage=?", fromPage)
				.where("EditId=?", editId)
				.executeSingle();
	}
	
	public static String tempText(int fromPage, long editId) {
		TempEditText tempEdit = getTempEditText(fromPage, editId);
		if (tempEdit != null) {
			return tempEdit.editText;
		}
		return "";
	}
	
	/**
	 * Works as an upsert: with no match a new row is saved, otherwise the found row's text is
	 * replaced and saved again, so writes made through here keep one row per muid, page and id.
	 */
	public static void updateEditText(int fromPage, long editId, String editText){
		TempEditText tempEdit = getTempEditText(fromPage, editId);
		if (tempEdit == null) {
			tempEdit = new TempEditText(fromPage, editId, editText);
			tempEdit.save();
		}else {
			tempEdit.editId = editId;
			tempEdit.editText = editText;
			tempEdit.fromPage = fromPage;
			tempEdit.save();
		}
	}
	

}
