/*
 * Loads the DnfMwhUdf.sql script into an in-memory Derby database, stores five warehouse entries
 * in a CLOB column and calls the functions through SELECT. Each entry wraps a hex block in nested
 * BLOB tags. The tests expect decoded text for the two good blocks, one encoded in Cp1047 and one
 * in UTF-8. For the malformed blocks they expect SQL state 38W00 or 38W02, found anywhere in the
 * exception chain.
 */
package com.ibm.dnf.dbm.rtn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Registers the warehouse functions in an in-memory Derby and calls them through SQL. */
public class DnfMwhUdfTest {
    private static Connection con;

    @BeforeClass
    public static void register() throws Exception {
        // create=true makes the named in-memory database on the first connect.
        con = DriverManager.getConnection("jdbc:derby:memory:mwh;create=true");
        String script;
        try (InputStream in = DnfMwhUdf.class.getResourceAsStream("DnfMwhUdf.sql")) {
            script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        try (Statement st = con.createStatement()) {
            // Strips every line that starts with -- and then splits on a semicolon followed by
            // optional whitespace and a newline, so each statement is sent on its own; blank
            // pieces are skipped.
            for (String sql : script.replaceAll("(?m)^--.*$", "").split(";\\s*\\n")) {
                if (!sql.isBlank()) st.execute(sql);
            }
            st.execute("CREATE TABLE MWH (ID INT, MSG CLOB(1M))");
        }
        // Entry 1 holds EBCDIC (Cp1047) bytes; entry 2 holds the UTF-8 bytes of a text containing
        // É, which takes two bytes in that encoding.
        insert(1, entry(hex("{1:F01BANKBEBBAXXX}{4:\r\n:20:REF\r\n-}", Charset.forName("Cp1047"))));
        insert(2, entry(hex("{1:F01BANKBEBBAXXX}{4:\r\n:20:R\u00c9F\r\n-}", StandardCharsets.UTF_8)));
        // Entry 3 has valid hex but lacks the closing BLOB and entry tags; entries 4 and 5 put a
        // non-hex G after the hex and before it.
        insert(3, "<Entry><BLOB><BLOB>7B313A</Entry>");
        insert(4, entry("7B313AG1"));
        insert(5, entry("G7B313A1"));
    }

    @AfterClass
    public static void close() throws SQLException {
        con.close();
    }

    private static String entry(String hexBlock) {
        return "<MwhEntry><Header>x</Header><BLOB><BLOB>" + hexBlock + "</BLOB></BLOB></MwhEntry>";
    }

    /**
     * Writes two uppercase digits per byte; for a negative byte Formatter adds 256, so the two
     * UTF-8 bytes of É give four digits.
     */
    private static String hex(String text, Charset cs) {
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes(cs)) sb.append(String.format("%02X", b));
        return sb.toString();
    }

    private static void insert(int id, String msg) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement("INSERT INTO MWH VALUES (?, ?)")) {
            ps.setInt(1, id);
            ps.setString(2, msg);
            ps.executeUpdate();
        }
    }

    private static String call(String function, int id) throws SQLException {
        // The function name is spliced into the SQL text because it cannot be a bind parameter; in
        // this class only literal names reach it.
        try (PreparedStatement ps = con.prepareStatement("SELECT " + function + "(MSG) FROM MWH WHERE ID = ?")) {
            ps.setInt(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                // Each ID is inserted once, so the single row is read without checking the result
                // of next().
                rs.next();
                return rs.getString(1);
            }
        }
    }

    @Test
    public void decodesEbcdicAndUtf8BlocksAndRefusesMalformedOne() throws SQLException {
        assertEquals("{1:F01BANKBEBBAXXX}{4:\r\n:20:REF\r\n-}", call("EXTRACTFINMSG", 1));
        assertEquals("{1:F01BANKBEBBAXXX}{4:\r\n:20:R\u00c9F\r\n-}", call("EXTRACTFINMSG", 2));
        // The raw function returns hex rather than text; its first 6 digits are the 3 bytes of
        // "{1:" in UTF-8.
        assertEquals(hex("{1:", StandardCharsets.UTF_8), call("EXTRACTRAWFINMSG", 2).substring(0, 6));
        try {
            call("EXTRACTFINMSG", 3);
            fail("a block without its end tag must be refused");
        } catch (SQLException e) {
            SQLException cause = e;
            // The function's error can sit deep in the chain; the walk prefers the next exception
            // over the cause and stops at 38W00.
            while (cause.getNextException() != null || cause.getCause() instanceof SQLException) {
                cause = cause.getNextException() != null ? cause.getNextException() : (SQLException) cause.getCause();
                if ("38W00".equals(cause.getSQLState())) break;
            }
            assertEquals("38W00", cause.getSQLState());
        }
    }

    @Test
    public void refusesBlockWithNonHexChars() throws SQLException {
        for (int id = 4; id <= 5; id++) {
            try {
                // call runs before fail, so a refused block jumps to the catch; only a returned
                // value reaches fail, and its AssertionError is not caught here.
                fail("a block with non-hex chars must be refused, not decoded to " + call("EXTRACTFINMSG", id));
            } catch (SQLException e) {
                SQLException cause = e;
                // Unlike the walk in the first test, this checks the current exception first, so a
                // 38W02 on the outer exception ends the loop at once.
                while (!"38W02".equals(cause.getSQLState()) && (cause.getNextException() != null || cause.getCause() instanceof SQLException)) {
                    cause = cause.getNextException() != null ? cause.getNextException() : (SQLException) cause.getCause();
                }
                assertEquals("entry " + id, "38W02", cause.getSQLState());
            }
        }
    }
}
