package in.nortavan.easysqlite.commons.db.bean;

/**
 * Base class of the entity classes that EntityDao maps to tables.
 */
public abstract class CommonsEntity {
}
