/*
 * Runs EntityDaoImpl against an in-memory SQLite database under Robolectric. setUp creates the
 * note and client_note tables and adds three notes, a (rank 3), b (rank 2, done) and c (rank 1),
 * which get ids 1, 2 and 3, so each test starts from those rows. tearDown resets the static
 * server-side flag, because one test turns it on and the flag is shared by every test.
 */
package in.nortavan.easysqlite.commons.db;

import static in.nortavan.easysqlite.commons.db.criteria.Restrictions.*;
import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import in.nortavan.easysqlite.commons.db.annotation.*;
import in.nortavan.easysqlite.commons.db.bean.CommonsEntity;
import in.nortavan.easysqlite.commons.db.criteria.*;
import in.nortavan.easysqlite.commons.db.exception.DaoException;
import in.nortavan.easysqlite.commons.util.DbConstants;

import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntityDaoImplTest {

	/**
	 * text maps to the title column, created is inserted but never updated, scratch is never
	 * stored, and done is primitive, so it is always written.
	 */
	@Entity(name = "note")
	public static class Note extends CommonsEntity {
		@Id
		Long id;
		@Column(name = "title")
		String text;
		@TransientOnUpdate
		Long created = 7L;
		@Transient
		String scratch;
		Integer rank;
		boolean done;

		/**
		 * read() builds each row's entity through this no-argument constructor.
		 */
		public Note() {
		}

		Note(String text, Integer rank, boolean done) {
			this.text = text;
			this.rank = rank;
			this.done = done;
		}
	}

	/**
	 * Inherits Note's mapped fields, so its rows carry clientId plus all of Note's columns.
	 */
	@Entity(name = "client_note")
	public static class ClientNote extends Note {
		@ClientId
		Long clientId;
	}

	private SQLiteDatabase db;
	private EntityDaoImpl dao;

	@Before
	public void setUp() throws Exception {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE note (id INTEGER PRIMARY KEY, title TEXT, created INTEGER, rank INTEGER, done INTEGER)");
		// clientId is the INTEGER PRIMARY KEY, so its value is the rowid that add() writes back.
		db.execSQL("CREATE TABLE client_note (clientId INTEGER PRIMARY KEY, id INTEGER, title, created, rank, done)");
		dao = new EntityDaoImpl(db, Note.class);
		dao.add(Arrays.asList(new Note("a", 3, false), new Note("b", 2, true), new Note("c", 1, false)));
	}

	@After
	public void tearDown() {
		DbConstants.isServerSideId = false;
	}

	@Test
	public void addWritesBackIdAndSelectByIdReadsEveryColumn() throws Exception {
		Note note = new Note("d", null, true);
		note.scratch = "x";
		// The fourth row gets rowid 4, which add() returns and writes into the null id.
		assertEquals(4, dao.add(note));
		assertEquals(Long.valueOf(4), note.id);
		Note read = (Note) dao.selectById(4);
		assertEquals("d", read.text);
		// The default 7 was part of the insert; scratch was never stored, so it reads back null.
		assertEquals(Long.valueOf(7), read.created);
		assertNull(read.rank);
		assertTrue(read.done);
		assertNull(read.scratch);
		assertNull(dao.selectById(9));
		// The boolean true is stored as 1.
		try (Cursor cursor = dao.getCursor("SELECT done FROM note WHERE id = 4")) {
			assertTrue(cursor.moveToFirst());
			assertEquals(1, cursor.getInt(0));
		}
	}

	@Test
	public void modifyWritesAllButKeyAndTransientOnUpdate() throws Exception {
		Note note = (Note) dao.selectById(2);
		note.text = "z";
		note.created = 8L;
		// created = 8 is left out of the update, so the row keeps 7.
		assertEquals(1, dao.modify(note));
		dao.modify(Arrays.asList(note));
		assertEquals("a,z,c", texts(dao.selectAll()));
		assertEquals(Long.valueOf(7), ((Note) dao.selectById(2)).created);
	}

	@Test
	public void modifyGivenColumnSkipsNullsAndNullsNamedColumns() throws Exception {
		Note note = new Note(null, null, true);
		note.id = 1L;
		// The null text is skipped but title is nulled by name; the null rank is skipped, so it
		// stays 3, and done is written.
		dao.modifyGivenColumn(note, Arrays.asList("title"), false);
		Note read = (Note) dao.selectById(1);
		assertNull(read.text);
		assertEquals(Integer.valueOf(3), read.rank);
		assertTrue(read.done);
	}

	@Test
	public void deleteCountsRows() throws Exception {
		assertEquals(1, dao.delete(1));
		// Id 9 has no row and adds 0.
		assertEquals(1, dao.delete(Arrays.asList(2L, 9L)));
		assertEquals(1, dao.deleteAll());
		assertTrue(dao.selectAll().isEmpty());
	}

	@Test
	public void selectWithQueryBuilderSetsOnlyProjectedColumns() throws Exception {
		SQLiteQueryBuilder query = new SQLiteQueryBuilder();
		query.setTables("note");
		// Only title is projected, so rank and id stay null on the mapped notes.
		List<? extends CommonsEntity> notes = dao.select(query, Arrays.asList("title"), "rank < 3");
		assertEquals("b,c", texts(notes));
		assertNull(((Note) notes.get(0)).rank);
	}

	@Test
	public void rawQueryMapsRows() throws Exception {
		assertEquals("b", texts(dao.rawQuery("SELECT * FROM note WHERE done = 1")));
	}

	@Test
	public void keyAndWrittenBackIdFollowTheServerSideFlag() throws Exception {
		EntityDaoImpl clientDao = new EntityDaoImpl(db, ClientNote.class);
		ClientNote note = new ClientNote();
		note.id = 50L;
		// clientId is null, so it is left out and SQLite assigns 1, which is written back; id 50
		// is inserted as given.
		clientDao.add(note);
		assertEquals(Long.valueOf(1), note.clientId);
		// With the flag off, the key is clientId, so id 1 finds this row.
		assertNotNull(clientDao.selectById(1));
		note.text = "y";
		// Keyed on the id field (50); only non-null fields are written, so title becomes y.
		clientDao.modifyGivenColumn(note, null, true);
		DbConstants.isServerSideId = true;
		assertEquals("y", ((Note) clientDao.selectById(50)).text);
		Note serverNote = new Note("d", 4, false);
		// Note has no @ClientId, so in server side mode the null id is inserted as is and not
		// written back, while SQLite still assigns rowid 4.
		assertEquals(4, dao.add(serverNote));
		assertNull(serverNote.id);
		ClientNote other = new ClientNote();
		clientDao.add(other);
		// add() prefers @ClientId even in server side mode, so the client id is still written
		// back.
		assertEquals(Long.valueOf(2), other.clientId);
	}

	@Test
	public void sqliteAndMappingErrorsAreDaoExceptions() throws Exception {
		// The anonymous subclass has no @Entity.
		assertThrows(DaoException.class, () -> new EntityDaoImpl(db, new CommonsEntity() {}.getClass()));
		// String has no @Entity, so building the query throws.
		assertThrows(DaoException.class, () -> dao.select(CriteriaFactory.create(String.class)));
		db.execSQL("DROP TABLE note");
		assertThrows(DaoException.class, () -> dao.add(new Note()));
	}

	@Test
	public void selectByCriteria() throws Exception {
		// The rows with done false are a (rank 3) and c (rank 1); ordered by rank this gives c, a.
		assertEquals("c,a", texts(dao.select(criteria(eq("done", false)).addOrderBy(Order.asc("rank")))));
	}

	@Test
	public void selectOneByCriteria() throws Exception {
		assertEquals("b", ((Note) dao.selectOne(criteria(eq("text", "b")))).text);
		assertNull(dao.selectOne(criteria(eq("text", "x"))));
	}

	@Test
	public void selectAllIdsByCriteria() throws Exception {
		// Rank above 1 holds for a (3) and b (2), whose ids come back as Long values.
		assertEquals(Arrays.asList(1L, 2L), dao.selectAllIds(criteria(gt("rank", 1))));
	}

	@Test
	public void deleteByCriteria() throws Exception {
		// Rank 2 or less holds for b and c.
		assertEquals(2, dao.delete(criteria(le("rank", 2))));
		assertEquals("a", texts(dao.selectAll()));
	}

	@Test
	public void modifyByCriteria() throws Exception {
		// Rows a and c have done false; every field but the key and created is written, so both
		// get text z.
		assertEquals(2, dao.modify(new Note("z", 5, true), criteria(ne("done", true))));
		assertEquals("z,b,z", texts(dao.selectAll()));
	}

	@Test
	public void criteriaOperators() throws Exception {
		// Row 4 has a null text and rank 5, so it shows up in texts as "null".
		dao.add(new Note(null, 5, false));
		assertEquals("b", find(ge("rank", 2), lt("rank", 3)));
		assertEquals("a", find(eq("done", false), ne("text", "c")));
		assertEquals("a,b", find(disjunction().add(like("text", "b%")).add(between("rank", 3, 4))));
		// rank in (1, 3) holds for a and c, id in (1, 2) for a and b; only a holds for both.
		assertEquals("a", find(conjunction().add(in("rank", new Object[] { 1, 3 })).add(in("id", Arrays.asList(1, 2)))));
		// Row 4 has a null text, and b has a text with rank equal to its id (2).
		assertEquals("b,null", find(or(isNull("text"), and(isNotNull("text"), eqProperty("rank", "id")))));
		// The empty conjunction writes (1); only c has an id above its rank (3 > 1).
		assertEquals("c", find(conjunction(), gtProperty("id", "rank")));
		assertEquals("c", find(idEq(3)));
	}

	@Test
	public void criteriaOrderAndPaging() throws Exception {
		Criteria criteria = criteria().addOrderBy(Order.desc("done")).addOrderBy(Order.asc("rank"));
		// The order is b, c, a; offset 1 with max 1 leaves c.
		assertEquals("c", texts(dao.select(criteria.setFirstResult(1).setMaxResults(1))));
		// With no max, the limit is -1; skipping c and b leaves a.
		assertEquals("a", texts(dao.select(criteria().addOrderBy(Order.asc("rank")).setFirstResult(2))));
		// Grouping on done gives one row per value, true and false.
		assertEquals(2, dao.select(criteria().addGroupBy("done")).size());
	}

	private String find(Criterion... criterions) throws Exception {
		return texts(dao.select(criteria(criterions)));
	}

	/**
	 * Builds a Note criteria holding the given criterions.
	 */
	private static Criteria criteria(Criterion... criterions) {
		Criteria criteria = CriteriaFactory.create(Note.class);
		for (Criterion criterion : criterions) {
			criteria.add(criterion);
		}
		return criteria;
	}

	/**
	 * Joins the notes' texts with commas, in result order; a null text shows as "null".
	 */
	private static String texts(List<? extends CommonsEntity> notes) {
		StringJoiner texts = new StringJoiner(",");
		for (CommonsEntity note : notes) {
			texts.add(((Note) note).text);
		}
		return texts.toString();
	}
}
