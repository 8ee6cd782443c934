/*
 * Field marker annotation kept at runtime, so reflection can detect it on fields.
 */
package in.nortavan.easysqlite.commons.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ClientId {
}
