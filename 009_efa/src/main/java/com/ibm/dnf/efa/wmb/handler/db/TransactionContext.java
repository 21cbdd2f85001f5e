/*
 * Keeps a set of open JDBC statements registered by callers so that cleanup can close them all at
 * once. Each closed statement is dropped from the set, and close failures are logged without being
 * rethrown. A caller that closes a statement itself should call removeStatement so cleanup does
 * not close it again.
 */
package com.ibm.dnf.efa.wmb.handler.db;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class keeps track of open resources like Statement.
 * 
 */
public class TransactionContext {

    static final String copyright = "\n/*\n" +
            " * Licensed materials - Property of Example Corp\n" +
            " *\n" +
            " * 5655-FIN\n" +
            " * 5724-D96\n" +
            " *\n" +
            " * (C) Copyright Example Corp. 2002, 2009\n" +
            " *\n" +
            " * US Government Users Restricted Rights - Use, duplication\n" +
            " * or disclosure restricted by GSA ADP Schedule Contract\n" +
            " * with Example Corp.\n" +
            " */\n";

    // --------------------------------------------------------------------------------------------
    // Members
    // --------------------------------------------------------------------------------------------

    private static final String sourceClass = TransactionContext.class.getName();
    private static final transient Logger logger = Logger.getLogger(sourceClass);

    /**
     * A HashSet collapses duplicates, so registering the same statement twice still leaves one
     * entry.
     */
    protected Set<Statement> statements = new HashSet<Statement>();

    // --------------------------------------------------------------------------------------------
    // Access
    // --------------------------------------------------------------------------------------------

    public void addStatement(Statement stmt) {
        this.statements.add(stmt);
    }

    public void removeStatement(Statement stmt) {
        // Removing a statement that was never added has no effect.
        this.statements.remove(stmt);
    }

    // --------------------------------------------------------------------------------------------
    // Utility
    // --------------------------------------------------------------------------------------------

    public void cleanup() {

        for (Iterator<Statement> itr = this.statements.iterator(); itr.hasNext();) {

            Statement stmt = itr.next();
            // Removing through the iterator avoids a ConcurrentModificationException. Doing it
            // before close means a statement whose close fails is still dropped and is not retried
            // by a later cleanup.
            itr.remove();

            try {
                stmt.close();

            } catch (SQLException ex) {

                // Logging and continuing lets one failed close leave the remaining statements to
                // be closed.
                logger.log(Level.INFO, "Transaction cleanup: Error closing statement", ex);
            }
        }
    }
}
