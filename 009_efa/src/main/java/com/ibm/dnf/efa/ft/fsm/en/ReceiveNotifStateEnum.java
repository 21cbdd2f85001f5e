package com.ibm.dnf.efa.ft.fsm.en;

/**
 * This is an enumeration of the states that the SOT SNF notification FSM can be
 * in.
 * 
 */

public class ReceiveNotifStateEnum extends ReceiveMsgSnfStateEnum {
	
	/**
	 * Serial version UID of this enum instance.
	 */
	private static final long serialVersionUID = -5084946781696351914L;
	
	static final String copyright = "\n" + "/*\n"
			+ " * Licensed materials - Property of IBM\n" + " *\n"
			+ " * 5655-FIN\n" + " * 5724-D96\n" + " *\n"
			+ " * (C) Copyright IBM Corp. 2002, 2011\n" + " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
			+ " * with IBM Corp.\n" + " */\n";


	/**
	 * Protected constructor to be called only by subclasses.
	 * 
	 * @param name
	 *            the name of the newly created enumeration
	 */
    protected ReceiveNotifStateEnum(String name) {
        // Declares no states of its own. It reaches the ReceiveMsgStateEnum and cancel states
        // through ReceiveMsgSnfStateEnum, two levels up.
        super(name);
    }

	/**
	 * Constructor for subclasses.
	 * 
	 * @param rnse
	 *            element after which the new element is linked
	 * @param name
	 *            the name of the newly created enumeration
	 */
    public ReceiveNotifStateEnum(ReceiveNotifStateEnum rnse, String name) {
        // The link target must be a ReceiveNotifStateEnum. This class declares none, so one must
        // first be made through the name-only constructor.
        super(rnse, name);
    }
}
