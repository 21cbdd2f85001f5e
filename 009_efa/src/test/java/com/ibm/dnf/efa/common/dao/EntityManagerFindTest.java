/*
 * Runs the FSM entity managers against an in-memory H2 database through JdbcDbHandler, which
 * records each SQL text it prepares so a test can compare the exact statement. setUp creates a
 * fresh EFA schema from efa.ddl, and tearDown drops it again. setUp also stores four wait-for-SAG
 * rows: ids 1, 2 and 3 in window 10 with priorities 30, 90 and 50, and id 4 in window 11 with
 * priority 99.
 */
package com.ibm.dnf.efa.common.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.dnf.efa.ft.dao.em.FSMWaitForSagDataEM;
import com.ibm.dnf.efa.ft.dao.em.SendMsgFSMDataEM;
import com.ibm.dnf.efa.ft.dao.entity.FSMWaitForSagData;
import com.ibm.dnf.efa.ft.dao.entity.SendMsgFSMData;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A find with conditions, ORDER BY and FETCH FIRST, as the entity managers build it, on H2 through
 * the DB2 adapter.
 */
public class EntityManagerFindTest {

	private Connection connection;
	private JdbcDbHandler db;
	private FSMWaitForSagDataEM em;

	@Before
	public void setUp() throws Exception {
		// With DB_CLOSE_DELAY=-1 the database outlives its connections, so schema EFA would still
		// exist in the next test if tearDown did not drop it, and CREATE SCHEMA would then fail.
		connection = DriverManager.getConnection("jdbc:db2h2:mem:efafind;DB_CLOSE_DELAY=-1");
		try (Statement st = connection.createStatement()) {
			st.execute("CREATE SCHEMA EFA");
			st.execute("SET SCHEMA EFA");
			st.execute("RUNSCRIPT FROM 'classpath:/com/ibm/dnf/efa/ft/dao/efa.ddl'");
		}
		// Every SQL statement the entity managers prepare passes through this handler and is
		// recorded in db.sql.
		db = new JdbcDbHandler(connection);
		em = new FSMWaitForSagDataEM();
		em.setDbHandler(db);
		em.setSchema("EFA");
		store(1, 10, 30);
		store(2, 10, 90);
		store(3, 10, 50);
		store(4, 11, 99);
	}

	@After
	public void tearDown() throws Exception {
		try (Statement st = connection.createStatement()) {
			st.execute("DROP SCHEMA EFA CASCADE");
		}
		connection.close();
	}

	private void store(long id, long window, int priority) {
		FSMWaitForSagData data = new FSMWaitForSagData();
		data.setId(id);
		data.setWindowId(window);
		data.setPriority(priority);
		em.store(data);
	}

	@Test
	public void findSelectsOrdersAndFetchesFirstRows() {
		// Window 10 sorted by priority ascending gives ids 1 (30), 3 (50) and 2 (90); fetching the
		// first 2 leaves ids 1 and 3. Row 4 has another window.
		List<FSMWaitForSagData> rows = em.read(10L, 2);

		// The last recorded entry is the statement prepared for this read.
		assertEquals("SELECT OFA_ID, OWW_ID, PRIORITY, STORE_TIME_UTS FROM EFA.DNFO_WFS_DATA"
				+ " WHERE (OWW_ID = ?) ORDER BY PRIORITY ASC, STORE_TIME_UTS ASC FETCH FIRST 2 ROWS ONLY",
				db.sql.get(db.sql.size() - 1));
		assertEquals(2, rows.size());
		assertEquals(Long.valueOf(1), rows.get(0).getId());
		assertEquals(Integer.valueOf(30), rows.get(0).getPriority());
		assertEquals(Long.valueOf(3), rows.get(1).getId());
	}

	@Test
	public void sendMsgReferencesAreStoredInTheirOwnColumns() throws Exception {
		SendMsgFSMDataEM sendMsgEm = new SendMsgFSMDataEM();
		sendMsgEm.setDbHandler(db);
		sendMsgEm.setSchema("EFA");
		SendMsgFSMData data = new SendMsgFSMData();
		data.setId(7L);
		data.setRequestRef("REQ-1");
		data.setResponseRef("RESP-1");
		// Stores the row; the test then reads the two reference columns back with plain SQL.
		sendMsgEm.persist(data, false);

		try (Statement st = connection.createStatement();
				ResultSet rs = st.executeQuery("SELECT REQ_REF, RESP_REF FROM EFA.DNFO_FSM_SND_MSG WHERE ID = 7")) {
			rs.next();
			assertEquals("REQ-1", rs.getString(1));
			assertEquals("RESP-1", rs.getString(2));
		}
	}

	@Test
	public void descendingOrderAndEmptyResult() {
		// Id 2 has the highest priority in window 10 (90), so readFirst sorts descending. Row 4
		// with priority 99 lies in window 11. Window 12 has no rows, so the result is null.
		assertEquals(Long.valueOf(2), em.readFirst(10L).getId());
		assertNull(em.readFirst(12L));
	}
}
