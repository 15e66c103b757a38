// Stands in for the ActiveAndroid ORM's Select: new Select().from(Model class) starts a query of its table.
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * ActiveAndroid's Select also takes a column list, but here every query selects all columns.
 */
public final class Select {

	public <T extends Model> From<T> from(Class<T> type) {
		return new From<T>(type, From.SELECT);
	}
}
