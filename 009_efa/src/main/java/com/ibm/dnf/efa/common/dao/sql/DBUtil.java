/*
 * Closes a JDBC statement quietly: a null statement is skipped, and any exception thrown while
 * closing is logged at FINE through java.util.logging and then dropped, so a call in a finally
 * block cannot replace an earlier error.
 */
package com.ibm.dnf.efa.common.dao.sql;

import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Generic DB utility methods that don't belong in other more specific helper classes
 */

public class DBUtil {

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

    /**
     * Class name passed to logp as the source class of each log record.
     */
    private static final String sourceClass = DBUtil.class.getName();
    private static final transient Logger logger = Logger.getLogger(sourceClass);


    public static void close(Statement s) {
        try {
            if (s != null)
                s.close();
        } catch (Exception e) {
            // Nothing to do...
            logger.logp(Level.FINE, sourceClass, "close", "Error closing statement", e);
        }
    }

}
