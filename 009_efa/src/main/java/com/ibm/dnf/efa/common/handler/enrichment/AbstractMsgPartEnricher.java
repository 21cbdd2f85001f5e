package com.ibm.dnf.efa.common.handler.enrichment;

import com.ibm.dnf.efa.common.msg.MsgPartEnricherIf;
import com.ibm.dnf.efa.common.msg.MsgPartRegistry;

/**
 * Abstract class for basic methods of the MsgPartEnricher
 *
 */
public abstract class AbstractMsgPartEnricher implements MsgPartEnricherIf {
	
	static final String copyright =
		  "\n/*\n * Licensed materials - Property of Example Corp\n *\n * 5655-FIN\n * 5724-D96\n *\n"
		+ " * (C) Copyright Example Corp. 2002, 2011\n *\n"
		+ " * US Government Users Restricted Rights - Use, duplication\n"
		+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
		+ " * with Example Corp.\n */\n";

	/**
	 * Class the enricher is supposed to enrich.
	 */
	protected Class<?> efaMsgClass = null;

	/**
	 * Reference to this enricher's registry.
	 */
	protected MsgPartRegistry msgPartRegistry;

	
	/**
	 * Constructor.
	 * 
	 * @param efaMsgClass Class the enricher is supposed to enrich.
	 */
	public AbstractMsgPartEnricher(Class<?> efaMsgClass) {
		// The class is stored as given and null is not rejected. Subclasses pass the message-part
		// class they handle.
		this.efaMsgClass = efaMsgClass;
	}

	
	/**
	 * Returns the MSG part this enricher enriches.
	 * 
	 * @return The intended MSG part.
	 */
	public Class<?> getEfaMsgClass() {
		return efaMsgClass;
	}
	
	
	/**
	 * Returns a reference to this enrichers registry.
	 * 
	 * @return Reference to this enricher's registry.
	 */
	public MsgPartRegistry getMsgPartRegistry() {
		return msgPartRegistry;
	}

	
	/**
	 * Sets this enrichers registry.
	 * 
	 * @param msgPartRegistry Registry containing this enricher.
	 */
	public void setMsgPartRegistry(MsgPartRegistry msgPartRegistry) {
		// This stays null until it is set. Enrichers that look up other enrichers through it, as
		// MsgPartEnricherWbifn does, throw NullPointerException if enrichMsgPart runs before this
		// is called.
		this.msgPartRegistry = msgPartRegistry;
	}
	
}
