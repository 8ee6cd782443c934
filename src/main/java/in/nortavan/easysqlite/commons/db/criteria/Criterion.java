package in.nortavan.easysqlite.commons.db.criteria;

/**
 * Takes criterion for DB query
 */
public interface Criterion {

}
