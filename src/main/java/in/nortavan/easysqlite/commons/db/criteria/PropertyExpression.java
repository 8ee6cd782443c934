package in.nortavan.easysqlite.commons.db.criteria;

/**
 * A constraint on a property: against a value, a range, another property, or null.
 */
public class PropertyExpression implements Criterion {

	private final String propertyName;
	/**
	 * For in, an Object[] or a Collection of values.
	 */
	private final Object value;
	/**
	 * Read only for between.
	 */
	private final Object hi;
	private final String operator;
	private String otherPropertyName;

	/**
	 * A String value picks the three-String constructor instead, which compares with another
	 * property. A string value must be passed as Object.
	 */
	public PropertyExpression(String propertyName, Object value, String operator) {
		this(propertyName, value, null, operator);
	}

	/**
	 * Between: value is the low bound, hi the high one.
	 */
	public PropertyExpression(String propertyName, Object lo, Object hi,
			String operator) {
		this.propertyName = propertyName;
		this.value = lo;
		this.hi = hi;
		this.operator = operator;
	}

	public PropertyExpression(String propertyName, String operator) {
		this(propertyName, null, null, operator);
	}

	/**
	 * Compares the property with another property rather than a value.
	 */
	public PropertyExpression(String propertyName, String otherPropertyName,
			String operator) {
		this(propertyName, null, null, operator);
		this.otherPropertyName = otherPropertyName;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public String getOtherPropertyName() {
		return otherPropertyName;
	}

	public Object getValue() {
		return value;
	}

	public Object getHi() {
		return hi;
	}

	public String getOperator() {
		return operator;
	}
}
