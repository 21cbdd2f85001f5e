/*
 * Request type with no fields of its own, built either empty or bound to an owning EfaMsgPartWbifn
 * through the superclass constructor.
 */
package com.ibm.dnf.efa.common.msg.wbifn;

public class UnknownWbifnRequest extends AbstractWbifnRequest {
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
      " */\n" + 
      "";

	private static final long serialVersionUID = -3907766292901170583L;

	public UnknownWbifnRequest() {
		super();
	}

	/**
	 * Passes the owning message to the superclass unchanged.
	 */
	public UnknownWbifnRequest(EfaMsgPartWbifn wbifnMsg) {
		super(wbifnMsg);
	}
}
