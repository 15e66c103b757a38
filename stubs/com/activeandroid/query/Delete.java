// Stands in for the ActiveAndroid ORM's Delete: new Delete().from(Model class).where(...).execute() deletes rows.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

	public <T extends Model> From<T> from(Class<T> type) {
		return new From<T>(type, From.DELETE);
	}
}
