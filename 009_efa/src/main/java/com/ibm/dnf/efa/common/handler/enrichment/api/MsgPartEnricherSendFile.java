/*
 * Enricher for SendFileRequest message parts that changes nothing: the constructor records the
 * handled class in the base class, and enrichMsgPart returns without touching the part it is
 * given.
 */
package com.ibm.dnf.efa.common.handler.enrichment.api;

import com.ibm.dnf.efa.common.handler.enrichment.AbstractMsgPartEnricher;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;

public class MsgPartEnricherSendFile extends AbstractMsgPartEnricher {
	
	static final String copyright =
		  "\n/*\n * Licensed materials - Property of Example Corp\n *\n * 5655-FIN\n * 5724-D96\n *\n"
		+ " * (C) Copyright Example Corp. 2002, 2011\n *\n"
		+ " * US Government Users Restricted Rights - Use, duplication\n"
		+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
		+ " * with Example Corp.\n */\n";

	
	/**
	 * Default constructor.
	 */
	public MsgPartEnricherSendFile() {
		// Stored as efaMsgClass, so getEfaMsgClass reports SendFileRequest as the class this
		// enricher covers.
		super(com.ibm.dnf.efa.common.msg.api.SendFileRequest.class);
	}


	/**
	 * Enriches a SendFile API message part.<br>
	 * <strong>Does nothing.</strong>
	 */
	public void enrichMsgPart(EfaMsgPartIf empi) {
		// Currently does nothing.
	}

}
