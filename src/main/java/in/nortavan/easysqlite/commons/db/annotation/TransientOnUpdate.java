/*
 * Field marker annotation with no elements, retained at runtime so reflection can test for it.
 */
package in.nortavan.easysqlite.commons.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TransientOnUpdate {
}
