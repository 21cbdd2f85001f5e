package com.ibm.dnf.efa.common.handler.audit;

/**
 * Exception thrown by CommandAuditHandler when database errors occur.
 */
public class CommandAuditDbException extends CommandAuditException {
    private static final long serialVersionUID = 7406545228504511932L;
    public static final String copyright =
        "\n" +
        "/*\n" +
        " * Licensed materials - Property of IBM\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright IBM Corp. 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with IBM Corp.\n" +
        " */\n";

    /**
     * Every database failure raised through this class uses this one message ID. Only the
     * replacement values differ.
     */
    private static final String MSGID = "DNFO3312E";

    /**
     * @param fname - name of the DB function that failed
     * @param code - the SQL code that came back from the call
     */
    public CommandAuditDbException(String fname, String code) {
        // Two replacement values, in this order: the function name, then the SQL code.
        super(MSGID, new String[] { fname, code });
    }

    /**
     * @param fname - name of the DB function that failed
     * @param code - the SQL code that came back from the call
     * @param sagId - the sagId (if there is one)
     * @param partitionKey - the partitionKey (if there is one)
     */
    public CommandAuditDbException(String fname, String code, String sagId, String partitionKey) {
        // Four replacement values. sagId and partitionKey go third and fourth and are passed as
        // given, even when there is none.
        super(MSGID, new String[] { fname, code, sagId, partitionKey });
    }

}
