/*
 * Request message with no fields of its own: all state and behaviour come from
 * AbstractWbifnRequest, and the class type alone marks the message as a stop request, which
 * OpStopResponse answers.
 */
package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

/**
 * <p>
 * This message is sent by clients to shut down the OP.
 * 
 * @see com.ibm.dnf.efa.common.msg.op.OpStopResponse
 */

public class OpStopRequest extends AbstractWbifnRequest {
	/**
	 * Fixes the serialization version, so instances serialized earlier fail to deserialize once
	 * this value changes.
	 */
	private static final long serialVersionUID = 8290618725417852966L;
	final static String copyright = "\n"
			+ "/*\n"
			+ " * Licensed materials - Property of Acme Systems\n"
			+ " *\n"
			+ " * 5655-FIN\n"
			+ " * 5724-D96\n"
			+ " *\n"
			+ " * (C) Copyright Acme Systems Inc. 2002, 2011\n"
			+ " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
			+ " * with Acme Systems Inc.\n" + " */\n";

	public OpStopRequest() {
		super();
	}
	/**
	 * Constructor for copy/clone
	 */
	public OpStopRequest(EfaMsgPartWbifn wbifn) {
		super(wbifn);
	}
	
	
}
