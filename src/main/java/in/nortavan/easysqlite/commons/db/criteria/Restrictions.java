package in.nortavan.easysqlite.commons.db.criteria;

import java.util.Collection;

/**
 * Static builders for Criterion objects. Each operator string is passed through as is, so its
 * spelling must stay in step with whatever reads it.
 */
public class Restrictions {

	/**
	 * Combine two criteria with "and"
	 */
	public static LogicalExpression and(Criterion lhs, Criterion rhs) {
		// Both operands are Criterion, so and/or calls can nest into trees.
		return new LogicalExpression(lhs, rhs, "and");
	}

	/**
	 * Combine two criteria with "or"
	 */
	public static LogicalExpression or(Criterion lhs, Criterion rhs) {
		return new LogicalExpression(lhs, rhs, "or");
	}

	/**
	 * Apply a "between" constraint to the named property
	 */
	public static PropertyExpression between(String propertyName, Object lo,
			Object hi) {
		// lo and hi are passed separately, in that order.
		return new PropertyExpression(propertyName, lo, hi,
				"between");
	}

	/**
	 * Apply an "equal" constraint to the id
	 */
	public static PropertyExpression idEq(Object value) {
		// A null property name stands for the id column.
		return new PropertyExpression(null, value, "equal");
	}

	/**
	 * Apply an "equal" constraint to the named property
	 */
	public static PropertyExpression eq(String propertyName, Object value) {
		return new PropertyExpression(propertyName, value, "equal");
	}

	/**
	 * Apply an "equal" constraint to two properties
	 */
	public static PropertyExpression eqProperty(String propertyName,
			String otherPropertyName) {
		// The second property name is passed in the value position, with the same "equal" token
		// used by eq.
		return new PropertyExpression(propertyName, otherPropertyName,
				"equal");
	}

	/**
	 * Apply a "not equal" constraint to the named property
	 */
	public static PropertyExpression ne(String propertyName, Object value) {
		// Word tokens such as not_equal sit alongside symbol tokens like ">=".
		return new PropertyExpression(propertyName, value,
				"not_equal");
	}

	/**
	 * Apply a "not equal" constraint to two properties
	 */
	public static PropertyExpression neProperty(String propertyName,
			String otherPropertyName) {
		return new PropertyExpression(propertyName, otherPropertyName,
				"not_equal");
	}

	/**
	 * Apply a "is null" constraint to the named property
	 */
	public static PropertyExpression isNull(String propertyName) {
		// No value is passed; the null checks take only a name.
		return new PropertyExpression(propertyName, "is_null");
	}

	/**
	 * Apply a "is not null" constraint to the named property
	 */
	public static PropertyExpression isNotNull(String propertyName) {
		return new PropertyExpression(propertyName, "is_not_null");
	}

	/**
	 * Apply a "greater than or equal" constraint to the named property
	 */
	public static PropertyExpression ge(String propertyName, Object value) {
		return new PropertyExpression(propertyName, value, ">=");
	}

	/**
	 * Apply a "greater than or equal" constraint to two properties
	 */
	public static PropertyExpression geProperty(String propertyName,
			String otherPropertyName) {
		return new PropertyExpression(propertyName, otherPropertyName, ">=");
	}

	/**
	 * Apply a "greater than" constraint to the named property
	 */
	public static PropertyExpression gt(String propertyName, Object value) {
		return new PropertyExpression(propertyName, value, ">");
	}

	/**
	 * Apply a "greater than" constraint to two properties
	 */
	public static PropertyExpression gtProperty(String propertyName,
			String otherPropertyName) {
		return new PropertyExpression(propertyName, otherPropertyName, ">");
	}

	/**
	 * Apply a "less than or equal" constraint to the named property
	 */
	public static PropertyExpression le(String propertyName, Object value) {
		return new PropertyExpression(propertyName, value, "<=");
	}

	/**
	 * Apply a "less than or equal" constraint to two properties
	 */
	public static PropertyExpression leProperty(String propertyName,
			String otherPropertyName) {
		return new PropertyExpression(propertyName, otherPropertyName, "<=");
	}

	/**
	 * Apply a "less than" constraint to the named property
	 */
	public static PropertyExpression lt(String propertyName, Object value) {
		return new PropertyExpression(propertyName, value, "<");
	}

	/**
	 * Apply a "less than" constraint to two properties
	 */
	public static PropertyExpression ltProperty(String propertyName,
			String otherPropertyName) {
		return new PropertyExpression(propertyName, otherPropertyName, "<");
	}

	/**
	 * Apply a "like" constraint to the named property
	 */
	public static PropertyExpression like(String propertyName, Object value) {
		// Any wildcards must already be inside value.
		return new PropertyExpression(propertyName, value, "like");
	}

	/**
	 * Apply a "in" constraint to the named property
	 */
	public static PropertyExpression in(String propertyName,
			Collection<?> values) {
		// The Collection and array overloads emit the same "in" token.
		return new PropertyExpression(propertyName, values, "in");
	}

	/**
	 * Apply a "in" constraint to the named property
	 */
	public static PropertyExpression in(String propertyName, Object[] values) {
		return new PropertyExpression(propertyName, values, "in");
	}

	/**
	 * Group expressions together in a single conjunction (A and B and C...)
	 */
	public static Junction conjunction() {
		// Returns an empty Junction, to be filled with expressions.
		return new Junction("conjunction");
	}

	/**
	 * Group expressions together in a single disjunction (A or B or C...)
	 */
	public static Junction disjunction() {
		return new Junction("disjunction");
	}
}
