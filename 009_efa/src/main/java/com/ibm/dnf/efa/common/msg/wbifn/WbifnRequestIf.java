package com.ibm.dnf.efa.common.msg.wbifn;

import java.io.Serializable;

/**
 * Defines the minimal contract for all the requests between components
 *
 */
public interface WbifnRequestIf  extends Serializable {

	static final String copyright =
		"\n/*\n"
			+ " * Licensed materials - Property of Example Vendor\n"
			+ " *\n"
			+ " * 5655-FIN\n"
			+ " * 5724-D96\n"
			+ " *\n"
			+ " * (C) Copyright Example Vendor 2002, 2011\n"
			+ " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
			+ " * with Example Vendor.\n"
			+ " */\n";
	
	/**
	 * Returns the request object 
	 * @return EfaMsgPartWbifn
	 */
	public EfaMsgPartWbifn getWbifnMsg();
	/**
	 * Requests extend Serializable, so for serialization to succeed, an implementation's message
	 * part and completion must be serializable as well.
	 */
	public void setWbifnMsg(EfaMsgPartWbifn request);

	/**
	 * Returns the completion meta data object.
	 * 
	 * @return Completion
	 */
	
	public Completion getCompletion();
	public void setCompletion(Completion completion);
	
}
