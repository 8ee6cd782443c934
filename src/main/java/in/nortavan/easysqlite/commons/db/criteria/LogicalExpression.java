/*
 * Pairs two criteria under one operator string; EntityDaoImpl.where writes it as (lhs) operator
 * (rhs), passing the operator into the SQL unchanged.
 */
package in.nortavan.easysqlite.commons.db.criteria;

/**
 * Two criteria joined by the "and" or "or" operator.
 */
public class LogicalExpression implements Criterion {

	private final Criterion lhs;
	private final Criterion rhs;
	private final String operator;

	public LogicalExpression(Criterion lhs, Criterion rhs, String operator) {
		this.lhs = lhs;
		this.rhs = rhs;
		this.operator = operator;
	}

	public Criterion getLhs() {
		return lhs;
	}

	public Criterion getRhs() {
		return rhs;
	}

	public String getOperator() {
		return operator;
	}
}
