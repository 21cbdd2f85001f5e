/*
 * Builds an H2 in-memory database in DB2 mode from the refdata DDL, with a few bank, country and
 * currency rows, and checks the BIService, CTService and CUService taken from the standalone
 * ServiceRegistry. The rows are chosen so that entries not yet active or flagged to be ignored can
 * be seen to drop out. Two more tests check that a missing schema surfaces as RefDataException
 * with an SQLException cause, and that asking the registry for CommonRefDataService throws
 * LocException.
 */
package com.ibm.dnp.refdata.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.refdata.BIService;
import com.ibm.dnp.refdata.BankAddress;
import com.ibm.dnp.refdata.CTService;
import com.ibm.dnp.refdata.CUService;
import com.ibm.dnp.refdata.CommonRefDataService;
import com.ibm.dnp.util.services.ServiceRegistry;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

public class CommonRefDataServiceImplTest {

    private static JdbcDataSource ds;

    @BeforeClass
    public static void createTables() throws Exception {
        ds = new JdbcDataSource();
        // MODE=DB2 makes H2 accept DB2 syntax; DB_CLOSE_DELAY=-1 keeps the data after the setup
        // connection closes.
        ds.setURL("jdbc:h2:mem:refdata;MODE=DB2;DB_CLOSE_DELAY=-1");
        try (Connection c = ds.getConnection(); Statement s = c.createStatement()) {
            s.execute("CREATE SCHEMA REF");
            s.execute("SET SCHEMA REF");
            s.execute("RUNSCRIPT FROM 'classpath:/com/ibm/dnp/refdata/refdata.ddl'");
            // Each insert fills only these ten columns; the rows differ mainly in ACTIVATION_DATE
            // and IGNORE_FOR_QUERY.
            String cols = "INSERT INTO DNI_BIC_INFO (UNIQUE_BIC_CODE, UNIQUE_BRANCH_CODE, INSTITUTION_NAME, LOCATION, "
                + "CTY_NAME, ZIP_CODE, PHYSICAL_ADDRESS_1, BRANCH_INFORMATION, ACTIVATION_DATE, IGNORE_FOR_QUERY) VALUES ";
            // XXX was activated yesterday, 001 has no activation date, 002 activates in 30 days
            // and 003 is flagged Y.
            s.execute(cols + "('ABCDDEFF', 'XXX', 'Bank A', 'FRANKFURT', 'GERMANY', '60311', 'Main 1', NULL, CURRENT_DATE - 1, 'N')");
            s.execute(cols + "('ABCDDEFF', '001', 'Bank A', 'BERLIN', 'GERMANY', '10115', 'Linden 2', 'Berlin branch', NULL, 'N')");
            s.execute(cols + "('ABCDDEFF', '002', 'Bank A', 'MUNICH', 'GERMANY', '80331', 'Markt 3', NULL, CURRENT_DATE + 30, 'N')");
            s.execute(cols + "('ABCDDEFF', '003', 'Bank A', 'BONN', 'GERMANY', '53111', 'Rhein 4', NULL, NULL, 'Y')");
            s.execute(cols + "('ABCEGB22', 'XXX', 'Bank E', 'LONDON', 'UNITED KINGDOM', 'EC2', 'City 5', NULL, NULL, 'N')");
            // XX and currency XXX are flagged Y; the results below leave both out.
            s.execute("INSERT INTO DNI_COUNTRY_INFO VALUES ('DE', 'GERMANY', 'N'), ('GB', 'UNITED KINGDOM', 'N'), ('XX', 'OLD', 'Y')");
            s.execute("INSERT INTO DNI_CURRENCY_INFO VALUES ('EUR', 'Euro', 2, 'N'), ('JPY', 'Yen', 0, 'N'), ('XXX', 'Old', 4, 'Y')");
        }
    }

    /**
     * Joins BIC and branch, as in ABCDDEFF001, and sorts, so assertions do not depend on result
     * order.
     */
    private static List<String> bicBranches(Collection<BankAddress> list) {
        List<String> result = new ArrayList<String>();
        for (BankAddress a : list) {
            result.add(a.getBic() + a.getBranch());
        }
        java.util.Collections.sort(result);
        return result;
    }

    @Test
    public void registryGivesOneServiceThatReadsTheReferenceData() throws Exception {
        BIService bi = (BIService) ServiceRegistry.getStandalone().getService(BIService.class);
        // A second request gives the very same instance.
        assertSame(bi, ServiceRegistry.getStandalone().getService(BIService.class));

        BankAddress a = bi.getBankAddressBB("ABCDDEFF", "001", ds, "REF");
        assertEquals("Bank A", a.getInstitution_name());
        assertEquals("BERLIN", a.getLocation());
        assertEquals("GERMANY", a.getCountry());
        assertEquals("10115", a.getZipCode());
        assertEquals("Linden 2", a.getPhysical_Address1());
        assertEquals("Berlin branch", a.getBranchInformation());
        // Branch 002 activates 30 days from now, and the lookup returns null.
        assertNull("not yet active", bi.getBankAddressBB("ABCDDEFF", "002", ds, "REF"));
        assertNull("ignored", bi.getBankAddressBB("ABCDDEFF", "003", ds, "REF"));

        // Prefix ABCD keeps ABCDDEFF XXX and 001; 002 and 003 drop out, and ABCEGB22 does not
        // start with ABCD.
        assertEquals(List.of("ABCDDEFF001", "ABCDDEFFXXX"), bicBranches(bi.getBankAddressListBp("ABCD", ds, "REF")));
        // Branch prefix 0 on ABCDDEFF leaves only 001, since 002 and 003 drop out.
        assertEquals(List.of("ABCDDEFF001"), bicBranches(bi.getBankAddressListBBp("ABCDDEFF", "0", ds, "REF")));
        // Prefix ABC with branch XXX finds the XXX rows of both banks.
        assertEquals(List.of("ABCDDEFFXXX", "ABCEGB22XXX"), bicBranches(bi.getBankAddressListBpB("ABC", "XXX", ds, "REF")));

        List<String> countries = new ArrayList<String>(((CTService) ServiceRegistry.getStandalone().getService(CTService.class)).getCountryAsString(ds, "REF"));
        java.util.Collections.sort(countries);
        assertEquals(List.of("DE", "GB"), countries);
        Map<String, Integer> fractions = new HashMap<String, Integer>();
        fractions.put("EUR", 2);
        fractions.put("JPY", 0);
        // EUR has 2 and JPY 0; XXX, flagged Y, is absent.
        assertEquals(fractions, ((CUService) ServiceRegistry.getStandalone().getService(CUService.class)).getCurrencyFractions(ds, "REF"));
    }

    @Test
    public void aMissingTableIsARefDataException() {
        try {
            ((CTService) new CommonRefDataServiceImpl()).getCountryAsString(ds, "NOSUCH");
            fail();
        } catch (RefDataException e) {
            assertTrue(e.getCause() instanceof java.sql.SQLException);
        }
    }

    @Test
    public void aServiceWithoutImplementationIsRefused() {
        try {
            // No implementation is configured for CommonRefDataService, and the registry answers
            // with message DNPU1002E.
            ServiceRegistry.getStandalone().getService(CommonRefDataService.class);
            fail();
        } catch (LocException e) {
            assertEquals("DNPU1002E: No implementation is configured for the service com.ibm.dnp.refdata.CommonRefDataService.",
                         e.getMessage());
        }
    }
}
