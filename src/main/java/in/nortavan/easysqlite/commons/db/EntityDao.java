package in.nortavan.easysqlite.commons.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import in.nortavan.easysqlite.commons.db.bean.CommonsEntity;
import in.nortavan.easysqlite.commons.db.criteria.Criteria;
import in.nortavan.easysqlite.commons.db.exception.DaoException;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.List;

/**
 * Every method declares checked reflection exceptions along with DaoException, so callers must
 * handle or rethrow them.
 */
public interface EntityDao {


	/**
	 * @param entity
	 *            object that is persisted in the database
	 */
	public abstract long add(CommonsEntity entity) throws DaoException,
			IllegalAccessException, IllegalArgumentException;

	/**
	 * @param entities
	 *            list of objects that are persisted in the database
	 */
	public abstract void add(List<? extends CommonsEntity> entities)
			throws DaoException, IllegalAccessException,
			IllegalArgumentException;

	/**
	 * @param entity
	 *            object whose row is updated in the database
	 */

	public abstract int modify(CommonsEntity entity) throws DaoException,
			IllegalAccessException, InvocationTargetException,
			NoSuchMethodException, NoSuchFieldException;

	/**
	 * @param entities
	 *            list of objects whose rows are updated in the database
	 */
	public abstract void modify(List<? extends CommonsEntity> entities)
			throws DaoException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException,
			NoSuchFieldException;

	/**
	 * Criteria-scoped form of modify: the rows to update are chosen by criteria rather than by the
	 * entity's own row.
	 */
	public abstract int modify(CommonsEntity entity, Criteria criteria)
			throws DaoException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException,
			NoSuchFieldException;

	/**
	 * @param entity
	 *            object whose row is updated
	 * @param nullColumnNames
	 *            column names whose values are to be explicitly set to null
	 * @param isServerSideId
	 *            whether this entity instance is configured for server side id
	 */
	public abstract void modifyGivenColumn(CommonsEntity entity,
			List<String> nullColumnNames, boolean isServerSideId)
			throws DaoException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException,
			NoSuchFieldException;

	/**
	 * This is used to delete a row associated with the given id.
	 * 
	 * @param id
	 *            identifier for the concerned row to be deleted.
	 */
	public abstract int delete(long id) throws DaoException, SQLException;

	/**
	 * Rows are chosen by criteria rather than by id; like delete(long), this may throw
	 * java.sql.SQLException.
	 */
	public abstract int delete(Criteria criteria) throws DaoException,
			SQLException;

	/**
	 * Unlike the other delete overloads, this one declares only DaoException.
	 */
	public abstract int delete(List<Long> ids) throws DaoException;

	/**
	 * This is used to delete all rows from the given table.
	 */
	public abstract int deleteAll() throws DaoException, SQLException;

	/**
	 * InstantiationException is declared, so building the result may create an entity instance
	 * reflectively.
	 */
	public abstract CommonsEntity selectById(long id) throws DaoException,
			SQLException, InstantiationException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException,
			NoSuchFieldException;

	public abstract List<? extends CommonsEntity> selectAll()
			throws DaoException, InstantiationException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException, SQLException,
			NoSuchFieldException;

	public abstract List<? extends CommonsEntity> select(Criteria criteria)
			throws DaoException, InstantiationException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException, SQLException,
			NoSuchFieldException;

	/**
	 * Takes a prebuilt SQLiteQueryBuilder, explicit projections and a raw selection string,
	 * bypassing Criteria altogether.
	 */
	public abstract List<? extends CommonsEntity> select(
			SQLiteQueryBuilder query, List<String> projections, String selection)
			throws DaoException, InstantiationException,
			IllegalAccessException, InvocationTargetException,
			NoSuchMethodException, SQLException, NoSuchFieldException;

	/**
	 * Returns ids
	 */
	public abstract List<? extends Object> selectAllIds(Criteria criteria)
			throws DaoException, InstantiationException,
			IllegalAccessException, InvocationTargetException,
			NoSuchMethodException, SQLException, NoSuchFieldException;

	public abstract CommonsEntity selectOne(Criteria criteria)
			throws DaoException, InstantiationException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException, SQLException,
			NoSuchFieldException;

	/**
	 * Unlike the select methods, this declares neither DaoException nor SQLException.
	 */
	public abstract List<? extends CommonsEntity> rawQuery(String sql)
			throws InstantiationException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException,
			NoSuchFieldException;

	/**
	 * Returns a raw Android Cursor rather than entities, so the caller must read it and close it.
	 */
	public abstract Cursor getCursor(String sql) throws InstantiationException,
			IllegalAccessException, InvocationTargetException,
			NoSuchMethodException, NoSuchFieldException;

}
