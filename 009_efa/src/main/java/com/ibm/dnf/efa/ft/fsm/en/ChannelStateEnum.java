package com.ibm.dnf.efa.ft.fsm.en;

import com.ibm.dnf.efa.common.util.EfaEnumeration;

/**
 * Declares all available Channel states.
 */
public class ChannelStateEnum extends EfaEnumeration {

	/** Serial Version UID
	 */
	private static final long serialVersionUID = 7042797746186096304L;

    /** Notice text embedded in the class.
     */
    static final String copyright = "\n" +
		"/*\n" +
		" * Licensed materials - Property of Example Vendor\n" +
		" *\n" +
		" * 5655-FIN\n" +
		" * 5724-D96\n" +
		" *\n" +
		" * (C) Copyright Example Vendor 2002, 2011\n" +
		" *\n" +
		" * US Government Users Restricted Rights - Use, duplication\n" +
		" * or disclosure restricted by GSA ADP Schedule Contract\n" +
		" * with Example Vendor.\n" +
		" */\n" +
	"";
	
    /** Initial state.
     */
	public static final ChannelStateEnum INITIAL = new ChannelStateEnum("Initial");
	/** Open: the channel is open.
	*/
	public static final ChannelStateEnum OPEN = new ChannelStateEnum("Open");
	/** Opening: Channels are in this state while opening.
	 */
	public static final ChannelStateEnum OPENING = new ChannelStateEnum("Opening");
	/** Closed: Channels are in this state if they are closed.
	 */
	public static final ChannelStateEnum CLOSED = new ChannelStateEnum("Closed");
	/** Closing: Channels are in this state while closing.
	 */
	public static final ChannelStateEnum CLOSING = new ChannelStateEnum("Closing");
	/** Locked: Channels are in this state if they are locked.
	 */
	public static final ChannelStateEnum LOCKED = new ChannelStateEnum("Locked");
	/** Creating: Channels are in this state while creating them.
	 */
	public static final ChannelStateEnum CREATING = new ChannelStateEnum("Creating");
	/** Unknown state.
	 */
	public static final ChannelStateEnum UNKNOWN = new ChannelStateEnum("Unknown");
	/** Deleting: Channels are in this state while deleting them.
	*/
	public static final ChannelStateEnum DELETING = new ChannelStateEnum("Deleting");

    /** Private constructor - Do not use. 
     * 
     * @param value The value to be assigned to this object
     */
	private ChannelStateEnum(String value) {
		// The constructor is private, so the one-argument form can only create the nine states
		// declared above; other code cannot add new plain states.
		super(value);
	}

    /** Constructor to initialize instances of this class to be used 
     *  by subclasses. 
     * 
     * @param parent	The parent value
     * @param value		The value to be assigned to this object
     */
	public ChannelStateEnum(ChannelStateEnum parent, String value) {
		// Subclasses add further channel states through this constructor. Each new state names one
		// of the existing states as its parent, and both are passed on to EfaEnumeration
		// unchanged.
		super(parent, value);
	}
}
