/*
 * Converts an operator acquire command between its broker message-tree form and request/response
 * beans. msg2Bean reads the queue name, force flag, recovery mode, order and option set number
 * from the "request" subtree into an OpAcquireRequest. Parse and validation errors are collected
 * on the message part instead of being thrown. It then attaches the request and marks the
 * container as an operator command. bean2Msg lets the base class write the common reply, then
 * appends queue names and OU from an OpAcquireResponse.
 */
package com.ibm.dnf.efa.wmb.handler.transform.op;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.IllegalValueException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.op.OpAcquireRequest;
import com.ibm.dnf.efa.common.msg.op.OpAcquireResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.optionset.en.EfaOrderByEnum;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementParser;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractWbifnRequestTransformer;

import java.util.List;
import java.util.logging.Logger;

public class MPTOpAcquire extends AbstractWbifnRequestTransformer {
	static final String copyright = "\n/*\n * Licensed materials - Property of IBM\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright IBM Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with IBM Corp.\n */\n";

	// Class Variables
	private static final String clazz = MPTOpAcquire.class.getName();
	private static final transient Logger logger = Logger.getLogger(clazz);

	// Constructors
	public MPTOpAcquire() {
		// Registers the action names this transformer handles, the request bean class to build and
		// the header name "MQHRF2". ELEMENT_NAMES is static, so it is already filled when this
		// runs even though it is declared below.
		super(ELEMENT_NAMES, OpAcquireRequest.class, "MQHRF2");
	}
	/**
	 * The acquire action and its alias both map to this one transformer.
	 */
	public final static String[] ELEMENT_NAMES = {
		EfaActionTypesEnum.OP_ACQUIRE.toString(), 
		EfaActionTypesEnum.OP_ACQUIRE_ALIAS.toString()};
	


	// Interface Methods
	public void msg2Bean(EfaMsgContainer container, EfaMsgPartIf empi,
			Object context, Object element) throws MsgException {
		logger.entering(clazz, "msg2Bean", new Object[] {container, empi, context, element} );

		// The casts expect a WBIFN message part and a broker element; any other type fails with
		// ClassCastException before anything is read.
		EfaMsgPartWbifn wbifnMsg = (EfaMsgPartWbifn)empi;
		MbElementIf mei = (MbElementIf)element;
		
		// The request is created before parsing so it can be attached to the message even if
		// parsing stops partway.
		OpAcquireRequest request = new OpAcquireRequest(wbifnMsg);
		try {
			MbElementParser mbep = null;
			mbep = new MbElementParser(mei, validating, false);
			// The queue name uses the one-argument form, unlike the optional fields below that
			// pass a null default.
			request.setQueueName(mbep.getPathStringValue("request/q"));
			// Force is a presence flag: any non-null result at request/force gives TRUE, and only
			// a null result gives FALSE.
			request.setForceAcquire(mbep.getPathStringValue("request/force",null)!= null ? Boolean.TRUE:Boolean.FALSE);
			// Recovery mode defaults to null, so the request can hold true, false or unset.
			request.setRecoveryMode(mbep.getPathBooleanValue("request/rm",null));
			// The order element is turned into a string with a null default, so an absent element
			// reaches EfaOrderByEnum.value as null.
			String orderStr = MbElementUtil.obj2String(mbep.getPathValue("request/order", false),null);
			try {
				request.setOrder(EfaOrderByEnum.value(orderStr));
			} catch (Exception e) {
		        // Any exception from the enum lookup is replaced by DNFO3057E. It carries the root
		        // path, the field path, the rejected value and the list of allowed EfaOrderByEnum
		        // values.
		        throw new IllegalValueException("DNFO3057E",
	                    new String[] {
	                    mbep.getRootPathName(),
	                    "request/order",
	                    orderStr, 
	                    StringUtil.getAllValuesAsString(EfaOrderByEnum.class)});
			} 
			request.setOptionSetNumber(mbep.getPathStringValue("request/num",null));
			// A null list means there is nothing to add.
			List errorList = mbep.validate();
			if (errorList != null)
				wbifnMsg.addErrors(errorList);
				
		} catch (EfaException exception) {
			// Errors are recorded on the message part instead of propagating, so the steps below
			// still run; fields after the failing read stay unset.
			wbifnMsg.addError(exception);
		}
		// The request is attached even when errors were recorded, so later handlers see the
		// partial request together with its errors.
		wbifnMsg.setRequest(request);
		// Every call marks the container as an operator command, whether or not parsing succeeded.
		container.setMsgType(MsgTypeEnum.DNF_O_CMD);
	
		logger.exiting(clazz, "msg2Bean");
	}

	@Override
	public void bean2Msg(EfaMsgPartIf efaMsg, Object context, Object element)
		throws MsgException {
		logger.entering(clazz, "bean2Msg", new Object[] {efaMsg, context, element});
		EfaMsgPartWbifn wbifnMsg = (EfaMsgPartWbifn)efaMsg;
		MbElementIf mei = (MbElementIf)element;
		// The response is fetched before the base class writes its part of the reply.
		WbifnResponseIf wbifnRespMsgPart = wbifnMsg.getResponse();

		// Base class output comes first; the acquire-specific elements are added after it.
		super.bean2Msg(efaMsg, context, element);
		// Only an OpAcquireResponse gets the extra elements; any other response keeps only the
		// base output.
		if (wbifnRespMsgPart != null && wbifnRespMsgPart instanceof OpAcquireResponse) {
			OpAcquireResponse responseMsgPart = (OpAcquireResponse)wbifnRespMsgPart;
			String queueNames = responseMsgPart.getQueueNames();
			// Each element is added only when its value is non-null, so a missing queue list or OU
			// produces no empty element.
			if (queueNames != null)
				MbElementUtil.addXMLElement(mei, "Response/QueueNames", queueNames);
			String ou = responseMsgPart.getOU();
			if (ou != null)
				MbElementUtil.addXMLElement(mei, "Response/OU", ou);
		}
		logger.exiting(clazz, "bean2Msg");
	}
}
