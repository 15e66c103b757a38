// Stands in for the ActiveAndroid ORM's Model (not served by any registry): a row of its class's table,
// keyed by the Id column; save() inserts or updates it, delete() removes it.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {

	Long mId;

	public Model() {
	}

	public final Long getId() {
		return mId;
	}

	/**
	 * Returns nothing here, while ActiveAndroid's save returns the row id and also notifies a
	 * content change.
	 */
	public final void save() {
		TableInfo info = ActiveAndroid.getTableInfo(getClass());
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		if (mId == null) {
			mId = db.insert(info.name, null, info.toValues(this));
		} else {
			db.update(info.name, info.toValues(this), "Id=?", new String[] { mId.toString() });
		}
	}

	/** Sets the Id and the @Column fields from the cursor's current row. */
	public final void loadFromCursor(Cursor cursor) {
		ActiveAndroid.getTableInfo(getClass()).load(this, cursor);
	}

	public final void delete() {
		TableInfo info = ActiveAndroid.getTableInfo(getClass());
		ActiveAndroid.getDatabase().delete(info.name, "Id=?", new String[] { String.valueOf(mId) });
	}
}
