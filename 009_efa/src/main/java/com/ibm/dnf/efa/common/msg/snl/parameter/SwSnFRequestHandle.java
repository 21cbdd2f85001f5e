/*
 * Pairs a request descriptor with an operation request handle for a store-and-forward request. It
 * has a no-argument constructor and one that sets both through the setters, and neither reference
 * is checked for null or copied.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

/**
 * Request handle for the store and forward messages
 */
public class SwSnFRequestHandle {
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
	/**
	 * SwSnFResponseHandle keeps the same descriptor type next to an SwSnFOpResponseHandle, so the
	 * two handle classes differ only in the type of this second field.
	 */
	protected SwSnFOpRequestHandle swSnFOpRequestHandle;		// Operation Request Handle

/**
 * Default constructor
 */
	public SwSnFRequestHandle() {
	}
/**
 * Full args constructor
 */
	public SwSnFRequestHandle(SwSnFRequestDescriptor swSnFRequestDescriptor, SwSnFOpRequestHandle swSnFOpRequestHandle) {
		setSwSnFRequestDescriptor(swSnFRequestDescriptor);
		setSwSnFOpRequestHandle(swSnFOpRequestHandle);
	}
	
	/**
	 * Returns null until the setter or the full-args constructor supplies a value.
	 */
	public SwSnFOpRequestHandle getSwSnFOpRequestHandle() {
		return swSnFOpRequestHandle;
	}
	
	public void setSwSnFOpRequestHandle(SwSnFOpRequestHandle swSnFOpRequestHandle) {
		this.swSnFOpRequestHandle = swSnFOpRequestHandle;
	}
	
	public SwSnFRequestDescriptor getSwSnFRequestDescriptor() {
		return swSnFRequestDescriptor;
	}
	
	public void setSwSnFRequestDescriptor(SwSnFRequestDescriptor swSnFRequestDescriptor) {
		this.swSnFRequestDescriptor = swSnFRequestDescriptor;
	}
	
} // End of SwSnFRequestHandle
