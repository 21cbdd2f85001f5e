package com.ibm.dnf.efa.common.handler.accounting;

import java.util.Map;

/**
 * Interface for Accounting Handlers
 *
 */
public interface AccountingHandlerIf {

    /**
     * In every notify variant the values map is optional and may be null. The transaction count is
     * an int, while file sizes are long because they can exceed 2,147,483,647 bytes. The notify
     * variant with a count and size, and notifyFA, each produce two entries, one for file size and
     * one for the supercharge values. Plain notify produces one.
     */
    static final String copyright =
     "\n" +
     "/*\n" +
     " * Licensed materials - Property of Acme\n" +
     " *\n" +
     " * 5655-FIN\n" +
     " * 5724-D96\n" +
     " *\n" +
     " * (C) Copyright Acme Ltd. 2002, 2011\n" +
     " *\n" +
     " * US Government Users Restricted Rights - Use, duplication\n" +
     " * or disclosure restricted by GSA ADP Schedule Contract\n" +
     " * with Acme Ltd.\n" +
     " */\n";

    /**
     * Definition of Key FileSize
     */
    static final String ACC_FILE_SIZE        = "FileSize";

    /**
     * Definition of Key FileSizeNoTxs
     */
    static final String ACC_FILE_SIZE_NO_TXS = "FileSizeNoTxs";

    /**
     * Definition of Key TtlNbOfTxs
     */
    static final String ACC_TTL_NB_OF_TXS   = "TtlNbOfTxs";

    /**
     * Collects the accounting information for the FA field. The file size is incremented for the given FA name. The set
     * of super charge values is optional and may be null. This method will generate two accounting entries. One for the
     * File Size Accounting Information and one for the supercharged Accounting Info.
     * 
     * @param aFA
     * @param aFileSize
     * @param aValues
     */
    void notifyFA(String aFA, long aFileSize, Map<String, Object> aValues);

    /**
     * Will increment the number of transactions for the given IA by 1.
     * 
     * @param aIA
     */
    void notifyIA(String aIA);
}
