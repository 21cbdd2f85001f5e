/*
 * Provides one shared constant, INVALID, in an EfaEnumeration subclass meant to be extended. Its
 * label-only constructor is protected so that subclasses can create their own constants, while the
 * public constructor builds a value from an existing UnknownStateEnum and a label.
 */
package com.ibm.dnf.efa.ft.fsm.en;

import com.ibm.dnf.efa.common.util.EfaEnumeration;

/**
 * Enum Container Class
 * Used to describe an unknown state.
 */
public class UnknownStateEnum extends EfaEnumeration
{

    private static final long serialVersionUID = -2915434491992149325L;

    
    static final String copyright =
    "\n/*\n" +
    " * Licensed materials - Property of IBM\n" +
    " *\n" + 
    " * 5655-FIN\n" +
    " * 5724-D96\n" +
    " *\n" + 
    " * (C) Copyright IBM Corp. 2002, 2009\n" +
    " *\n" + 
    " * US Government Users Restricted Rights - Use, duplication\n" +
    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
    " * with IBM Corp.\n" +
    " */\n";
    
    //----------------------------------------------------------
    // Constructors
    //----------------------------------------------------------
    
    public UnknownStateEnum(UnknownStateEnum d,String s)
    {
        super(d,s);
    }
    
    // Only allow subclasses
    protected UnknownStateEnum(String s)
    {
        super(s);
    }

 
    //----------------------------------------------------------
    // Class constants - Start
    //----------------------------------------------------------

    public final static UnknownStateEnum INVALID  = new UnknownStateEnum("Invalid");

    //----------------------------------------------------------
    // Class constants - End
    //----------------------------------------------------------
}
