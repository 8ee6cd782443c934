/*
 * Field annotation, retained at runtime for reflection, that carries a column name.
 */
package in.nortavan.easysqlite.commons.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	/**
	 * Required, since no default is declared.
	 */
	String name();
}
