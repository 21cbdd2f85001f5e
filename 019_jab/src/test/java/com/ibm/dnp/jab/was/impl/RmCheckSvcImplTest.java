/*
 * Creates in-memory tables DNF_RMRL, DNF_RMAD and DNF_RMAP and a DNFCHECKRMAUTH alias to a Java
 * method, binds the data source and the schema name under java:comp/env, and wraps the registry's
 * RmCheckService in an RmCheckHelper. The test runs FIN and MX checks through the helper and reads
 * the auth code and SQL state of the last check from getResult.
 */
package com.ibm.dnp.jab.was.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.dnp.jab.common.RmCheckHelper;
import com.ibm.dnp.jab.was.RmCheckService;
import com.ibm.dnp.util.services.ServiceRegistry;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.db2.Db2H2DataSource;

/** RM checks through RmCheckHelper and the RmCheckService against the DNFCHECKRMAUTH stand-in. */
public class RmCheckSvcImplTest {

    private static RmCheckHelper helper;

    @BeforeClass
    public static void setUp() throws Exception {
        Db2H2DataSource ds = new Db2H2DataSource();
        ds.setUrl("jdbc:db2h2:mem:rmcheck;DB_CLOSE_DELAY=-1");
        try (Connection c = ds.getConnection(); Statement s = c.createStatement()) {
            s.execute("CREATE SCHEMA DNI");
            // CREATE ALIAS makes DNFCHECKRMAUTH a database function run by the static method
            // stubs.rma.DnfCheckRmAuth.check.
            s.execute("CREATE ALIAS DNI.DNFCHECKRMAUTH FOR 'stubs.rma.DnfCheckRmAuth.check'");
            s.execute("CREATE TABLE DNI.DNF_RMRL (RMRL_ID DECIMAL(15) PRIMARY KEY, OU CHAR(8), OWNBIC CHAR(11),"
                + " CORBIC CHAR(11), SERVICE CHAR(30))");
            s.execute("CREATE TABLE DNI.DNF_RMAD (RMDS_ID DECIMAL(15) PRIMARY KEY, RMRL_ID DECIMAL(15), AUTH_TYPE CHAR(3),"
                + " STATUS CHAR(8), VALIDITY_START DATE, VALIDITY_END DATE)");
            s.execute("CREATE TABLE DNI.DNF_RMAP (RMDS_ID DECIMAL(15), TYPE CHAR(1), PERMISSION VARCHAR(40))");
            // Row 1 is for swift.fin and row 2 for swift.fileact, both from ABCDDEFF to BANKGB2L
            // in OU1.
            s.execute("INSERT INTO DNI.DNF_RMRL VALUES (1, 'OU1', 'ABCDDEFF', 'BANKGB2L', 'swift.fin'),"
                + " (2, 'OU1', 'ABCDDEFF', 'BANKGB2L', 'swift.fileact')");
            // 11 is an Enabled SND entry on row 1 from 2010-01-01 with no end, 12 a Revoked RCV
            // entry, and 21 an Enabled RCV entry on row 2 until 2030-12-31.
            s.execute("INSERT INTO DNI.DNF_RMAD VALUES (11, 1, 'SND', 'Enabled', DATE '2010-01-01', NULL),"
                + " (12, 1, 'RCV', 'Revoked', NULL, NULL), (21, 2, 'RCV', 'Enabled', NULL, DATE '2030-12-31')");
            s.execute("INSERT INTO DNI.DNF_RMAP VALUES (11, 'I', '1__'), (11, 'E', '102'), (21, 'I', 'pacs.008.001.01')");
        }
        TestContextFactory.install();
        TestContextFactory.BINDINGS.put("java:comp/env/jdbc/dni/dbRR", ds);
        TestContextFactory.BINDINGS.put("java:comp/env/dniRuntimeSchemaName", "DNI");
        helper = new RmCheckHelper((RmCheckService) ServiceRegistry.getStandalone().getService(RmCheckService.class));
    }

    @Test
    public void finAndMxChecks() throws Exception {
        Date now = new Date();
        // 103 fits 1__ and is not 102, giving code 1 and SQL state 00000; 11-character BICs ending
        // in XXX still match the 8-character rows.
        assertTrue(helper.rmCheckFIN("ABCDDEFFXXX", "BANKGB2LXXX", true, "FIN103", now));
        assertEquals(1, helper.getResult().getAuthCode());
        assertEquals("00000", helper.getResult().getSqlState());

        // 102 fits 1__ but is the E value too, so the check fails with code 0.
        assertFalse(helper.rmCheckFIN("ABCDDEFF", "BANKGB2L", true, "FIN102", now));
        assertEquals(0, helper.getResult().getAuthCode());
        // The same 103 check with the third argument false fails, again with code 0.
        assertFalse(helper.rmCheckFIN("ABCDDEFF", "BANKGB2L", false, "FIN103", now));
        assertEquals(0, helper.getResult().getAuthCode());
        // No row holds OTHRUS33, and the code is then -1 rather than 0.
        assertFalse(helper.rmCheckFIN("ABCDDEFF", "OTHRUS33", true, "FIN103", now));
        assertEquals(-1, helper.getResult().getAuthCode());

        // The first party is given as a DN whose o=abcddeff part names the BIC, and
        // pacs.008.001.01 passes on row 2.
        assertTrue(helper.rmCheckMX("cn=a,o=abcddeff,o=swift", "BANKGB2L", false, "swift.fileact", "pacs.008.001.01", now));
        // pacs.009.001.01 is not among entry 21's values, so code 0.
        assertFalse(helper.rmCheckMX("ABCDDEFF", "BANKGB2L", false, "swift.fileact", "pacs.009.001.01", now));
        assertEquals(0, helper.getResult().getAuthCode());
    }
}
