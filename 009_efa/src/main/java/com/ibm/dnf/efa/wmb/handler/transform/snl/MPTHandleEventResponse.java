/*
 * Handles the outgoing side for Sw:HandleEventResponse: bean2Msg creates a DOMBuilder for the
 * element name and stores its document on the SNL part, while msg2Bean reads nothing and only
 * traces.
 */
package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleEventResponse;
import com.ibm.dnf.efa.common.util.DOMBuilder;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer;
import com.ibm.dnf.efa.wmb.handler.transform.MsgPartTransformerWbifn;

import java.util.logging.Logger;

public class MPTHandleEventResponse extends AbstractMsgPartTransformer {

	static final String copyright = "\n/*\n * Licensed materials - Property of Acme\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Acme Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Acme Corp.\n */\n";

	/**
	 * Both the logger and the trace source take the name of MsgPartTransformerWbifn, so this
	 * class's traces appear under that name rather than its own.
	 */
	private static final String sourceClass = MsgPartTransformerWbifn.class
			.getName();
	private static final Logger logger = Logger.getLogger(sourceClass);

	public static final String ELEMENT_NAME = "Sw:HandleEventResponse";
	public static final String MESSAGE_DESCRIPTION = "SNL Sw:HandleEventResponse";

	public MPTHandleEventResponse() {
		super(ELEMENT_NAME, SwHandleEventResponse.class, "");
	}

	/**
	 * Leaves the part and the container untouched apart from tracing.
	 */
	public void msg2Bean(EfaMsgContainer container, EfaMsgPartIf empi,
						 Object opt1, Object opt2) throws MsgException {
		logger.entering(sourceClass, "msg2Bean",
						new Object[] { container, empi, opt1, opt2 });
		logger.exiting(sourceClass, "msg2Bean");
	}

	public void bean2Msg(EfaMsgPartIf empi, Object opt1, Object opt2)
			throws MsgException {
		logger.entering(sourceClass, "bean2Msg",
						new Object[] { empi, opt1, opt2 });
		// The bean on the part is not read, and the builder's only input is ELEMENT_NAME; the cast
		// below throws ClassCastException if the part is not an EfaMsgPartSNL.
		DOMBuilder builder = new DOMBuilder(ELEMENT_NAME);
		((EfaMsgPartSNL) empi).setDocument(builder.getDocument());
		logger.exiting(sourceClass, "bean2Msg");
	}

}
