/*
 * Exception type for unexpected LFT conditions. Every constructor passes its message, optional
 * argument or argument array, and optional cause unchanged to the matching EfaException
 * constructor, so it adds no state of its own.
 */
package com.ibm.dnf.efa.common.msg.lft;

import com.ibm.dnf.efa.common.EfaException;

public class LFTUnexpectedException
    extends EfaException
{
    /**
     * Fixed serial version, so serialized instances stay compatible while the class shape is
     * unchanged.
     */
    private static final long serialVersionUID = -5049909581717212210L;
    static final String copyright = "\n/*\n * Licensed materials - Property of Examplesoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Examplesoft 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Examplesoft.\n */\n";

    public LFTUnexpectedException(String msg){
        super(msg);
    }

    public LFTUnexpectedException(String msg, String arg)
    {
        super(msg, arg);
    }

    public LFTUnexpectedException(String msg, Throwable cause)
    {
        super(msg, cause); 
    }

    public LFTUnexpectedException(String msg, String arg, Throwable cause)
    {
        super(msg, arg, cause);
    }

    public LFTUnexpectedException(String msg, String[] args)
    {
        super(msg, args);
    }

    public LFTUnexpectedException(String msg, String[] args, Throwable cause)
    {
        super(msg, args, cause);
    }

    public LFTUnexpectedException(String msg, String arg, String[] args, Throwable cause) {
        super(msg, arg, args, cause);
    }

}
