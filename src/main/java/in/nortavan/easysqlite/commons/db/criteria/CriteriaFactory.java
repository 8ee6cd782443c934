package in.nortavan.easysqlite.commons.db.criteria;

/**
 * Factory for creating Criteria for querying DB.
 */
public class CriteriaFactory {

    /**
     * Wraps the entity class in a CriteriaImpl; no null check is made here.
     */
    public static Criteria create(Class<?> entity) {
        return new CriteriaImpl(entity);
    }
}
