/*
 * Holds the four subscribe states as shared constants of an EfaEnumeration subclass, each created
 * once from its label during class initialization through the private constructor.
 */
package com.ibm.dnf.efa.ft.fsm.en;

import com.ibm.dnf.efa.common.util.EfaEnumeration;

/**
 * Enum Container Class 
 * Enum used to describe the subscribe state
 */
public class SubscribeEnum extends EfaEnumeration 
{
    private static final long serialVersionUID = -7253326852002492428L;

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
    
    public SubscribeEnum(EfaEnumeration d,String s)
    {
        super(d,s);
    }
    
    private SubscribeEnum(String nm) 
    {
        super(nm);
    }

    //----------------------------------------------------------
    // Class constants - Start
    //----------------------------------------------------------

    public final static SubscribeEnum INITIAL	= new SubscribeEnum("Initial");
    public final static SubscribeEnum ATTEMPTED	= new SubscribeEnum("Attempted");
    public final static SubscribeEnum SUBSCRIBED	= new SubscribeEnum("Subscribed");
    public final static SubscribeEnum FAILED= new SubscribeEnum("Failed");
    
    //----------------------------------------------------------
    // Class constants - End
    //----------------------------------------------------------
}
