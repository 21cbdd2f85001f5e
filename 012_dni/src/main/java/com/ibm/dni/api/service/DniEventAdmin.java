/*
 * Client for an event administration service reached over MQ: it lists stored events that match
 * optional filters, and deletes events up to a given date and time. Each operation comes as a
 * pair. The _request method builds XML parameters, wraps them in a DniRequestMessage and sends
 * them, returning the byte array from sendRequest. The _response method waits on the response
 * queue using that byte array as the correlation id, parses the RFH2 folder into a DOM and builds
 * the completion status. For list, it also turns each Event element into a DniEvent. list and del
 * run both halves on a response queue they open and always close in finally. Callers that use the
 * halves directly must pass the same queue and the returned correlation id.
 */
package com.ibm.dni.api.service;

import com.ibm.dni.api.DniConst;
import com.ibm.dni.api.DniException;
import com.ibm.dni.api.DniTraceInfo;
import com.ibm.dni.api.datatypes.DniDate;
import com.ibm.dni.api.datatypes.DniEvent;
import com.ibm.dni.api.datatypes.DniEventAdmin_ListResult;
import com.ibm.dni.api.datatypes.DniInt;
import com.ibm.dni.api.datatypes.DniServiceCompletion;
import com.ibm.dni.api.datatypes.DniString;
import com.ibm.dni.api.datatypes.DniTime;
import com.ibm.dni.api.datatypes.DniTimestamp;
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
@exclude
*/
public class DniEventAdmin {
  static final String copyright =
    "\n* Licensed materials - Property of IBM\n"
      +"*\n"
      +"* SupportPac: WebSphere BI for FN Command Center\n"
      +"*\n"
      +"* (C) Copyright IBM Corp. 2005\n"
      +"*\n"
      +"* All rights reserved.\n"
      +"* IBM provides the code AS IS without any warranty or liability.\n"
      +"* These programs have not been thoroughly tested under all conditions.\n"
      +"* IBM therefore, cannot guarantee or imply reliability, serviceability\n"
      +"* or function of these programs.\n"
      +"*\n"
      +"* US Government Users Restricted Rights - Use, duplication\n"
      +"* or disclosure restricted by GSA ADP Schedule Contract\n"
      +"* with IBM Corp.\n";

  /**
   * These names feed the request string and the destination of sendRequest. They also pick the
   * service and function elements when the response is read, so a request and its parsing match
   * only while both use these same values.
   */
  public static DniString SERVICE = new DniString("DNI_A_EVENT");
  public static DniString FUNCTION_LIST = new DniString("list");
  public static DniString FUNCTION_DEL = new DniString("del");

  // list request-response
  public static byte[] list_request(
    MQQueueManager mqm,
    MQQueue responseQueue,
    DniString userid,
    DniString destInstance,
    DniString destOu,
    DniString ou,
    DniDate date_from,
    DniDate date_to,
    DniTime time_from,
    DniTime time_to,
    DniString serviceName,
    DniString componentName,
    DniString searchKey,
    DniString businessGroup,
    DniString messageGroup,
    DniString eventId,
    DniString typeCode,
    DniString systemId,
    DniInt me,
    DniTraceInfo trc)
    throws DniException {

    //build ParamList
    ArrayList paramList = new ArrayList();
    // Each filter becomes a parameter only when its argument is non-null, in this fixed order. A
    // null argument leaves that filter out of the request instead of sending an empty element. The
    // short tag names such as s, scn and sk are the ones written into the XML.
    if (ou != null)
      paramList.add(new DniXMLParameter("ou", ou));
    if (date_from != null)
      paramList.add(new DniXMLParameter("dateFrom", date_from));
    if (date_to != null)
      paramList.add(new DniXMLParameter("dateTo", date_to));
    if (time_from != null)
      paramList.add(new DniXMLParameter("timeFrom", time_from));
    if (time_to != null)
      paramList.add(new DniXMLParameter("timeTo", time_to));
    if (serviceName != null)
      paramList.add(new DniXMLParameter("s", serviceName));
    if (componentName != null)
      paramList.add(new DniXMLParameter("scn", componentName));
    if (searchKey != null)
      paramList.add(new DniXMLParameter("sk", searchKey));
    if (businessGroup != null)
      paramList.add(new DniXMLParameter("bgrp", businessGroup));
    if (messageGroup != null)
      paramList.add(new DniXMLParameter("mgrp", messageGroup));
    if (eventId != null)
      paramList.add(new DniXMLParameter("eid", eventId));
    if (typeCode != null)
      paramList.add(new DniXMLParameter("tc", typeCode));
    if (systemId != null)
      paramList.add(new DniXMLParameter("sid", systemId));
    if (me != null) {
      paramList.add(new DniXMLParameter("me", me));
    }
    // Copies the list into a typed array. When every filter is null the array has length zero, and
    // the request carries no parameters.
    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
    params = (DniXMLParameter[]) paramList.toArray(params);
    // destOu appears twice, in the request string and as a destination in sendRequest, so both
    // places always name the same OU.
    String request =
      ServiceUtilities.createRequestStringForCommand(
        destOu,
        SERVICE,
        FUNCTION_LIST,
        params);
    if (trc != null) {
      trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
    }
    try {
      // DniRequestMessage takes an array of request strings, so the single request is wrapped in a
      // one-element array. An IOException while building the message is rethrown as an
      // INTERNAL_ERROR DniException.
      String[] rqs  = new String[1];
      rqs[0] = request;
      DniRequestMessage msg = null;     
      try {
    	 msg = new DniRequestMessage(rqs); 
      } catch (IOException ioe) {
    	throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage()); 
      }
      // The byte array returned here is the correlation id that list_response needs to pick this
      // call's reply off the response queue.
      return CommUtilities.sendRequest(
        mqm,
        responseQueue,
        userid,
        msg,
        destInstance,
        destOu,
        SERVICE,
        trc);
    }
    catch (MQException mqe) {
      // Tracing reads mqm.name, so this path needs a non-null queue manager with a name. The trace
      // line records the service, manager, completion code and reason code before the exception is
      // wrapped.
      if (trc != null) {
        trc.printString(
          "CommUtilities.sendRequest(): MQException",
          new StringBuffer("Service:")
            .append(SERVICE)
            .append(", MQManager:")
            .append(mqm.name.trim())
            .append(",completionCode:")
            .append(mqe.completionCode)
            .append(",reasonCode:")
            .append(mqe.reasonCode)
            .toString());
      }
      mqe.printStackTrace();
      // Wraps the MQException so that callers deal with one exception type, DniException.
      throw new DniException(mqe);
    }
  }

  /**
   * Receives and decodes the reply to a list request. The result is null when nothing is received.
   * A result with null events means a non-OK status, and a result with an event array means an OK
   * status.
   */
  public static DniEventAdmin_ListResult list_response(
    MQQueue responseQueue,
    byte[] correlationId,
    Locale locale,
    int timeout,
    DniTraceInfo trc)
    throws DniException {
    String rfh2Response = null;
    // receive response
    try {
      DniResponseMessage resp =
        CommUtilities.receiveResponse(
          responseQueue,
          correlationId,
          timeout,
          trc);

      // When receiveResponse returns no message, this method returns null instead of a result
      // object, so callers must check for null before reading the status.
      if (resp == null)
        return null;
      rfh2Response = resp.getDniRFH2Folder();
      if (trc != null) {
        trc.printString(
          "DniResponseMessage.getDniRFH2Folder(): Response: ",
          rfh2Response);
      }
    } catch (MQException mqe) {
      if (trc != null) {
        trc.printString(
          "CommUtilities.receiveResponse(): MQException",
          new StringBuffer("Service:")
            .append(SERVICE)
            .append(", MQQueue:")
            .append(responseQueue.name.trim())
            .append(",completionCode:")
            .append(mqe.completionCode)
            .append(",reasonCode:")
            .append(mqe.reasonCode)
            .toString());
      }
      mqe.printStackTrace();
      throw new DniException(mqe);
    }
    // check return
    Document doc =
      ServiceUtilities.returnParsedXMLString(rfh2Response);
    DniServiceCompletion servCompl =
      ServiceUtilities.buildServiceCompletion(
        doc,
        SERVICE,
        FUNCTION_LIST,
        locale);
    // events stays null unless the completion code equals CODE_OK, so an error reply carries only
    // its status. An OK reply with no Event elements gives an empty array, not null.
    DniEvent[] evts = (DniEvent[]) null;
    if (servCompl
      .getCompletionCode()
      .equals(DniServiceCompletion.CODE_OK)) {
      // create DniEvent[]
      evts = buildEventList(doc, SERVICE, FUNCTION_LIST, locale);
    }
    return new DniEventAdmin_ListResult(evts, servCompl);
  }

  /**
  @exclude
  */
  public static DniEventAdmin_ListResult list(
    MQQueueManager mqm,
    DniString userid,
    DniString destInstance,
    DniString destOu,
    DniString ou,
    DniDate date_from,
    DniDate date_to,
    DniTime time_from,
    DniTime time_to,
    DniString serviceName,
    DniString componentName,
    DniString searchKey,
    DniString businessGroup,
    DniString messageGroup,
    DniString eventId,
    DniString typeCode,
    DniString systemId,
    DniInt me,
    Locale locale,
    DniTraceInfo trc)
    throws DniException {

    MQQueue responseQueue = null;
    try {
      // The response queue is built per call from the manager and user id. An MQException here, or
      // one that escapes the halves, is caught below and wrapped.
      responseQueue = CommUtilities.buildResponseQueue(mqm, userid);

      byte[] correlId =
        list_request(
          mqm,
          responseQueue,
          userid,
          destInstance,
          destOu,
          ou,
          date_from,
          date_to,
          time_from,
          time_to,
          serviceName,
          componentName,
          searchKey,
          businessGroup,
          messageGroup,
          eventId,
          typeCode,
          systemId,
          me,
          trc);
      // .. receive resp
      return list_response(
        responseQueue,
        correlId,
        locale,
        DniConst.DEFAULT_TIMEOUT,
        trc);
    }
    catch (MQException mqe) {
      throw new DniException(mqe);
    } finally {
      // Runs after list_response has returned or thrown, so the queue stays open for the whole
      // send-and-receive and is closed on both success and failure.
      CommUtilities.closeResponseQueue(responseQueue);
    }
  }

  // del request-response
  public static byte[] del_request(
    MQQueueManager mqm,
    MQQueue responseQueue,
    DniString userid,
    DniString destInstance,
    DniString destOu,
    DniString ou,
    DniDate date_to,
    DniTime time_to,
    DniTraceInfo trc)
    throws DniException {

    //build ParamList
    ArrayList paramList = new ArrayList();
    // A delete request carries at most three parameters: ou, dateTo and timeTo, each sent only
    // when non-null, in that order.
    if (ou != null)
      paramList.add(new DniXMLParameter("ou", ou));
    if (date_to != null)
      paramList.add(new DniXMLParameter("dateTo", date_to));
    if (time_to != null)
      paramList.add(new DniXMLParameter("timeTo", time_to));
    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
    params = (DniXMLParameter[]) paramList.toArray(params);
    String request =
      ServiceUtilities.createRequestStringForCommand(
        destOu,
        SERVICE,
        FUNCTION_DEL,
        params);
    if (trc != null) {
      trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
    }
    try {
      String[] rqs  = new String[1];
      rqs[0] = request;
      DniRequestMessage msg = null;     
      try {
    	 msg = new DniRequestMessage(rqs); 
      } catch (IOException ioe) {
    	throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage()); 
      }
      return CommUtilities.sendRequest(
        mqm,
        responseQueue,
        userid,
        msg,
        destInstance,
        destOu,
        SERVICE,
        trc);
    }
    catch (MQException mqe) {
      if (trc != null) {
        trc.printString(
          "CommUtilities.sendRequest(): MQException",
          new StringBuffer("Service:")
            .append(SERVICE)
            .append(", MQManager:")
            .append(mqm.name.trim())
            .append(",completionCode:")
            .append(mqe.completionCode)
            .append(",reasonCode:")
            .append(mqe.reasonCode)
            .toString());
      }
      mqe.printStackTrace();
      throw new DniException(mqe);
    }
  }

  /**
   * Returns only the completion status, because a delete reply carries nothing else that this code
   * reads. It returns null when no message is received.
   */
  public static DniServiceCompletion del_response(
    MQQueue responseQueue,
    byte[] correlationId,
    Locale locale,
    int timeout,
    DniTraceInfo trc)
    throws DniException {
    String rfh2Response = null;
    // receive response
    try {
      DniResponseMessage resp =
        CommUtilities.receiveResponse(
          responseQueue,
          correlationId,
          timeout,
          trc);

      if (resp == null)
        return null;
      rfh2Response = resp.getDniRFH2Folder();
      if (trc != null) {
        trc.printString(
          "DniResponseMessage.getDniRFH2Folder(): Response: ",
          rfh2Response);
      }
    } catch (MQException mqe) {
      if (trc != null) {
        trc.printString(
          "CommUtilities.receiveResponse(): MQException",
          new StringBuffer("Service:")
            .append(SERVICE)
            .append(", MQQueue:")
            .append(responseQueue.name.trim())
            .append(",completionCode:")
            .append(mqe.completionCode)
            .append(",reasonCode:")
            .append(mqe.reasonCode)
            .toString());
      }
      mqe.printStackTrace();
      throw new DniException(mqe);
    }
    // check return
    Document doc =
      ServiceUtilities.returnParsedXMLString(rfh2Response);
    DniServiceCompletion servCompl =
      ServiceUtilities.buildServiceCompletion(
        doc,
        SERVICE,
        FUNCTION_DEL,
        locale);
    // A non-OK status is returned to the caller, not thrown, so callers must inspect the
    // completion code themselves.
    return servCompl;
  }

  /**
  @exclude
  */
  public static DniServiceCompletion del(
    MQQueueManager mqm,
    DniString userid,
    DniString destInstance,
    DniString destOu,
    DniString ou,
    DniDate date_to,
    DniTime time_to,
    Locale locale,
    DniTraceInfo trc)
    throws DniException {
    MQQueue responseQueue = null;
    try {
      responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
      byte[] correlId =
        del_request(
          mqm,
          responseQueue,
          userid,
          destInstance,
          destOu,
          ou,
          date_to,
          time_to,
          trc);
      // Same order as list: send on the new queue, then wait with the default timeout for the
      // reply with the returned correlation id.
      return del_response(
        responseQueue,
        correlId,
        locale,
        DniConst.DEFAULT_TIMEOUT,
        trc);
    }
    catch (MQException mqe) {
      throw new DniException(mqe);
    } finally {
      CommUtilities.closeResponseQueue(responseQueue);
    }
  }
  
  /**
   * Helper methods to build return structures.
   */
  
  private static DniEvent[] buildEventList(Document doc, DniString service, DniString function, Locale locale)  throws DniException  {
  	ArrayList events = new ArrayList();
  	
  	// The root element must be the ComIbmDni element. Below it the path runs through the FUNCTION
  	// element, the service name, the function name and the RESPONSE element. Each step requires
  	// exactly one matching child, or getUniqueMandatoryChildElement fails, so a reply with a
  	// different shape aborts the whole list.
  	Node node = doc.getDocumentElement();
  	if (!node.getNodeName().equals(DniConst.COMIBMDNI.getDatarepresentation())) {
		throw new DniException(DniException.RESPONSE_ERROR, "No <ComIbmDni> folder found!");
  	}
  	node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.FUNCTION.getDatarepresentation());
  	node = ServiceUtilities.getUniqueMandatoryChildElement(node, service.getDatarepresentation());
  	node = ServiceUtilities.getUniqueMandatoryChildElement(node, function.getDatarepresentation());
  	node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.RESPONSE.getDatarepresentation());
  	
    NodeList nodeList = node.getChildNodes();
   	// Only direct children of the response node named Event, in any letter case, become events, in
   	// document order. Other children, such as whitespace text nodes, are skipped.
   	for (int  i = 0 ; i < nodeList.getLength(); i++) {
   	   if (nodeList.item(i).getNodeName().equalsIgnoreCase("Event")) {
		events.add(buildDniEventInstance(nodeList.item(i), doc, service, function, locale));
		}
	}
  	// An empty list gives a zero-length array, so an OK reply never yields a null events array
  	// from here.
  	return (DniEvent[])events.toArray(new DniEvent[events.size()]);		
  }
  
  /**
  @exclude
  */
  public static DniEvent buildDniEventInstance(Node e_node, Document doc, DniString service, DniString function, Locale locale) throws DniException {
  	DniEvent evt = new DniEvent();
  	
  	// TimeStamp, EventId, ComponentName and OU are required. A missing element or a value of the
  	// wrong type throws RESPONSE_ERROR, which aborts the whole list and not just this event.
  	Node node = ServiceUtilities.getUniqueMandatoryChildElement(e_node, "TimeStamp");
  	DniXMLParameter dxp = ServiceUtilities.buildDniXMLParameterForTag(node);
  	if (!(dxp.getValue() instanceof DniTimestamp))
  		throw new DniException(DniException.RESPONSE_ERROR, "datatype of <TimeStamp> is not correct!");
  	evt.setTimestamp((DniTimestamp)dxp.getValue());
  	
  	node = ServiceUtilities.getUniqueMandatoryChildElement(e_node, "EventId");
  	dxp = ServiceUtilities.buildDniXMLParameterForTag(node);
  	if (!(dxp.getValue() instanceof DniString))
  		throw new DniException(DniException.RESPONSE_ERROR, "datatype of <EventId> is not correct!");
  	evt.setEventId((DniString)dxp.getValue());

  	node = ServiceUtilities.getUniqueMandatoryChildElement(e_node, "ComponentName");
  	dxp = ServiceUtilities.buildDniXMLParameterForTag(node);
  	if (!(dxp.getValue() instanceof DniString))
  		throw new DniException(DniException.RESPONSE_ERROR, "datatype of <ComponentName> is not correct!");
  	evt.setComponentName((DniString)dxp.getValue());
  	
  	node = ServiceUtilities.getUniqueMandatoryChildElement(e_node, "OU");
  	dxp = ServiceUtilities.buildDniXMLParameterForTag(node);
  	if (!(dxp.getValue() instanceof DniString))
  		throw new DniException(DniException.RESPONSE_ERROR, "datatype of <OU> is not correct!");
  	evt.setOu((DniString)dxp.getValue());

  	// Optional string fields are set only when the element exists and parses to a DniString. An
  	// absent element or one of another type leaves that field unset on the DniEvent, without
  	// error.
  	node = ServiceUtilities.getOptionalChildElement(e_node, "Service");
  	if (node != null) {
  		dxp = ServiceUtilities.buildDniXMLParameterForTag(node);
  		if (dxp.getValue() instanceof DniString)
  			evt.setService((DniString)dxp.getValue());
  	}  		
  	
  	node = ServiceUtilities.getOptionalChildElement(e_node, "SystemId");
   	if (node != null) {
  		dxp = ServiceUtilities.buildDniXMLParameterForTag(node);
  		if (dxp.getValue() instanceof DniString)
  			evt.setSystemId((DniString)dxp.getValue());
  	}  		

  	node = ServiceUtilities.getOptionalChildElement(e_node, "MessageFlow");
   	if (node != null) {
  		dxp = ServiceUtilities.buildDniXMLParameterForTag(node);
  		if (dxp.getValue() instanceof DniString)
  			evt.setMessageFlow((DniString)dxp.getValue());
  	}  		
   	
  	node = ServiceUtilities.getOptionalChildElement(e_node, "ExecutionGroup");
   	if (node != null) {
  		dxp = ServiceUtilities.buildDniXMLParameterForTag(node);
  		if (dxp.getValue() instanceof DniString)
  			evt.setExecutionGroup((DniString)dxp.getValue());
  	}  		
   	
  	node = ServiceUtilities.getOptionalChildElement(e_node, "Broker");
   	if (node != null) {
  		dxp = ServiceUtilities.buildDniXMLParameterForTag(node);
  		if (dxp.getValue() instanceof DniString)
  			evt.setBroker((DniString)dxp.getValue());
  	}  		

  	node = ServiceUtilities.getOptionalChildElement(e_node, "BusinessGroup");
   	if (node != null) {
  		dxp = ServiceUtilities.buildDniXMLParameterForTag(node);
  		if (dxp.getValue() instanceof DniString)
  			evt.setBusinessGroup((DniString)dxp.getValue());
  	}  		

  	node = ServiceUtilities.getOptionalChildElement(e_node, "MessageGroup");
   	if (node != null) {
  		dxp = ServiceUtilities.buildDniXMLParameterForTag(node);
  		if (dxp.getValue() instanceof DniString)
  			evt.setMessageGroup((DniString)dxp.getValue());
  	}  		

  	node = ServiceUtilities.getOptionalChildElement(e_node, "SearchKey");
   	if (node != null) {
  		dxp = ServiceUtilities.buildDniXMLParameterForTag(node);
  		if (dxp.getValue() instanceof DniString)
  			evt.setSearchKey((DniString)dxp.getValue());
  	}  		
   	
  	// Parameter1-10
  	node = ServiceUtilities.getOptionalChildElement(e_node, "Parameter1");
   	// Parameter1 through Parameter10 accept any primitive type without a type check, because each
   	// is set straight from the parsed value. An absent element leaves that parameter unset.
   	if (node != null) {
  		dxp = ServiceUtilities.buildDniXMLParameterForTag(node);
  		evt.setParameter1(dxp.getValue());
  	}  		
  	node = ServiceUtilities.getOptionalChildElement(e_node, "Parameter2");
   	if (node != null) {
  		dxp = ServiceUtilities.buildDniXMLParameterForTag(node);
  		evt.setParameter2(dxp.getValue());
  	}  		
  	node = ServiceUtilities.getOptionalChildElement(e_node, "Parameter3");
   	if (node != null) {
  		dxp = ServiceUtilities.buildDniXMLParameterForTag(node);
  		evt.setParameter3(dxp.getValue());
  	}  		
  	node = ServiceUtilities.getOptionalChildElement(e_node, "Parameter4");
   	if (node != null) {
  		dxp = ServiceUtilities.buildDniXMLParameterForTag(node);
  		evt.setParameter4(dxp.getValue());
  	}  		
  	node = ServiceUtilities.getOptionalChildElement(e_node, "Parameter5");
   	if (node != null) {
  		dxp = ServiceUtilities.buildDniXMLParameterForTag(node);
  		evt.setParameter5(dxp.getValue());
  	}  		
  	node = ServiceUtilities.getOptionalChildElement(e_node, "Parameter6");
   	if (node != null) {
  		dxp = ServiceUtilities.buildDniXMLParameterForTag(node);
  		evt.setParameter6(dxp.getValue());
  	}  		
  	node = ServiceUtilities.getOptionalChildElement(e_node, "Parameter7");
   	if (node != null) {
  		dxp = ServiceUtilities.buildDniXMLParameterForTag(node);
  		evt.setParameter7(dxp.getValue());
  	}  		
  	node = ServiceUtilities.getOptionalChildElement(e_node, "Parameter8");
   	if (node != null) {
  		dxp = ServiceUtilities.buildDniXMLParameterForTag(node);
  		evt.setParameter8(dxp.getValue());
  	}  		
  	node = ServiceUtilities.getOptionalChildElement(e_node, "Parameter9");
   	if (node != null) {
  		dxp = ServiceUtilities.buildDniXMLParameterForTag(node);
  		evt.setParameter9(dxp.getValue());
  	}  		
  	node = ServiceUtilities.getOptionalChildElement(e_node, "Parameter10");
   	if (node != null) {
  		dxp = ServiceUtilities.buildDniXMLParameterForTag(node);
  		evt.setParameter10(dxp.getValue());
  	}  		

  	// NLS message 
  	try {
  		// The text is generated from the event node, the whole document, and the service and
  		// function names. A DniException here does not drop the event; its text becomes an error
  		// note with the reason. Exceptions of other types are not caught and propagate.
  		String msgtext = MessageGenerator.getInstance().getMessageForMPU(e_node, doc, service.getDatarepresentation(), function.getDatarepresentation(), locale);
  		evt.setEventText(msgtext);
  	} catch (DniException dnie) {
  		evt.setEventText("ERROR: Could not generate event text, Reason: " + dnie.getMessage());
  	}
  		
   	
  	// Returns an event whose required fields are all set and whose optional fields are set only as
  	// found in the reply.
  	return evt;
  }
}
