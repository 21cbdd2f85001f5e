/*
 * Reads single columns from a JDBC ResultSet by name and maps SQL NULL to Java null instead of the
 * primitive default, so callers can tell NULL from 0 or false. Each getter reads the value first
 * and then asks wasNull, which only reports on the most recent read. Strings are trimmed, binary
 * columns are wrapped in BinaryData, enum columns are looked up through EfaEnumeration, and close
 * quietly releases a result set.
 */
package com.ibm.dnf.efa.common.dao.sql;

import com.ibm.dnf.efa.common.IllegalValueException;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.EfaEnumeration;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helper methods for accessing result set columns.
 * This class takes care of NULL values for traditional database types.
 */

public class ResultSetUtil {

	static final String copyright =
		"\n" +
		"/*\n" +
		" * Licensed materials - Property of Examplesoft\n" +
		" *\n" +
		" * 5655-FIN\n" +
		" * 5724-D96\n" +
		" *\n" +
		" * (C) Copyright Examplesoft Co. 2002, 2011\n" +
		" *\n" +
		" * US Government Users Restricted Rights - Use, duplication\n" +
		" * or disclosure restricted by GSA ADP Schedule Contract\n" +
		" * with Examplesoft Co.\n" +
		" */\n";

    private static final String sourceClass = ResultSetUtil.class.getName();
    private static final transient Logger logger = Logger.getLogger(sourceClass);


    public static Long getLong(ResultSet resultSet, String column) throws SQLException {
        // getLong yields 0 for SQL NULL, so wasNull has to be checked right after this read to
        // tell a stored 0 from NULL.
        long value = resultSet.getLong(column);
        if (resultSet.wasNull()) {
            return null;
        } else {
            return new Long(value);
        }
    }

    public static Integer getInteger(ResultSet resultSet, String column) throws SQLException {
        int value = resultSet.getInt(column);
        if (resultSet.wasNull()) {
            return null;
        } else {
            return new Integer(value);
        }
    }

    public static Boolean getBoolean(ResultSet resultSet, String column) throws SQLException {
        boolean value = resultSet.getBoolean(column);
        if (resultSet.wasNull()) {
            return null;
        } else {
            return new Boolean(value);
        }
    }

    public static String getString(ResultSet resultSet, String column) throws SQLException {
        String value = resultSet.getString(column);
        if (resultSet.wasNull()) {
            return null;
        } else {
            // Leading and trailing blanks are removed, so a fixed-width value 'AB   ' comes back
            // as 'AB'.
            return value.trim();
        }
    }

    public static BinaryData getBinaryData(ResultSet resultSet, String column) throws SQLException {
        Object value = resultSet.getObject(column);
        if (resultSet.wasNull()) {
            return null;
        } else {
            // Only byte[] and String values are accepted; any other type, such as a
            // java.lang.Integer, raises IllegalValueException carrying the expected types and the
            // actual class name.
            if (value instanceof byte[])
                return new BinaryData((byte[]) value);
            else if (value instanceof String)
                return new BinaryData((String) value);
            else
                throw new IllegalValueException(
                		"DNFO3467E", 
                		new String[] {"String or byte[]", value.getClass().getName()});
        }
    }

    /**
     * Returns the enumeration value whose text the column holds (ignoring case and surrounding
     * blanks), or null for SQL NULL.
     */
    public static <E> E getEnum(ResultSet resultSet, String column, Class<E> enumClass) throws SQLException {
        // Going through getString means the lookup sees trimmed text and is never run for SQL
        // NULL.
        String value = getString(resultSet, column);
        return value == null ? null : EfaEnumeration.getInstance(value, enumClass);
    }

    public static void close(ResultSet rs) {
        try {
            // Only SQLException is caught here, unlike DBUtil.close which catches any Exception; a
            // null result set is skipped.
            if (rs != null)
                rs.close();
        } catch (SQLException e) {
            // Nothing to do...
            logger.logp(Level.FINE, sourceClass, "close", "Error closing ResultSet", e);
        }
    }

}
