package com.ibm.dnf.efa.wmb.handler.transform.op;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.op.OpStatusRequest;
import com.ibm.dnf.efa.common.msg.op.OpStatusResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.optionset.SessionDetails;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementParser;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractWbifnRequestTransformer;

import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

/**
 * Subclass to implement message transformation for the operational 
 * command opstatus.  This class performs input verification to ensure that
 * the operational command is valid.
 * This command may be sent to the operational monitor to report the status
 * of SnF queues.
 */
public class MPTOpStatus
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
    private static final String clazz =
        MPTOpStatus.class.getName();
    private static final transient Logger logger =
        Logger.getLogger(clazz);

	/**
	 * List of supported element names for this class.
	 */
	public static final String[] ELEMENT_NAMES =
    { EfaActionTypesEnum.OP_STATUS.toString(),
      EfaActionTypesEnum.OP_STATUS_ALIAS.toString() };

    /**
     * Constructor. The constructor initializes the element names for the 
     * transformer, and the Bean class for the request Object that the
     * transformer will create.
     * 
     */
    public MPTOpStatus()
    {
        // Both the OP_STATUS name and its alias map to this transformer and produce the same
        // OpStatusRequest bean.
        super(ELEMENT_NAMES, OpStatusRequest.class,
              "MQHRF2");

    }

	/**
	 * Convert the message into the parts.  The following values are read:
	 * <UL>
	 * <LI>The queue name from "request/q".
	 * <LI>The updated flag, which is set if "request/u" is present.
	 * </UL>
	 * Any validation errors are added to the message part.  The request
	 * bean and the message type are then set.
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
		logger.entering(clazz, "msg2Bean",
                        new Object[] { containerp, empip, handleInParamsp, el});
        
        EfaMsgPartWbifn mpw = (EfaMsgPartWbifn) empip ;
	    MbElementIf mbeParent = (MbElementIf)el;
	    OpStatusRequest bean = null;
	    // Created before the try block so the request is set on the part even if reading the body
	    // fails.
	    bean = new OpStatusRequest(mpw); 
        try  
        {
            MbElementIf body = null;
            MbElementParser mep = new MbElementParser(mbeParent, validating, false);
                // The queue name is read with no default, so its absence is left to the parser's
                // own handling and validation.
                bean.setQueueName(mep.getPathStringValue("request/q"));
                // Only the presence of "request/u" matters and its content is ignored. Absent
                // gives FALSE; present with any value gives TRUE.
                bean.setUpdated(
                        ((mep.getPathStringValue("request/u",null) != null) 
                                ? Boolean.TRUE
                                : Boolean.FALSE));
            
            // Validation runs after both reads so that problems from either read are collected
            // together.
            List<EfaException> p1Errors = mep.validate();
            if (p1Errors != null)
            {
                mpw.addErrors(p1Errors);
            }
        }
        catch (EfaException e)
        {
            mpw.addError(e);
        }
	    mpw.setRequest(bean);
	    // Set on every path, including when errors were recorded, so the message is always typed
	    // as an operational command.
	    containerp.setMsgType(MsgTypeEnum.DNF_O_CMD);
        logger.exiting(clazz, "msg2Bean");		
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
		logger.entering(clazz, "bean2Msg",
                        new Object[] { empip, callContextp, el });

        EfaMsgPartWbifn mpw = (EfaMsgPartWbifn)empip;
        MbElementIf mbeParent = (MbElementIf)el;
	    WbifnResponseIf wbifnResp = mpw.getResponse();
        
	    // Call parent method - handles headers and fault responses.
		super.bean2Msg(empip, callContextp, el);        
		
		// Transform the body parts
		if (wbifnResp != null && wbifnResp instanceof OpStatusResponse)
		{
			OpStatusResponse resp = (OpStatusResponse)wbifnResp;
			String queueNames = resp.getQueueNames();
			// QueueNames is omitted entirely when there are no names, rather than written empty.
			if (queueNames != null)
			{
	            MbElementUtil.addXMLElement(mbeParent,
	                    "Response/QueueNames", queueNames);
			}
	        List<SessionDetails> statuses = resp.getSessionDetails();
	        // A null list writes no StatusList. An empty list still writes an empty StatusList
	        // element.
	        if (statuses != null)
	        {
	            MbElementIf mbeList = MbElementUtil.addXMLElement(mbeParent,
	                            "Response/StatusList");
	            for (SessionDetails sd :statuses)
	            {
	                // One Status child is appended per SessionDetails, so the output order follows
	                // the list order.
	                MbElementIf mbeStatus = 
	                    mbeList.createElementAsLastChild(
	                        MbElementIf.TYPE_NAME, "Status", "");
	                //
					// The MPU element indicates whether the status contains
	                // the summary or detailed format.
					// If the session status is set, the detailed format
					// is written.  Otherwise, it is the summary status
	                //
                    if (sd.getSessionStatus() != null)
                    {
                    	MbElementUtil.addElement(mbeStatus, "MPU", "DNFO0439I");
                		MbElementUtil.addXMLElement(mbeStatus,"SnFQueue", sd.getQueueName());

                    	MbElementUtil.addXMLElement(mbeStatus,"SessionStatus", 
                    		sd.getSessionStatus().toString());
                    	// In the detailed format, missing optional values are written as "." so
                    	// every detailed Status carries the same child elements. UserDN,
                    	// OptionSetName and SnlId get no placeholder and are passed as returned.
                    	if (sd.getSessionId() != null)
                    	{
                    		MbElementUtil.addXMLElement(mbeStatus,"SessionId", sd.getSessionId());
                    	}
                    	else
                    	{
                    		MbElementUtil.addXMLElement(mbeStatus,"SessionId", ".");                    		                    		
                    	}
	                	if (sd.getHighestOSN() != null)
	                	{
	                		MbElementUtil.addXMLElement(mbeStatus,"OutputSeq", sd.getHighestOSN());
	                	}
	                	else
	                	{
	                		MbElementUtil.addXMLElement(mbeStatus,"OutputSeq", ".");                    		                    		
	                	}
						MbElementUtil.addXMLElement(mbeStatus,"UserDN", 
							sd.getUserDN());
						if (sd.isRecoveryMode() != null)
						{
							MbElementUtil.addXMLElement(mbeStatus, 
								"RecoveryMode", sd.isRecoveryMode());
						}
						else
						{
	                		MbElementUtil.addXMLElement(mbeStatus,"RecoveryMode", ".");
						}
					 	if (sd.getOrder() != null)
	                	{
						 	MbElementUtil.addXMLElement(mbeStatus, "OrderBy",
						 			sd.getOrder().toString());
	                	}
						else
						{
	                		MbElementUtil.addXMLElement(mbeStatus,"OrderBy", ".");
						}
						Date dt = sd.getLastActivity();
						if (dt != null)
						{					
							// Always formatted in UTC to whole seconds, with no milliseconds and
							// no zone designator. Readers must assume UTC.
							String date = 
								DateFormatUtil.format("yyyy-MM-dd'T'HH:mm:ss", "UTC",  
									dt);
	                		MbElementUtil.addXMLElement(mbeStatus, 
	                			"LastActivityTime", date);						
						}
						else
						{
							MbElementUtil.addXMLElement(mbeStatus,"LastActivityTime", ".");
						}
	                	MbElementUtil.addXMLElement(mbeStatus,"OptionSetName", sd.getOptionSetName());
	                	MbElementUtil.addXMLElement(mbeStatus,"SnlId", sd.getSnlId());
                		// The same variable is reused for the second timestamp, which is formatted
                		// and given a placeholder in the same way.
                		dt = sd.getLastStatusUpdate();
						if (dt != null)
						{					
							String date = 
								DateFormatUtil.format("yyyy-MM-dd'T'HH:mm:ss", "UTC", 
										dt);
	                		MbElementUtil.addXMLElement(mbeStatus, 
	                			"LastUpdateTime", date);						
						}
						else
						{
							MbElementUtil.addXMLElement(mbeStatus,"LastUpdateTime", ".");
						}
                    }
                    else
                    {
                    	// The summary format carries only MPU and SnFQueue, with none of the
                    	// session fields above.
                    	MbElementUtil.addElement(mbeStatus, "MPU", "DNFO0440I");
                		MbElementUtil.addXMLElement(mbeStatus,"SnFQueue", sd.getQueueName());                    	
                    }
                }
	        }
		}
		logger.exiting(clazz, "bean2Msg");
	}
}
