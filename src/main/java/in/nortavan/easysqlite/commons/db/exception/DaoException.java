/*
 * Checked exception declared by the DAO operations, carrying only a message.
 */
package in.nortavan.easysqlite.commons.db.exception;

public class DaoException extends Exception {
	private static final long serialVersionUID = 1L;

	public DaoException(String message) {
		super(message);
	}
}
