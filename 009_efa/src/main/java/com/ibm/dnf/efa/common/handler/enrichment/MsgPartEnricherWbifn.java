package com.ibm.dnf.efa.common.handler.enrichment;

import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgPartEnricherIf;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnRequestIf;

import java.util.logging.Logger;

/**
 * Enriches WBI File Notification messages.<br>
 * The enricher asks for the WBI-FN's request ({@link com.ibm.dnf.efa.common.msg.wbifn.WbifnRequestIf}) 
 * the corresponding enricher.
 *
 */
public class MsgPartEnricherWbifn extends AbstractMsgPartEnricher {
	
	static final String copyright =
		  "\n/*\n * Licensed materials - Property of Example Corp\n *\n * 5655-FIN\n * 5724-D96\n *\n"
		+ " * (C) Copyright Example Corp. 2002, 2011\n *\n"
		+ " * US Government Users Restricted Rights - Use, duplication\n"
		+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
		+ " * with Example Corp.\n */\n";
	
	private static final String sourceClass = MsgPartEnricherWbifn.class.getName();
	private static final transient Logger logger = Logger.getLogger(sourceClass);

	
	/**
	 * Default constructor.
	 */
	public MsgPartEnricherWbifn() {
		// This enricher is bound to EfaMsgPartWbifn. enrichMsgPart casts its argument to that
		// class, so any other part type throws ClassCastException.
		super(com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn.class);
	}


	/**
	 * Enriches an WBI-FN request within the message part.
	 */
	public void enrichMsgPart(EfaMsgPartIf empi) {
		logger.entering(sourceClass, "enrichMsgPart", empi);
		
		WbifnRequestIf request = ((com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn) empi).getRequest();
		if (request != null) {
			// The second lookup uses the request's class, not the part's class, so each request
			// type can have its own enricher. msgPartRegistry must already be set.
			MsgPartEnricherIf msgPartEnricher = msgPartRegistry.getMsgPartEnricher(request.getClass());
			if (msgPartEnricher != null) {
				logger.fine("Enriching WBI-FN request ["+request.getClass().getName()+"] with enricher ["+msgPartEnricher.getClass().getName()+"]");
				// The whole part is passed on, not the request. Nothing the delegate throws is
				// caught here.
				msgPartEnricher.enrichMsgPart(empi);
				
			} else {
				// No enricher registered.
				logger.fine("No enricher found for WBI-FN Request ["+request.getClass().getName()+"]");
			}
		} else {
			// No request associated with the WBI-FN message part.
			logger.fine("No request found for WBI-FN request");
		}
		
		logger.exiting(sourceClass, "enrichMsgPart");
	}

}
