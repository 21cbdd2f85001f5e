package com.ibm.dnf.efa.wmb.handler.transform.op;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.op.OpSubscribeDatagram;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementParser;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractWbifnRequestTransformer;

import java.util.List;
import java.util.logging.Logger;

/**
 * Subclass to implement message to bean and bean to 
 * message transformation for the operational command subscribe.
 *   <p>
 * The monitor receives these subscribe messages as datagrams.
 */
public class MPTOpSubscribeFT
    extends AbstractWbifnRequestTransformer
{
	static final String copyright =
	  "\n/*\n * Licensed materials - Property of IBM\n *\n * 5655-FIN\n"
	    + " * 5724-D96\n *\n * (C) Copyright IBM Corp. 2002, 2009\n *\n"
	    + " * US Government Users Restricted Rights - Use, duplication\n"
	    + " * or disclosure restricted by GSA ADP Schedule Contract\n"
	    + " * with IBM Corp.\n */\n";

    /**
     * Logger to use for this class.
     */
    private static final String sourceClass =
        MPTOpSubscribeFT.class.getName();
    private static final Logger logger =
        Logger.getLogger(sourceClass);

    /**
     * Name of the XML tag for the subscribe datagram.
     */
    public static final String ELEMENT_NAME = "SagSubscribe";

	/**
	 * Constructor.  The constructor initializes the element names for the 
	 * transformer, and the Bean class for the request Object that the
	 * transformer will create.
	 */
	public MPTOpSubscribeFT()
	{
    	// Registers this transformer for the "SagSubscribe" tag; msg2Bean builds an
    	// OpSubscribeDatagram for it.
    	super(ELEMENT_NAME, OpSubscribeDatagram.class,
    	      "MQHRF2");
	}

	/**
	 * Convert the message into the parts.  The "Datagram" element is
	 * required and the optional "Datagram/SNLId" and
	 * "Datagram/FtServiceName" values are read.  Any
	 * validation errors are added to the message part.  The request bean
	 * and the message type are then set.
	 * @param containerp        The message container containing the message.
	 * @param empip             The message part containing the body of the
	 *                          message. 
	 * @param handleInParamsp   The context of the call (JMS, Queue or Call).
	 * @param el                The parent element
     * @throws MsgException     Thrown if a failure occurs validating the
     *                          incoming message.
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
		OpSubscribeDatagram bean = new OpSubscribeDatagram(
									(EfaMsgPartWbifn)empip);
	    EfaMsgPartWbifn mpw = (EfaMsgPartWbifn) empip;
	    try
	    {
		    MbElementIf me = (MbElementIf)el;
		    // Uses the two-argument parser constructor, unlike the other transformers in this
		    // package, which pass a third argument of false.
		    MbElementParser mep = new MbElementParser(me, validating);

		    // Enforces that "Datagram" is present. The element itself is not otherwise used.
		    @SuppressWarnings("unused")
			MbElementIf datagram = (MbElementIf) mep.getPathValue("Datagram", true);
		    // SNLId and FtServiceName are optional. When one is absent the bean receives null for it.
		    String snlid = 
		    	mep.getPathStringValue("Datagram/SNLId", null);
		    bean.setSNLId(snlid);
		    bean.setFtServiceName(mep.getPathStringValue("Datagram/FtServiceName", null));
		    // A null list means no errors. A non-null list is attached to the part, and processing
		    // continues.
		    List<EfaException> errors = mep.validate();
		    if (errors != null)
		    {
		        mpw.addErrors(errors);            	
		    }
	    }
	    catch (EfaException e)
	    {
	        // A parse failure is recorded on the part rather than rethrown, so the request and
	        // message type are still set.
	        mpw.addError(e);
	    }
        
	    mpw.setRequest(bean);
	    // Set on every path, including when errors were recorded, so the message is always typed
	    // as a subscribe datagram.
	    containerp.setMsgType(MsgTypeEnum.SAG_SUBSCRIBE);

	    logger.exiting(sourceClass, "msg2Bean");
	}

	/**
	 * Load the provided message element with content from the request class.
	 * 
	 * @param  empip        The message part containing the data to be 
	 *                      serialized.
	 * @param  callContextp The context of the call (JMS, Queue or Call).
	 * @param  el           The parent element.
     * @throws MsgException Thrown if a problem occurs mapping the
     *                      message part to the message body.
	 * @see com.ibm.dnf.efa.wmb.handler.transform.MsgTransformerIf#bean2Msg(
	 *          com.ibm.dnf.efa.common.msg.EfaMsgPartIf, java.lang.Object, 
	 *          java.lang.Object)
	 */
	public void bean2Msg(EfaMsgPartIf empip, Object callContextp,
			Object el) throws MsgException {
		logger.entering(sourceClass, "bean2Msg",
                        new Object[] { empip, callContextp, el });
		
		// Unlike the other transformers, this does not call the parent bean2Msg, so no headers or
		// fault output are written here.
		EfaMsgPartWbifn mpw = (EfaMsgPartWbifn) empip;
	    // Requires the part's request to be an OpSubscribeDatagram. The output comes from the
	    // request, not from a response.
	    OpSubscribeDatagram req = (OpSubscribeDatagram)mpw.getRequest();
	    MbElementIf mbePayload = (MbElementIf)el;
	    // Writes Datagram/SNLId and Datagram/FtServiceName, the values msg2Bean reads.
	    MbElementUtil.addXMLElement(mbePayload, "Datagram/SNLId", req.getSNLId());
	    MbElementUtil.addXMLElement(mbePayload, "Datagram/FtServiceName", req.getFtServiceName());
		logger.exiting(sourceClass, "bean2Msg");
	}
}
