/*
 * Creates an in-memory database through Db2H2DataSource, builds the DNF_ASP tables from a DDL
 * script on the classpath, and stores four profile XML documents as UTF-8 bytes before any test
 * runs. The single test gets an AspAccessor from the standalone ServiceRegistry and checks an SN
 * profile, an FC profile and the three service lists. It then adds a row while the test runs and
 * checks when the accessor starts to list it. All state sits in the static data source shared by
 * setup, the insert helper and the test.
 */
package com.ibm.dnp.aspal.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.dnp.aspal.AspAccessor;
import com.ibm.dnp.aspal.AspAccessorFactoryService;
import com.ibm.dnp.aspal.AspFCServiceProfile;
import com.ibm.dnp.aspal.AspMessagingServiceType;
import com.ibm.dnp.aspal.AspSNServiceProfile;
import com.ibm.dnp.aspal.AspServiceID;
import com.ibm.dnp.aspal.AspServiceIdentifier;
import com.ibm.dnp.aspal.AspServiceList;
import com.ibm.dnp.aspal.AspServiceType;
import com.ibm.dnp.util.services.ServiceRegistry;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.db2.Db2H2DataSource;

/** The ASPAL accessor over the DNF_ASP tables: profiles, service lists, RM list and re-check. */
public class AspAccessorTest {

    /**
     * Shared by createTables, insert and the test, so the accessor reads exactly the database the
     * setup wrote.
     */
    private static Db2H2DataSource ds;

    /**
     * Request types 103 and 202 in GeneralInfo, the single pattern 1* under RMAFilter and an
     * InterAct NonRepudiation entry; the test reads each of these back through the profile API.
     */
    private static final String SN_FIN = "<ApplProf>"
        + "<VersionInfo><PublicationDateTime>2010-03-01T00:00:00Z</PublicationDateTime></VersionInfo>"
        + "<GeneralInfo><RequestTypeList><RequestType>103</RequestType><RequestType>202</RequestType></RequestTypeList></GeneralInfo>"
        + "<RMAFilter><RMAParam><RMAFeatureUsed>true</RMAFeatureUsed><StartTrial>2010-01-01</StartTrial>"
        + "<StartMandatoryFilter>2010-06-01</StartMandatoryFilter>"
        + "<RequestTypeList><RequestTypePattern>1*</RequestTypePattern></RequestTypeList></RMAParam></RMAFilter>"
        + "<NonRepudiation><MessagingService>InterAct</MessagingService><NRDefaultUsage>optional</NRDefaultUsage></NonRepudiation>"
        + "</ApplProf>";
    /**
     * One %s for the display name; used for profiles that hold nothing but GeneralInfo.
     */
    private static final String SN_OTHER = "<ApplProf><GeneralInfo><DisplayName>%s</DisplayName></GeneralInfo></ApplProf>";
    private static final String FC_CHP = "<ApplProf>"
        + "<FINCopyId><FINCopyServiceID>CHP</FINCopyServiceID><Live>true</Live><CID>CHAPGB2L</CID><Environment>live</Environment></FINCopyId>"
        + "<FINCopyParam><Description>CHAPS</Description><AuthenticationMode>Y-copy</AuthenticationMode><CopyMode>partial</CopyMode>"
        + "<FullCopy>false</FullCopy><CopiedMTList><CopiedMT><MT>103</MT><CurrencyField>32A</CurrencyField></CopiedMT></CopiedMTList>"
        + "<FINCopyFallback>none</FINCopyFallback><RMABypass>true</RMABypass><FINCopyBIC>CHAPGB2L</FINCopyBIC></FINCopyParam>"
        + "</ApplProf>";

    @BeforeClass
    public static void createTables() throws Exception {
        ds = new Db2H2DataSource();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after each try-with-resources
        // connection closes; without it the tables would be gone before the next insert opens its
        // connection.
        ds.setUrl("jdbc:db2h2:mem:aspal;DB_CLOSE_DELAY=-1");
        try (Connection c = ds.getConnection(); Statement s = c.createStatement()) {
            s.execute("CREATE SCHEMA DNF");
            s.execute("SET SCHEMA DNF");
            s.execute("RUNSCRIPT FROM 'classpath:/com/ibm/dnp/aspal/impl/jdbc/aspal.ddl'");
            // swift.fin is flagged 'Y' and swift.ifds 'N'; the test expects getSNServicesForRM to
            // list only swift.fin, the row flagged 'Y'.
            s.execute("INSERT INTO DNF_ASP_TPL VALUES ('swift.fin', 'Y'), ('swift.ifds', 'N')");
        }
        // The 'default' row is stored alongside swift.fin and swift.ifds, yet the test expects
        // getSNServices to list only those two.
        insert("swift.fin_20100301.spd", "swift.fin", SN_FIN);
        insert("swift.ifds_20100301.spd", "swift.ifds", String.format(SN_OTHER, "IFDS"));
        insert("default_20100301.spd", "default", String.format(SN_OTHER, "Default"));
        insert("LiveCHP_20100301.fcp", "CHP", FC_CHP);
    }

    /**
     * Each call opens its own connection with the driver's default auto-commit, so a row inserted
     * in the middle of the test is committed before the accessor's next query.
     */
    private static void insert(String name, String service, String xml) throws Exception {
        try (Connection c = ds.getConnection();
             PreparedStatement ps = c.prepareStatement("INSERT INTO DNF.DNF_ASP (ASP_NAME, ASP_SERVICE_NAME, ASP_DATA) VALUES (?, ?, ?)")) {
            ps.setString(1, name);
            ps.setString(2, service);
            ps.setBytes(3, xml.getBytes("UTF-8"));
            ps.executeUpdate();
        }
    }

    /**
     * A TreeSet sorts and de-duplicates the names, so the assertions compare a fixed string
     * whatever order the list returns.
     */
    private static TreeSet<String> names(AspServiceList list) {
        TreeSet<String> names = new TreeSet<String>();
        for (AspServiceID id : list.getServices()) {
            names.add(id.getName());
        }
        return names;
    }

    @Test
    public void profilesServiceListsAndRecheck() throws Exception {
        AspAccessorFactoryService factory = (AspAccessorFactoryService)
            ServiceRegistry.getStandalone().getService(AspAccessorFactoryService.class);
        AspAccessor accessor = factory.createJdbcAccessor(ds, "DNF", 1);

        AspSNServiceProfile fin = accessor.getSNProfile("swift.fin");
        assertFalse(fin.isDefaultProfile());
        assertEquals("swift.fin", fin.getProfileName());
        assertTrue(fin.getGeneralInfo().getRequestTypeList().matches("202"));
        assertFalse(fin.getGeneralInfo().getRequestTypeList().matches("999"));
        // 103 matches 1*, the only pattern in the RMAFilter list, so that pattern is the best
        // match.
        assertEquals("1*", fin.getRMAFilter().getRequestTypeList().getBestMatch("103").getPattern());
        assertEquals("optional", fin.getNonRepudiation(AspMessagingServiceType.INTERACT).getNRDefaultUsage());
        // No row exists for swift.other, yet a profile still comes back, one marked as default.
        assertTrue(accessor.getSNProfile("swift.other").isDefaultProfile());

        // Looks up the row stored as LiveCHP_20100301.fcp by the name CHP and the FINCOPY_LIVE
        // type.
        AspFCServiceProfile chp = accessor.getFCProfile(new AspServiceIdentifier("CHP", AspServiceType.FINCOPY_LIVE, null));
        assertEquals("CHAPGB2L", chp.getFINCopyId().getCID());
        assertEquals("32A", chp.getFINCopyParam().getCopiedMTList().getBestMatch("103").getCurrencyField());
        assertTrue(chp.getFINCopyParam().isRMABypass());

        // The name sets show that default is never listed, and that only the services with a row
        // in DNF_ASP_TPL appear.
        assertEquals("[swift.fin, swift.ifds]", names(accessor.getSNServices()).toString());
        assertEquals("[swift.fin]", names(accessor.getSNServicesForRM()).toString());
        assertEquals("[CHP]", names(accessor.getFCServices()).toString());

        // A new profile shows only once the re-check interval (1 s) has passed.
        insert("swift.fnb_20100301.spd", "swift.fnb", String.format(SN_OTHER, "FNB"));
        // Still 2 right after the insert: the list served is the one read before swift.fnb
        // existed.
        assertEquals(2, accessor.getSNServices().getServices().size());
        // 1100 ms passes the one-second interval with a 100 ms margin.
        Thread.sleep(1100);
        assertEquals("[swift.fin, swift.fnb, swift.ifds]", names(accessor.getSNServices()).toString());
        assertNotNull(accessor.getSNProfile("swift.fnb").getGeneralInfo().getDisplayName());
    }
}
