/*
 * Maps CommonsEntity subclasses to SQLite rows by reflection: fields() lists the mapped fields,
 * column() turns fields or property names into column names, values() turns an entity into
 * ContentValues for inserts and updates, and read() with get() turns cursor rows back into new
 * entities. Criteria are compiled to SQL by query() and where(), which append bound arguments to
 * one shared list in the same order as their ? placeholders. Deletes and updates choose their rows
 * through the rowid subquery that chosen() builds. The static DbConstants.isServerSideId flag
 * decides which field counts as the key, and it is read on each call rather than kept.
 */
package in.nortavan.easysqlite.commons.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import in.nortavan.easysqlite.commons.db.annotation.*;
import in.nortavan.easysqlite.commons.db.bean.CommonsEntity;
import in.nortavan.easysqlite.commons.db.criteria.*;
import in.nortavan.easysqlite.commons.db.exception.DaoException;
import in.nortavan.easysqlite.commons.util.DbConstants;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.StringJoiner;
import java.util.function.Supplier;

/**
 * EntityDao on a caller's SQLiteDatabase for one entity class; the caller creates the table.
 */
public class EntityDaoImpl implements EntityDao {

	private final SQLiteDatabase database;
	private final Class<? extends CommonsEntity> entityClass;
	private final String tableName;

	public EntityDaoImpl(SQLiteDatabase database,
			Class<? extends CommonsEntity> entityClass) throws DaoException {
		this.database = database;
		this.entityClass = entityClass;
		// Throws DaoException when the class has no @Entity, so a DAO is never built without a
		// table name.
		this.tableName = table(entityClass);
	}

	public long add(CommonsEntity entity) throws DaoException,
			IllegalAccessException {
		// Both branches prefer the @ClientId field and differ only when there is none: then server
		// side mode takes no key field, so the @Id value is inserted as it stands and never
		// written back.
		Field id = DbConstants.isServerSideId ? annotated(entityClass,
				ClientId.class) : key(entityClass, false);
		Object value = id == null ? null : id.get(entity);
		// A key counts as unset when it is null or a primitive zero; it is then left out of the
		// insert so SQLite picks the rowid, e.g. a fourth note with a null id gets rowid 4.
		boolean assign = id != null && (value == null
				|| id.getType().isPrimitive() && ((Number) value).longValue() == 0);
		ContentValues values = values(entityClass, entity, assign ? id : null,
				false, false);
		long rowId = db(() -> database.insertOrThrow(tableName, null, values));
		if (assign) {
			Class<?> type = id.getType();
			// int and Integer keys get the rowid narrowed to int; every other key type gets the
			// long rowid.
			id.set(entity, type == int.class || type == Integer.class ? (Object) (int) rowId : rowId);
		}
		return rowId;
	}

	public void add(List<? extends CommonsEntity> entities)
			throws DaoException, IllegalAccessException {
		// Each entity is inserted on its own; a failure stops the loop with the earlier rows
		// already written unless the caller's transaction rolls them back.
		for (CommonsEntity entity : entities) {
			add(entity);
		}
	}

	public int modify(CommonsEntity entity) throws DaoException,
			IllegalAccessException {
		// Keyed update of the row whose key field equals the entity's, writing every other mapped
		// field, nulls included, except the @TransientOnUpdate ones.
		return update(entity, null, DbConstants.isServerSideId, null, false);
	}

	public void modify(List<? extends CommonsEntity> entities)
			throws DaoException, IllegalAccessException {
		for (CommonsEntity entity : entities) {
			modify(entity);
		}
	}

	public int modify(CommonsEntity entity, Criteria criteria)
			throws DaoException, IllegalAccessException {
		// The criteria pick the rows and their entity class picks the table; the key field is
		// still left out of the written values.
		return update(entity, criteria, DbConstants.isServerSideId, null, false);
	}

	public void modifyGivenColumn(CommonsEntity entity,
			List<String> nullColumnNames, boolean isServerSideId)
			throws DaoException, IllegalAccessException {
		// Writes only non-null fields, then sets the listed columns to NULL; the list holds column
		// names, not property names, and primitive fields are always written since they can't be
		// null.
		update(entity, null, isServerSideId, nullColumnNames, true);
	}

	public int delete(long id) throws DaoException {
		return delete(CriteriaFactory.create(entityClass).add(Restrictions.idEq(id)));
	}

	public int delete(Criteria criteria) throws DaoException {
		List<String> args = new ArrayList<>();
		String table = table(criteria.getEntity()), where = chosen(criteria, args);
		// Returns the number of rows removed; ordering and paging in the criteria limit which rows
		// go, since the where clause is a rowid subquery.
		return db(() -> database.delete(table, where, args.toArray(new String[0])));
	}

	public int delete(List<Long> ids) throws DaoException {
		int count = 0;
		for (long id : ids) {
			// Ids with no row add 0, so the sum counts only rows that existed.
			count += delete(id);
		}
		return count;
	}

	public int deleteAll() throws DaoException {
		// A criteria with no criterions compiles to WHERE 1, which matches every row.
		return delete(CriteriaFactory.create(entityClass));
	}

	public CommonsEntity selectById(long id) throws DaoException,
			InstantiationException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		// Returns null when no row has that id.
		return selectOne(CriteriaFactory.create(entityClass).add(Restrictions.idEq(id)));
	}

	public List<CommonsEntity> selectAll() throws DaoException,
			InstantiationException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		return select(CriteriaFactory.create(entityClass));
	}

	public List<CommonsEntity> select(Criteria criteria) throws DaoException,
			InstantiationException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		List<String> args = new ArrayList<>();
		String sql = query(criteria, "*", args);
		// Rows are mapped to the criteria's entity class, which may differ from this DAO's.
		return read(criteria.getEntity(), db(() -> database.rawQuery(sql, args.toArray(new String[0]))));
	}

	public List<CommonsEntity> select(SQLiteQueryBuilder query,
			List<String> projections, String selection) throws DaoException,
			InstantiationException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		// A null projection selects all columns; fields whose column is not projected keep the
		// values the entity's constructor gave them. The selection is used as raw SQL with no
		// bound arguments.
		String[] columns = projections == null ? null : projections.toArray(new String[0]);
		return read(entityClass, db(() -> query.query(database, columns,
				selection, null, null, null, null)));
	}

	public List<Object> selectAllIds(Criteria criteria) throws DaoException,
			InstantiationException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		// With the flag off this is the @ClientId field when present, else the @Id field.
		Field key = key(criteria.getEntity(), DbConstants.isServerSideId);
		List<Object> ids = new ArrayList<>();
		for (CommonsEntity entity : select(criteria)) {
			ids.add(key.get(entity));
		}
		return ids;
	}

	public CommonsEntity selectOne(Criteria criteria) throws DaoException,
			InstantiationException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		List<CommonsEntity> entities = select(criteria);
		// Reads every matching row and keeps the first, so the criteria's order decides which one
		// comes back.
		return entities.isEmpty() ? null : entities.get(0);
	}

	public List<CommonsEntity> rawQuery(String sql)
			throws InstantiationException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		// Called without db(), so SQL errors here come out as SQLException rather than
		// DaoException.
		return read(entityClass, database.rawQuery(sql, null));
	}

	public Cursor getCursor(String sql) {
		// The caller owns the returned cursor and has to close it.
		return database.rawQuery(sql, null);
	}

	/**
	 * Writes the entity to the rows the criteria choose, or else to the row of its key for the
	 * flag; skipNulls leaves out null values.
	 */
	private int update(CommonsEntity entity, Criteria criteria, boolean isServerSideId,
			List<String> nullColumnNames, boolean skipNulls) throws DaoException,
			IllegalAccessException {
		Class<?> type = criteria == null ? entityClass : criteria.getEntity();
		Field key = key(type, isServerSideId);
		if (criteria == null) {
			// The default criteria compare the key's property name with its current value, so the
			// key must be set before a keyed update.
			criteria = CriteriaFactory.create(type).add(Restrictions.eq(key.getName(), key.get(entity)));
		}
		ContentValues values = values(type, entity, key, true, skipNulls);
		if (nullColumnNames != null) {
			for (String column : nullColumnNames) {
				// Added after values(), so a listed column is nulled even when the entity holds a
				// value for it.
				values.putNull(column);
			}
		}
		List<String> args = new ArrayList<>();
		// Placeholders and arguments for the rowid subquery are collected in one list, in order.
		String table = table(type), where = chosen(criteria, args);
		return db(() -> database.update(table, values, where, args.toArray(new String[0])));
	}

	/**
	 * SQLite's exceptions come back as DaoException.
	 */
	private static <T> T db(Supplier<T> call) throws DaoException {
		try {
			return call.get();
		} catch (SQLException e) {
			// The DaoException carries the message of the SQLException.
			throw new DaoException(e.getMessage());
		}
	}

	private static String table(Class<?> type) throws DaoException {
		Entity entity = type.getAnnotation(Entity.class);
		if (entity == null) {
			throw new DaoException(type.getName() + " has no @Entity");
		}
		return entity.name();
	}

	/**
	 * Non-static, non-Transient fields of the class and its superclasses below CommonsEntity.
	 */
	private static List<Field> fields(Class<?> type) {
		List<Field> fields = new ArrayList<>();
		// Subclass fields come first, then each superclass in turn, stopping before CommonsEntity;
		// annotated() therefore finds a subclass's field before an inherited one.
		for (Class<?> c = type; c != null && c != CommonsEntity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())
						&& !field.isAnnotationPresent(Transient.class)) {
					// Lets the reflective get and set calls reach non-public fields.
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static Field annotated(Class<?> type, Class<? extends Annotation> annotation) {
		for (Field field : fields(type)) {
			if (field.isAnnotationPresent(annotation)) {
				return field;
			}
		}
		return null;
	}

	/**
	 * The Id field for a server side id, else the ClientId field if there is one.
	 */
	private static Field key(Class<?> type, boolean isServerSideId) {
		Field clientId = isServerSideId ? null : annotated(type, ClientId.class);
		// Returns null when the class has neither annotation.
		return clientId != null ? clientId : annotated(type, Id.class);
	}

	private static String column(Field field) {
		Column column = field.getAnnotation(Column.class);
		// E.g. a field text with @Column(name = "title") maps to the column title.
		return column == null ? field.getName() : column.name();
	}

	/**
	 * The column of a property name; null stands for the row key.
	 */
	private static String column(Class<?> type, String propertyName) {
		if (propertyName == null) {
			return column(key(type, DbConstants.isServerSideId));
		}
		for (Field field : fields(type)) {
			if (field.getName().equals(propertyName)) {
				return column(field);
			}
		}
		// Names that match no field are used as column names unchanged, so a raw column name such
		// as title also works.
		return propertyName;
	}

	private static ContentValues values(Class<?> type, CommonsEntity entity,
			Field skip, boolean update, boolean skipNulls)
			throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field field : fields(type)) {
			Object value = field.get(entity);
			// A field goes in unless it is the skipped key, a null while skipNulls is set, or a
			// @TransientOnUpdate field during an update.
			if (!field.equals(skip) && !(skipNulls && value == null)
					&& !(update && field.isAnnotationPresent(TransientOnUpdate.class))) {
				// A Character is stored as a one-character string, which get() reads back with
				// charAt(0).
				values.putObject(column(field), value instanceof Character ? value.toString() : value);
			}
		}
		return values;
	}

	private static List<CommonsEntity> read(Class<?> type, Cursor cursor)
			throws InstantiationException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		List<CommonsEntity> entities = new ArrayList<>();
		// try-with-resources closes the cursor even when mapping a row throws.
		try (cursor) {
			while (cursor.moveToNext()) {
				// Each row needs the entity's no-argument constructor.
				CommonsEntity entity = (CommonsEntity) type.getDeclaredConstructor().newInstance();
				for (Field field : fields(type)) {
					int index = cursor.getColumnIndex(column(field));
					// Columns missing from the cursor are skipped, and a NULL is never written
					// into a primitive field, which then keeps its default.
					if (index >= 0 && !(cursor.isNull(index) && field.getType().isPrimitive())) {
						field.set(entity, get(cursor, index, field.getType()));
					}
				}
				entities.add(entity);
			}
		}
		return entities;
	}

	private static Object get(Cursor cursor, int index, Class<?> type) {
		if (cursor.isNull(index)) {
			return null;
		}
		// Dispatch is on the field type's simple name; any name not listed, such as double, is
		// read with getDouble.
		switch (type.getSimpleName()) {
		case "String":
			return cursor.getString(index);
		case "byte[]":
			return cursor.getBlob(index);
		case "boolean": case "Boolean":
			// Any non-zero stored value reads as true.
			return cursor.getLong(index) != 0;
		case "char": case "Character":
			return cursor.getString(index).charAt(0);
		case "int": case "Integer":
			return cursor.getInt(index);
		case "long": case "Long":
			return cursor.getLong(index);
		case "short": case "Short":
			return cursor.getShort(index);
		case "byte": case "Byte":
			return (byte) cursor.getInt(index);
		case "float": case "Float":
			return cursor.getFloat(index);
		default:
			return cursor.getDouble(index);
		}
	}

	/**
	 * The rows a criteria chooses, by rowid, so that its order and paging hold.
	 */
	private static String chosen(Criteria criteria, List<String> args) throws DaoException {
		// Selecting rowids lets the criteria's order, grouping and LIMIT/OFFSET narrow deletes and
		// updates; e.g. deleteAll becomes rowid IN (SELECT rowid FROM note WHERE 1).
		return "rowid IN (" + query(criteria, "rowid", args) + ")";
	}

	private static String query(Criteria criteria, String columns,
			List<String> args) throws DaoException {
		Class<?> type = criteria.getEntity();
		StringBuilder sql = new StringBuilder("SELECT " + columns + " FROM " + table(type)
				+ " WHERE " + where(type, criteria.getCriterions(), "AND", args));
		// setEmptyValue makes an empty list add nothing, not a bare GROUP BY.
		StringJoiner groupBy = new StringJoiner(", ", " GROUP BY ", "").setEmptyValue("");
		for (String propertyName : criteria.getGroupBys()) {
			groupBy.add(column(type, propertyName));
		}
		StringJoiner orderBy = new StringJoiner(", ", " ORDER BY ", "").setEmptyValue("");
		for (Order order : criteria.getOrderBys()) {
			orderBy.add(column(type, order.getPropertyName()) + (order.isAscending() ? " ASC" : " DESC"));
		}
		sql.append(groupBy).append(orderBy);
		if (criteria.getFirstResult() != null || criteria.getMaxResults() != null) {
			sql.append(" LIMIT ? OFFSET ?");
			// SQLite reads a limit of -1 as no limit, so setFirstResult(2) alone gives LIMIT ?
			// OFFSET ? with the args -1 and 2.
			args.add(String.valueOf(criteria.getMaxResults() == null ? -1 : criteria.getMaxResults()));
			args.add(String.valueOf(criteria.getFirstResult() == null ? 0 : criteria.getFirstResult()));
		}
		return sql.toString();
	}

	/**
	 * Criteria joined by the operator; none matches every row.
	 */
	private static String where(Class<?> type, List<Criterion> criteria,
			String operator, List<String> args) {
		if (criteria.isEmpty()) {
			// SQLite treats 1 as true, so an empty list or an empty junction matches every row.
			return "1";
		}
		// Each criterion gets its own parentheses, e.g. (done = ?) AND (title <> ?), so an OR
		// inside one can't bind to its neighbours.
		StringJoiner sql = new StringJoiner(") " + operator + " (", "(", ")");
		for (Criterion criterion : criteria) {
			sql.add(where(type, criterion, args));
		}
		return sql.toString();
	}

	private static String where(Class<?> type, Criterion criterion, List<String> args) {
		if (criterion instanceof LogicalExpression) {
			LogicalExpression logical = (LogicalExpression) criterion;
			// The expression's operator string goes into the SQL as it stands.
			return where(type, Arrays.asList(logical.getLhs(), logical.getRhs()),
					logical.getOperator(), args);
		}
		if (criterion instanceof Junction) {
			Junction junction = (Junction) criterion;
			return where(type, junction.getCriteria(),
					junction.getOperator().equals("disjunction") ? "OR" : "AND", args);
		}
		// Anything that is neither a logical expression nor a junction is cast to
		// PropertyExpression.
		PropertyExpression expression = (PropertyExpression) criterion;
		String column = column(type, expression.getPropertyName());
		String operator = expression.getOperator();
		switch (operator) {
		case "is_null":
			return column + " IS NULL";
		case "is_not_null":
			return column + " IS NOT NULL";
		case "between":
			args.add(arg(expression.getValue()));
			args.add(arg(expression.getHi()));
			return column + " BETWEEN ? AND ?";
		case "in":
			Object values = expression.getValue();
			StringJoiner in = new StringJoiner(", ", column + " IN (", ")");
			// The value may be an array or a collection; each element gets its own placeholder,
			// e.g. {1, 3} gives rank IN (?, ?).
			for (Object value : values instanceof Object[] ? Arrays.asList((Object[]) values) : (Collection<?>) values) {
				args.add(arg(value));
				in.add("?");
			}
			return in.toString();
		}
		// Operators other than these and the cases above go into the SQL unchanged, so they have
		// to be SQL comparisons.
		operator = operator.equals("equal") ? "=" : operator.equals("not_equal") ? "<>" : operator;
		if (expression.getOtherPropertyName() != null) {
			// Compares two columns, so no argument is added.
			return column + " " + operator + " " + column(type, expression.getOtherPropertyName());
		}
		args.add(arg(expression.getValue()));
		return column + " " + operator + " ?";
	}

	private static String arg(Object value) {
		// Arguments are bound as strings, so booleans go as 1 and 0, the values SQLite stores them
		// as; e.g. eq("done", false) binds 0.
		return value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value);
	}
}
