package com.ibm.dnf.efa.wmb.handler.transform.op;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.op.OpSubscribeRequest;
import com.ibm.dnf.efa.common.msg.op.OpSubscribeResponse;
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
 * subclass to map the body of the subscribe message to the
 * OpSubscribe class.
 * @see com.ibm.dnf.efa.wmb.handler.transform.op.MPTOpSubscribeFT
 */
public class MPTOpSubscribe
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
        MPTOpSubscribe.class.getName();
    private static final Logger logger =
        Logger.getLogger(sourceClass);

	/**
	 * The name of the element to transform.
	 */
	public static final String ELEMENT_NAME =
        EfaActionTypesEnum.OP_SUBSCRIBE.toString();

    /**
     * Constuctor.
     * 
     */
    public MPTOpSubscribe()
    {
        // Registers this transformer for the OP_SUBSCRIBE element name; msg2Bean builds an
        // OpSubscribeRequest for it.
        super(ELEMENT_NAME, OpSubscribeRequest.class,
              "MQHRF2");
    }

	/* (non-Javadoc)
	 * @see com.ibm.dnf.efa.wmb.handler.transform.MsgTransformerIf#msg2Bean(
	 *          com.ibm.dnf.efa.common.msg.EfaMsgContainer,
	 *          com.ibm.dnf.efa.common.msg.EfaMsgPartIf, java.lang.Object, 
	 *          java.lang.Object)
	 */
	public void msg2Bean(EfaMsgContainer containerp, EfaMsgPartIf empip,
			Object handleInParamsp, Object el) throws MsgException {
		logger.entering(sourceClass, "msg2Bean",
		                new Object[] { containerp, empip, handleInParamsp, el});
		
        // The bean is created before parsing so that a request is set on the part even when
        // parsing throws.
        OpSubscribeRequest bean =
            new OpSubscribeRequest((EfaMsgPartWbifn)empip);
	    EfaMsgPartWbifn mpw = (EfaMsgPartWbifn) empip;
        try
        {
            MbElementIf me = (MbElementIf)el;
            MbElementParser mep = new MbElementParser(me, validating, false);
            // Read with no default, unlike the datagram form, which passes null. Absence is left
            // to the parser and to validation.
            String snlid =
                mep.getPathStringValue("request/snlid");
            bean.setSnlId(snlid);
            // A null list means no errors. A non-null list is attached to the part, and the
            // request is still set.
            List<EfaException> errors = mep.validate();
            if (errors != null)
            {
                mpw.addErrors(errors);            	
            }
        }
        catch (EfaException e)
        {
            // A parse failure is recorded on the part, so the bean is set even if snlid was never
            // copied into it.
            mpw.addError(e);
        }
		
	    // Runs on every path, so downstream code always has the bean plus any recorded errors.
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
	 *              com.ibm.dnf.efa.common.msg.EfaMsgPartIf, java.lang.Object, 
	 *          java.lang.Object)
	 */
	public void bean2Msg(EfaMsgPartIf empip, Object callContextp,
			Object el) throws MsgException {
		logger.entering(sourceClass, "bean2Msg",
                        new Object[] { empip, callContextp, el });
		
        MbElementIf mbeParent = (MbElementIf)el;
		
        EfaMsgPartWbifn mpw = (EfaMsgPartWbifn) empip;
	    WbifnResponseIf wbifnResp = mpw.getResponse();
	    
	    // Call parent method - handles headers and fault responses.
		super.bean2Msg(empip, callContextp, el);
                        
		// Transform the body parts
		if (wbifnResp != null && wbifnResp instanceof OpSubscribeResponse)
		{
	        // Only an OpSubscribeResponse adds body content. Anything else gets only what the
	        // parent writes.
	        String snlIds =
                ((OpSubscribeResponse)wbifnResp).getSnlIds();
    	        // SNLIds is omitted, rather than written empty, when the response carries no ids.
    	        if (snlIds != null)
    	        {
        	        MbElementUtil.addXMLElement(mbeParent, "Response/SNLIds", 
    	                                        snlIds);
    	        }
		}
		logger.exiting(sourceClass, "bean2Msg");
	}
}
