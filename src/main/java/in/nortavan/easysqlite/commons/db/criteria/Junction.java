package in.nortavan.easysqlite.commons.db.criteria;

import java.util.ArrayList;
import java.util.List;

/**
 * Criteria joined all by the same operator: "conjunction" or "disjunction".
 */
public class Junction implements Criterion {

	private final List<Criterion> criteria = new ArrayList<>();
	/**
	 * EntityDaoImpl joins with OR only for "disjunction"; any other value means AND. An empty
	 * Junction matches every row.
	 */
	private final String operator;

	public Junction(String operator) {
		this.operator = operator;
	}

	/**
	 * Adds a criterion; returns this Junction so adds can be chained.
	 */
	public Junction add(Criterion criterion) {
		criteria.add(criterion);
		return this;
	}

	public List<Criterion> getCriteria() {
		return criteria;
	}

	public String getOperator() {
		return operator;
	}
}
