/*
 * Parses an album list response into a total, a qinmi value and one Album per model entry. The
 * fields are read here directly rather than through Album's own parse methods.
 */
package com.solralix.tiger.album.model;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.entity.MArrayList;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AlbumList implements Serializable {

	private static final long serialVersionUID = -5451792543824268952L;
	
	public int total;
	public int qinmi;
	public MArrayList<Album> albums = new MArrayList<Album>();

	public final void parseJson(JSONObject json) {
		if (json != null) {
			total = json.optInt("total");
			qinmi = json.optInt("qm");
			JSONArray them = json.optJSONArray("models");
			// Old albums are cleared only when the new array has entries, so a missing or empty
			// models array keeps the previous list.
			if (them != null && them.length() > 0) {
				final int size = them.length();
				albums.clear();
				for (int i=0; i<size; i++) {
					JSONObject item = them.optJSONObject(i);
					if (item != null) {
						Album album = new Album();
						if (item != null) {
							album.name = item.optString("name");
							album.createTime = item.optLong("date");
							album.userId = item.optLong("uid");
							album.albumId = item.optLong("aid");
							album.count = item.optInt("count");
							album.isNew = item.optInt("isNew");
							album.isOpen = item.optInt("isOpen");
							album.qinmi = item.optInt("qinmi");
							album.type = item.optInt("type");
							album.prove = item.optInt("prove");
							album.image = item.optString("image");
							album.isLooked = item.optInt("isLooked");
							// Marked unparsed because only list-level fields are set here;
							// parseDetail is what sets it to true.
							album.parsed = false;
						}
						// Albums whose userId equals the app's getMuid value are always set open
						// and looked, whatever the response says.
						if (album.userId == SolraLixTigerApp.getInstance().getMuid()) {
							album.isOpen = 1;
							album.isLooked = 1;
						}
						albums.add(album);
					}
				}
			}
		}
	}
}
