package com.ibm.dnf.efa.common.msg.wbifn;

/**
 * Defines the minimal contract for all the responses between components
 *
 */
public interface WbifnResponseIf {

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
	 * Unlike the request and notification contracts, this one does not extend Serializable.
	 * Implementations are not serializable through this type alone.
	 */
	public void setWbifnMsg(EfaMsgPartWbifn wbifn);
	
	/**
	 * Returns the completion object.
	 * @return Completion
	 */
	
	
	public Completion getCompletion();
	public void setCompletion(Completion completion);
	

}
