package com.ibm.dnf.efa.wmb.handler.output;

import com.ibm.dnf.efa.common.EfaException;

/**
 * The <code>EfaOutputException</code> is used to raise an exception
 * during message output to WMB be it a reply or a propagate to the MQ.
 */
public class EfaOutputException extends EfaException {

    /**
     * Serialization version.
     */
    private static final long serialVersionUID = 3931015355739933382L;

    /**
     * @exclude
     */
    static final String copyright =
        "\n" +
        "/*\n" +
        " * Licensed materials - Property of Example Vendor\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Example Vendor Inc. 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Example Vendor Inc.\n" +
        " */\n";

    /**
     * Creates an exception for the <code>messageId</code> given.
     *
     * @param messageId
     *                      Message ID to use for exception.
     */
    public EfaOutputException(String messageId) {
        // Passes the message ID unchanged to EfaException.
        super(messageId);
    }

    /**
     * Creates an exception for the <code>messageId</code> given.
     *
     * @param messageId
     *                      Message ID to use for exception.
     * @param param1
     *                      Message parameters.
     */
    public EfaOutputException(String messageId, String param1) {
        // Passes the message ID and the single parameter unchanged to EfaException.
        super(messageId, param1);
    }

    /**
     * Creates an exception for the <code>messageId</code> given. The caused exception will be connected to the new
     * created exception.
     *
     * @param messageId
     *                      Message ID to use for exception.
     * @param caused
     *                      caused exception.
     */
    public EfaOutputException(String messageId, Throwable caused) {
        // Passes the message ID and the cause unchanged to EfaException, keeping the cause chain
        // intact for logging.
        super(messageId, caused);
    }

    /**
     * Creates an exception for the <code>messageId</code> given. The caused exception will be connected to the new
     * created exception.
     *
     * @param messageId
     *                      Message ID to use for exception.
     * @param param1
     *                      Message parameters.
     * @param caused
     *                      caused exception.
     */
    public EfaOutputException(String messageId, String param1, Throwable caused) {
        // Passes the message ID, the single parameter and the cause unchanged to EfaException.
        super(messageId, param1, caused);
    }

    /**
     * Creates an exception for the <code>messageId</code> given.
     *
     * @param messageId
     *                      Message ID to use for exception.
     * @param params
     *                      Message parameters.
     */
    public EfaOutputException(String messageId, String[] params) {
        // Passes the message ID and the parameter array unchanged to EfaException. The subclasses
        // in this package use this form.
        super(messageId, params);
    }

    /**
     * Creates an exception for the <code>messageId</code> given. The caused exception
     * will be connected to the new created exception.
     *
     * @param messageId
     *                      message ID to use for exception.
     * @param params
     *                      message parameters.
     * @param caused
     *                      caused exception.
     */
    public EfaOutputException(String messageId, String[] params, Throwable caused) {
        // Passes the message ID, the parameter array and the cause unchanged to EfaException.
        super(messageId, params, caused);
    }

    /**
     * Creates an exception for the <code>messageId</code> given. The caused exception will be connected to the new
     * created exception.
     *
     * @param messageId
     *                      Message ID to use for exception.
     * @param param1
     *                      Message parameters.
     * @param params
     *                      message parameters.
     * @param caused
     *                      caused exception.
     */
    public EfaOutputException(String messageId, String param1, String[] params, Throwable caused) {
        // Passes both the single parameter and the array, plus the cause, to EfaException, which
        // decides how they combine.
        super(messageId, param1, params, caused);
    }
}
