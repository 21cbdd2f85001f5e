package com.ibm.dnf.efa.wmb.handler.db;

import com.ibm.dnf.efa.common.PropertyNotSetException;
import com.ibm.dnf.efa.common.container.ValidatePropertiesIf;
import com.ibm.dnf.efa.common.dao.TransactionException;
import com.ibm.dnf.efa.common.handler.DbHandlerIf;

import java.sql.PreparedStatement;
import java.sql.Statement;

/**
 * This class implements the <code>com.ibm.dnf.efa.common.handler.DbHandlerIf</code>
 * interface that is used to run SQL statements against a DataBase, via WebSphere MB;
 * it uses WebSphere MB's PASSTHRU function.
 */
public class BrokerDbHandler
    implements DbHandlerIf, ValidatePropertiesIf
{
    static final String copyright =
        "\n/*" +
        "\n * Licensed materials - Property of Example Vendor" +
        "\n *" +
        "\n * 5655-FIN" +
        "\n * 5724-D96" +
        "\n *" +
        "\n * (C) Copyright Example Vendor Corp. 2002, 2011" +
        "\n *" +
        "\n * US Government Users Restricted Rights - Use, duplication" +
        "\n * or disclosure restricted by GSA ADP Schedule Contract" +
        "\n * with Example Vendor Corp." +
        "\n */\n";

    /**
     * Databasename (may not be null).
     * Property must be set with method <code>setDbName</code>
     */
    protected String dbName = null;

    /**
     * A thread local variable containing transaction related data.
     */
    protected ThreadLocal<TransactionContext> transactions = new ThreadLocal<TransactionContext>();

    /**
     * Sets the name of the database.
     *
     * @param dbName
     *         the name of the database
     */
    public void setDbName(String dbName)
    {
        // Not checked here; a null name is caught by prepareStartup, not by this setter.
        this.dbName = dbName;
    }

    /**
     * {@inheritDoc}
     */
    public Statement createStatement() throws TransactionException
    {
        // The statement is bound to the calling thread's transaction context, so beginTransaction
        // must have run on this thread first.
        return new BrokerStatement(dbName, getTransaction());
    }

    /**
     * {@inheritDoc}
     */
    public PreparedStatement prepareStatement(String sql, String sqlId)
            throws TransactionException
    {
        return new BrokerPreparedStatement(dbName, getTransaction(), sql, sqlId);
    }

    
    /**
     * Without an ID, the statement reports "unknown" from getSQLId.
     */
    public PreparedStatement prepareStatement(String sql)
            throws TransactionException
    {
        return new BrokerPreparedStatement(dbName, getTransaction(), sql, null);
    }
    
    /**
     * {@inheritDoc}
     */
    public void beginTransaction()
    {
        // Calling this again on the same thread keeps the existing context, so begin neither nests
        // nor resets anything.
        if (transactions.get() == null)
        {
            TransactionContext transaction = new TransactionContext();
            transactions.set(transaction);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void commitTransaction()
            throws TransactionException
    {
        // Commit and rollback run the same cleanup on the context.
        getTransaction().cleanup();
    }

    /**
     * {@inheritDoc}
     */
    public void rollbackTransaction()
        throws TransactionException
    {
        getTransaction().cleanup();
    }

    /**
     * Returns the transaction related data.
     *
     * @return the transaction related data
     */
    protected TransactionContext getTransaction()
            throws TransactionException
    {
        TransactionContext transaction = transactions.get();

        // Thrown when beginTransaction was never called on this thread, since each thread sees
        // only its own context.
        if (transaction == null)
        {
            throw new TransactionException("DNFO3450E");
        }

        return transaction;
    }

    /**
     * {@inheritDoc}
     */
    public void prepareStartup()
    {
        // Checked at startup so that a missing name fails early rather than on the first
        // statement.
        if (dbName == null)
        {
            throw new PropertyNotSetException(this, "dbName");
        }
    }
}
