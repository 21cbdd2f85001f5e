/*
 * Concrete MsgException that mirrors all seven base constructors one for one. It can therefore be
 * raised with or without a message number, a parameter array and a cause.
 */
package com.ibm.dnf.efa.common.msg;

public class MsgSnlAttributeMissing extends MsgException {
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
	 * Fixed serial version, kept separate from the base class value so serialized forms of the two
	 * stay independent.
	 */
	private static final long serialVersionUID = 9038103871430710520L;
	//...............................................................................................
	public MsgSnlAttributeMissing(String p_msg) {
		super(p_msg);
	}
	//...............................................................................................
	public MsgSnlAttributeMissing(String p_msgNumber,String p_msg) {
		// Message number comes first and text second, the same order as in MsgException and
		// EfaException.
		super(p_msgNumber,p_msg);
	}
	//...............................................................................................
	public MsgSnlAttributeMissing(String p_msg,Throwable p_cause) {
		super(p_msg,p_cause);
	}
	//...............................................................................................
	public MsgSnlAttributeMissing(String p_msgNumber,String p_msg,Throwable p_cause) {
		super(p_msgNumber,p_msg,p_cause);
	}
	//...............................................................................................
	public MsgSnlAttributeMissing(String p_msg,String[] p_msgParms) {
		// The parameter array is handed on unchanged. How it is applied to the text is left to
		// EfaException.
		super(p_msg,p_msgParms);
	}
	//...............................................................................................
	public MsgSnlAttributeMissing(String p_msg,String[] p_msgParms,Throwable p_cause) {
		super(p_msg,p_msgParms,p_cause);
	}
	//...............................................................................................
	public MsgSnlAttributeMissing(String p_msgNumber,String p_msg,String[] p_msgParms,Throwable p_cause) {
		// The fullest form, and the only one that combines a message number with parameters.
		super(p_msgNumber,p_msg,p_msgParms,p_cause);
	}
	//...............................................................................................

}
