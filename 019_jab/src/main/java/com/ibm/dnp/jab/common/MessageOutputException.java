package com.ibm.dnp.jab.common;

import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.MessageConst;

/**
 * MessageOutputException
 * <pre>
 * This exception will be thrown to signal any error conditions related to sending a message on to
 * a message queue.
 * 
 * checked : yes
 * 
 * </pre>
 */
public class MessageOutputException extends LocException {
    
    private static final String COPYRIGHT =
        "\n Licensed materials - Property of Northwind" +
        "\n\n 5655-FIN" +
        "\n 5724-D96" +
        "\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved." +
        "\n\n US Government Users Restricted Rights - Use, duplication" +
        "\n or disclosure restricted by GSA ADP Schedule Contract" +
        "\n with Northwind Ltd.\n";

    /**
     * Keep this fixed so serialized instances stay readable; changing it makes older serialized
     * forms fail to deserialize.
     */
    private static final long serialVersionUID = -6778343476526897095L;
    
    /**
     * MessageOutputException : constructor 
     * @param mc
     */
    public MessageOutputException(MessageConst mc) {
        super(mc);
    }
    
    /**
     * MessageOutputException : constructor
     * @param mc
     * @param e
     */
    public MessageOutputException(MessageConst mc, Throwable e) {
        super(mc, e);
    }
    
    /**
     * MessageOutputException : constructor
     * @param mc
     * @param arg1
     */
    public MessageOutputException(MessageConst mc, String arg1) {
        // A single argument becomes a one-element array, so a null arg still yields an array
        // holding null rather than a null array.
        super(mc, new String[] { arg1 });
    }

    /**
     * MessageOutputException : constructor
     * @param mc
     * @param arg1
     * @param e
     */
    public MessageOutputException(MessageConst mc, String arg1, Throwable e) {
        super(mc, new String[] { arg1 }, e);
    }
    
    /**
     * MessageOutputException : constructor
     * @param mc
     * @param args
     */
    public MessageOutputException(MessageConst mc, String[] args) {
        // The array is handed on as given; this class makes no copy.
        super(mc, args);
    }

    /**
     * MessageOutputException : constructor
     * @param mc
     * @param args
     * @param e
     */
    public MessageOutputException(MessageConst mc, String[] args, Throwable e) {
        super(mc, args, e);
    }
    
}
