package com.solralix.tiger.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.solralix.pay.PayOrder;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.entity.Gift;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.entity.NewTrendsModel;
import com.solralix.tiger.entity.NewTrendsOther;
import com.solralix.tiger.entity.NewVoiceModel;
import com.solralix.tiger.entity.NewZiPaiFile;
import com.solralix.tiger.entity.PluginInfo;
import com.solralix.tiger.entity.UploadInfo;
import com.solralix.tiger.entity.UploadZipai;
import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.utils.AsyncUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages local database access.
 */
public final class LocalDbManager {
	private DatabaseManager db;
	private static LocalDbManager instance;

	/*
	 * Creates a new instance. Constructor is private to enforce singleton.
	 */
	private LocalDbManager() {
		try {
			db = new DatabaseManager();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Assigned here as well as in getInstance; a failed DatabaseManager still yields an
		// instance whose db is null, and most methods then throw on use.
		instance = this;
	}

	/**
	 * Gets an instance.
	 * 
	 * @return an instance of the this class.
	 */
	public static LocalDbManager getInstance() {
		// Not synchronized, so two threads calling this at the same time can each build an
		// instance.
		if (instance == null) {
			instance = new LocalDbManager();
		}
		return instance;
	}

	/**
	 * Loads all files associated with a specific thread.
	 * 
	 * @param threadID
	 *            the target thread.
	 * @return a list of files.
	 */
	private ArrayList<XFile> loadFilesForThread(int threadID) {
		ArrayList<XFile> out = new ArrayList<XFile>();
		// The thread id is joined into the SQL text, not bound as an argument, which is safe here
		// only because it is an int.
		Cursor cursor = db.query("UpT",
				TableColumns.uploadColumns,
				"thlid=" + threadID, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				XFile xFile = new XFile();
				xFile.setLocalThreadID(threadID);
				xFile.setmFullUriString(cursor.getString(cursor
						.getColumnIndex("_uri")));
				xFile.setType(cursor.getInt(cursor
						.getColumnIndex("ftyp")));
				xFile.setMid(cursor.getLong(cursor
						.getColumnIndex("nfid")));
				xFile.setUploadState(cursor.getInt(cursor
						.getColumnIndex("upst")));
				xFile.setUsage(cursor
						.getInt(cursor.getColumnIndex("lock")));
				xFile.setSize(cursor
						.getLong(cursor.getColumnIndex("fsiz")));
				xFile.setDuration(cursor
						.getInt(cursor.getColumnIndex("dura")));
				xFile.setFileName(cursor
						.getString(cursor.getColumnIndex("fn")));
				out.add(xFile);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return out;
	}

	/**
	 * Inserts a ZiPai into the database.
	 * 
	 * @param zipai
	 *            the ZiPai to save.
	 * @return the row of the inserted zipai.
	 */
	public final int insertZipai(UploadZipai zipai) {
		ContentValues values = new ContentValues();
		values.put("thty", zipai.getType());
		values.put("thttl", zipai.aid);
		// New threads start in state 1; loadPendingZipaiIds lists only threads in state 3.
		values.put("thst", 1);
		values.put("uid", SolraLixTigerApp.getInstance()
				.getMuid());
		values.put("utk", SolraLixTigerApp
				.getInstance().getToken());
		values.put("ext_str", zipai.describe);
		values.put("other_id",
				zipai.foreignkey);
		
		return (int) db.insert("thT", values);
	}

	/**
	 * Saves a plugin into the database. If it exists, it will be updated.
	 * 
	 * @param info
	 *            the plugin info to save.
	 * @return the row ID of the inserted plugin, or the number of updated rows.
	 */
	public final long savePlugin(PluginInfo info) {
		long retVal = 0;
		if (info != null) {
			ContentValues values = new ContentValues();
			values.put("appid", info.appid);
			values.put("name", info.name);
			values.put("version", info.version);
			values.put("packagename", info.apppackage);
			values.put("action", info.appaction);
			// the icon480 column holds the group flag
			values.put("icon480", info.isgroup);
			values.put("icon640", info.icon640);
			values.put("url", info.newurl);
			values.put("intro", info.intro);
			values.put("useplugin", info.usePlugin);
			values.put("infover", info.infover);
			values.put("ischat", info.ischat);
			values.put("chaturl", info.chaturl);
			values.put("opentype", info.opentype);
			// Upsert by appid: update when a row with that appid exists, else insert, so retVal is
			// a row count in one case and a row id in the other.
			String ids[] = { "" + info.appid };
			Cursor cursor = db.query("pluginT",
					new String[] { "_id" },
					"appid=?", ids);

			if (cursor != null && cursor.moveToFirst()) {
				retVal = db.update("pluginT", values,
						"appid=?", ids);
			} else {
				retVal = db.insert("pluginT", values);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return retVal;
	}

	/**
	 * Saves a file into the database.
	 * 
	 * @param file
	 *            the file to save.
	 * @param threadID
	 *            the thread associated with it.
	 * @return the index of the row saved.
	 */
	public final long saveFile(XFile file, int threadID) {
		// The lookup result is never read; a row is always inserted, so saving the same uri and
		// type twice leaves duplicate rows.
		String whereArgs[] = { file.getmFullUriString(),
				String.valueOf(file.getType()) };
		Cursor cursor = db.query("UpT",
				TableColumns.uploadColumns, "_uri=? AND ftyp=?",
				whereArgs);
		// Every saved file starts in state 0, whatever state the XFile had; the caller's object is
		// changed too.
		file.setUploadState(0);
		ContentValues values = new ContentValues();
		values.put("_uri", file.getmFullUriString());
		values.put("ftyp", file.getType());
		values.put("upst", file.getUploadState());
		values.put("fsiz", file.getSize());
		values.put("dura", file.getDuration());
		values.put("fn", file.getFileName());
		values.put("thlid", threadID);
		values.put("lock", file.isCover() ? 1 : 0);
		long retVal = db.insert("UpT", values);
		if (cursor != null) {
			cursor.close();
		}
		return retVal;
	}

	/**
	 * Inserts a database row with a specific table and values.
	 * 
	 * @param table
	 *            the target table.
	 * @param values
	 *            a set of values to associate with the row.
	 * @return the index of the inserted row.
	 */
	public final long insert(String table, ContentValues values) {
		return db.insert(table, values);
	}

	/**
	 * Loads files from a given table based on pending info.
	 * 
	 * @param table
	 *            the target table.
	 * @return a list of pending files.
	 */
	public final MArrayList<XFile> loadPendingFiles(String table) {
		MArrayList<XFile> pendingFiles = null;
		// With no database the caller still gets an empty list, while a null cursor from the query
		// leaves the result null.
		if (db == null) {
			pendingFiles = new MArrayList<XFile>(); 
		
		} else {

            // Pending means any non-negative state other than 10; rows written by saveUploadInfo
            // carry upst 10 and are never listed.
            Cursor cursor = db.query(table, TableColumns.uploadColumns,
                    "upst!=10 AND upst>=0",
                    null);
			
	
			if (cursor != null) {
				pendingFiles = new MArrayList<XFile>();
				while (cursor.moveToNext()) {
					String uri = cursor.getString(cursor
							.getColumnIndex("_uri"));
					int type = cursor.getInt(cursor
							.getColumnIndex("ftyp"));
					XFile xFile = new XFile();
					xFile.setmFullUriString(uri);
					xFile.setType(type);
					xFile.setUploadState(cursor
							.getInt(cursor
									.getColumnIndex("upst")));
					xFile.setLocalThreadID(cursor
							.getInt(cursor
									.getColumnIndex("thlid")));
					pendingFiles.add(xFile);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return pendingFiles;
	}

	/**
	 * Loads gifts from the database based on status.
	 * 
	 * @param params
	 *            the target statuses, or -1 first for all gifts.
	 * @return an array of gifts with the target statuses.
	 */
	public final MArrayList<Gift> loadGiftsByStatus(int... params) {
		MArrayList<Gift> giftList = null;
		// Called with no arguments, the method returns null without querying.
		if (params.length != 0) {
			String whereArgs[] = null;
			String whereClause = null;
			// A leading -1 drops the where clause and loads every gift; otherwise each value adds
			// an OR'd status test, e.g. (1, 3) gives "status=? or status=?" with args {"1","3"}.
			if (params[0] != -1) {
				StringBuilder whereClauseBuilder = new StringBuilder();
				whereArgs = new String[params.length];
				for (int i = 0; i < params.length; ++i) {
					whereArgs[i] = String.valueOf(params[i]);
					whereClauseBuilder.append("status");
					whereClauseBuilder.append("=?");
					if (i < params.length - 1) {
						whereClauseBuilder.append(" or ");
					}
				}
				whereClause = whereClauseBuilder.toString();
			}
			Cursor c = db.query("gift_table", new String[] {
					"gfid",
					"name",
					"pic",
					"price",
					"glamour",
					"qinmi",
					"type",
					"rank",
					"status",
					"scheme",
					"describe",
					"num1",
					"num2" }, whereClause,
					whereArgs, "rank asc");
            if (c != null) {
                giftList = new MArrayList<Gift>();
                while (c.moveToNext()) {
                    Gift gift = new Gift();
                    gift.id = c.getInt(c
                            .getColumnIndex("gfid"));
                    gift.name = c
                            .getString(c
                                    .getColumnIndex("name"));
                    gift.pic = c.getString(c
                            .getColumnIndex("pic"));
                    gift.price = c
                            .getInt(c
                                    .getColumnIndex("price"));
                    gift.glamour = c
                            .getInt(c
                                    .getColumnIndex("glamour"));
                    gift.qinmi = c.getInt(c
                            .getColumnIndex("qinmi"));
                    gift.type = c.getInt(c
                            .getColumnIndex("type"));
                    gift.rank = c.getInt(c
                            .getColumnIndex("rank"));
                    gift.status = c
                            .getInt(c
                                    .getColumnIndex("status"));
                    gift.scheme = c
                            .getInt(c
                                    .getColumnIndex("scheme"));
                    giftList.add(gift);
                }
                if (c != null) {
                    c.close();
                }
            }

		}
		return giftList;
	}

	/**
	 * Loads all drafts of a user from the database.
	 * 
	 * @param userId
	 *            the owner of the drafts.
	 * @return a list of all drafts.
	 */
	public final ArrayList<NewTrendsModel> loadDrafts(long userId) {
		ArrayList<NewTrendsModel> drafts = null;
		Cursor cursor = db.query("draft_table",
				TableColumns.draftColumns, "uid=?",
				new String[] { String.valueOf(userId) },
				"time desc");
		if (cursor != null) {
			drafts = new ArrayList<NewTrendsModel>();
			while (cursor.moveToNext()) {
				NewTrendsModel data = new NewTrendsModel();
				data.other = new NewTrendsOther();
				int localID = cursor.getInt(cursor
						.getColumnIndex("_id"));
				String content = cursor.getString(cursor
						.getColumnIndex("content"));
				int type = cursor.getInt(cursor
						.getColumnIndex("type"));
				long time = cursor.getLong(cursor
						.getColumnIndex("time"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				// Draft types 2, 3 and 20 carry media: 2 keeps only type-300 files as pictures, 3
				// keeps only type-400 files as sounds, and 20 keeps both.
				if (type == NewTrendsModel.TIMELINE_TYPE_TEXT_IMAGE || type == NewTrendsModel.TIMELINE_TYPE_TEXT_SOUND
						|| type == NewTrendsModel.TIMELINE_TYPE_TEXT_IMAGE_SOUND) {
					// the media files come from the thread linked to this draft
					UploadZipai uploadZipai = null;
					// Only the first thread whose other_id equals the draft's _id is used;
					// insertZipai stores that link from zipai.foreignkey.
					Cursor thCursor = LocalDbManager.getInstance().db.query("thT",
							TableColumns.threadColumns, "other_id=" + localID,
							null);
					if (thCursor != null && thCursor.moveToFirst()) {
						uploadZipai = new UploadZipai();
						uploadZipai.setLocalID(thCursor.getInt(thCursor
								.getColumnIndex("_id")));
						uploadZipai.mid = thCursor.getString(thCursor
				                .getColumnIndex("lat")); 
						uploadZipai.setType(thCursor.getInt(thCursor.getColumnIndex("thty")));
						uploadZipai.aid = thCursor.getString(thCursor.getColumnIndex("thttl"));
						uploadZipai.uid = thCursor.getString(thCursor.getColumnIndex("uid"));
						uploadZipai.token = thCursor.getString(thCursor.getColumnIndex("utk"));
						uploadZipai.describe = thCursor.getString(thCursor.getColumnIndex("ext_str"));
						uploadZipai.foreignkey = thCursor.getInt(thCursor.getColumnIndex("other_id"));
					}
					if (thCursor != null) {
						thCursor.close();
					}
					// A media draft with no linked thread or no files keeps pic and sound null,
					// not empty lists.
					if (uploadZipai != null) {
						ArrayList<XFile> files = loadFilesForThread(uploadZipai.getLocalID());
						if (files != null && files.size() > 0) {
							if (type == NewTrendsModel.TIMELINE_TYPE_TEXT_IMAGE) {
								// get all images
								data.other.pic = new ArrayList<NewZiPaiFile>();
								for (XFile file : files) {
									if (file.getType() == XFile.FILETYPE_IMAGE) {
										NewZiPaiFile pic = new NewZiPaiFile();
										pic.big = file.getmFullUriString();
										pic.small = file.getmFullUriString();
										pic.state = file.getUploadState();
										pic.storage = file.getStorage();
										pic.mid = file.getMid();
										data.other.pic.add(pic);
									}
								}
							} else if (type == NewTrendsModel.TIMELINE_TYPE_TEXT_SOUND) {
								// get all sound
								data.other.sound = new ArrayList<NewVoiceModel>();
								for (XFile file : files) {
									if (file.getType() == XFile.FILETYPE_SOUND) {
										NewVoiceModel voice = new NewVoiceModel();
										voice.time = file.getDuration();
										voice.setUrl(file.getmFullUriString());
										voice.mid = file.getMid();
										voice.storage = file.getStorage();
										data.other.sound.add(voice);
									}
								}
							} else if (type == NewTrendsModel.TIMELINE_TYPE_TEXT_IMAGE_SOUND) {
								// get all images and voice
								data.other.pic = new ArrayList<NewZiPaiFile>();
								data.other.sound = new ArrayList<NewVoiceModel>();
								for (XFile file : files) {
									if (file.getType() == XFile.FILETYPE_IMAGE) {
										NewZiPaiFile pic = new NewZiPaiFile();
										pic.big = file.getmFullUriString();
										pic.small = file.getmFullUriString();
										pic.state = file.getUploadState();
										pic.storage = file.getStorage();
										pic.mid = file.getMid();
										data.other.pic.add(pic);
									} else if (file.getType() == XFile.FILETYPE_SOUND) {
										NewVoiceModel voice = new NewVoiceModel();
										voice.time = file.getDuration();
										voice.setUrl(file.getmFullUriString());
										voice.mid = file.getMid();
										voice.storage = file.getStorage();
										data.other.sound.add(voice);
									}
								}
							}
						}
					}
				}
				data.content = content;
				data.type = type;
				data.time = time;
				data._id = localID;
				data.status = status;
				drafts.add(data);
			}
			// The check inside the null branch is redundant, but the cursor is closed only after
			// every row has been read.
			if (cursor != null) {
				cursor.close();
			}
		}
		return drafts;
	}

	/**
	 * Updates the state of a zipai with the associated ID.
	 * 
	 * @param id
	 *            the target ZiPai ID.
	 * @param mode
	 *            the state to update with.
	 */
	public final void updateZipaiState(int id, int mode) {
		ContentValues values = new ContentValues();
		values.put("thst", mode);
		db.update("thT", values, "_id=" + id, null);
	}

	/**
	 * Updates the result of a draft.
	 * 
	 * @param draftID
	 *            the target draftID.
	 * @param result
	 *            the target result.
	 */
	public final void updateDraftResult(int draftID, String result) {
		ContentValues values = new ContentValues();
		// -10 is the marker loadDraftResult checks for before returning a result.
		values.put("res_int1",
				-10);
		values.put("res4", result);
		db.update("draft_table", values,
				"_id=" + draftID, null);
	}

	/**
	 * Saves a payment into the database.
	 * 
	 * @param order
	 *            the order to pay for.
	 */
	public final void savePayment(PayOrder order) {
		ContentValues values = new ContentValues();
		values.put("uid", order.uid);
		values.put("utk", order.token);
		values.put("amnt", order.amount);
		values.put("pyty", order.payType);
		values.put("pyfn", order.productName);
		values.put("ordn", order.orderNumber);
		values.put("info", order.info);
		values.put("pysc", order.scheme);
		if (order.vipInfo != null) {
			values.put("pvip", order.vipInfo.payVip);
			values.put("pvmt", order.vipInfo.vipMonth);
		}
		values.put("pyst",
				1);
		db.insert("PaT", values);
		// The new row's id is read back as max(_id) rather than taken from insert; this holds only
		// if no other PaT insert lands in between.
		Cursor cursor = db.rawQuery("select max(_id) from PaT", null);
		if (cursor != null && cursor.moveToFirst()) {
			order.localId = cursor.getInt(0);
			cursor.close();
		}
	}

	/**
	 * Saves an upload into the database.
	 * 
	 * @param extStr
	 *            the unique string of the file.
	 * @param TYPE
	 *            the type of the file.
	 * @param info
	 *            information specific to the upload.
	 */
	public final void saveUploadInfo(String extStr, int TYPE,
			UploadInfo info) {
		ContentValues values = new ContentValues();
		values.put("ext_str", extStr);
		values.put("ftyp", TYPE);
		// An upload recorded here starts in state 10, which loadPendingFiles skips and
		// isAllUploaded counts as done, with thlid -1 so it belongs to no thread.
		values.put("upst",
				10);
		values.put("thlid",
				-1);
		values.put("serip",
				info.getServerIP());
		values.put("port", info.getPort());
		values.put("nfid", info.getNetFID());
		values.put("upid", info.getUpID());
		db.insert("UpT", values);
	}

	/**
	 * Deletes a file from a specific table.
	 * 
	 * @param table
	 *            the target table.
	 * @param file
	 *            the target file.
	 */
	public final void removeFile(String table, XFile file) {
		String whereArgs[] = { file.getmFullUriString(),
				String.valueOf(file.getType()) };
		db.delete(table, "_uri=? AND ftyp=?", whereArgs);
	}

	/**
	 * Updates the state of a file in a specific table.
	 * 
	 * @param table
	 *            the target table.
	 * @param file
	 *            the target file.
	 * @param state
	 *            the state to update with.
	 */
	public final void updateFileState(String table, XFile file, int state) {
		String whereArgs[] = { file.getmFullUriString(),
				String.valueOf(file.getType()) };
		ContentValues values = new ContentValues();
		values.put("upst", state);
		db.update(table, values, "_uri=? AND ftyp=?", whereArgs);
	}

	/**
	 * Updates the info of a file in a specific table.
	 * 
	 * @param table
	 *            the target table.
	 * @param file
	 *            the target file.
	 * @param info
	 *            the upload info to update with.
	 */
	public final void updateFileUploadInfo(String table, XFile file,
			UploadInfo info) {
		String whereArgs[] = { file.getmFullUriString(),
				String.valueOf(file.getType()) };
		ContentValues values = new ContentValues();
		values.put("serip",
				info.getServerIP());
		values.put("port", info.getPort());
		values.put("nfid", info.getNetFID());
		values.put("upid", info.getUpID());
		// Storing server info moves the file to state 3.
		values.put("upst",
				3);
		db.update(table, values, "_uri=? AND ftyp=?", whereArgs);
	}

	/**
	 * Saves the gifts into the database.
	 * 
	 * @param list
	 *            the list of all gifts to save.
	 */
	public final void saveGifts(List<Gift> list) {
		int attempts = 0;
		// A null or empty list leaves the existing gifts untouched rather than clearing the table.
		if (list != null && list.size() > 0) {
			// Truncate table first, trying up to three times
			int count = 0;
			// The delete is repeated up to three times only while it removes nothing; an already
			// empty table costs three deletes before the inserts go ahead.
			while (count == 0 && attempts < 3) {
				count = db.delete("gift_table", null, null);
				if (count == 0) {
					++attempts;
				}
			}
			for (Gift gift : list) {
				if (gift != null) {
					ContentValues values = new ContentValues();

					values.put("gfid", gift.id);
					values.put("name", gift.name);
					values.put("pic", gift.pic);
					values.put("price", gift.price);
					values.put("glamour", gift.glamour);
					values.put("qinmi", gift.qinmi);
					values.put("rank", gift.rank);
					values.put("type", gift.type);
					values.put("status", gift.status);
					values.put("scheme", gift.scheme);

					db.insert("gift_table", values);
				}
			}
		}
	}

	/**
	 * Determines whether all the file uploads associated with a thread are
	 * completed.
	 * 
	 * @param threadID
	 *            the target thread ID.
	 * @return true if all uploads are completed, false otherwise.
	 */
	public final boolean isAllUploaded(int threadID) {
		boolean allUploaded = false;
		Cursor uCursor = db.query("UpT",
				TableColumns.uploadColumns,
				"thlid=" + threadID, null);

		// A thread with no upload rows reports false, not true, so an empty thread never counts as
		// fully uploaded. The cursor is never closed.
		if (uCursor.getCount() > 0) {
			allUploaded = true;
			uCursor.moveToFirst();
			do {
				if (uCursor.getInt(uCursor
						.getColumnIndex("upst")) != 10) {
					allUploaded = false;
				}
			} while (uCursor.moveToNext());
		}
		return allUploaded;
	}

	/**
	 * Gets the state of a file.
	 * @param table the target file's table.
	 * @param file the target file.
	 * @return the file's state.
	 */
	public final int getFileState(String table, XFile file) {
		int state = 0;
		String whereArgs[] = { file.getmFullUriString(),
				String.valueOf(file.getType()) };
		Cursor cursor = db.query(table, TableColumns.uploadColumns,
				"_uri=? AND ftyp=?", whereArgs);
		// Returns 0 when no row matches, the same value as a stored state of 0. An empty cursor is
		// left open.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			state = cursor.getInt(cursor
					.getColumnIndex("upst"));
			if (cursor != null) {
				cursor.close();
			}
		}
		return state;
	}

	/**
	 * Loads up to four plugins.
	 * @param pluginType 2 for chat plugins, 3 for group plugins, anything else for all.
	 * @param pageNumber the offset of the first plugin to load.
	 * @return a list of plugins.
	 */
    public final MArrayList<PluginInfo> loadPlugins(int pluginType, int pageNumber) {

        Cursor cursor = null;

		String selection = null;
		String args[] = null;

		if (pluginType == 2) {
			selection = "ischat=?";
			args = new String[] { "1" };

		} else if (pluginType == 3) {
			selection = "icon480=?";
			args = new String[] { "1" };
		}
        MArrayList<PluginInfo> appliList = null;
        try {
            cursor = db.query("pluginT", new String[] {
                            "appid",
                            "name",
                            "version",
                            "packagename",
                            "action",
                            "icon480",
                            "icon640",
                            "url",
                            "intro",
                            "infover",
                            "useplugin",
                            "appid",
                            "ischat",
                            "chaturl",
                            "t_path",
                            "opentype" },
                    selection,
                    args,
                    "appid ASC",
                    pageNumber + "," + "4");

            if (cursor != null) {
                appliList = new MArrayList<PluginInfo>();
                while (cursor.moveToNext()) {
                    PluginInfo info = new PluginInfo();
                    info.name = cursor.getString(cursor
                            .getColumnIndex("name"));
                    info.version = cursor.getInt(cursor
                            .getColumnIndex("version"));
                    info.apppackage = cursor.getString(cursor
                            .getColumnIndex("packagename"));
                    info.appaction = cursor.getString(cursor
                            .getColumnIndex("action"));
                    info.isgroup = cursor
                            .getInt(cursor
                                    .getColumnIndex("icon480"));
                    info.icon640 = cursor.getString(cursor
                            .getColumnIndex("icon640"));
                    info.newurl = cursor.getString(cursor
                            .getColumnIndex("url"));
                    info.intro = cursor.getString(cursor
                            .getColumnIndex("intro"));
                    info.usePlugin = cursor
                            .getInt(cursor
                                    .getColumnIndex("useplugin"));
                    info.infover = cursor
                            .getInt(cursor
                                    .getColumnIndex("infover"));
                    info.appid = cursor
                            .getInt(cursor
                                    .getColumnIndex("appid"));
                    info.ischat = cursor
                            .getInt(cursor
                                    .getColumnIndex("ischat"));
                    info.chaturl = cursor.getString(cursor
                            .getColumnIndex("chaturl"));
                    info.opentype = cursor
                            .getInt(cursor
                                    .getColumnIndex("opentype"));
                    appliList.add(info);
                }
            }
		} catch (Exception e) {
			// return what was loaded so far
		} finally {
			if (cursor != null) {
				AsyncUtils.closeCursor(cursor);
			}
		}
		return appliList;
	}

	/**
	 * Loads info for a specific upload.
	 * 
	 * @param extStr
	 *            the unique string of the upload.
	 * @return the info for the upload.
	 */
	public final UploadInfo loadUploadInfo(String extStr) {
		UploadInfo info = null;
		// rows of saveFile are keyed by _uri, those of saveUploadInfo by ext_str
		String whereArgs[] = { extStr, extStr };
		Cursor cursor = db.query("UpT",
				TableColumns.uploadColumns,
				"ext_str=? OR _uri=?", whereArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				info = new UploadInfo();
				info.setServerIP(cursor.getString(cursor
						.getColumnIndex("serip")));
				info.setPort(cursor.getString(cursor
						.getColumnIndex("port")));
				info.setUpID(cursor.getString(cursor
						.getColumnIndex("upid")));
				info.setNetFID(cursor.getString(cursor
						.getColumnIndex("nfid")));
			}
		}
		AsyncUtils.closeCursor(cursor);
		return info;
	}

	/**
	 * Loads a zipai with associated ID.
	 * @param zipaiID the target zipai ID.
	 * @return a zipai.
	 */
	public final UploadZipai loadZipai(int zipaiID) {
		UploadZipai uploadZipai = null;
		Cursor cursor = db.query("thT",
				TableColumns.threadColumns, "_id=" + zipaiID, null);
		if (cursor != null && cursor.moveToFirst()) {
			uploadZipai = new UploadZipai();
			uploadZipai.setLocalID(cursor.getInt(cursor
					.getColumnIndex("_id")));
			uploadZipai.mid = cursor.getString(cursor
	                .getColumnIndex("lat")); 
			uploadZipai.setType(cursor.getInt(cursor.getColumnIndex("thty")));
			uploadZipai.aid = cursor.getString(cursor.getColumnIndex("thttl"));
			uploadZipai.uid = cursor.getString(cursor.getColumnIndex("uid"));
			uploadZipai.token = cursor.getString(cursor.getColumnIndex("utk"));
			uploadZipai.describe = cursor.getString(cursor.getColumnIndex("ext_str"));
			uploadZipai.foreignkey = cursor.getInt(cursor.getColumnIndex("other_id"));
			// find all uploads
			Cursor uploadCursor = db.query("UpT",
					TableColumns.uploadColumns, "thlid=" + zipaiID, null);
			// Only the network file id is filled in for each upload; the other XFile fields stay
			// at their defaults.
			while (uploadCursor != null && uploadCursor.moveToNext()) {
				XFile xFile = new XFile();
				xFile.setMid(uploadCursor.getLong(uploadCursor
						.getColumnIndex("nfid")));
				uploadZipai.addBackPic(xFile);
			}
			if (uploadCursor != null) {
				uploadCursor.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return uploadZipai;
	}

	/**
	 * Clears all uploads from the database.
	 */
	public final void clearUploads() {
		db.delete("UpT", null, null);
	}

	/**
	 * Sets the payment status of a specific order to 2.
	 * 
	 * @param order
	 *            the order to mark.
	 */
	public final void markPaymentProcessing(PayOrder order) {
		ContentValues values = new ContentValues();
		values.put("pyst",
				2);
		db.update("PaT", values, "_id=?", new String[] { "" + order.localId });
	}

	/**
	 * Records an upload retry for a file.
	 * 
	 * @param table
	 *            the target file's table.
	 * @param file
	 *            the target file.
	 * @return the number of retries associated with the file.
	 */
	public final int clearUploadInfo(String table, XFile file) {
		String whereArgs[] = { file.getmFullUriString(),
				String.valueOf(file.getType()) };
		// This assumes query never returns null; getCount on a null cursor would throw. A cursor
		// with no rows is never closed here.
		Cursor uCursor = db.query(table, TableColumns.uploadColumns,
				"_uri=? AND ftyp=?", whereArgs);
		int retryCount = 0;
		if (uCursor.getCount() > 0) {
			uCursor.moveToFirst();
			// ecnt counts errors since the last retry bump: on the sixth error it resets to 0 and
			// retry grows by one, so a file is dropped after 3 retries, about 18 errors. For
			// example ecnt 5 and retry 2 become retry 3, and the row is deleted.
			int shortTermCount = 1 + uCursor.getInt(uCursor
					.getColumnIndex("ecnt"));
			retryCount = uCursor.getInt(uCursor
					.getColumnIndex("retry"));
			// every sixth error counts as one retry
			if (shortTermCount == 6) {
				retryCount += 1;
				shortTermCount = 0;
			}
			// Once retryCount reaches 3 the row is removed instead of updated, and the returned
			// count is 3 so callers can tell the file was given up on.
			if (retryCount < 3) {

				ContentValues values = new ContentValues();
				values.put("retry", retryCount);
				values.put("ecnt",
						shortTermCount);
				// Setting upst back to 0 makes the file pending again, so loadPendingFiles picks
				// it up on its next pass.
				values.put("upst",
						0);
				db.update(table, values, "_uri=? AND ftyp=?", whereArgs);
			} else {
				removeFile(table, file);
			}
			if (uCursor != null) {
				uCursor.close();
			}
		}
		return retryCount;
	}

	/**
	 * Gets a list of ZiPai IDs whose files are waiting to be uploaded.
	 * 
	 * @return a list of specific ZiPai Ids.
	 */
	public final MArrayList<Integer> loadPendingZipaiIds() {
        MArrayList<Integer> threadIDs = new MArrayList<Integer>();
		Cursor cursor = db.query("thT",
				TableColumns.threadColumns, "thst=3", null);
		while (cursor != null && cursor.moveToNext()) {
			threadIDs.add(cursor.getInt(cursor
					.getColumnIndex("_id")));
		}
		if (cursor != null) {
			cursor.close();
		}
		return threadIDs;
	}

	/**
	 * Loads a plugin from local database.
	 * 
	 * @param appId
	 *            the app ID of the plugin.
	 * @return the plugin info.
	 */
	public final PluginInfo loadPlugin(int appId) {
		PluginInfo plugInfo = null;
		String args[] = { String.valueOf(appId) };
		Cursor cursor = db.query("pluginT", new String[] {
				"appid", "name",
				"version",
				"packagename",
				"action", "icon480",
				"icon640", "url",
				"intro",
				"infover",
				"useplugin", "ischat",
				"chaturl", "t_path",
				"opentype" }, "appid=?", args);
		if (cursor != null && cursor.moveToFirst()) {
			plugInfo = new PluginInfo();
			plugInfo.name = cursor.getString(cursor
					.getColumnIndex("name"));
			plugInfo.version = cursor.getInt(cursor
					.getColumnIndex("version"));
			plugInfo.apppackage = cursor.getString(cursor
					.getColumnIndex("packagename"));
			plugInfo.appaction = cursor.getString(cursor
					.getColumnIndex("action"));
			plugInfo.isgroup = cursor.getInt(cursor
					.getColumnIndex("icon480"));
			plugInfo.icon640 = cursor.getString(cursor
					.getColumnIndex("icon640"));
			plugInfo.newurl = cursor.getString(cursor
					.getColumnIndex("url"));
			plugInfo.intro = cursor.getString(cursor
					.getColumnIndex("intro"));
			plugInfo.usePlugin = cursor
					.getInt(cursor.getColumnIndex("useplugin"));
			plugInfo.infover = cursor.getInt(cursor
					.getColumnIndex("infover"));
			plugInfo.ischat = cursor
					.getInt(cursor.getColumnIndex("ischat"));
			plugInfo.chaturl = cursor
					.getString(cursor.getColumnIndex("chaturl"));
			plugInfo.appid = appId;
			plugInfo.opentype = cursor.getInt(cursor.getColumnIndex("opentype"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return plugInfo;
	}

	/**
	 * Sets the payment status of a specific order to 3.
	 * 
	 * @param order
	 *            the order to mark.
	 */
	public final void markPaymentDone(PayOrder order) {
		ContentValues values = new ContentValues();
		values.put("pyst",
				3);
		db.update("PaT", values, "_id=?", new String[] { "" + order.localId });
	}

	/**
	 * Counts the plugins based off a certain type.
	 * 
	 * @param pluginType
	 *            the target plugin type.
	 * @return the total number of such plugins.
	 */
	public final int countPlugins(int pluginType) {
		int count = 0;
		Cursor cursor = null;
		try {
			String sql = "";
			// Only types 2 and 3 build a query; any other type passes an empty statement, whose
			// failure is caught and yields 0.
			if (pluginType == 3) {
				sql = "SELECT COUNT(icon480) FROM pluginT WHERE icon480=?";
			} else if (pluginType == 2) {
				sql = "SELECT COUNT(ischat) FROM pluginT WHERE ischat=?";
			}
			String[] args = { "1" };
			cursor = db.rawQuery(sql, args);
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			return count;
		} finally {
			AsyncUtils.closeCursor(cursor);
		}
		return count;
	}

	/**
	 * Delete all zipais of the account
	 */
	public final void deleteZipais() {
		// Only threads owned by the current user are removed.
		db.delete("thT", "uid="
				+ SolraLixTigerApp.getInstance().getMuid(), null);
	}

	/**
	 * Gets the stored plugin version on the database.
	 * @return the plugin version.
	 */
	public final int getPluginInfoVersion() {
		int version = 0;
		Cursor cursor = db.query("pluginT",
				new String[] { "infover" }, null, null);
		// Only the first row's infover is read; the query has no ordering, so this assumes every
		// plugin row holds the same value.
		if (cursor != null && cursor.moveToFirst()) {
			version = cursor.getInt(cursor.getColumnIndex("infover"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return version;
	}

	/**
	 * deletes a draft by its localID.
	 * 
	 * @param recordID
	 *            an associated record ID.
	 * @return the number of rows affected on success, 0 otherwise.
	 */
	public final int deleteDraft(int recordID) {
		return db.delete("draft_table",
				"_id=?",
				new String[] { String.valueOf(recordID) });
	}

	/**
	 * Gets the current gift version.
	 * 
	 * @return the latest gift version, or 0 if it does not exist.
	 */
	public final int getGiftVersion() {
		Cursor cursor = db.query("gift_version_table",
				new String[] { "version" }, null, null);
		// The cursor opened here is never closed.
		return cursor != null && cursor.moveToFirst() ? cursor
				.getInt(cursor
						.getColumnIndex("version"))
				: 0;
	}

	/**
	 * Gets a gift with the associated ID.
	 * 
	 * @param giftID
	 *            the associated ID of the item.
	 * @return the gift if found, null otherwise.
	 */
	public final Gift loadGift(int giftID) {
		Gift gift = null;
		String whereClause = "gfid=?";
		String[] whereArgs = { String.valueOf(giftID) };
		Cursor cursor = db
				.query("gift_table", new String[] {
						"gfid",
						"name",
						"pic",
						"price",
						"glamour",
						"qinmi",
						"type",
						"rank",
						"status",
						"scheme",
						"describe",
						"num1",
						"num2" }, whereClause,
						whereArgs, null);
		if (cursor != null && cursor.moveToFirst()) {
			gift = new Gift();
			gift.id = cursor.getInt(cursor
					.getColumnIndex("gfid"));
			gift.name = cursor.getString(cursor
					.getColumnIndex("name"));
			gift.pic = cursor.getString(cursor
					.getColumnIndex("pic"));
			gift.price = cursor.getInt(cursor
					.getColumnIndex("price"));
			gift.glamour = cursor.getInt(cursor
					.getColumnIndex("glamour"));
			gift.qinmi = cursor.getInt(cursor
					.getColumnIndex("qinmi"));
			gift.type = cursor.getInt(cursor
					.getColumnIndex("type"));
			gift.rank = cursor.getInt(cursor
					.getColumnIndex("rank"));
			gift.status = cursor.getInt(cursor
					.getColumnIndex("status"));
			gift.scheme = cursor.getInt(cursor
					.getColumnIndex("scheme"));
		}
		AsyncUtils.closeCursor(cursor);
		return gift;
	}

	/**
	 * Saves the latest gift version.
	 * 
	 * @param version
	 *            the current version to save.
	 * @return rows affected on update, the row ID on insert, 0 on failure.
	 */
	public final int saveGiftVersion(int version) {
		int result = 0;
		ContentValues values = new ContentValues();
		values.put("version", version);
		Cursor cursor = db.query("gift_version_table",
				new String[] { "version" }, null, null);
		try {
			// The table holds one version row: an update targets _id=1, so it assumes the first
			// insert received that id.
			if (cursor != null && cursor.getCount() > 0) {
				result = db.update("gift_version_table", values,
						"_id=1", null);

			} else {
				result = (int) db.insert("gift_version_table", values);
			}
		} catch (Exception e) {
			return result;
		} finally {
			// This throws if query returned null, since the cursor is closed without a check.
			cursor.close();

		}
		return result;
	}

	/**
	 * Loads a result associated with a draft.
	 * 
	 * @param draftId
	 *            the target draft ID.
	 * @return the result, or null if not found.
	 */
	public final XResult loadDraftResult(int draftId) {
		String sql = new StringBuilder("SELECT * FROM draft_table WHERE ")
				.append("_id=?").toString();

		Cursor cursor = db
				.rawQuery(sql, new String[] { String.valueOf(draftId) });

		XResult returnResult = null;

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			int status = cursor.getInt(cursor.getColumnIndex(
					"res_int1"));
			String content = cursor.getString(cursor.getColumnIndex(
					"res4"));

			XResult result = new XResult();
			result.status = status;
			result.message = content;

			// A result is returned only when res_int1 is -10, the marker updateDraftResult writes;
			// any other status, including an untouched draft, yields null.
			if (result.status == -10) {
				returnResult = result;
			}
		}

		if (cursor != null) {
			cursor.close();
		}
		return returnResult;
	}
}
