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

/** The engine's tables reached through DbConnection, on H2 behind the DB2 adapter. */
public class DbConnectionTest {
	private static final String config = "<Dnf:Database><Dnf:DBConnection>"
		+ "<Dnf:Url>jdbc:db2h2:mem:${db.database};DB_CLOSE_DELAY=-1</Dnf:Url></Dnf:DBConnection>"
		+ "<Dnf:SnFCommandTable>EIASSNFCMD</Dnf:SnFCommandTable><Dnf:SnFSessionTable>EIASSNFSES</Dnf:SnFSessionTable>"
		+ "<Dnf:ClientMsgTable>EIASCLIMSG</Dnf:ClientMsgTable><Dnf:ServerMsgTable>EIASSRVMSG</Dnf:ServerMsgTable>"
		+ "<Dnf:ServerRefTable>EIASSRVREF</Dnf:ServerRefTable><Dnf:ServerCorTable>EIASSRVCOR</Dnf:ServerCorTable>"
		+ "</Dnf:Database>";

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
		System.setProperty("db.database", "DBCONNTEST");
		System.setProperty("db.schema", "EIAS");
		EiasDBTablesAccess tables = new EiasDBTablesAccess(new DomParser().parseString(config, "Dnf:Database"), "test");

		Connection ddl = DriverManager.getConnection("jdbc:db2h2:mem:DBCONNTEST;DB_CLOSE_DELAY=-1");
		ddl.createStatement().execute("CREATE SCHEMA EIAS");
		ddl.createStatement().execute("CREATE TABLE EIAS.EIASCLIMSG (GMTTIMESTAMP TIMESTAMP, MSGID BINARY(24) PRIMARY KEY,"
			+ " REPLYTOQ VARCHAR(48) NOT NULL, REPLYTOQMGR VARCHAR(48), CCSID INT, ENCODING INT, PRIORITY INT,"
			+ " OU VARCHAR(8) NOT NULL, ENVMODECREC INT, EXTMSGID VARCHAR(50), MSGGRPID VARCHAR(50), BUSGRPID VARCHAR(50),"
			+ " MSGTYPE VARCHAR(30), APPMSGREF VARCHAR(30), APPNOTIFQ VARCHAR(48), REQPAYLOAD BLOB NOT NULL, RESPAYLOAD BLOB,"
			+ " PAYLOADFMT INT, MSGPARTNER VARCHAR(20) NOT NULL, SAGREQUESTQ VARCHAR(48), SAGQMGR VARCHAR(48),"
			+ " SAGMSGID BINARY(24), SWIFTREF VARCHAR(64), NUMSENDATTEMPTS INT, EXPIRYTIME INT, STATUS INT,"
			+ " MQRF2HEADER VARBINARY(18432), MWH CHAR(1))");

		Connection con = tables.getConnection(false);
		PreparedStatement insert = tables.clientMsgTable.getInsertMsgStatement(con);
		assertEquals(1, tables.clientMsgTable.insertMsg(insert, message((byte)1, "APP.REPLY")));
		EiasDBTablesAccess.commit(con);
		ResultSet rs = ddl.createStatement().executeQuery("SELECT COUNT(*) FROM EIAS.EIASCLIMSG");
		rs.next();
		assertEquals(1, rs.getInt(1));

		try {
			tables.clientMsgTable.insertMsg(insert, message((byte)1, "APP.REPLY"));
			fail("duplicate message id inserted");
		} catch (EiasDBRowCountDatabaseException ex) {
			assertEquals("dnfe.db.msgAlreadyExist", ex.msgKey);
		}
		try {
			tables.clientMsgTable.insertMsg(insert, message((byte)2, null));
			fail("row without reply-to queue inserted");
		} catch (EiasDBRowCountDatabaseException ex) {
			fail("not a duplicate: " + ex.getMessage());
		} catch (DbException ex) {
			assertEquals("dnfe.db.tableAccessFailed", ex.msgKey);
			assertTrue(ex.getMessage(), ex.getMessage().contains("EIASCLIMSG"));
		}
		EiasDBTablesAccess.closeConnection(con);
		ddl.close();
		System.clearProperty("db.database");
		System.clearProperty("db.schema");
	}
}
