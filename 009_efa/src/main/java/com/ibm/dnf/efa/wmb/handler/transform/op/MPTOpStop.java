package com.ibm.dnf.efa.wmb.handler.transform.op;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.op.OpStopRequest;
import com.ibm.dnf.efa.common.msg.op.OpStopResponse;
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
 * Subclass to implement message transformation for the operational command
 * op stop.
 * This command may be sent to the operational monitor in order to stop
 * SnF queues.
 */
public class MPTOpStop
    extends AbstractWbifnRequestTransformer
{
	static final String copyright =
	  "\n/*\n * Licensed materials - Property of IBM\n *\n * 5655-FIN\n"
	    + " * 5724-D96\n *\n * (C) Copyright IBM Corp. 2002, 2009\n *\n"
	    + " * US Government Users Restricted Rights - Use, duplication\n"
	    + " * or disclosure restricted by GSA ADP Schedule Contract\n"
	    + " * with IBM Corp.\n */\n";

    /**
     * Logger for this class.
     */
    private static final String sourceClass =
        MPTOpStop.class.getName();
    private static final Logger logger =
        Logger.getLogger(sourceClass);
    
	/**
	 * The name of the element to transform.
	 */
	public static final String ELEMENT_NAME =
        EfaActionTypesEnum.OP_STOP.toString();

    /**
     * Constuctor.
     * 
     */
    public MPTOpStop()
    {
        // Registers this transformer for the single OP_STOP element name; msg2Bean builds an
        // OpStopRequest for it.
        super(ELEMENT_NAME, OpStopRequest.class,
              "MQHRF2");

    }

	/**
     * Validate opstop command.  The "request" element is required; any
	 * validation errors are added to the message part.  The request bean
	 * is then set.
	 * @param containerp        The message container containing the message.
	 * @param empip             The message part containing the body of the
	 *                          message. 
	 * @param handleInParamsp   The context of the call (JMS, Queue or Call).
	 * @param el                The parent element
     * @throws MsgException     Thrown if a failure occurs validating the
     *                          incoming message.
	 * @see com.ibm.dnf.efa.wmb.handler.transform.MsgTransformerIf#msg2Bean(
	 *         com.ibm.dnf.efa.common.msg.EfaMsgContainer,
	 *         com.ibm.dnf.efa.common.msg.EfaMsgPartIf, java.lang.Object,
	 *         java.lang.Object)
	 */
	public void msg2Bean(EfaMsgContainer containerp, EfaMsgPartIf empip,
			Object handleInParamsp, Object el) throws MsgException {
		logger.entering(sourceClass, "msg2Bean",
		                new Object[] { containerp, empip, handleInParamsp, el});
		
        // The bean is created before parsing so that a request is set on the part even when
        // parsing throws.
        OpStopRequest bean = new OpStopRequest((EfaMsgPartWbifn)empip);
	    EfaMsgPartWbifn mpw = (EfaMsgPartWbifn) empip;
        try
        {
            MbElementIf me = (MbElementIf)el;
            MbElementParser mep = new MbElementParser(me, validating, false);
            // Only enforces that "request" is present. The element is not read, and the bean gets
            // no fields from the body.
            mep.getPathValue("request", true);
            // A null list means no errors. Otherwise the errors are attached to the part and the
            // request is still set below.
            List<EfaException> errors = mep.validate();
            if (errors != null)
            {
                mpw.addErrors(errors);            	
            }
        }
        catch (EfaException e)
        {
            // A parse failure is recorded on the part rather than rethrown, so the method
            // continues and sets the request.
            mpw.addError(e);
        }
	    
	    // Runs on every path, so downstream code always sees the bean together with any recorded
	    // errors.
	    mpw.setRequest(bean);
        logger.exiting(sourceClass, "msg2Bean");
	}

	
	/**
	 * Called to serialize a part of the EFA message back into the message
	 * body.
	 * 
	 * @param  empip        The message part containing the data to be 
	 *                      serialized.
	 * @param  callContextp The context of the call (JMS, Queue or Call).
	 * @param  el           The parent element.
     * @throws MsgException Thrown if a problem occurs mapping the
     *                      message part to the message body.
	 * @see com.ibm.dnf.efa.wmb.handler.transform.
	 *          AbstractWbifnRequestTransformer#bean2Msg(
	 *          com.ibm.dnf.efa.common.msg.EfaMsgPartIf, java.lang.Object, 
	 *          java.lang.Object)
	 */
	public void bean2Msg(EfaMsgPartIf empip, Object callContextp,
			Object el) throws MsgException {
		logger.entering(sourceClass, "bean2Msg",
                        new Object[] { empip, callContextp, el });

		MbElementIf mbeParent = (MbElementIf)el;
		
        EfaMsgPartWbifn mpw = (EfaMsgPartWbifn) empip;
	    // Read before the parent call. The OU body element is written only for an OpStopResponse;
	    // other responses get only the parent's output.
	    WbifnResponseIf wbifnResp = mpw.getResponse();
	    
	    // Call parent method - handles headers and fault responses.
		super.bean2Msg(empip, callContextp, el);
        
        // Transform the body parts
        if (wbifnResp != null && wbifnResp instanceof OpStopResponse)
        {
            // The instanceof test already excludes null, so the cast cannot fail here.
            MbElementUtil.addXMLElement(mbeParent, "Response/OU",
                ((OpStopResponse)wbifnResp).getOU());
		}
		logger.exiting(sourceClass, "bean2Msg");
	}
}
