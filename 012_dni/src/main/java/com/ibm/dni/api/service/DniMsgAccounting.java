/*
 * Sends list and delete commands for the DNI_ACCADM service over WebSphere MQ and turns the XML
 * replies into result objects. Each operation has a _request method and a _response method. The
 * _request method builds the XML command from whichever optional filters are non-null, puts it on
 * the queue and returns a correlation id. The _response method waits on the same response queue
 * for the reply carrying that id and reads a DniServiceCompletion from it. delMsgAccounting chains
 * both halves with its own response queue, while list callers pair list_request and list_response
 * themselves. A successful list reply is walked down to its response element, and each Accounting
 * child there becomes one DniMsgAcc.
 */
package com.ibm.dni.api.service;

import com.ibm.dni.api.DniConst;
import com.ibm.dni.api.DniException;
import com.ibm.dni.api.DniTraceInfo;
import com.ibm.dni.api.datatypes.DniDate;
import com.ibm.dni.api.datatypes.DniMsgAcc;
import com.ibm.dni.api.datatypes.DniMsgAccounting_ListResult;
import com.ibm.dni.api.datatypes.DniServiceCompletion;
import com.ibm.dni.api.datatypes.DniString;
import com.ibm.dni.api.datatypes.DniXMLParameter;
import com.ibm.dni.communication.CommUtilities;
import com.ibm.dni.communication.DniRequestMessage;
import com.ibm.dni.communication.DniResponseMessage;
import com.ibm.dni.msgsupport.MessageGenerator;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * All members are static, and the SERVICE and FUNCTION_* values are the only shared state; the
 * shown code reads them but never reassigns them.
 */
public class DniMsgAccounting {

	static final String copyright = "\n* Licensed materials - Property of Samplesoft\n*\n* SupportPac: WebSphere BI for FN Command Center\n*\n* (C) Copyright Samplesoft Inc. 2005\n*\n* All rights reserved.\n* Samplesoft provides the code AS IS without any warranty or liability.\n* These programs have not been thoroughly tested under all conditions.\n* Samplesoft therefore, cannot guarantee or imply reliability, serviceability\n* or function of these programs.\n*\n* US Government Users Restricted Rights - Use, duplication\n* or disclosure restricted by GSA ADP Schedule Contract\n* with Samplesoft Inc.\n";
  /**
   * Service name placed in every request and passed to sendRequest; buildMsgAccList also uses it
   * as the element name looked up under the function element of a list reply.
   */
  public static DniString SERVICE = new DniString("DNI_ACCADM");

  /**
   * Function names are sent as the command and reused when parsing, so a reply must be parsed with
   * the same function that was requested.
   */
  public static DniString FUNCTION_LIST = new DniString("list");
  public static DniString FUNCTION_DEL = new DniString("del");
  
  
	public static byte[] list_request(MQQueueManager mqm,
				   MQQueue  responseQueue,    //respond Queue
			       DniString  userid,
			       DniString  destInstance,
			       DniString  destOu,
			       DniString  ou,
			       DniDate  dateFrom,
			       DniDate  dateTo,
			       DniString  serviceType,
			       DniTraceInfo trc) throws DniException
  {
    // Builds a list command and sends it, returning the correlation id that list_response needs
    // together with the same responseQueue; userid and destInstance go only to the transport,
    // while destOu goes into both the XML and the transport.
    String request;
    //determine parameter list
    ArrayList xmlParams = new ArrayList();
    
	// Null filters are left out of the request instead of being sent empty, in the fixed order ou,
	// dateFrom, dateTo, st; e.g. ou and dateTo set with the rest null gives params [ou, dateTo].
	if (ou!=null)
	    xmlParams.add(new DniXMLParameter("ou",ou));
		
	if (dateFrom!=null)
	    xmlParams.add(new DniXMLParameter("dateFrom",dateFrom));
		
	if (dateTo!=null)
	    xmlParams.add(new DniXMLParameter("dateTo",dateTo));
		
	if (serviceType!=null)
	    xmlParams.add(new DniXMLParameter("st",serviceType));
		
	// toArray with a presized array yields a typed DniXMLParameter[]; with no filters at all it is
	// a zero-length array.
	DniXMLParameter params[] = new DniXMLParameter[xmlParams.size()];
	params = (DniXMLParameter[])xmlParams.toArray(params);
		
    //Create command request string
    request= ServiceUtilities.createRequestStringForCommand(destOu,
							    SERVICE,
                                FUNCTION_LIST,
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
			// An IOException while assembling the message becomes an INTERNAL_ERROR, separate from
			// the MQ failures caught below.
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
      // The trace records service, queue manager name, completion code and reason code before the
      // MQException is wrapped in a DniException.
      if (trc!=null)
        trc.printString("CommUtilities.sendRequest(): MQException",new StringBuffer("Service:").append(SERVICE).append(", MQManager:").append(mqm.name.trim()).append(",completionCode:").append(mqe.completionCode).append(",reasonCode:").append(mqe.reasonCode).toString());

      mqe.printStackTrace();
      throw new DniException(mqe);
    }

  }

  //-----------------------------------------------------------------------------------------------------------------

  public static DniMsgAccounting_ListResult list_response(MQQueue responseQueue,    //respond Queue
                                        byte[] correlationId,
                                        Locale locale,
                                        int timeout,
                                        DniTraceInfo trc) throws DniException
  {
    // Assigned only inside the try; every other way out of the try returns or throws, which lets
    // it be final and still be read after the try.
    final String rfh2Response;
    
    try
    {
	  
      // Waits up to timeout for the reply whose correlation id matches the one list_request
      // returned.
      DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue,correlationId,timeout,trc);

      // When receiveResponse returns null, this method returns null instead of a result, so
      // callers must check for null.
      if (resp==null)
        return null;
      // Only the DNI RFH2 folder text of the reply is kept; it is the XML parsed below.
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
    
    // Parsing runs outside the try, so its failures are not traced or wrapped as MQ errors.
    Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
    
	if (doc.hasChildNodes())
	{
		System.out.println("doc is not empty");
	}    
    
	System.out.println(new StringBuffer("response ").append(rfh2Response).toString());
	System.out.println(new StringBuffer("parsed Document name").append(doc.getNodeName()).toString());
	System.out.println(new StringBuffer("Document value").append(doc.getNodeValue()).toString());
	System.out.println(new StringBuffer("Document").append(doc.toString()).toString());
	// The completion is built for every reply, successful or not, and is always part of the
	// returned result.
	DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, 
																	SERVICE,
																	FUNCTION_LIST,
																	locale);
	System.out.println (new StringBuffer("serv compl").append(servCompl.getCompletionMessage()).toString());
    // Stays null unless the completion code is CODE_OK, so a failed list gives a result whose
    // entry array is null, not empty.
    DniMsgAcc[] msgaccs = null;

    if (servCompl.getCompletionCode().equals(DniServiceCompletion.CODE_OK))
    {
	System.out.println(new StringBuffer("Document name").append(doc.getNodeName()).toString());
	System.out.println(new StringBuffer("Document value").append(doc.getNodeValue()).toString());
	System.out.println(new StringBuffer("Document").append(doc.toString()).toString());      
      msgaccs = buildMsgAccList(doc, SERVICE,FUNCTION_LIST,locale);
     }

    return new DniMsgAccounting_ListResult(msgaccs,servCompl);
  }

  //***************************************************************************************************************
  //****** delete
  //***************************************************************************************************************
  public static byte[] delMsgAccounting_request(MQQueueManager mqm,
				   MQQueue  responseQueue,    //respond Queue
			       DniString  userid,
			       DniString  destInstance,
			       DniString  destOu,
			       DniString  ou,
			       DniDate  dateTo,
			       DniTraceInfo trc) throws DniException
  {
    // Same flow as list_request but sends FUNCTION_DEL with only the ou and dateTo filters, in
    // that order; the returned correlation id goes to delMsgAccounting_response.
    String request;
    //determine parameter list
    ArrayList xmlParams = new ArrayList();
    
	if (ou!=null)
	    xmlParams.add(new DniXMLParameter("ou",ou));
		
	if (dateTo!=null)
	    xmlParams.add(new DniXMLParameter("dateTo",dateTo));
		
	DniXMLParameter params[] = new DniXMLParameter[xmlParams.size()];
	params = (DniXMLParameter[])xmlParams.toArray(params);
		
    //Create command request string
    request= ServiceUtilities.createRequestStringForCommand(destOu,
							    SERVICE,
                                FUNCTION_DEL,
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

  //-----------------------------------------------------------------------------------------------------------------

  public static DniServiceCompletion delMsgAccounting_response(MQQueue responseQueue,    //respond Queue
                                        byte[] correlationId,
                                        Locale locale,
                                        int timeout,
                                        DniTraceInfo trc) throws DniException
  {
    final String rfh2Response;
    
    try
    {
	  
      DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue,correlationId,timeout,trc);

      // A null from receiveResponse is returned as null, not as a completion.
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
    
    // Only the completion is read from a delete reply; any other content is ignored.
    Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
    
	DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, 
																	SERVICE,
																	FUNCTION_DEL,
																	locale);
	return servCompl;
  }

  /**
   * Synchronous delete: builds a response queue for userid, sends the request and waits
   * DniConst.DEFAULT_TIMEOUT for the reply, so it can also return null. An MQException from
   * building the queue is wrapped here, and the finally block closes the queue whether the send,
   * the wait or the parse succeeds or fails.
   */
  public static DniServiceCompletion delMsgAccounting(
  				   MQQueueManager mqm,
			           DniString  userid,
			           DniString  destInstance,
			           DniString  destOu,
			           DniString  ou,
			           DniDate  dateTo,
			           Locale     locale,
			           DniTraceInfo trc) throws DniException
  {
    // Declared before the try so the finally block can reach it.
    MQQueue responseQueue = null;
    try
    {
      responseQueue = CommUtilities.buildResponseQueue(mqm,userid);
      byte[] correlId = delMsgAccounting_request(mqm,
				     responseQueue,
                     userid,
				     destInstance,
				     destOu,
				     ou,
				     dateTo,
				     trc);

      return delMsgAccounting_response(responseQueue,correlId,locale,DniConst.DEFAULT_TIMEOUT,trc);
    }
    catch (MQException mqe)
    {
      throw new DniException(mqe);
    }
    finally
    {
      CommUtilities.closeResponseQueue(responseQueue);
    }
  }

  
  //-----------------------------------------------------------------------------
  private static DniMsgAcc[] buildMsgAccList(Document doc, DniString service,DniString function,Locale locale) throws DniException
  {
    // Collects one DniMsgAcc per Accounting entry of a list reply; list_response calls it only
    // after the completion code is CODE_OK.
    ArrayList accList = new ArrayList();
    Node        node = doc.getDocumentElement();
    NodeList nodeList;

    // The root element must be the ComIbmDni folder; anything else is rejected as a
    // RESPONSE_ERROR.
    if (!node.getNodeName().equals(DniConst.COMIBMDNI.getDatarepresentation()))
      throw new DniException(DniException.RESPONSE_ERROR,"No <ComIbmDni> folder found!");

    // Descends one level per call through the DniConst.FUNCTION element, the service element, the
    // function element and the response element, each fetched by getUniqueMandatoryChildElement;
    // e.g. for SERVICE and FUNCTION_LIST the path ends at DNI_ACCADM, then list, then the response
    // element.
    node = ServiceUtilities.getUniqueMandatoryChildElement(node,DniConst.FUNCTION.getDatarepresentation());
    node = ServiceUtilities.getUniqueMandatoryChildElement(node,service.getDatarepresentation());
    node = ServiceUtilities.getUniqueMandatoryChildElement(node,function.getDatarepresentation());
    node = ServiceUtilities.getUniqueMandatoryChildElement(node,DniConst.RESPONSE.getDatarepresentation());

    nodeList = node.getChildNodes();

    // Only direct children named Accounting, in any letter case, become entries, in document
    // order; other children, such as whitespace text nodes named #text, are skipped.
    for (int i=0;i<nodeList.getLength();i++)
    {
      if (nodeList.item(i).getNodeName().equalsIgnoreCase("Accounting"))
      	accList.add(buildDniMsgAccInstance(nodeList.item(i), doc, service, function, locale));
    }

    // No matching children gives an empty array.
    return (DniMsgAcc[])accList.toArray(new DniMsgAcc[accList.size()]);
  }
  
	/**
	 * Fills one DniMsgAcc from the optional Table child of an Accounting element: Parameter1 to
	 * Parameter4 are copied when present, and the message text is generated from the whole table
	 * together with the document, service, function and locale.
	 */
	public static DniMsgAcc buildDniMsgAccInstance(Node eventNode,Document doc,DniString service,DniString function,Locale locale) throws DniException
	{
		DniMsgAcc msgacc = new DniMsgAcc();
		Node tableNode = ServiceUtilities.getOptionalChildElement(eventNode, "Table");
		//the MsgAccText will be included in the table parameters of the xml
		Node node = ServiceUtilities.getOptionalChildElement(tableNode, "Parameter1");
		DniXMLParameter dxp = ServiceUtilities.buildDniXMLParameterForTag(tableNode);

		// A missing ParameterN element leaves that field of the DniMsgAcc unset.
		if (node!=null)
		{
		    dxp = ServiceUtilities.buildDniXMLParameterForTag(node);
		    msgacc.setParameter1(dxp.getValue());
		}
		node = ServiceUtilities.getOptionalChildElement(tableNode, "Parameter2");
		if (node!=null)
		{
		    dxp = ServiceUtilities.buildDniXMLParameterForTag(node);
		    msgacc.setParameter2(dxp.getValue());
		}
		node = ServiceUtilities.getOptionalChildElement(tableNode, "Parameter3");
		if (node!=null)
		{
		    dxp = ServiceUtilities.buildDniXMLParameterForTag(node);
		    msgacc.setParameter3(dxp.getValue());
		}
		node = ServiceUtilities.getOptionalChildElement(tableNode, "Parameter4");
		if (node!=null)
		{
		    dxp = ServiceUtilities.buildDniXMLParameterForTag(node);
		    msgacc.setParameter4(dxp.getValue());
		}
		// A failure to generate the text does not fail this entry or the list; the error message
		// is stored as the text instead, so a bad record still yields an entry.
		try
		{    
			String msgtext = MessageGenerator.getInstance().getMessageForMPU(tableNode,
			                                                                doc,
			                                                                service.getDatarepresentation(),
			                                                                function.getDatarepresentation(),
			                                                                locale);
			msgacc.setMsgAccText(msgtext);
		}
		catch(DniException dnie)
		{
			msgacc.setMsgAccText(new StringBuffer("ERROR: Could not generate Message Accoutning text, Reason: ").append(dnie.getMessage()).toString());
		}
		return msgacc;
	}
}
