/*
 * Converts an open operation between its message element and its bean. msg2Bean reads the input
 * and output channel, the force flag and the delivery subset list from the element's request
 * subtree into an OpOpenRequest. Parse and validation errors are recorded on the message part, and
 * the request is attached and the container typed as DNF_O_CMD either way. bean2Msg lets the
 * superclass write the reply, then adds the open response's channel names and OU.
 */
package com.ibm.dnf.efa.wmb.handler.transform.op;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.op.OpOpenRequest;
import com.ibm.dnf.efa.common.msg.op.OpOpenResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementParser;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractWbifnRequestTransformer;

import java.util.List;
import java.util.logging.Logger;

/**
 * Maps an open request element to an OpOpenRequest bean, and writes channel names and OU back
 * into the reply.
 */
public class MPTOpOpen extends AbstractWbifnRequestTransformer {
	static final String copyright = "\n/*\n * Licensed materials - Property of IBM\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright IBM Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with IBM Corp.\n */\n";

	// Class Variables
	private static final String clazz = MPTOpOpen.class.getName();
	private static final transient Logger logger = Logger.getLogger(clazz);

	// Constructors
	public MPTOpOpen() {
		// Registers this transformer for ELEMENT_NAMES with OpOpenRequest as the bean class.
		super(ELEMENT_NAMES, OpOpenRequest.class, "MQHRF2");
	}
	public final static String[] ELEMENT_NAMES = {
		EfaActionTypesEnum.OP_OPEN.toString()};
	


	// Interface Methods
	public void msg2Bean(EfaMsgContainer container, EfaMsgPartIf empi,
			Object context, Object element) throws MsgException {
		logger.entering(clazz, "msg2Bean", new Object[] {container, empi, context, element} );

		EfaMsgPartWbifn wbifnMsg = (EfaMsgPartWbifn)empi;
		MbElementIf mei = (MbElementIf)element;
		
		// The request is built before parsing, so one exists to attach even when parsing fails.
		OpOpenRequest request = new OpOpenRequest(wbifnMsg);
		try {
			MbElementParser mbep = null;
			mbep = new MbElementParser(mei, validating, false);
			String temp = null;
			// Channel names are set only when the path is present, so an absent element leaves the
			// request's own default.
			temp = mbep.getPathStringValue("request/ic", null);
			if (temp != null) request.setInputChannelName(temp);
			temp = mbep.getPathStringValue("request/oc", null);
			if (temp != null) request.setOutputChannelName(temp);
			// force is a presence flag: any value gives true and absence gives false.
			request.setForceOpen(mbep.getPathStringValue("request/force", null) != null);
			// the delivery subset list is kept as one string
			request.setDeliverySubsetList(mbep.getPathStringValue("request/dsl", null));
		
			// The parser's validation errors, or null, go onto the message part rather than being
			// thrown.
			List errorList = mbep.validate();
			if (errorList != null)
				wbifnMsg.addErrors(errorList);
				
		} catch (EfaException exception) {
			// A failure part-way keeps the fields set so far; the partly filled request is still
			// attached below.
			wbifnMsg.addError(exception);
		}
		wbifnMsg.setRequest(request);
		container.setMsgType(MsgTypeEnum.DNF_O_CMD);
	
		logger.exiting(clazz, "msg2Bean");
	}

	@Override
	public void bean2Msg(EfaMsgPartIf efaMsg, Object context, Object element)
		throws MsgException {
		logger.entering(clazz, "bean2Msg", new Object[] {efaMsg, context, element});
		EfaMsgPartWbifn wbifnMsg = (EfaMsgPartWbifn)efaMsg;
		MbElementIf mei = (MbElementIf)element;
		WbifnResponseIf wbifnRespMsgPart = wbifnMsg.getResponse();

		// The superclass writes its part of the reply before the open-specific elements are added
		// under Response.
		super.bean2Msg(efaMsg, context, element);
		// Only an open response adds fields, and each field only when it is non-null.
		if (wbifnRespMsgPart != null && wbifnRespMsgPart instanceof OpOpenResponse) {
			OpOpenResponse responseMsgPart = (OpOpenResponse)wbifnRespMsgPart;
			String channelNames = responseMsgPart.getChannelNames();
			if (channelNames != null)
				MbElementUtil.addXMLElement(mei, "Response/ChannelNames", channelNames);
			String ou = responseMsgPart.getOU();
			if (ou != null)
				MbElementUtil.addXMLElement(mei, "Response/OU", ou);
		}
		logger.exiting(clazz, "bean2Msg");
	}
}
