/*
 * Issues reg and dreg commands to the DNI_RCP service over WebSphere MQ and reads back only the
 * completion. For each function, a _request method puts the command and returns the correlation
 * id, including cos, qname and qmgr only when they are non-null. The matching _response method
 * waits for that reply on the same response queue and builds a DniServiceCompletion from it. reg
 * and dreg combine both halves with a response queue they build and close themselves. The two
 * paths differ only in the function name that is sent and then used to read the reply.
 */
package com.ibm.dni.api.service;

import com.ibm.dni.api.DniConst;
import com.ibm.dni.api.DniException;
import com.ibm.dni.api.DniTraceInfo;
import com.ibm.dni.api.datatypes.DniServiceCompletion;
import com.ibm.dni.api.datatypes.DniString;
import com.ibm.dni.api.datatypes.DniXMLParameter;
import com.ibm.dni.communication.CommUtilities;
import com.ibm.dni.communication.DniRequestMessage;
import com.ibm.dni.communication.DniResponseMessage;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.w3c.dom.Document;

/**
 * Sends reg and dreg requests of the DNI_RCP service.
 */
public class DniRCP
{

	static final String copyright = "\n* Licensed materials - Property of Samplesoft\n*\n* SupportPac: WebSphere BI for FN Command Center\n*\n* (C) Copyright Samplesoft Inc. 2005\n*\n* All rights reserved.\n* Samplesoft provides the code AS IS without any warranty or liability.\n* These programs have not been thoroughly tested under all conditions.\n* Samplesoft therefore, cannot guarantee or imply reliability, serviceability\n* or function of these programs.\n*\n* US Government Users Restricted Rights - Use, duplication\n* or disclosure restricted by GSA ADP Schedule Contract\n* with Samplesoft Inc.\n";
  /**
   * Service name sent with every request and passed to sendRequest for routing.
   */
  public static DniString SERVICE = new DniString("DNI_RCP");

  /**
   * The function constant used to read a reply must be the one that was sent, or
   * buildServiceCompletion reads the wrong part of it.
   */
  public static DniString FUNCTION_REG = new DniString("reg");
  public static DniString FUNCTION_DREG = new DniString("dreg");
  
  
//-----------------------------------------------------------------------------------------------------------------
  
public static byte[] reg_request(MQQueueManager mqm,
				MQQueue  responseQueue,    //respond Queue
				DniString  userid,
				DniString  destInstance,
				DniString  destOu,
				DniString  cos,
				DniString  qname,
				DniString  qmgr,
				DniTraceInfo trc) throws DniException
{
    // Builds and sends a reg command; userid and destInstance go only to the transport, and destOu
    // goes into both the XML and the transport.
    String request;
    //determine parameter list
    ArrayList xmlParams = new ArrayList();
    
	// Parameters are added in the fixed order cos, qname, qmgr, skipping nulls; e.g. only qname
	// given yields [qname].
	if (cos!=null)
	    xmlParams.add(new DniXMLParameter("cos",cos));
		
	if (qname!=null)
	    xmlParams.add(new DniXMLParameter("qname",qname));
		
	if (qmgr!=null)
	    xmlParams.add(new DniXMLParameter("qmgr",qmgr));
		
	// With no parameters set, this is a zero-length array.
	DniXMLParameter params[] = new DniXMLParameter[xmlParams.size()];
	params = (DniXMLParameter[])xmlParams.toArray(params);
		
    //Create command request string
    request= ServiceUtilities.createRequestStringForCommand(destOu,
							    SERVICE,
                                FUNCTION_REG,
							    params);

    if (trc!=null)
      trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ",request);


    try
    {
      // DniRequestMessage takes an array of request strings, and this command sends exactly one.
      String requestArray[] = new String[1];
      requestArray[0] = request;
      
      DniRequestMessage msg = null;

      try {
			msg = new DniRequestMessage(requestArray);
		} catch (IOException ioe) {
			// An IOException while building the message becomes an INTERNAL_ERROR, kept apart from
			// MQ failures.
			throw new DniException (DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
		}
		
		// Returns the correlation id from sendRequest; reg_response needs it together with the
		// same responseQueue.
		return CommUtilities.sendRequest(mqm,
					       responseQueue,
                                               userid,
                                               msg,
					       destInstance,
					       destOu,
					       SERVICE,
					       trc);
    }
    catch (MQException mqe)
    {
      // The trace records service, queue manager, completion code and reason code before the
      // MQException is wrapped.
      if (trc!=null)
        trc.printString("CommUtilities.sendRequest(): MQException",new StringBuffer("Service:").append(SERVICE).append(", MQManager:").append(mqm.name.trim()).append(",completionCode:").append(mqe.completionCode).append(",reasonCode:").append(mqe.reasonCode).toString());

      mqe.printStackTrace();
      throw new DniException(mqe);
    }

  }

//-----------------------------------------------------------------------------------------------------------------

  public static DniServiceCompletion reg_response(MQQueue responseQueue,    //respond Queue
                                   byte[] correlationId,
                                   Locale locale,
                                   int timeout,
                                   DniTraceInfo trc) throws DniException
  {
    // Final but assigned only in the try, since every other way out of the try returns or throws.
    final String rfh2Response;

    try
    {
      // Waits up to timeout milliseconds or units defined by receiveResponse for the reply
      // matching correlationId.
      DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue,correlationId,timeout,trc);

      // When receiveResponse returns null, this method returns null instead of a completion.
      if (resp==null)
        return null;

      rfh2Response = resp.getDniRFH2Folder();

      if (trc!=null)
           trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
    }
    catch (MQException mqe)
    {
      if (trc!=null)
        trc.printString("CommUtilities.receiveResponse(): MQException",new StringBuffer("Service:").append(SERVICE).append(", MQQueue:").append(responseQueue.name.trim()).append(",completionCode:").append(mqe.completionCode).append(",reasonCode:").append(mqe.reasonCode).toString());

      mqe.printStackTrace();
      throw new DniException(mqe);
    }

    // Parsing runs outside the try, so its failures are not traced as MQ errors.
    Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
    
    // FUNCTION_REG must match the function sent by reg_request so the completion is read from the
    // matching part of the reply.
    DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, 
																	SERVICE,
																	FUNCTION_REG,
                                                  locale);
    return servCompl;
  }

  /**
   * Synchronous registration: builds a response queue for userid, sends the request and waits
   * DniConst.DEFAULT_TIMEOUT for the reply, so the result may be null.
   */
  public static DniServiceCompletion reg(MQQueueManager mqm,
                                DniString  userid,
                                DniString  destInstance,
                                DniString  destOu,
				DniString  cos,
				DniString  qname,
				DniString  qmgr,
                                Locale     locale,
                                DniTraceInfo trc) throws DniException
  {
    // Declared outside the try so the finally block can close it.
    MQQueue responseQueue = null;
    try
    {
      responseQueue = CommUtilities.buildResponseQueue(mqm,userid);
      byte[] correlId = reg_request(mqm,
				     responseQueue,
                                     userid,
				     destInstance,
				     destOu,
				     cos,
				     qname,
				     qmgr,
				     trc);

      return reg_response(responseQueue,correlId,locale,DniConst.DEFAULT_TIMEOUT,trc);
    }
    catch (MQException mqe)
    {
      // Covers MQ failures from buildResponseQueue; the request and response methods wrap their
      // own MQ failures.
      throw new DniException(mqe);
    }
    finally
    {
      // Runs whether the send, the wait or the parse succeeds or fails, so the queue built for
      // this call is closed.
      CommUtilities.closeResponseQueue(responseQueue);
    }
  }
 
  /**
   * Identical to reg_request except that FUNCTION_DREG is sent; the same three optional parameters
   * apply in the same order.
   */
  public static byte[] dreg_request(MQQueueManager mqm,
				MQQueue  responseQueue,    //respond Queue
				DniString  userid,
				DniString  destInstance,
				DniString  destOu,
				DniString  cos,
				DniString  qname,
				DniString  qmgr,
				DniTraceInfo trc) throws DniException
{
    String request;
    //determine parameter list
    ArrayList xmlParams = new ArrayList();
    
	if (cos!=null)
	    xmlParams.add(new DniXMLParameter("cos",cos));
		
	if (qname!=null)
	    xmlParams.add(new DniXMLParameter("qname",qname));
		
	if (qmgr!=null)
	    xmlParams.add(new DniXMLParameter("qmgr",qmgr));
		
	DniXMLParameter params[] = new DniXMLParameter[xmlParams.size()];
	params = (DniXMLParameter[])xmlParams.toArray(params);
		
    //Create command request string
    request= ServiceUtilities.createRequestStringForCommand(destOu,
							    SERVICE,
                                FUNCTION_DREG,
							    params);

    if (trc!=null)
      trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ",request);


    try
    {
      String requestArray[] = new String[1];
      requestArray[0] = request;
      
      DniRequestMessage msg = null;

      try {
			msg = new DniRequestMessage(requestArray);
		} catch (IOException ioe) {
			throw new DniException (DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
		}
		
		return CommUtilities.sendRequest(mqm,
					       responseQueue,
                                               userid,
                                               msg,
					       destInstance,
					       destOu,
					       SERVICE,
					       trc);
    }
    catch (MQException mqe)
    {
      if (trc!=null)
        trc.printString("CommUtilities.sendRequest(): MQException",new StringBuffer("Service:").append(SERVICE).append(", MQManager:").append(mqm.name.trim()).append(",completionCode:").append(mqe.completionCode).append(",reasonCode:").append(mqe.reasonCode).toString());

      mqe.printStackTrace();
      throw new DniException(mqe);
    }

  }

  /**
   * Reads the dreg reply exactly as reg_response does, but builds the completion with
   * FUNCTION_DREG.
   */
  public static DniServiceCompletion dreg_response(MQQueue responseQueue,
                                   byte[] correlationId,
                                   Locale locale,
                                   int timeout,
                                   DniTraceInfo trc) throws DniException
  {
    final String rfh2Response;

    try
    {
      DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue,correlationId,timeout,trc);

      if (resp==null)
        return null;

      rfh2Response = resp.getDniRFH2Folder();

      if (trc!=null)
           trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
    }
    catch (MQException mqe)
    {
      if (trc!=null)
        trc.printString("CommUtilities.receiveResponse(): MQException",new StringBuffer("Service:").append(SERVICE).append(", MQQueue:").append(responseQueue.name.trim()).append(",completionCode:").append(mqe.completionCode).append(",reasonCode:").append(mqe.reasonCode).toString());

      mqe.printStackTrace();
      throw new DniException(mqe);
    }

    Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
    
    DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, 
																	SERVICE,
																	FUNCTION_DREG,
                                                 locale);
    return servCompl;
  }

  /**
   * Synchronous deregistration with the same queue lifecycle as reg: the queue is built, used for
   * one request and reply, and closed in finally.
   */
  public static DniServiceCompletion dreg(MQQueueManager mqm,
                                DniString  userid,
                                DniString  destInstance,
                                DniString  destOu,
				DniString  cos,
				DniString  qname,
				DniString  qmgr,
                                Locale     locale,
                                DniTraceInfo trc) throws DniException
  {
    MQQueue responseQueue = null;
    try
    {
      responseQueue = CommUtilities.buildResponseQueue(mqm,userid);
      byte[] correlId = dreg_request(mqm,
				     responseQueue,
                                     userid,
				     destInstance,
				     destOu,
				     cos,
				     qname,
				     qmgr,
				     trc);

      return dreg_response(responseQueue,correlId,locale,DniConst.DEFAULT_TIMEOUT,trc);
    }
    catch (MQException mqe)
    {
      throw new DniException(mqe);
    }
    finally
    {
      // The queue is closed here even when dreg_request or dreg_response throws.
      CommUtilities.closeResponseQueue(responseQueue);
    }
  }
}
