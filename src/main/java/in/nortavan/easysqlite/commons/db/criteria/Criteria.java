/*
 * Describes a database query as an entity class with lists of criterions, group-bys and orderings,
 * plus paging bounds; each mutator returns a Criteria, so calls can be chained.
 */
package in.nortavan.easysqlite.commons.db.criteria;

import java.util.List;

/**
 * Provides Criteria for DB query
 */
public interface Criteria {

    Class<?> getEntity();

    List<Criterion> getCriterions();

    List<String> getGroupBys();

    List<Order> getOrderBys();

    Integer getFirstResult();

    Integer getMaxResults();

    Criteria add(Criterion criterion);

    Criteria addGroupBy(String groupBy);

    Criteria addOrderBy(Order orderBy);

    Criteria setFirstResult(int firstResult);

    Criteria setMaxResults(int maxResults);

}
