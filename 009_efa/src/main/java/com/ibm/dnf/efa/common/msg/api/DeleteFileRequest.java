/*
 * Carries a single reference value as a delete request built on AbstractWbifnRequest, created
 * either empty or around a received signal part.
 */
package com.ibm.dnf.efa.common.msg.api;

import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.util.BinaryData;

public class DeleteFileRequest extends AbstractWbifnRequest {

	private static final long serialVersionUID = -445484924365545504L;

	static final String copyright =
		"\n" +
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
	    " */\n";

	/**
	 * Null after either constructor; only setReference fills it.
	 */
	protected BinaryData reference;

	public DeleteFileRequest() 
	{
		super();
	}

	public DeleteFileRequest(EfaMsgPartWbifn signal) 
	{
		super(signal);
	}

	/**
	 * @return Returns the reference.
	 */
	public BinaryData getReference() {
		// Returns the stored object itself, so changes made through it are seen by this request.
		return reference;
	}

	/**
	 * @param reference The reference to set.
	 */
	public void setReference(BinaryData reference) {
		// Stores the caller's object without copying it; null is accepted.
		this.reference = reference;
	}

} // class DeleteFileRequest
