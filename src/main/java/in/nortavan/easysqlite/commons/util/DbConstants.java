/*
 * Holds one mutable, non-final static flag that any code can change.
 */
package in.nortavan.easysqlite.commons.util;

public class DbConstants {

    public static boolean isServerSideId;

}
