package com.ibm.dnp.jab.common;

import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.MessageConst;

/**
 * OuNotFoundException
 * 
 * Description
 * This exception indicates that an Organizational Unit (OU) name does not
 * exist.
 * 
 */
public class OuNotFoundException extends LocException {

	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Northwind" +
		"\n\n 5655-FIN" +
		"\n 5724-D96" +
		"\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved." +
		"\n\n US Government Users Restricted Rights - Use, duplication" +
		"\n or disclosure restricted by GSA ADP Schedule Contract" +
		"\n with Northwind Ltd.\n";
	
	/**
	 * Keep this fixed for serialization compatibility.
	 */
	private static final long serialVersionUID = 6851743084080497685L;

	/**
	 * Construct the exception with a message code and the OU name
	 * @param mc
	 * @param oName
	 */
	public OuNotFoundException(MessageConst mc, String oName) {
		// The OU name is the only message argument; a null name still gives a one-element array.
		super(mc, new Object[] {oName});
	}

}
