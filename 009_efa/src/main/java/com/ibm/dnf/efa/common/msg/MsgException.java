/*
 * Abstract base for the message-layer exceptions that adds no behaviour of its own. Each of its
 * seven constructors passes its arguments unchanged to the EfaException constructor with the same
 * signature. The concrete subclasses in this package each choose which of these signatures to
 * expose.
 */
package com.ibm.dnf.efa.common.msg;

import com.ibm.dnf.efa.common.EfaException;

/**
 * Because the class is abstract, only a concrete subclass can be thrown, and callers can still
 * catch every one of them through this type.
 */
public abstract class MsgException  extends EfaException {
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
	 * Fixed serial version, so serialized forms stay compatible as long as the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = 5140569077118628044L;
	//...............................................................................................
	public MsgException(String p_msg) {
		super(p_msg);
	}
	//...............................................................................................
	public MsgException(String p_msgNumber,String p_msg) {
		// Argument order is message number first, then message text, exactly as EfaException
		// receives them.
		super(p_msgNumber,p_msg);
	}
	//...............................................................................................
	public MsgException(String p_msg,Throwable p_cause) {
		super(p_msg,p_cause);
	}
	//...............................................................................................
	public MsgException(String p_msgNumber,String p_msg,Throwable p_cause) {
		super(p_msgNumber,p_msg,p_cause);
	}
	//...............................................................................................
	public MsgException(String p_msg,String[] p_msgParms) {
		// The parameter array is forwarded untouched, so whether a null array is accepted is
		// decided by EfaException.
		super(p_msg,p_msgParms);
	}
	//...............................................................................................
	public MsgException(String p_msg,String[] p_msgParms,Throwable p_cause) {
		super(p_msg,p_msgParms,p_cause);
	}
	//...............................................................................................
	public MsgException(String p_msgNumber,String p_msg,String[] p_msgParms,Throwable p_cause) {
		// This is the fullest form and the only one that combines a message number with a
		// parameter array.
		super(p_msgNumber,p_msg,p_msgParms,p_cause);
	}
	//...............................................................................................
}
