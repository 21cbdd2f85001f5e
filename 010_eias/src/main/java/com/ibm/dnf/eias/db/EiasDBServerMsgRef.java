package com.ibm.dnf.eias.db;

import java.util.logging.Logger;

/**
 * This is an in-memory version of a record in the ServerMsgRef table.
 * Unlike the values in the table, the timestamp is in milliseconds.
 *
 */
public class EiasDBServerMsgRef
{
    static final String copyright = "\n(c) Copyright IBM Corporation 2002, 2005.\n";

    private static final String sourceClass = EiasDBServerMsgRef.class.getName();

    private static final Logger logger = Logger.getLogger(sourceClass);

    /** date/time this entry was created */
    public long lTimestampMillis;

    /** In this case, swift message reference */
    public String swiftRef;

    /** Message type */
    public int iMessageType;

    /** constructor */
    public EiasDBServerMsgRef()
    {
    }

    /** constructor */
    public EiasDBServerMsgRef(String swiftRef)
    {
        logger.entering(sourceClass, "EiasServerMsgRef", swiftRef);
        this.swiftRef = swiftRef;
        // Epoch milliseconds taken at construction. The table's initializeMsg overwrites this
        // value from the stored row, and the no-arg constructor leaves it 0.
        lTimestampMillis = System.currentTimeMillis();
        logger.exiting(sourceClass, "EiasServerMsgRef");
    }
}
