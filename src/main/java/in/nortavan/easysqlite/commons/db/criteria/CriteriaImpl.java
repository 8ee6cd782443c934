/*
 * Holds the criterions, grouping, ordering and paging of a query on one entity class, which
 * EntityDaoImpl.query reads to build its SQL. Each mutator returns this, so calls chain.
 */
package in.nortavan.easysqlite.commons.db.criteria;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what the Criteria mutators add or set for a query on one entity class.
 */
public class CriteriaImpl implements Criteria {

	private final Class<?> entity;
	private final List<Criterion> criterions = new ArrayList<>();
	private final List<String> groupBys = new ArrayList<>();
	private final List<Order> orderBys = new ArrayList<>();
	/**
	 * Null until set; query() adds LIMIT and OFFSET only when one of the two is set.
	 */
	private Integer firstResult;
	private Integer maxResults;

	public CriteriaImpl(Class<?> entity) {
		this.entity = entity;
	}

	public Class<?> getEntity() {
		return entity;
	}

	/**
	 * Returns the live list, not a copy, so adding to it changes this criteria.
	 */
	public List<Criterion> getCriterions() {
		return criterions;
	}

	public List<String> getGroupBys() {
		return groupBys;
	}

	public List<Order> getOrderBys() {
		return orderBys;
	}

	public Integer getFirstResult() {
		return firstResult;
	}

	public Integer getMaxResults() {
		return maxResults;
	}

	public Criteria add(Criterion criterion) {
		criterions.add(criterion);
		return this;
	}

	public Criteria addGroupBy(String groupBy) {
		groupBys.add(groupBy);
		return this;
	}

	public Criteria addOrderBy(Order orderBy) {
		orderBys.add(orderBy);
		return this;
	}

	public Criteria setFirstResult(int firstResult) {
		this.firstResult = firstResult;
		return this;
	}

	public Criteria setMaxResults(int maxResults) {
		this.maxResults = maxResults;
		return this;
	}
}
