/*
 * Concrete MsgException thrown by MsgPartRegistry.getMsgPartTransformer(Class) when no entry
 * matches the class. The registry passes DNFO3070E as the message argument and the class name as
 * the only parameter.
 */
package com.ibm.dnf.efa.common.msg;

public class MsgTransformerMissingException extends MsgException {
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
	private static final long serialVersionUID = -1463012642393432775L;
	//...............................................................................................
	public MsgTransformerMissingException(String p_msg,String[] p_msgParms) {
		// Both constructors require a parameter array; there is no text-only form.
		super(p_msg,p_msgParms);
	}	
	//...............................................................................................
	public MsgTransformerMissingException(String p_msg,String[] p_msgParms,Throwable p_cause) {
		super(p_msg,p_msgParms,p_cause);
	}
	//...............................................................................................

}
