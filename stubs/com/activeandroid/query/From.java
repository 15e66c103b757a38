// Part of the ActiveAndroid ORM stand-in: the rest of a Select, Delete or Update statement. Each where()
// adds a condition joined with AND, its ? marks bound to the given values; orderBy() sets the order.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public final class From<T extends Model> {

	static final int SELECT = 0, DELETE = 1, UPDATE = 2;

	private final Class<T> type;
	private final int kind;
	String set;
	private final StringBuilder where = new StringBuilder();
	private final List<Object> arguments = new ArrayList<Object>();
	private String orderBy;
	private String limit;
	private String offset;

	From(Class<T> type, int kind) {
		this.type = type;
		this.kind = kind;
	}

	public From<T> where(String clause, Object... args) {
		if (where.length() > 0) {
			where.append(" AND ");
		}
		where.append('(').append(clause).append(')');
		addArguments(args);
		return this;
	}

	void addArguments(Object[] args) {
		for (Object arg : args) {
			arguments.add(arg instanceof Boolean ? ((Boolean) arg ? 1 : 0) : arg);
		}
	}

	public From<T> orderBy(String orderBy) {
		this.orderBy = orderBy;
		return this;
	}

	public From<T> limit(int limit) {
		this.limit = String.valueOf(limit);
		return this;
	}

	public From<T> offset(int offset) {
		this.offset = String.valueOf(offset);
		return this;
	}

	private String tail() {
		StringBuilder sql = new StringBuilder();
		if (where.length() > 0) {
			sql.append(" WHERE ").append(where);
		}
		if (orderBy != null) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		if (limit != null) {
			sql.append(" LIMIT ").append(limit);
		}
		if (offset != null) {
			sql.append(" OFFSET ").append(offset);
		}
		return sql.toString();
	}

	/** Select: the matching rows as models; Delete and Update: runs the statement and returns null. */
	public List<T> execute() {
		TableInfo info = ActiveAndroid.getTableInfo(type);
		if (kind != SELECT) {
			String sql = (kind == DELETE ? "DELETE FROM " + info.getTableName() : "UPDATE " + info.getTableName()
					+ " SET " + set) + tail();
			// No content change is notified here, unlike ActiveAndroid after a delete or update.
			database().execSQL(sql, arguments.toArray());
			return null;
		}
		String[] args = new String[arguments.size()];
		for (int i = 0; i < args.length; i++) {
			args[i] = String.valueOf(arguments.get(i));
		}
		Cursor cursor = database().rawQuery("SELECT * FROM " + info.getTableName() + tail(), args);
		List<T> rows = new ArrayList<T>();
		try {
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				// Each row becomes a new instance here, while ActiveAndroid hands back its cached
				// object for a row it has already loaded.
				T row = constructor.newInstance();
				row.loadFromCursor(cursor);
				rows.add(row);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return rows;
	}

	public T executeSingle() {
		if (kind != SELECT) {
			execute();
			return null;
		}
		limit(1);
		List<T> rows = execute();
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static SQLiteDatabase database() {
		return ActiveAndroid.getDatabase();
	}
}
