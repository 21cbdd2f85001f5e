/*
 * Maps an administrative cleanup command between its broker message tree and an
 * OpCleanupRequest/OpCleanupResponse pair. msg2Bean reads optional fields from the "request"
 * subtree: queue, sub, aux function, channels, reference, force and max transfers. Aux must name
 * an auxiliary FSM function, and max transfers must be an integer. Parse errors caught as
 * EfaException are recorded on the message part, and the request is attached regardless. Unlike
 * the sibling transformers, it does not set the container's message type. bean2Msg writes the
 * processed and total counts after the base class reply.
 */
package com.ibm.dnf.efa.wmb.handler.transform.op;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.IllegalValueException;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.op.OpCleanupRequest;
import com.ibm.dnf.efa.common.msg.op.OpCleanupResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementParser;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractWbifnRequestTransformer;

import java.util.List;
import java.util.logging.Logger;

public class MPTOpCleanup extends AbstractWbifnRequestTransformer {
	static final String copyright = "\n/*\n * Licensed materials - Property of IBM\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright IBM Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with IBM Corp.\n */\n";

	// Class variables
	private static final String sourceClass = MPTOpCleanup.class.getName();
	private static final Logger logger = Logger.getLogger(sourceClass);

	public MPTOpCleanup() {
		// Passes a single action name, the request bean class and the header name "MQHRF2" to the
		// base transformer.
		super(ELEMENT_NAME, OpCleanupRequest.class, "MQHRF2");
	}
	public final static String ELEMENT_NAME = EfaActionTypesEnum.ADM_CLEANUP.toString();

	
	public void msg2Bean(
		EfaMsgContainer container,
		EfaMsgPartIf empi,
		Object context,
		Object element)
		throws MsgException, MsgValidationException {
		logger.entering(sourceClass, "msg2Bean", new Object[] {container, empi, context, element} );
		// Built before parsing so that a partly filled request can still be attached when a read
		// fails.
		OpCleanupRequest request = new OpCleanupRequest((EfaMsgPartWbifn)empi); 

		EfaMsgPartWbifn wbifnMsg = (EfaMsgPartWbifn)empi;
		try {
			MbElementParser mbep = new MbElementParser((MbElementIf)element, validating, false);
			// The result is discarded; the call asks for the "request" element with the flag set
			// to true before any child is read.
			mbep.getPathValue("request", true);

			String q = mbep.getPathStringValue("request/q", null);
			// The queue name is set only when present, so the request's own default is kept
			// otherwise.
			if (q != null) request.setSnfQueueName(q);
			request.setSub(mbep.getPathStringValue("request/sub", null));

			String fsm = MbElementUtil.obj2String(mbep.getPathValue("request/aux", false), null);
			// A blank or absent aux value is skipped entirely and leaves aux unset.
			if (!StringUtil.isBlank(fsm)) {
				try {
					request.setAux(FSMTypeEnum.value(fsm));
					// A name that parses but is not an auxiliary function is forced into the same
					// catch as an unknown name.
					if (!FSMTypeEnum.isAuxFunction(request.getAux())) throw new Exception();
				} catch (Exception e) {
			        // Both failure cases raise DNFO3057E. The allowed values listed come from
			        // FSM_AUX_FUNCTION_TYPES, not from every FSMTypeEnum value.
			        throw new IllegalValueException("DNFO3057E",
				                    new String[] {
			                        mbep.getRootPathName(),
			                        "request/aux",
			                        fsm, 
			                        StringUtil.getAllValuesAsString(FSMTypeEnum.FSM_AUX_FUNCTION_TYPES)});
				}
			}
			String temp = null;
			temp = mbep.getPathStringValue("request/ic", null);
			if (temp != null) request.setInputChannelName(temp);
			temp = mbep.getPathStringValue("request/oc", null);
			if (temp != null) request.setOutputChannelName(temp);
			// Ref is read as binary, with null when absent.
			request.setRef(mbep.getPathBinaryValue("request/ref", null));
			// Force is a presence flag: any non-null value at request/force means true.
			boolean forceBoolean = mbep.getPathStringValue("request/force", null) != null;
			request.setForce(forceBoolean ? Boolean.TRUE : Boolean.FALSE);
			String maxTransfers = mbep.getPathStringValue("request/me", null);
			if (maxTransfers != null) {
				try {
					// For example, "5" sets 5. A non-numeric value such as "abc" throws
					// NumberFormatException and is reported as DNFO0099E with the value and the
					// field name "me".
					request.setMaxTransfers(new Integer(maxTransfers));
				}
				catch (NumberFormatException nfe) {
					throw new MsgValidationException("DNFO0099E", new String[] {maxTransfers, "me"});
				}
			}

			List errorList = mbep.validate();
			if (errorList != null)
				wbifnMsg.addErrors(errorList);
			
		} catch (EfaException efae) {
			// Errors are stored on the message part instead of propagating, so the request below
			// is still attached.
			wbifnMsg.addError(efae);
		}  

		wbifnMsg.setRequest(request);

		logger.exiting(sourceClass, "msg2Bean");
	} // msg2bean

	@Override
	public void bean2Msg(EfaMsgPartIf efaMsg, Object context, Object element)
		throws MsgException {
		logger.entering(sourceClass, "bean2Msg", new Object[] {efaMsg, context, element} );
		MbElementIf mei = (MbElementIf)element;
		EfaMsgPartWbifn wbifnMsg = (EfaMsgPartWbifn)efaMsg;
		// The response is taken before the base class writes its reply.
		WbifnResponseIf wbifnRespMsgPart = wbifnMsg.getResponse();

		super.bean2Msg(efaMsg, context, element);
		// The counts are written only for an OpCleanupResponse; other responses keep the base
		// output alone.
		if (wbifnRespMsgPart != null && wbifnRespMsgPart instanceof OpCleanupResponse) {
			OpCleanupResponse responseMsgPart = (OpCleanupResponse)wbifnMsg.getResponse();
			int processed = responseMsgPart.getProcessed();
			int total = responseMsgPart.getTotal();
			// Both ints are always written as decimal text; for example, processed 3 and total 5
			// become "3" and "5".
			MbElementUtil.addXMLElement(mei, "Response/Processed", Integer.toString(processed));
			MbElementUtil.addXMLElement(mei, "Response/Total", Integer.toString(total));
		}
		logger.exiting(sourceClass, "bean2Msg");
	} // bean2Msg

} // MPTOpCleanup
