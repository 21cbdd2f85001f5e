/*
 * Pairs the request descriptor of a store-and-forward exchange with the SwSnFOpResponseHandle that
 * holds the per-operation response handles. It reuses SwSnFRequestDescriptor, the same type
 * SwSnFRequestHandle carries, and stores both references without copying them.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

/**
 * Response handle for the store and forward messages
 */
public class SwSnFResponseHandle {
	static final String copyright =
	"\n" +
	"/*\n" +
	" * Licensed materials - Property of Example Vendor\n" +
	" *\n" +
	" * 5655-FIN\n" +
	" * 5724-D96\n" +
	" *\n" +
	" * (C) Copyright Example Vendor Corp. 2002, 2011\n" +
	" *\n" +
	" * US Government Users Restricted Rights - Use, duplication\n" +
	" * or disclosure restricted by GSA ADP Schedule Contract\n" +
	" * with Example Vendor Corp.\n" +
	" */\n";

	// Variables
	protected SwSnFRequestDescriptor swSnFRequestDescriptor;	// Request descriptor
	protected SwSnFOpResponseHandle swSnFOpResponseHandle;		// Operation Response Handle

/**
 * Default constructor
 */
	public SwSnFResponseHandle() {
	}
/**
 * Full args constructor
 */
	public SwSnFResponseHandle(SwSnFRequestDescriptor swSnFRequestDescriptor, SwSnFOpResponseHandle swSnFOpResponseHandle) {
		// Assigns the operation handle before the descriptor. The setters are independent, so
		// reordering them changes nothing.
		setSwSnFOpResponseHandle(swSnFOpResponseHandle);
		setSwSnFRequestDescriptor(swSnFRequestDescriptor);
	}

	/**
	 * Returns the stored SwSnFOpResponseHandle, whose individual handles are null except those its
	 * constructor or setters filled.
	 */
	public SwSnFOpResponseHandle getSwSnFOpResponseHandle() {
		return swSnFOpResponseHandle;
	}

	public void setSwSnFOpResponseHandle(SwSnFOpResponseHandle swSnFOpResponseHandle) {
		this.swSnFOpResponseHandle = swSnFOpResponseHandle;
	}

	public SwSnFRequestDescriptor getSwSnFRequestDescriptor() {
		return swSnFRequestDescriptor;
	}

	public void setSwSnFRequestDescriptor(SwSnFRequestDescriptor swSnFRequestDescriptor) {
		this.swSnFRequestDescriptor = swSnFRequestDescriptor;
	}
	
} // End of SwSnFResponseHandle
