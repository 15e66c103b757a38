// Stands in for the ActiveAndroid ORM's Update: new Update(Model class).set(...).where(...).execute() updates
// rows.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Update {

	private final Class<? extends Model> type;

	public Update(Class<? extends Model> type) {
		this.type = type;
	}

	/** The SET clause, with values for its ? marks. */
	public From<Model> set(String clause, Object... args) {
		@SuppressWarnings("unchecked")
		From<Model> from = new From<Model>((Class<Model>) type, From.UPDATE);
		from.set = clause;
		from.addArguments(args);
		return from;
	}
}
