/*
 * Concrete MsgException whose two constructors both require a parameter array, one of them adding
 * a cause. Both forward to the matching base constructors.
 */
package com.ibm.dnf.efa.common.msg;

public class MsgReadOnlyException extends MsgException {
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
	 * Fixed serial version, kept separate from the base class value.
	 */
	private static final long serialVersionUID = -7520326964074607596L;
	//...............................................................................................
	public MsgReadOnlyException(String p_msg,String[] p_msgParms) {
		// There is no text-only form, so every throw site must pass a parameter array argument.
		super(p_msg,p_msgParms);
	}
	//...............................................................................................
	public MsgReadOnlyException(String p_msg,String[] p_msgParms,Throwable p_cause) {
		super(p_msg,p_msgParms,p_cause);
	}
	//...............................................................................................

}
