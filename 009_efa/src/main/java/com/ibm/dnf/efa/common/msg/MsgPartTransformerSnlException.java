/*
 * Concrete MsgException that offers three of the seven base constructors: text only, text with
 * parameters, and text with parameters and a cause. Each passes its arguments straight to
 * MsgException.
 */
package com.ibm.dnf.efa.common.msg;

public class MsgPartTransformerSnlException extends MsgException {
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
	 * Fixed serial version for compatible serialized forms. Each serializable class keeps its own
	 * value, separate from the base class.
	 */
	private static final long serialVersionUID = 2366985927739646577L;
	//...............................................................................................
	public MsgPartTransformerSnlException(String p_msg) {
		super(p_msg);
	}
	//...............................................................................................
	public MsgPartTransformerSnlException(String p_msg,String[] p_msgParms) {
		// There is no message-number variant, so the first argument here is always treated as the
		// message text.
		super(p_msg,p_msgParms);
	}
	//...............................................................................................
	public MsgPartTransformerSnlException(String p_msg,String[] p_msgParms,Throwable p_cause) {
		super(p_msg,p_msgParms,p_cause);
	}
	//...............................................................................................

}
