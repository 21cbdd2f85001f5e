package com.ibm.dnf.efa.ft.fsm.en;

import com.ibm.dnf.efa.common.util.EfaEnumeration;

/**
 * System Recovery State Enumeration Class.
 */ 
public class SystemRecoveryStateEnum extends EfaEnumeration {
    
    /** Serial version. */
    private static final long serialVersionUID = -7253326852002492428L;

    /** Copyright identifier. */
    static final String copyright = "\n" + "/*" + "\n"
            + " * Licensed materials - Property of Sample Vendor" + "\n" + " *" + "\n"
            + " * 5655-FIN" + "\n" + " * 5724-D96" + "\n" + " *" + "\n"
            + " * (C) Copyright Sample Vendor 2002, 2011" + "\n" + " *" + "\n"
            + " * US Government Users Restricted Rights - Use, duplication"
            + "\n" + " * or disclosure restricted by GSA ADP Schedule Contract"
            + "\n" + " * with Sample Vendor" + "\n" + " */" + "\n";

    /** Initial state. */
    public static final SystemRecoveryStateEnum INITIAL         = new SystemRecoveryStateEnum( "Initial");

    /** Recovery initializing state. */
    public static final SystemRecoveryStateEnum INITIALIZING    = new SystemRecoveryStateEnum( "Initializing");

    /** Identifying uncompleted orders. */
    public static final SystemRecoveryStateEnum IDENTIFYING     = new SystemRecoveryStateEnum( "Identifying");

    /** Uncompleted orders are identified (if there were any). */
    public static final SystemRecoveryStateEnum COMPLETED      = new SystemRecoveryStateEnum( "Completed");
    
    /** Uncompleted orders are not identified (if there were any), or identification error. */
    public static final SystemRecoveryStateEnum ERROR      = new SystemRecoveryStateEnum( "Error");
    
    /**
     * Private constructor.
     * 
     * @param name  Enumeration state name.
     */
    private SystemRecoveryStateEnum(String name) {

        // Private, so the five constants above are the only bare-name recovery states. The
        // serialVersionUID equals SubscribeEnum's. Java serialization compares it only for the
        // same class name, so the two classes do not affect each other.
        super(name);
    }

    /**
     * This constructor should be used for intermediate levels of hierarchy.
     * 
     * @param currentVal  Current value.
     * @param name  Enumeration state name.
     */
    public SystemRecoveryStateEnum(EfaEnumeration currentVal, String name) {

        // As in SubscribeEnum, the base may be any EfaEnumeration rather than only a
        // SystemRecoveryStateEnum.
        super(currentVal, name);
    }
}
