/*
 * Lists the states a store and forward queue can be in as shared constants of an EfaEnumeration
 * subclass, each created once from a text label when the class is initialized. The private
 * one-argument constructor keeps creation of these base constants inside the class. The public
 * constructor passes an existing queue state and a new label on to EfaEnumeration.
 */
package com.ibm.dnf.efa.ft.fsm.en;

import com.ibm.dnf.efa.common.util.EfaEnumeration;

/**
 * Enum Container Class
 * Used to describe the status of a store and forward queue 
 */
public class SnFQueueStateEnum extends EfaEnumeration 
{

    /**
     * Fixed serialization version; changing it stops previously serialized queue states from being
     * read back.
     */
    private static final long serialVersionUID = 7042797746186096304L;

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
    private SnFQueueStateEnum(String s)
    {
        super(s);
    }
    /**
     * Takes an SnFQueueStateEnum rather than any EfaEnumeration, so a derived value can only start
     * from a queue state.
     */
    public SnFQueueStateEnum (SnFQueueStateEnum d,String s)
    {
        super(d,s);
    }
    //----------------------------------------------------------
    // Class constants - Start
    //----------------------------------------------------------

    public final static SnFQueueStateEnum INITIAL   = new SnFQueueStateEnum("Initial");
    public final static SnFQueueStateEnum ACQUIRING  = new SnFQueueStateEnum("Acquiring");
    public final static SnFQueueStateEnum ACTIVE  = new SnFQueueStateEnum("Active");
    public final static SnFQueueStateEnum CLOSED  = new SnFQueueStateEnum("Closed");
    public final static SnFQueueStateEnum RELEASING = new SnFQueueStateEnum("Releasing");
    public final static SnFQueueStateEnum UNKNOWN = new SnFQueueStateEnum("Unknown");

    //----------------------------------------------------------
    // Class constants - End
    //----------------------------------------------------------

}
