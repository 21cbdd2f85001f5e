/*
 * Maps the opSet command between a message element tree and request and response beans. msg2Bean
 * parses the source element tree into an OpSetRequest, records any parse or validation errors on
 * the message part, and then attaches the request to the part. bean2Msg lets the superclass write
 * its output first. It then adds the option set group and option set from an OpSetResponse under
 * Response. Both methods cast the part to EfaMsgPartWbifn and the source object to MbElementIf
 * without checking.
 */
package com.ibm.dnf.efa.wmb.handler.transform.op;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.op.OpSetRequest;
import com.ibm.dnf.efa.common.msg.op.OpSetResponse;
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
 * This is a msg part transformer for the <tt>opSet</tt> command.
 * <p/>
 * The set message is mapped to/from {@link OpSetRequest} object.
 * 
 * 
 * @see com.ibm.dnf.efa.common.msg.op.OpSetRequest
 */

public class MPTOpSet extends AbstractWbifnRequestTransformer
{
    static final String copyright =
            "\n/*\n" + 
            " * Licensed materials - Property of Example Corp\n" + 
            " *\n" + 
            " * 5655-FIN\n" + 
            " * 5724-D96\n" + 
            " *\n" + 
            " * (C) Copyright Example Corp. 2002, 2009\n" + 
            " *\n" + 
            " * US Government Users Restricted Rights - Use, duplication\n" + 
            " * or disclosure restricted by GSA ADP Schedule Contract\n" + 
            " * with Example Corp.\n" + 
            " */\n"; 
    
	// Class name used in log records
    private final static String sourceClass = MPTOpSet.class.getName();
    
    /**
     * The static logger for this class.
     */
    private static final transient Logger logger = Logger.getLogger(sourceClass);
    	
	/**
	 * The <code>opSet</code> WBIFn message request element name
	 */
	public static final String ELEMENT_NAME =
		EfaActionTypesEnum.OP_SET.toString();
	
	/**
	 * Constructor.
	 *
	 */
	public MPTOpSet()
	{
		// Registers the transformer under the opSet element name with OpSetRequest as its bean
		// class; the third argument is passed through unchanged.
		super(ELEMENT_NAME, OpSetRequest.class, "MQHRF2");
	}


	//  ************************************************************************
	//	Methods to transform between message and bean
 	//  ************************************************************************
    
    /**
     * Parses the set request message into an {@link OpSetRequest}.
     */
	public void msg2Bean(
		EfaMsgContainer mc,
		EfaMsgPartIf part,
		Object target,
		Object sourceObj)
		throws MsgException
	{
		logger.entering(sourceClass, "msg2Bean",
	                new Object[] {mc, part, target, sourceObj});
		
		// The request is built before parsing starts, so a partly filled request still reaches the
		// part at the end if a read below throws.
		OpSetRequest payload = new OpSetRequest( (EfaMsgPartWbifn) part);
		EfaMsgPartWbifn emp = (EfaMsgPartWbifn) part;
		
		MbElementParser parser = null;
		try
		{
			// The validating flag is inherited from the superclass.
			parser = new MbElementParser((MbElementIf) sourceObj,
                                         validating, false);
			
			// The returned value is discarded; an EfaException thrown here skips every field read
			// below and is recorded by the catch block.
			parser.getPathValue("request", true);
			
			// The group is read with the one-argument form, while mpos and primary pass null as
			// their fallback.
			payload.setSagMpOptionSetGroup(parser.getPathStringValue("request/mposgrp"));
		    
		    payload.setSagMPOptionSet(parser.getPathStringValue("request/mpos", null));
            
		    // Primary works as a presence flag: any non-null string, even "false", gives TRUE, and
		    // only a null result gives FALSE.
		    payload.setPrimaryMPOS
                    ( parser.getPathStringValue("request/primary", null) != null ?
                    		Boolean.TRUE : Boolean.FALSE );
            
			List errors = parser.validate();
			// A null list means validation found nothing; a non-null list is added to the part as
			// is.
			if (errors != null)
            {
				logger.finer("Errors found when validating set command.");
	            emp.addErrors(errors);
            }
            else
            {
            	logger.finer("No errors found when validating set command.");
            }
		}
		catch (EfaException e)
		{
			// Errors are recorded on the part rather than rethrown, so the request is still set
			// below.
			emp.addError(e);
		}
		
		// Runs on success and on a caught error alike, so callers must check the part's errors.
		emp.setRequest(payload);
		logger.exiting(sourceClass, "msg2Bean");
	}

	/*
	 * Writes the set response into the message tree.
	 */
	@Override
	public void bean2Msg(EfaMsgPartIf part, Object target, Object sourceObj)
		throws MsgException
	{
		logger.entering(sourceClass, "bean2Msg",
                new Object[] {part, target, sourceObj});
		EfaMsgPartWbifn emp = (EfaMsgPartWbifn) part;
		
		MbElementIf mbei = (MbElementIf) sourceObj;
		// The response is fetched before the superclass call, which writes its own content into
		// the same tree.
		WbifnResponseIf payload = emp.getResponse();
        
		super.bean2Msg(part, target, sourceObj);
        
        // Other response types get only what the superclass wrote.
        if ( payload != null && payload instanceof OpSetResponse )
        {
        	OpSetResponse temp = (OpSetResponse)payload;

        	String mposGrp = temp.getSagMPOptionSetGroup();
        	// A null group writes no element, so the response holds only the fields that were set.
        	if ( mposGrp != null )
        	{
		        MbElementUtil.
	    	       	addXMLElement
	    	        	(mbei,
	    	        	 "Response/SagMPOptionSetGroup",
	    	        	 mposGrp );
        	}
        	
        	String mpos = temp.getSagMPOptionSet();
        	if ( mpos != null )
        	{
		        MbElementUtil.
	    	       	addXMLElement
	    	        	(mbei,
	    	        	 "Response/SagMPOptionSet",
	    	        	 mpos );
        	}
        }
        
	    logger.exiting(sourceClass, "bean2Msg");
	}
}
