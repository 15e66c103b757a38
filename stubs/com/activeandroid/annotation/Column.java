// Stands in for ActiveAndroid's @Column: a Model field stored in the named column, indexed if asked.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	/**
	 * Required here, while ActiveAndroid's name() defaults to empty and then uses the field's own
	 * name.
	 */
	String name();

	boolean index() default false;
}
