package com.ibm.dnf.efa.wmb.handler.transform.op;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.op.OpStartRequest;
import com.ibm.dnf.efa.common.msg.op.OpStartResponse;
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
 * op start.
 * This command may be sent to the operational monitor in order to start
 * SnF queues.
 */
public class MPTOpStart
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
        MPTOpStart.class.getName();
    private static final Logger logger =
        Logger.getLogger(sourceClass);

	/**
	 * The name of the element to transform.
	 */
	public static final String ELEMENT_NAME =
        EfaActionTypesEnum.OP_START.toString();

    
    /**
     * Constuctor.
     * 
     */
    public MPTOpStart()
    {
        // Registers this transformer for the single OP_START element name; msg2Bean builds an
        // OpStartRequest for it.
        super(ELEMENT_NAME, OpStartRequest.class,
              "MQHRF2");

    }

	/* (non-Javadoc)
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
        OpStartRequest bean = new OpStartRequest((EfaMsgPartWbifn)empip);
	    EfaMsgPartWbifn mpw = (EfaMsgPartWbifn) empip;
        try
        {
            MbElementIf me = (MbElementIf)el;
            MbElementParser mep =
                    new MbElementParser(me, validating, false);

            // Only checks that the "request" element is present. The element itself is not read,
            // and no request fields are copied into the bean.
            mep.getPathValue("request", true);
            // A null list means validation collected no errors. A non-null list is attached to the
            // part rather than thrown.
            List<EfaException> errors = mep.validate();
            if (errors != null)
            {
            	logger.finer("Errors found when validating start command.");
                mpw.addErrors(errors);            	
            }
            else
            {
            	logger.finer("No errors found when validating start command.");
            }
        }
        catch (EfaException e)
        {
            // A parse failure is recorded on the part instead of propagating, so the request bean
            // below is still set.
            mpw.addError(e);
        }
	    
	    // Runs on every path, so downstream code always gets the bean together with any recorded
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
	    // Read before the parent call. The body is only extended when the response is an
	    // OpStartResponse; any other response gets only what the parent writes.
	    WbifnResponseIf wbifnResp = mpw.getResponse();
	    
	    // Call parent method - handles headers and fault responses.
		super.bean2Msg(empip, callContextp, el);
        
        // Transform the body parts
        if (wbifnResp != null && wbifnResp instanceof OpStartResponse)
        {
            // The instanceof test already excludes null, so reaching here guarantees an
            // OpStartResponse.
            MbElementUtil.addXMLElement(mbeParent, "Response/OU",
                ((OpStartResponse)wbifnResp).getOU());
		}
		logger.exiting(sourceClass, "bean2Msg");
	}
}
