/*
 * Base datagram for the SnF messages in this package, adding a queueName String to the
 * AbstractWbifnRequest state; AcquireSnFDatagram, ReleaseSnFDatagram and StatusSnFDatagram extend
 * it and share that queue name.
 */
package com.ibm.dnf.efa.common.msg.snf;

import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

public class AbstractSnFDatagram 
    extends AbstractWbifnRequest {
	private static final long serialVersionUID = 4637995057614219491L;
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

	public AbstractSnFDatagram() {
		super();
	}
	/**
	 * Constructor for copy/clone
	 */
	public AbstractSnFDatagram( EfaMsgPartWbifn wbifn ) {
		// Sets only superclass state from wbifn; queueName stays null until setQueueName is
		// called.
		super( wbifn );
	}

    /**
     * Protected, so subclasses can read it directly; nothing checks its value.
     */
    protected String queueName;

    /**
     * @return <code>queueName</code>
     */
    public String getQueueName() {
        return queueName;
    }

    /**
     * @param queueName <code>queueName</code>
     */
    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }
}
