/*
 * Runs the sample message flow through BrokerRunner and checks that the ASP access node gives the
 * same answers to three retrieve requests under each profile provider of the accessor factory. The
 * three providers are its own broker provider, a JDBC provider on the H2 data source, and a zip
 * file of the profiles exported from that database. ask() edits the sample request in the global
 * environment, evaluates the node and captures what reaches its out terminal. checkRequests()
 * holds the expected answers, so every provider is held to one set of results.
 */
package com.ibm.dnf.fil.asp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbUserException;
import com.ibm.dnp.aspal.AspAccessorFactoryService;
import com.ibm.dnp.util.services.ServiceRegistry;
import com.ibm.mq.MQC;
import com.ibm.mq.MQMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.broker.BrokerRunner;
import stubs.db2.Db2H2DataSource;
import stubs.db2.DsnTable;

/** AspAccessNode under the broker runner with the sample flow, its profiles from each of the three providers. */
public class AspAccessNodeTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Samples are test resources under /asp, turned into files so their paths can be handed to the
     * runner.
     */
    private static File sample(String name) throws Exception {
        return new File(AspAccessNodeTest.class.getResource("/asp/" + name).toURI());
    }

    /** Runs the sample message with the request changed as given; returns the Response element. */
    private static MbElement ask(BrokerRunner runner, String mt, String finCopyService) throws Exception {
        MQMessage message = new MQMessage();
        message.format = MQC.MQFMT_STRING;
        message.write(Files.readAllBytes(sample("message.xml").toPath()));
        MbMessageAssembly in = runner.assemble(message);
        MbElement request = in.getGlobalEnvironment().getRootElement()
            .getFirstElementByPath("ComIbmDni/Function/ASPAL/retrieve/Request");
        // MessageType and FINCopyService are overwritten in the parsed request, so one sample
        // message serves every case.
        request.getFirstElementByPath("MessageType").setValue(mt);
        MbElement fcs = request.getFirstElementByPath("FINCopyService");
        if (finCopyService == null) {
            // Detaching removes the element, so a null argument tests a request with no FIN copy
            // service at all rather than an empty one.
            fcs.detach();
        } else {
            fcs.setValue(finCopyService);
        }
        final MbMessageAssembly[] out = new MbMessageAssembly[1];
        // The out terminal is wired to a lambda that keeps the propagated assembly in the
        // one-element array, which the return line reads after evaluate.
        runner.getNode().getOutputTerminal("out").connect(assembly -> out[0] = assembly);
        runner.evaluate(in);
        return out[0].getGlobalEnvironment().getRootElement()
            .getFirstElementByPath("ComIbmDni/Function/ASPAL/retrieve/Response");
    }

    private static String value(MbElement response, String path) throws Exception {
        MbElement e = response.getFirstElementByPath(path);
        // An absent element gives null, so callers can check both absence and values with the same
        // helper.
        return e == null ? null : e.getValueAsString();
    }

    private static void checkRequests(BrokerRunner runner) throws Exception {
        // Without a FIN copy service the response must carry no FINCopyParam element.
        MbElement response = ask(runner, "103", null);
        assertEquals("TRUE", value(response, "isValidMt"));
        assertEquals("TRUE", value(response, "needsRmFiltering"));
        assertEquals("TRUE", value(response, "needsAuthentication"));
        assertNull(response.getFirstElementByPath("FINCopyParam"));

        // With CHP the response carries the FIN copy parameters for that service, and filtering
        // and authentication are both off.
        response = ask(runner, "202", "CHP");
        assertEquals("FALSE", value(response, "needsRmFiltering"));
        assertEquals("FALSE", value(response, "needsAuthentication"));
        assertEquals("AU", value(response, "FINCopyParam/AuthenticationMode"));
        assertEquals("FALSE", value(response, "FINCopyParam/FullCopy"));
        assertEquals("GBP", value(response, "FINCopyParam/CurrencyCode"));
        assertEquals("103,NA,32A,50K,59;202,NA,NA", value(response, "FINCopyParam/MsgTypeFieldList"));
        assertEquals("103,202", value(response, "FINCopyParam/MTCOVExcluded"));
        assertEquals("CHAPGB2L", value(response, "FINCopyParam/FINCopyBIC"));

        try {
            // The node reports a failed request check as MbUserException, and its message key
            // tells which check failed.
            ask(runner, "103", "TPS");
            fail("CentralInstitution is mandatory for TPS");
        } catch (MbUserException e) {
            assertEquals("3717", e.getMessageKey());
        }
    }

    @Test
    public void eachProviderAnswersTheRequest() throws Exception {
        BrokerRunner runner = new BrokerRunner(sample("asp.flow").getPath());
        DsnTable.connection("ASPDB").commit(); // opens the sample database, filled by asp-db.sql
        Db2H2DataSource ds = new Db2H2DataSource();
        ds.setUrl("jdbc:db2h2:mem:asp");
        ds.setUser("sa");
        AspAccessorFactoryService factory = (AspAccessorFactoryService)
            ServiceRegistry.getStandalone().getService(AspAccessorFactoryService.class);

        // Broker provider: with no default provider the node sets up its own, on its data source.
        factory.setDefaultProvider(null);
        checkRequests(runner);
        // The accessor's toString names its implementation class, which is how the test tells
        // which provider is in place.
        assertTrue(factory.getAccessor().toString().contains("WmbProviderImpl"));

        // A JDBC provider on the H2 data source with schema DNF, the same schema the export query
        // below reads from.
        factory.setDefaultJdbcProvider(ds, "DNF");
        checkRequests(runner);

        File zip = tmp.newFile("asp.zip");
        // The zip holds each ASP_DATA blob under its ASP_NAME, plus an ApplProf.dig entry that
        // lists every name, built in the same loop.
        StringBuilder digest = new StringBuilder("<ApplProf>");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
             Connection c = ds.getConnection();
             ResultSet rs = c.createStatement().executeQuery("SELECT ASP_NAME, ASP_DATA FROM DNF.DNF_ASP")) {
            while (rs.next()) {
                out.putNextEntry(new ZipEntry(rs.getString(1)));
                out.write(rs.getBytes(2));
                digest.append("<FileName>").append(rs.getString(1)).append("</FileName>");
            }
            // The index entry is written last because the names are only known once the loop has
            // finished.
            out.putNextEntry(new ZipEntry("ApplProf.dig"));
            out.write(digest.append("</ApplProf>").toString().getBytes("UTF-8"));
        }
        // The file provider is given the zip by URL.
        factory.setDefaultFileProvider(zip.toURI().toURL());
        checkRequests(runner);
    }
}
