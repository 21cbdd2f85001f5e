/*
 * Checks that inserting a client message row through EiasDBTablesAccess tells a duplicate key
 * apart from other failures. The first insert of a message id writes one row. A second insert with
 * the same id raises EiasDBRowCountDatabaseException with dnfe.db.msgAlreadyExist. A row whose
 * reply-to queue is too long for its column raises a plain DbException that names the table. The
 * tables come from the shipped configuration, and a second connection counts what was committed.
 */
package com.ibm.dnf.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.dnf.eias.db.EiasDBClientMessage;
import com.ibm.dnf.eias.db.EiasDBRowCountDatabaseException;
import com.ibm.dnf.eias.db.EiasDBTablesAccess;
import com.ibm.dnf.util.DomParser;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;
import org.w3c.dom.Element;

/** The engine's tables reached through DbConnection, on H2 behind the DB2 adapter. */
public class DbConnectionTest {
	/**
	 * Only the last of the 24 id bytes is set, so the id byte passed in alone decides whether two
	 * messages share a key.
	 */
	private static EiasDBClientMessage message(byte id, String replyToQueue) {
		EiasDBClientMessage msg = new EiasDBClientMessage();
		msg.requestMqMessageId = new byte[24];
		msg.requestMqMessageId[23] = id;
		msg.appReplyToQueueName = replyToQueue;
		msg.ou = "OU1";
		msg.requestPayload = "<Letter/>".getBytes();
		msg.messagePartnerName = "PARTNER";
		return msg;
	}

	@Test
	public void duplicateKeyIsTheRowCountErrorOtherFailuresAreNot() throws Exception {
		// The configuration's ${db.database} and ${db.schema} resolve from these properties; the
		// end of the test clears them for later tests.
		System.setProperty("db.database", "DBCONNTEST");
		System.setProperty("db.schema", "EIAS");
		// the shipped configuration's database, in memory; its INIT makes the tables (dnfceias.sql)
		String config = new String(DbConnectionTest.class.getResourceAsStream("/dnfceias.xml").readAllBytes(), "UTF-8")
			.replace("file:/var/tmp/dnf/${db.database};AUTO_SERVER=TRUE", "mem:${db.database};DB_CLOSE_DELAY=-1");
		EiasDBTablesAccess tables = new EiasDBTablesAccess(((Element) new DomParser().parseString(config, "Dnf:EiasConfiguration"))
			.getElementsByTagName("Dnf:Database").item(0), "test");

		Connection con = tables.getConnection(false);
		// A second connection to the same named in-memory database, so the count below sees only
		// committed rows; DB_CLOSE_DELAY=-1 keeps the database open between connections.
		Connection reader = DriverManager.getConnection("jdbc:db2h2:mem:DBCONNTEST;DB_CLOSE_DELAY=-1");
		PreparedStatement insert = tables.clientMsgTable.getInsertMsgStatement(con);
		assertEquals(1, tables.clientMsgTable.insertMsg(insert, message((byte)1, "APP.REPLY")));
		// Committed before counting, since the reader is a different connection from the one that
		// inserted.
		EiasDBTablesAccess.commit(con);
		ResultSet rs = reader.createStatement().executeQuery("SELECT COUNT(*) FROM EIAS.EIASCLIMSG");
		rs.next();
		assertEquals(1, rs.getInt(1));

		try {
			// Same id byte as the committed row, so the same key.
			tables.clientMsgTable.insertMsg(insert, message((byte)1, "APP.REPLY"));
			fail("duplicate message id inserted");
		} catch (EiasDBRowCountDatabaseException ex) {
			assertEquals("dnfe.db.msgAlreadyExist", ex.msgKey);
		}
		try {
			// A new id byte rules out a duplicate, so only the 49-character queue name can make
			// the insert fail; the first catch turns a duplicate report into a test failure.
			tables.clientMsgTable.insertMsg(insert, message((byte)2, "Q".repeat(49)));
			fail("row with a reply-to queue longer than its column inserted");
		} catch (EiasDBRowCountDatabaseException ex) {
			fail("not a duplicate: " + ex.getMessage());
		} catch (DbException ex) {
			assertEquals("dnfe.db.tableAccessFailed", ex.msgKey);
			assertTrue(ex.getMessage(), ex.getMessage().contains("EIASCLIMSG"));
		}
		EiasDBTablesAccess.closeConnection(con);
		reader.close();
		System.clearProperty("db.database");
		System.clearProperty("db.schema");
	}
}
