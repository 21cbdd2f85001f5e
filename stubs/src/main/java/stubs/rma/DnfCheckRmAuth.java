// Stand-in for the runtime database's routine DNFCHECKRMAUTH (called by 019_jab RmCheckSvcImpl as
// "call <schema>.DNFCHECKRMAUTH(?x16)"): an H2 Java procedure, registered in the runtime schema with
//   CREATE ALIAS <schema>.DNFCHECKRMAUTH FOR 'stubs.rma.DnfCheckRmAuth.check'
// It decides from the correspondent-authorisation tables of 001_ibm (DNF_RMRL, DNF_RMAD,
// DNF_RMAP) in the schema it is registered in (the first schema holding a DNFCHECKRMAUTH).
// IN:  own BIC, correspondent BIC, direction (toSnd/toRcv), service, request type, messaging
//      service, date, time, FINCopy service (the last three but the date are not used here).
// OUT: auth flag (Y/N), auth code, ASP name, ASP date-time, RM stage, SQL state, SQL message.
// Auth code 1: authorised (an Enabled authorisation of the relationship for that direction, valid
// on the date, whose permissions cover the request type: no Excl matches it, and an Incl does or
// there is none); 0: not authorised (an authorisation exists but fails one of these); -1: no
// authorisation. SQL state 00000, or 53P01 for missing or invalid parameters, 58X01 for a
// database error. H2 hands OUT parameters back as the result columns of the same position, so the
// result row repeats the nine inputs before the seven outputs.
package stubs.rma;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import org.h2.tools.SimpleResultSet;

public final class DnfCheckRmAuth {

    private DnfCheckRmAuth() {
    }

    public static ResultSet check(Connection conn, String ownBic, String corBic, String authType,
            String service, String requestType, String messagingService, Date date, Time time,
            String fincopy, String outAuthFlag, Integer outAuthCode, String outAspName,
            Timestamp outAspDateTime, String outRmStage, String outSqlState, String outSqlMessage)
            throws SQLException {
        SimpleResultSet rs = new SimpleResultSet();
        String[] in = { "OWNBIC", "CORBIC", "AUTHTYPE", "SERVICE", "REQUESTTYPE", "MSGSERVICE" };
        for (String name : in) {
            rs.addColumn(name, Types.VARCHAR, 64, 0);
        }
        rs.addColumn("CHKDATE", Types.DATE, 10, 0);
        rs.addColumn("CHKTIME", Types.TIME, 8, 0);
        rs.addColumn("FINCOPY", Types.VARCHAR, 64, 0);
        rs.addColumn("AUTHFLAG", Types.CHAR, 1, 0);
        rs.addColumn("AUTHCODE", Types.SMALLINT, 5, 0);
        rs.addColumn("ASPNAME", Types.CHAR, 64, 0);
        rs.addColumn("ASPDATETIME", Types.TIMESTAMP, 26, 6);
        rs.addColumn("RMSTAGE", Types.CHAR, 1, 0);
        rs.addColumn("SQLSTATE", Types.CHAR, 5, 0);
        rs.addColumn("SQLMESSAGE", Types.VARCHAR, 254, 0);
        if (conn.getMetaData().getURL().equals("jdbc:columnlist:connection")) {
            return rs;
        }
        int code;
        String state = "00000";
        String message = null;
        String type = "toSnd".equals(authType) ? "SND" : "toRcv".equals(authType) ? "RCV" : null;
        if (ownBic == null || corBic == null || service == null || type == null) {
            code = -1;
            state = "53P01";
            message = "Own BIC, correspondent BIC, service and direction (toSnd/toRcv) are required";
        } else {
            try {
                code = decide(conn, schema(conn), ownBic, corBic, service, type, requestType,
                        date != null ? date : new Date(System.currentTimeMillis()));
            } catch (SQLException e) {
                code = -1;
                state = "58X01";
                message = e.getMessage();
            }
        }
        rs.addRow(ownBic, corBic, authType, service, requestType, messagingService, date, time, fincopy,
                code == 1 ? "Y" : "N", Integer.valueOf(code), null, null, null, state, message);
        return rs;
    }

    private static String schema(Connection conn) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement(
                "SELECT ROUTINE_SCHEMA FROM INFORMATION_SCHEMA.ROUTINES WHERE ROUTINE_NAME = ? ORDER BY ROUTINE_SCHEMA")) {
            ps.setString(1, "DNFCHECKRMAUTH");
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    throw new SQLException("DNFCHECKRMAUTH is not registered", "58X01");
                }
                return rs.getString(1);
            }
        }
    }

    private static int decide(Connection conn, String schema, String ownBic, String corBic, String service,
            String type, String requestType, Date date) throws SQLException {
        boolean found = false;
        String sql = "SELECT AD.RMDS_ID, AD.STATUS, AD.VALIDITY_START, AD.VALIDITY_END FROM \"" + schema
                + "\".DNF_RMRL RL JOIN \"" + schema + "\".DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID"
                + " WHERE RTRIM(RL.OWNBIC) = ? AND RTRIM(RL.CORBIC) = ? AND RTRIM(RL.SERVICE) = ? AND RTRIM(AD.AUTH_TYPE) = ?";
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, ownBic);
            ps.setString(2, corBic);
            ps.setString(3, service);
            ps.setString(4, type);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    found = true;
                    Date start = rs.getDate(3);
                    Date end = rs.getDate(4);
                    if ("Enabled".equals(rs.getString(2) == null ? null : rs.getString(2).trim())
                            && (start == null || !start.after(date)) && (end == null || !end.before(date))
                            && permitted(conn, schema, rs.getBigDecimal(1), requestType)) {
                        return 1;
                    }
                }
            }
        }
        return found ? 0 : -1;
    }

    /** No Excl permission matches the type, and an Incl one does or there is none (PERMISSION is a LIKE pattern). */
    private static boolean permitted(Connection conn, String schema, Object id, String requestType) throws SQLException {
        boolean include = false;
        boolean anyInclude = false;
        try (PreparedStatement ps = conn.prepareStatement(
                "SELECT TYPE, PERMISSION FROM \"" + schema + "\".DNF_RMAP WHERE RMDS_ID = ?")) {
            ps.setObject(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    boolean matches = requestType != null
                            && requestType.matches(rs.getString(2).trim().replace("%", ".*").replace('_', '.'));
                    if ("E".equals(rs.getString(1).trim()) && matches) {
                        return false;
                    }
                    if ("I".equals(rs.getString(1).trim())) {
                        anyInclude = true;
                        include |= matches;
                    }
                }
            }
        }
        return include || !anyInclude;
    }
}
