package com.ibm.dnp.jab.common;

import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.MessageConst;

import java.sql.SQLException;

/**
 *
 * RmCheckException
 * 
 * checked : yes
 *
 */
public class RmCheckException extends LocException {
    
    private static final String COPYRIGHT =
        "\n Licensed materials - Property of Northwind" +
        "\n\n 5655-FIN" +
        "\n 5724-D96" +
        "\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved." +
        "\n\n US Government Users Restricted Rights - Use, duplication" +
        "\n or disclosure restricted by GSA ADP Schedule Contract" +
        "\n with Northwind Ltd.\n";

    /**
     * Keep this fixed; changing it breaks deserializing instances written with this value.
     */
    private static final long serialVersionUID = 201101101550L;

    /**
     * RmCheckException : constructor 
     * @param mc
     */
    public RmCheckException(MessageConst mc) {
        super(mc);
    }

    /**
     * RmCheckException : constructor 
     * @param mc
     * @param e
     */
    public RmCheckException(MessageConst mc, Throwable e) {
        super(mc,e);
    }

    /**
     * RmCheckException : constructor 
     * @param mc
     * @param arg
     */
    public RmCheckException(MessageConst mc, Object arg) {
        // The overload is chosen by static type: an Object[] variable picks the array constructor.
        // A bare null does not compile without a cast, since the Throwable and Object[]
        // constructors tie.
        super(mc, new Object[] { arg });
    }

    /**
     * RmCheckException : constructor
     * @param mc
     * @param arg
     * @param e
     */
    public RmCheckException(MessageConst mc, Object arg, Throwable e) {
        super(mc, new Object[] { arg }, e);
    }

    /**
     * RmCheckException : constructor 
     * @param mc
     * @param args
     */
    public RmCheckException(MessageConst mc, Object[] args) {
        super(mc, args);
    }

    /**
     * RmCheckException : constructor 
     * @param mc
     * @param args
     * @param e
     */
    public RmCheckException(MessageConst mc, Object[] args, Throwable e) {
        super(mc, args, e);
    }
    
    /**
     * wrap
     * 
     * Creates an RmCheckException from a LocMessage.
     * 
     * @param m
     * @return RmCheckException
     */
    public static final RmCheckException wrap(LocMessage m) {
        if (m == null)
            throw new IllegalArgumentException("LocMessage is null");
        // An existing RmCheckException is returned unchanged, so wrapping twice never nests.
        if (m instanceof RmCheckException)
            return (RmCheckException)m;
        Throwable t = null;
        // Only a LocMessage that is also a Throwable becomes the cause; otherwise only its
        // constant and arguments are carried over.
        if (m instanceof Throwable)
            t = (Throwable)m;
        return new RmCheckException(m.getMessageConst(), m.getArguments(), t);
    }

    /**
     * wrap
     * 
     * Creates an RmCheckException from a SQLException.
     * 
     * @param t
     * @return RmCheckException
     */
    public static final RmCheckException wrap(SQLException t) {
        // The SQLException is kept only as cause; its text is not passed as a message argument.
        return new RmCheckException(JabMessages.SQL_EXCEPTION_0, t);
    }
}
