/*
 * Response message that adds no state of its own to DefaultWbifnResponse, only its two
 * constructors.
 */
package com.ibm.dnf.efa.common.msg.api;

import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

public class DeleteFileResponse extends DefaultWbifnResponse {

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
	 * The empty body relies on the implicit no-argument super call, unlike the classes here that
	 * pass a null signal.
	 */
	public DeleteFileResponse() 
	{
	}

	public DeleteFileResponse(EfaMsgPartWbifn signal) 
	{
		// Hands the signal part unchanged to the parent.
		super(signal);
	}

} // class DeleteFileResponse
