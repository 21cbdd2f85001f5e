/*
 * Maps an operator delete command between its broker message tree and an
 * OpDeleteRequest/OpDeleteResponse pair. msg2Bean copies the optional input and output channel
 * names from the "request" subtree. It collects parse and validation errors on the message part,
 * attaches the request either way and marks the container as an operator command. bean2Msg appends
 * channel names and OU from an OpDeleteResponse after the base class reply.
 */
package com.ibm.dnf.efa.wmb.handler.transform.op;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.op.OpDeleteRequest;
import com.ibm.dnf.efa.common.msg.op.OpDeleteResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementParser;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractWbifnRequestTransformer;

import java.util.List;
import java.util.logging.Logger;

public class MPTOpDelete extends AbstractWbifnRequestTransformer {
	static final String copyright = "\n/*\n * Licensed materials - Property of IBM\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright IBM Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with IBM Corp.\n */\n";

	// Class Variables
	private static final String clazz = MPTOpDelete.class.getName();
	private static final transient Logger logger = Logger.getLogger(clazz);

	// Constructors
	public MPTOpDelete() {
		// Registers the delete action, the request bean class and the header name "MQHRF2"; the
		// static ELEMENT_NAMES is initialised before any instance is built.
		super(ELEMENT_NAMES, OpDeleteRequest.class, "MQHRF2");
	}
	public final static String[] ELEMENT_NAMES = {
		EfaActionTypesEnum.OP_DELETE.toString()};
	


	// Interface Methods
	public void msg2Bean(EfaMsgContainer container, EfaMsgPartIf empi,
			Object context, Object element) throws MsgException {
		logger.entering(clazz, "msg2Bean", new Object[] {container, empi, context, element} );

		// The casts expect a WBIFN message part and a broker element; other types fail with
		// ClassCastException.
		EfaMsgPartWbifn wbifnMsg = (EfaMsgPartWbifn)empi;
		MbElementIf mei = (MbElementIf)element;
		
		OpDeleteRequest request = new OpDeleteRequest(wbifnMsg);
		try {
			MbElementParser mbep = null;
			mbep = new MbElementParser(mei, validating, false);
			String temp = null;
			// Each channel name is copied only when present, so an absent element keeps the
			// request's default.
			temp = mbep.getPathStringValue("request/ic", null);
			if (temp != null) request.setInputChannelName(temp);
			temp = mbep.getPathStringValue("request/oc", null);
			if (temp != null) request.setOutputChannelName(temp);
		
			// A null error list means there is nothing to add.
			List errorList = mbep.validate();
			if (errorList != null)
				wbifnMsg.addErrors(errorList);
				
		} catch (EfaException exception) {
			// Errors are recorded instead of thrown, so the request is still attached and the
			// message type still set.
			wbifnMsg.addError(exception);
		}
		wbifnMsg.setRequest(request);
		// Every call marks the container as an operator command, whether or not errors were
		// recorded.
		container.setMsgType(MsgTypeEnum.DNF_O_CMD);
	
		logger.exiting(clazz, "msg2Bean");
	}

	@Override
	public void bean2Msg(EfaMsgPartIf efaMsg, Object context, Object element)
		throws MsgException {
		logger.entering(clazz, "bean2Msg", new Object[] {efaMsg, context, element});
		EfaMsgPartWbifn wbifnMsg = (EfaMsgPartWbifn)efaMsg;
		MbElementIf mei = (MbElementIf)element;
		// The response is fetched before the base class writes its reply.
		WbifnResponseIf wbifnRespMsgPart = wbifnMsg.getResponse();

		super.bean2Msg(efaMsg, context, element);
		// Only an OpDeleteResponse adds elements beyond the base output.
		if (wbifnRespMsgPart != null && wbifnRespMsgPart instanceof OpDeleteResponse) {
			OpDeleteResponse responseMsgPart = (OpDeleteResponse)wbifnRespMsgPart;
			String channelNames = responseMsgPart.getChannelNames();
			if (channelNames != null)
				MbElementUtil.addXMLElement(mei, "Response/ChannelNames", channelNames);
			// OU is always written for this response type; channel names are written only when
			// non-null.
			MbElementUtil.addXMLElement(mei, "Response/OU", responseMsgPart.getOU());
		}
		logger.exiting(clazz, "bean2Msg");
	}
}
