package in.nortavan.easysqlite.commons.db.criteria;

/**
 * Sort order of a query on a property.
 */
public class Order {

	/**
	 * Resolved to a column at query time; a name that matches no field is used as the column
	 * itself.
	 */
	private final String propertyName;
	private final boolean ascending;

	private Order(String propertyName, boolean ascending) {
		this.propertyName = propertyName;
		this.ascending = ascending;
	}

	/**
	 * Ascending order on the named property
	 */
	public static Order asc(String propertyName) {
		return new Order(propertyName, true);
	}

	/**
	 * Descending order on the named property
	 */
	public static Order desc(String propertyName) {
		return new Order(propertyName, false);
	}

	public String getPropertyName() {
		return propertyName;
	}

	public boolean isAscending() {
		return ascending;
	}
}
