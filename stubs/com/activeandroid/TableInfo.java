// Part of the ActiveAndroid stand-in: a Model class's table name and @Column fields, and the mapping of
// field values to and from SQLite.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class TableInfo {

	final Class<?> type;
	final String name;
	final List<Field> fields = new ArrayList<Field>();

	TableInfo(Class<?> type) {
		this.type = type;
		Table table = type.getAnnotation(Table.class);
		name = table != null ? table.name() : type.getSimpleName();
		for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
	}

	public String getTableName() {
		return name;
	}

	void create(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
				.append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : fields) {
			sql.append(", ").append(column(field)).append(' ').append(sqlType(field.getType()));
		}
		db.execSQL(sql.append(')').toString());
		for (Field field : fields) {
			if (field.getAnnotation(Column.class).index()) {
				db.execSQL("CREATE INDEX IF NOT EXISTS index_" + name + "_" + column(field) + " ON " + name + " ("
						+ column(field) + ")");
			}
		}
	}

	static String column(Field field) {
		return field.getAnnotation(Column.class).name();
	}

	/**
	 * Everything but text and floating types becomes INTEGER here, even byte arrays, enums and
	 * Model references; ActiveAndroid stores byte arrays as BLOB and enums as TEXT.
	 */
	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	ContentValues toValues(Model model) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : fields) {
				Object v = field.get(model);
				String key = column(field);
				if (v == null) {
					values.putNull(key);
				} else if (v instanceof Boolean) {
					values.put(key, (Boolean) v ? 1 : 0);
				} else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
					values.put(key, ((Number) v).intValue());
				} else if (v instanceof Long) {
					values.put(key, (Long) v);
				} else if (v instanceof Float || v instanceof Double) {
					values.put(key, ((Number) v).doubleValue());
				} else {
					// A Model-valued field is written as its toString() text here, where
					// ActiveAndroid writes the referenced row's id; load also never reads such
					// fields or enums back.
					values.put(key, v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	void load(Model model, Cursor cursor) {
		try {
			int idIndex = cursor.getColumnIndex("Id");
			model.mId = cursor.isNull(idIndex) ? null : cursor.getLong(idIndex);
			for (Field field : fields) {
				int i = cursor.getColumnIndex(column(field));
				Class<?> t = field.getType();
				if (i < 0 || (cursor.isNull(i) && !t.isPrimitive())) {
					continue;
				}
				Object v;
				if (t == int.class || t == Integer.class) {
					v = cursor.getInt(i);
				} else if (t == long.class || t == Long.class) {
					v = cursor.getLong(i);
				} else if (t == short.class || t == Short.class) {
					v = cursor.getShort(i);
				} else if (t == byte.class || t == Byte.class) {
					v = (byte) cursor.getInt(i);
				} else if (t == boolean.class || t == Boolean.class) {
					v = cursor.getInt(i) != 0;
				} else if (t == float.class || t == Float.class) {
					v = cursor.getFloat(i);
				} else if (t == double.class || t == Double.class) {
					v = cursor.getDouble(i);
				} else if (t == String.class) {
					v = cursor.getString(i);
				} else {
					continue;
				}
				field.set(model, v);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
