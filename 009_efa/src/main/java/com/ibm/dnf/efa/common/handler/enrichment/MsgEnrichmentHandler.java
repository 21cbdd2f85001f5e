package com.ibm.dnf.efa.common.handler.enrichment;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.handler.MsgEnrichmentHandlerIf;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgPartEnricherIf;
import com.ibm.dnf.efa.common.msg.MsgPartRegistry;

import java.util.logging.Logger;

/**
 * EFA-Message Enrichment Handler.
 *
 */
public class MsgEnrichmentHandler implements MsgEnrichmentHandlerIf {
	
	static final String copyright =
		  "\n/*\n * Licensed materials - Property of Example Corp\n *\n * 5655-FIN\n * 5724-D96\n *\n"
		+ " * (C) Copyright Example Corp. 2002, 2011\n *\n"
		+ " * US Government Users Restricted Rights - Use, duplication\n"
		+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
		+ " * with Example Corp.\n */\n";

	
	private static final String sourceClass = MsgEnrichmentHandler.class.getName();
	private static final transient Logger logger = Logger.getLogger(sourceClass);

	/**
	 * The registry containing enricher information used by this message part.
	 */
	protected MsgPartRegistry msgPartRegistry;
	
	
	
	/**
	 * Sets the registry containing all enricher information.
	 * 
	 * @param msgPartRegistry Registry to be used.
	 */
	public void setMsgPartRegistry (MsgPartRegistry msgPartRegistry) {
		this.msgPartRegistry = msgPartRegistry;
	}
	
	/**
	 * Returns the MsgPartRegistry.
	 * 
	 * @return MsgPartRegistry containing all enricher information to be used.
	 */
	public MsgPartRegistry getMsgPartRegistry() {
		return msgPartRegistry;
	}
	
	/**
	 * Enriches an EFA message, using the MsgPartEnrichers defined in the MsgPartRegistry.
	 * 
	 * @param msg Message to be enriched.
	 * 
	 * @see com.ibm.dnf.efa.common.msg.EfaMsgContainer
	 * @see com.ibm.dnf.efa.common.msg.MsgPartEnricherIf
	 * @see com.ibm.dnf.efa.common.msg.MsgPartRegistry
	 */
	public void enrichMsg(EfaMsgContainer msg) throws MsgException {
		// Requires setMsgPartRegistry to have been called first. msg and its parts list are
		// dereferenced without checks, so neither may be null.
		logger.entering(sourceClass, "enrichMsg", msg);
		
		// Get all parts of the message
		for (EfaMsgPartIf empi : msg.getParts()) {
			// Determine the matching enricher.
			MsgPartEnricherIf msgPartEnricher = msgPartRegistry.getMsgPartEnricher(empi.getClass()); 
			// The lookup uses the part's runtime class. A part with no registered enricher is
			// skipped and logged, and does not count as an error.
			if (msgPartEnricher != null) {
				logger.fine("Enriching message part ["+empi.getClass().getName()+"] with enricher ["+msgPartEnricher.getClass().getName()+"]");
				// An EfaException from one enricher is recorded on that part, and the loop goes on
				// with the remaining parts. Any other exception leaves the method, so later parts
				// are not enriched.
				try {
					msgPartEnricher.enrichMsgPart(empi);
				} catch (EfaException e) {
					empi.addError(e);
				}
				
			} else {
				logger.fine("No enricher found for part ["+empi.getClass().getName()+"]");
			}
		} // all parts

		logger.exiting(sourceClass, "enrichMsg");
	} //enrichMsg
	
}
