// Stands in for the ActiveAndroid ORM's entry class (not served by any registry): opens the app's SQLite
// database, in which each Model class's table is created from its @Column fields when the class is first used.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

public final class ActiveAndroid {

	private static SQLiteOpenHelper helper;
	private static final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

	private ActiveAndroid() {
	}

	public static synchronized void initialize(Context context) {
		if (helper != null) {
			return;
		}
		// The name and version are fixed here and onCreate makes no tables; ActiveAndroid reads
		// AA_DB_NAME and AA_DB_VERSION from the manifest and creates every model's table at once.
		helper = new SQLiteOpenHelper(context.getApplicationContext(), "Application.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized void dispose() {
		if (helper != null) {
			helper.close();
			helper = null;
		}
		tables.clear();
	}

	public static void beginTransaction() {
		getDatabase().beginTransaction();
	}

	public static void setTransactionSuccessful() {
		getDatabase().setTransactionSuccessful();
	}

	public static void endTransaction() {
		getDatabase().endTransaction();
	}

	public static synchronized SQLiteDatabase getDatabase() {
		if (helper == null) {
			throw new IllegalStateException("ActiveAndroid.initialize was not called");
		}
		return helper.getWritableDatabase();
	}

	/** The table of a model class, created in the database on first use. */
	public static synchronized TableInfo getTableInfo(Class<?> type) {
		TableInfo info = tables.get(type);
		if (info == null) {
			info = new TableInfo(type);
			info.create(getDatabase());
			tables.put(type, info);
		}
		return info;
	}
}
