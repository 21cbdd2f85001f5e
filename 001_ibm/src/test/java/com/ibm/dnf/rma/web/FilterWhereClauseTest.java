/*
 * Sets up one in-memory database with four authorisations, three in OU1 for own BIC AAAABBCC and
 * one in OU2, then runs console filter JSON through FilterUtil into DatabaseHandler's list and
 * count queries. The static handler and ALLOWED map are filled once before all tests and shared by
 * them, and the tests only read them. ALLOWED grants OU1 and AAAABBCC alone, so the OU2 row checks
 * that the criteria never reach past the user's OUs and BICs.
 */
package com.ibm.dnf.rma.web;

import static org.junit.Assert.assertEquals;

import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.AuthorisationProps;
import com.ibm.dnf.rma.common.Bic;
import com.ibm.dnf.rma.common.Filter;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.db2.Db2H2DataSource;

/**
 * A filter as the console sends it, turned into criteria by FilterUtil, selects the
 * authorisations the user may see through DatabaseHandler's WHERE clause.
 */
public class FilterWhereClauseTest {

    private static DatabaseHandler handler;
    private static final Map<String, List<String>> ALLOWED = new HashMap<String, List<String>>();

    @BeforeClass
    public static void createAuthorisations() throws Exception {
        Db2H2DataSource ds = new Db2H2DataSource();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the connection below closes,
        // so the tables are still there for the handler.
        ds.setUrl("jdbc:db2h2:mem:rmafilter;DB_CLOSE_DELAY=-1");
        try (Connection c = ds.getConnection(); Statement s = c.createStatement()) {
            s.execute("CREATE SCHEMA RMA");
            s.execute("SET SCHEMA RMA");
            // Both scripts create their tables in RMA, made the current schema just before, which
            // is also the schema name the handler is given.
            s.execute("RUNSCRIPT FROM 'classpath:/com/ibm/dnp/refdata/refdata.ddl'");
            s.execute("RUNSCRIPT FROM 'classpath:/com/ibm/dnf/rma/web/rma.ddl'");
        }
        handler = new DatabaseHandler(ds, "RMA");
        add("OU1", "AAAABBCC", "XXXXYYZZ", Authorisation.Type.TO_SND, AuthorisationProps.Status.ENABLED, null);
        add("OU1", "AAAABBCC", "XXXXYYZZ", Authorisation.Type.TO_RCV, AuthorisationProps.Status.NEW,
            AuthorisationProps.Status.ENABLED);
        // Revoked, so only a criterion on its correspondent BIC can find it, as the OR test does.
        add("OU1", "AAAABBCC", "QQQQRRSS", Authorisation.Type.TO_SND, AuthorisationProps.Status.REVOKED, null);
        // Matches the AND filter's criteria but lies in OU2, outside ALLOWED.
        add("OU2", "DDDDEEFF", "XXXXYYZZ", Authorisation.Type.TO_SND, AuthorisationProps.Status.ENABLED, null);
        ALLOWED.put("OU1", Arrays.asList("AAAABBCC"));
    }

    private static void add(String ou, String own, String cor, Authorisation.Type type,
                            AuthorisationProps.Status current, AuthorisationProps.Status pending) throws Exception {
        Authorisation a = new Authorisation();
        a.setOu(ou);
        a.setOwnBic(new Bic(own));
        a.setCorrespondentBic(new Bic(cor));
        a.setService("swift.fin");
        a.setType(type);
        a.setCurrent(new AuthorisationProps());
        a.getCurrent().setStatus(current);
        // Only the RCV row gets pending properties, and its Enabled status sits there, not in
        // current.
        if (pending != null) {
            a.setPending(new AuthorisationProps());
            a.getPending().setStatus(pending);
        }
        handler.addRmaObject(a);
    }

    /** The authorisations found, as "corBic/type". */
    private static List<String> select(String filterJson) throws Exception {
        Filter filter = FilterUtil.requestToFilter(filterJson);
        List<Authorisation> found = new ArrayList<Authorisation>();
        handler.getAuthorisationList(found, 0, -1, filter, ALLOWED);
        List<String> result = new ArrayList<String>();
        for (Authorisation a : found) {
            result.add(a.getCorrespondentBic().getName() + "/" + a.getType().getId());
        }
        // Sorted so the assertions don't depend on the order in which the query returns rows.
        Collections.sort(result);
        return result;
    }

    @Test
    public void andFilterMatchesWildcardBicAndCurrentOrPendingStatus() throws Exception {
        String json = "{\"name\":\"f\",\"op\":\"AND\",\"criteria\":{\"corBic\":[\"XXXX*\"],\"authStatus\":[\"Enabled\"]}}";
        // The RCV row matches through its pending status alone; the OU2 row is left out by
        // ALLOWED, and the count query agrees with 2.
        assertEquals(Arrays.asList("XXXXYYZZ/RCV", "XXXXYYZZ/SND"), select(json));
        assertEquals(2, handler.getAuthorisationListSize(FilterUtil.requestToFilter(json), ALLOWED));
    }

    @Test
    public void orFilterStaysWithinTheUsersBics() throws Exception {
        String json = "{\"op\":\"OR\",\"criteria\":{\"corBic\":[\"QQQQRRSS\"],\"authStatus\":[\"Enabled\"]}}";
        // OR joins the criteria only with each other: the revoked QQQQRRSS row comes in by BIC,
        // the XXXXYYZZ rows by status, yet the OU2 row stays out.
        assertEquals(Arrays.asList("QQQQRRSS/SND", "XXXXYYZZ/RCV", "XXXXYYZZ/SND"), select(json));
    }

    @Test
    public void withoutFilterOnlyTheUsersOusAndBicsAreCounted() throws Exception {
        assertEquals(2, handler.getRelationshipListSize(null, ALLOWED));
        // An empty map allows no OU, so nothing is counted even without a filter.
        assertEquals(0, handler.getRelationshipListSize(null, new HashMap<String, List<String>>()));
    }
}
