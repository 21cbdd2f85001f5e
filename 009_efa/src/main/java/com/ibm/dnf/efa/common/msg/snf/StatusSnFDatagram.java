/*
 * Status datagram with no fields of its own: it carries only the queue name from
 * AbstractSnFDatagram and the AbstractWbifnRequest state, and its type tells it apart from the
 * acquire and release datagrams.
 */
package com.ibm.dnf.efa.common.msg.snf;

import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

public class StatusSnFDatagram extends AbstractSnFDatagram {
	private static final long serialVersionUID = -2700463387999567284L;
	final static String copyright = "\n"
		+ "/*\n"
		+ " * Licensed materials - Property of Acme Systems\n"
		+ " *\n"
		+ " * 5655-FIN\n"
		+ " * 5724-D96\n"
		+ " *\n"
		+ " * (C) Copyright Acme Systems Inc. 2002, 2011\n"
		+ " *\n"
		+ " * US Government Users Restricted Rights - Use, duplication\n"
		+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
		+ " * with Acme Systems Inc.\n"
		+ " */\n";

	public StatusSnFDatagram() {
		super();
	}
	/**
	 * Constructor for copy/clone
	 */
	public StatusSnFDatagram(
		EfaMsgPartWbifn wbifn ) {
		super( wbifn );
	}
}
