/*
 * Sends commands to the DNF_B_CMD service over WebSphere MQ and turns the replies into
 * DniServiceCompletion objects. Each operation is a pair of public static methods. A _request
 * method builds a list of XML parameters whose "service" entry names the target (bulk, debulk,
 * send or retry). It hands that list and a function name to a private helper, which formats the
 * request string, wraps it in a DniRequestMessage and posts it through CommUtilities.sendRequest.
 * The matching _response method reads a reply by correlation id, parses its RFH2 folder as XML and
 * builds a completion for the same service and function. The only fields are static constants, and
 * an MQException on either side is traced, printed and rethrown as a DniException.
 */
package com.ibm.dnf.api.service;

import com.ibm.dni.api.DniTraceInfo;
import com.ibm.dni.api.datatypes.DniServiceCompletion;
import com.ibm.dni.api.datatypes.DniString;
import com.ibm.dni.api.datatypes.DniXMLParameter;
import com.ibm.dni.communication.CommUtilities;
import com.ibm.dni.communication.DniRequestMessage;
import com.ibm.dni.communication.DniResponseMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.util.Locale;

/**
 * Request/response helpers for the DNF_B_CMD bulk/debulk command service.
 */
public class DnfMbf {
	static final String copyright =
	"\n* Licensed materials - Property of IBM\n"+
		"*\n"+
		"* SupportPac: WebSphere BI for FN Command Center\n"+
		"*\n"+
		"* (C) Copyright IBM Corp. 2005\n"+
		"*\n"+
		"* All rights reserved.\n"+
		"* IBM provides the code AS IS without any warranty or liability.\n"+
		"* These programs have not been thoroughly tested under all conditions.\n"+
		"* IBM therefore, cannot guarantee or imply reliability, serviceability\n"+
		"* or function of these programs.\n"+
		"*\n"+
		"* US Government Users Restricted Rights - Use, duplication\n"+
		"* or disclosure restricted by GSA ADP Schedule Contract\n"+
		"* with IBM Corp.\n";

	/**
	 * Service name used both to build each request and to interpret each reply, so every command
	 * here and every completion built here refer to this one service.
	 */
	public static final DniString SERVICE = new DniString("DNF_B_CMD");
	/**
	 * Function names are not unique: three constants hold "start" and two hold "retry". Commands
	 * are told apart by the "service" XML parameter that each _request method adds. For example,
	 * start bulk service and start bulk processing both send function "start", one with
	 * service=bulk and the other with service=send.
	 */
	public static final DniString FUNCTION_START_BULK_SERVICE = new DniString("start");
	public static final DniString FUNCTION_START_DEBULK_SERVICE = new DniString("start");
	public static final DniString FUNCTION_START_BULK_PROCESSING = new DniString("start");
	/**
	 * Stop bulk processing sends the same service=send parameter as start bulk processing, so this
	 * function name is the only difference between the two requests.
	 */
	public static final DniString FUNCTION_STOP_BULK_PROCESSING = new DniString("stop");
	public static final DniString FUNCTION_RETRY_BULK_PROCESSING = new DniString("retry");
	public static final DniString FUNCTION_RETRY_DEBULK_PROCESSING = new DniString("retry");

	/**
	 * Builds the start-bulk-service command: one parameter, service=bulk, sent with function
	 * "start". Returns the byte array from CommUtilities.sendRequest unchanged; the _response
	 * methods take a byte array correlationId to select their reply on responseQueue.
	 */
	public static byte[]
		startBulkService_request(MQQueueManager mqm
		                        ,MQQueue responseQueue
		                        ,DniString userid
		                        ,DniString destInstance
		                        ,DniString destOu
		                        ,DniTraceInfo trc)
		throws com.ibm.dni.api.DniException
	{
		// create a list of xml parameters which are accepted by service
		java.util.ArrayList paramList = new java.util.ArrayList();
		paramList.add(new DniXMLParameter("service", new DniString("bulk")));
		// Passing a typed array to toArray makes the raw ArrayList return a DniXMLParameter[], so
		// the cast succeeds. toArray() with no argument would return Object[] and the cast would
		// fail at run time. Here the list holds one element, so toArray fills this array and
		// returns it.
		DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
		params = (DniXMLParameter[]) paramList.toArray(params);
		return startBulkServiceCommand_request(mqm, responseQueue, userid, destInstance, destOu, params, FUNCTION_START_BULK_SERVICE, trc);
	}

	/**
	 * The six private helpers have the same body and differ only in name, so a change to the send
	 * path has to be repeated in each. reqParams and functionName come from the public caller and
	 * are passed through as given.
	 */
	private static byte[] 
		startBulkServiceCommand_request(MQQueueManager mqm
		                               ,MQQueue responseQueue
		                               ,DniString userid
		                               ,DniString destInstance
		                               ,DniString destOu
		                               ,DniXMLParameter[] reqParams
		                               ,DniString functionName
		                               ,DniTraceInfo trc)
		throws com.ibm.dni.api.DniException
	{
		// The request text is made from destOu, the fixed SERVICE, the caller's function name and
		// its parameters. It is traced before sending, so a failed send still leaves the outgoing
		// text in the trace.
		String request = com.ibm.dni.api.service.ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, functionName, reqParams);
		// Tracing is optional: a null trc skips every trace call in this class without changing
		// what is sent or returned.
		if (trc != null)
		{
			trc.printString("ServiceUtilities.createRequestStringForCommand(): Request " , request);
		}

		try
		{
			// DniRequestMessage takes an array of request strings; each command in this class
			// sends exactly one.
			String[] rqs = new String[1];
			rqs[0] = request;
			com.ibm.dni.communication.DniRequestMessage msg = null;
			try
			{
				msg = new DniRequestMessage(rqs);
			}
			catch (java.io.IOException ioe )
			{
				// An IOException while building the message becomes a DniException with code -1
				// and the localized message. This exception is not an MQException, so the outer
				// catch does not trace it and it leaves the method directly.
				throw new com.ibm.dni.api.DniException(-1, ioe.getLocalizedMessage());
			}

			// The message is delivered using the queue manager, the reply queue, the user id, and
			// the destination instance and OU. The returned bytes are the method's result.
			return CommUtilities.sendRequest(mqm, responseQueue, userid, msg, destInstance, destOu, SERVICE, trc);
		}
		catch (com.ibm.mq.MQException mqe)
		{
			if (trc != null)
			{
				// The trace line reads Service:DNF_B_CMD,
				// MQManager:<name>,completionCode:<n>,reasonCode:<n>, with surrounding blanks
				// trimmed from the queue manager name.
				trc.printString("CommUtilities.sendRequest(): MQException",
						(new StringBuffer()).append("Service:")
							.append(SERVICE.toString())
							.append(", MQManager:")
							.append(mqm.name.trim())
							.append(",completionCode:")
							.append(mqe.completionCode)
							.append(",reasonCode:")
							.append(mqe.reasonCode)
							.toString());
			}
			// The stack trace is printed whether or not tracing is on. The MQException is then
			// wrapped, so callers only have to handle DniException.
			mqe.printStackTrace();
			throw new com.ibm.dni.api.DniException(mqe);
		}
	}

	/**
	 * Receives and converts the reply to a start-bulk-service request. The timeout is passed
	 * straight to CommUtilities.receiveResponse.
	 */
	public static DniServiceCompletion
		startBulkService_response(MQQueue responseQueue
		                         ,byte[] correlationId
		                         ,Locale locale
                             ,int timeout
		                         ,DniTraceInfo trc)
		throws com.ibm.dni.api.DniException
	{
		String rfh2Response = null;

		try
		{
			// The reply is picked from responseQueue by the correlationId the caller supplies.
			DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, correlationId, timeout, trc);
			// When no message is returned, the method returns null instead of building a
			// completion. Callers must check for null, because only MQ failures are reported by
			// exception.
			if (resp == null) return null;
			// Only the RFH2 folder text is read from the reply; no other part of the message is
			// used by this method.
			rfh2Response = resp.getDniRFH2Folder();
			if (trc != null)
			{
				trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: " , rfh2Response);
			}
		}
		catch (com.ibm.mq.MQException mqe)
		{
			if (trc != null)
			{
				// Unlike the send side, this trace names the response queue (trimmed) instead of
				// the queue manager, followed by the completion and reason codes.
				trc.printString("CommUtilities.receiveResponse(): MQException",
						(new StringBuffer()).append("Service:")
							.append(SERVICE.toString())
							.append(", MQQueue:")
							.append(responseQueue.name.trim())
							.append(",completionCode:")
							.append(mqe.completionCode)
							.append(",reasonCode:")
							.append(mqe.reasonCode)
							.toString());
			}
			mqe.printStackTrace();
			throw new com.ibm.dni.api.DniException(mqe);
		}

		// Parsing happens after the try block, so an error raised here does not get the MQ trace.
		// The parsed document is then checked against SERVICE and the start function name, with
		// the caller's locale passed through.
		org.w3c.dom.Document doc = com.ibm.dni.api.service.ServiceUtilities.returnParsedXMLString(rfh2Response);
		DniServiceCompletion result =
			com.ibm.dni.api.service.ServiceUtilities.buildServiceCompletion(doc, SERVICE,FUNCTION_START_BULK_SERVICE,
                                                                      locale);
		return result;
	}


	/**
	 * Builds the start-debulk-service command: service=debulk with function "start". It is sent
	 * through its own helper, whose body matches the bulk one.
	 */
	public static byte[]
		startDebulkService_request(MQQueueManager mqm
		                          ,MQQueue responseQueue
		                          ,DniString userid
		                          ,DniString destInstance
		                          ,DniString destOu
		                          ,DniTraceInfo trc)
		throws com.ibm.dni.api.DniException
	{
		// create a list of xml parameters which are accepted by service
		java.util.ArrayList paramList = new java.util.ArrayList();
		paramList.add(new DniXMLParameter("service", new DniString("debulk")));
		DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
		params = (DniXMLParameter[]) paramList.toArray(params);
		return startDebulkServiceCommand_request(mqm, responseQueue, userid, destInstance, destOu, params, FUNCTION_START_DEBULK_SERVICE, trc);
	}

	/**
	 * Same send path as the start-bulk helper; only the parameters and function name supplied by
	 * startDebulkService_request differ.
	 */
	private static byte[] 
		startDebulkServiceCommand_request(MQQueueManager mqm
		                                 ,MQQueue responseQueue
		                                 ,DniString userid
		                                 ,DniString destInstance
		                                 ,DniString destOu
		                                 ,DniXMLParameter[] reqParams
		                                 ,DniString functionName
		                                 ,DniTraceInfo trc)
		throws com.ibm.dni.api.DniException
	{
		String request = com.ibm.dni.api.service.ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, functionName, reqParams);
		if (trc != null)
		{
			trc.printString("ServiceUtilities.createRequestStringForCommand(): Request " , request);
		}

		try
		{
			String[] rqs = new String[1];
			rqs[0] = request;
			com.ibm.dni.communication.DniRequestMessage msg = null;
			try
			{
				msg = new DniRequestMessage(rqs);
			}
			catch (java.io.IOException ioe )
			{
				// As on the bulk path, a message-building IOException becomes code -1 and bypasses
				// the MQ trace below.
				throw new com.ibm.dni.api.DniException(-1, ioe.getLocalizedMessage());
			}

			return CommUtilities.sendRequest(mqm, responseQueue, userid, msg, destInstance, destOu, SERVICE, trc);
		}
		catch (com.ibm.mq.MQException mqe)
		{
			if (trc != null)
			{
				trc.printString("CommUtilities.sendRequest(): MQException",
						(new StringBuffer()).append("Service:")
							.append(SERVICE.toString())
							.append(", MQManager:")
							.append(mqm.name.trim())
							.append(",completionCode:")
							.append(mqe.completionCode)
							.append(",reasonCode:")
							.append(mqe.reasonCode)
							.toString());
			}
			mqe.printStackTrace();
			throw new com.ibm.dni.api.DniException(mqe);
		}
	}

	/**
	 * Reply side of start debulk service. It returns null when receiveResponse yields nothing and
	 * throws DniException on an MQ failure.
	 */
	public static DniServiceCompletion
		startDebulkService_response(MQQueue responseQueue
		                           ,byte[] correlationId
		                           ,Locale locale
                               ,int timeout
		                           ,DniTraceInfo trc)
		throws com.ibm.dni.api.DniException
	{
		String rfh2Response = null;

		try
		{
			DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, correlationId, timeout, trc);
			// A null reply short-circuits before parsing, so the completion builder never sees a
			// missing document from this path.
			if (resp == null) return null;
			rfh2Response = resp.getDniRFH2Folder();
			if (trc != null)
			{
				trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: " , rfh2Response);
			}
		}
		catch (com.ibm.mq.MQException mqe)
		{
			if (trc != null)
			{
				trc.printString("CommUtilities.receiveResponse(): MQException",
						(new StringBuffer()).append("Service:")
							.append(SERVICE.toString())
							.append(", MQQueue:")
							.append(responseQueue.name.trim())
							.append(",completionCode:")
							.append(mqe.completionCode)
							.append(",reasonCode:")
							.append(mqe.reasonCode)
							.toString());
			}
			mqe.printStackTrace();
			throw new com.ibm.dni.api.DniException(mqe);
		}

		// The completion is built against FUNCTION_START_DEBULK_SERVICE, which holds "start" like
		// the bulk constant.
		org.w3c.dom.Document doc = com.ibm.dni.api.service.ServiceUtilities.returnParsedXMLString(rfh2Response);
		DniServiceCompletion result =
			com.ibm.dni.api.service.ServiceUtilities.buildServiceCompletion(doc, SERVICE,FUNCTION_START_DEBULK_SERVICE,
                                                                      locale);
		return result;
	}

	/**
	 * Builds the start-bulk-processing command: service=send with function "start". It differs
	 * from startBulkService_request only in the service value ("send" instead of "bulk").
	 */
	public static byte[]
		startBulkProcessing_request(MQQueueManager mqm
		                           ,MQQueue responseQueue
		                           ,DniString userid
		                           ,DniString destInstance
		                           ,DniString destOu
		                           ,DniTraceInfo trc)
		throws com.ibm.dni.api.DniException
	{
		// create a list of xml parameters which are accepted by service
		java.util.ArrayList paramList = new java.util.ArrayList();
		paramList.add(new DniXMLParameter("service", new DniString("send")));
		DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
		params = (DniXMLParameter[]) paramList.toArray(params);
		// Uses the processing helper; the text it sends matches what the start-bulk-service helper
		// would send with these same parameters.
		return startBulkProcessingCommand_request(mqm, responseQueue, userid, destInstance, destOu, params, FUNCTION_START_BULK_PROCESSING, trc);
	}

	/**
	 * Send helper for start bulk processing. Its steps, error codes and trace text match the other
	 * helpers.
	 */
	private static byte[] 
		startBulkProcessingCommand_request(MQQueueManager mqm
		                                  ,MQQueue responseQueue
		                                  ,DniString userid
		                                  ,DniString destInstance
		                                  ,DniString destOu
		                                  ,DniXMLParameter[] reqParams
		                                  ,DniString functionName
		                                  ,DniTraceInfo trc)
		throws com.ibm.dni.api.DniException
	{
		String request = com.ibm.dni.api.service.ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, functionName, reqParams);
		if (trc != null)
		{
			trc.printString("ServiceUtilities.createRequestStringForCommand(): Request " , request);
		}

		try
		{
			String[] rqs = new String[1];
			rqs[0] = request;
			com.ibm.dni.communication.DniRequestMessage msg = null;
			try
			{
				msg = new DniRequestMessage(rqs);
			}
			catch (java.io.IOException ioe )
			{
				// Message-building failure is reported as DniException code -1 carrying the
				// IOException's localized message.
				throw new com.ibm.dni.api.DniException(-1, ioe.getLocalizedMessage());
			}

			return CommUtilities.sendRequest(mqm, responseQueue, userid, msg, destInstance, destOu, SERVICE, trc);
		}
		catch (com.ibm.mq.MQException mqe)
		{
			if (trc != null)
			{
				trc.printString("CommUtilities.sendRequest(): MQException",
						(new StringBuffer()).append("Service:")
							.append(SERVICE.toString())
							.append(", MQManager:")
							.append(mqm.name.trim())
							.append(",completionCode:")
							.append(mqe.completionCode)
							.append(",reasonCode:")
							.append(mqe.reasonCode)
							.toString());
			}
			mqe.printStackTrace();
			throw new com.ibm.dni.api.DniException(mqe);
		}
	}

	/**
	 * Reply side of start bulk processing. It returns null if no message is received and otherwise
	 * builds a completion for function "start".
	 */
	public static DniServiceCompletion
		startBulkProcessing_response(MQQueue responseQueue
		                            ,byte[] correlationId
		                            ,Locale locale
                                ,int timeout
		                            ,DniTraceInfo trc)
		throws com.ibm.dni.api.DniException
	{
		String rfh2Response = null;

		try
		{
			DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, correlationId, timeout, trc);
			// Null means no reply was returned for this correlation id; no parsing is attempted.
			if (resp == null) return null;
			rfh2Response = resp.getDniRFH2Folder();
			if (trc != null)
			{
				trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: " , rfh2Response);
			}
		}
		catch (com.ibm.mq.MQException mqe)
		{
			if (trc != null)
			{
				trc.printString("CommUtilities.receiveResponse(): MQException",
						(new StringBuffer()).append("Service:")
							.append(SERVICE.toString())
							.append(", MQQueue:")
							.append(responseQueue.name.trim())
							.append(",completionCode:")
							.append(mqe.completionCode)
							.append(",reasonCode:")
							.append(mqe.reasonCode)
							.toString());
			}
			mqe.printStackTrace();
			throw new com.ibm.dni.api.DniException(mqe);
		}

		// The RFH2 text is parsed even when tracing is off; parsing does not depend on trc.
		org.w3c.dom.Document doc = com.ibm.dni.api.service.ServiceUtilities.returnParsedXMLString(rfh2Response);
		DniServiceCompletion result =
			com.ibm.dni.api.service.ServiceUtilities.buildServiceCompletion(doc, SERVICE,FUNCTION_START_BULK_PROCESSING,
                                                                      locale);
		return result;
	}

	/**
	 * Builds the stop-bulk-processing command: service=send with function "stop". It targets the
	 * same service value as start bulk processing, and the function tells the two apart.
	 */
	public static byte[]
		stopBulkProcessing_request(MQQueueManager mqm
		                          ,MQQueue responseQueue
		                          ,DniString userid
		                          ,DniString destInstance
		                          ,DniString destOu
		                          ,DniTraceInfo trc)
		throws com.ibm.dni.api.DniException
	{
		// create a list of xml parameters which are accepted by service
		java.util.ArrayList paramList = new java.util.ArrayList();
		paramList.add(new DniXMLParameter("service", new DniString("send")));
		DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
		params = (DniXMLParameter[]) paramList.toArray(params);
		// FUNCTION_STOP_BULK_PROCESSING is the only function constant holding "stop".
		return stopBulkProcessingCommand_request(mqm, responseQueue, userid, destInstance, destOu, params, FUNCTION_STOP_BULK_PROCESSING, trc);
	}

	/**
	 * Send helper for stop bulk processing, identical in steps to the other helpers.
	 */
	private static byte[] 
		stopBulkProcessingCommand_request(MQQueueManager mqm
		                                 ,MQQueue responseQueue
		                                 ,DniString userid
		                                 ,DniString destInstance
		                                 ,DniString destOu
		                                 ,DniXMLParameter[] reqParams
		                                 ,DniString functionName
		                                 ,DniTraceInfo trc)
		throws com.ibm.dni.api.DniException
	{
		String request = com.ibm.dni.api.service.ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, functionName, reqParams);
		if (trc != null)
		{
			trc.printString("ServiceUtilities.createRequestStringForCommand(): Request " , request);
		}

		try
		{
			String[] rqs = new String[1];
			rqs[0] = request;
			com.ibm.dni.communication.DniRequestMessage msg = null;
			try
			{
				msg = new DniRequestMessage(rqs);
			}
			catch (java.io.IOException ioe )
			{
				throw new com.ibm.dni.api.DniException(-1, ioe.getLocalizedMessage());
			}

			// The byte array from sendRequest is returned unchanged for use with
			// stopBulkProcessing_response.
			return CommUtilities.sendRequest(mqm, responseQueue, userid, msg, destInstance, destOu, SERVICE, trc);
		}
		catch (com.ibm.mq.MQException mqe)
		{
			if (trc != null)
			{
				trc.printString("CommUtilities.sendRequest(): MQException",
						(new StringBuffer()).append("Service:")
							.append(SERVICE.toString())
							.append(", MQManager:")
							.append(mqm.name.trim())
							.append(",completionCode:")
							.append(mqe.completionCode)
							.append(",reasonCode:")
							.append(mqe.reasonCode)
							.toString());
			}
			mqe.printStackTrace();
			throw new com.ibm.dni.api.DniException(mqe);
		}
	}

	/**
	 * Reply side of stop bulk processing. The completion is built for function "stop", so it
	 * differs from the start-processing reply only in that name.
	 */
	public static DniServiceCompletion
		stopBulkProcessing_response(MQQueue responseQueue
		                           ,byte[] correlationId
		                           ,Locale locale
                               ,int timeout
		                           ,DniTraceInfo trc)
		throws com.ibm.dni.api.DniException
	{
		String rfh2Response = null;

		try
		{
			DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, correlationId, timeout, trc);
			// A missing reply gives null, not an exception.
			if (resp == null) return null;
			rfh2Response = resp.getDniRFH2Folder();
			if (trc != null)
			{
				trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: " , rfh2Response);
			}
		}
		catch (com.ibm.mq.MQException mqe)
		{
			if (trc != null)
			{
				trc.printString("CommUtilities.receiveResponse(): MQException",
						(new StringBuffer()).append("Service:")
							.append(SERVICE.toString())
							.append(", MQQueue:")
							.append(responseQueue.name.trim())
							.append(",completionCode:")
							.append(mqe.completionCode)
							.append(",reasonCode:")
							.append(mqe.reasonCode)
							.toString());
			}
			mqe.printStackTrace();
			throw new com.ibm.dni.api.DniException(mqe);
		}

		// Parse and build follow the same order as in the other response methods: the document
		// first, then the completion for SERVICE and the stop function.
		org.w3c.dom.Document doc = com.ibm.dni.api.service.ServiceUtilities.returnParsedXMLString(rfh2Response);
		DniServiceCompletion result =
			com.ibm.dni.api.service.ServiceUtilities.buildServiceCompletion(doc, SERVICE,FUNCTION_STOP_BULK_PROCESSING,
                                                                      locale);
		return result;
	}

	/**
	 * Builds the retry-bulk command: service=retry with function "retry", plus a "bg" parameter
	 * when bg is given.
	 */
	public static byte[]
		retryBulkProcessing_request(MQQueueManager mqm
		                           ,MQQueue responseQueue
		                           ,DniString userid
		                           ,DniString destInstance
		                           ,DniString destOu
		                           ,DniString bg
		                           ,DniTraceInfo trc)
		throws com.ibm.dni.api.DniException
	{
		// create a list of xml parameters which are accepted by service
		java.util.ArrayList paramList = new java.util.ArrayList();
		paramList.add(new DniXMLParameter("service", new DniString("retry")));

		// When bg is null the request carries only service=retry and the array below has one
		// element. Otherwise it has two, service first and then bg, in the order they were added.
		if (bg != null)
		{
			paramList.add(new DniXMLParameter("bg", bg));
		}

		DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
		params = (DniXMLParameter[]) paramList.toArray(params);
		// The array size follows the list, so it is either one or two depending on bg.
		return retryBulkProcessingCommand_request(mqm, responseQueue, userid, destInstance, destOu, params, FUNCTION_RETRY_BULK_PROCESSING, trc);
	}

	/**
	 * Send helper for retry bulk processing, identical in steps to the other helpers.
	 */
	private static byte[] 
		retryBulkProcessingCommand_request(MQQueueManager mqm
		                                  ,MQQueue responseQueue
		                                  ,DniString userid
		                                  ,DniString destInstance
		                                  ,DniString destOu
		                                  ,DniXMLParameter[] reqParams
		                                  ,DniString functionName
		                                  ,DniTraceInfo trc)
		throws com.ibm.dni.api.DniException
	{
		String request = com.ibm.dni.api.service.ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, functionName, reqParams);
		if (trc != null)
		{
			trc.printString("ServiceUtilities.createRequestStringForCommand(): Request " , request);
		}

		try
		{
			String[] rqs = new String[1];
			rqs[0] = request;
			com.ibm.dni.communication.DniRequestMessage msg = null;
			try
			{
				msg = new DniRequestMessage(rqs);
			}
			catch (java.io.IOException ioe )
			{
				throw new com.ibm.dni.api.DniException(-1, ioe.getLocalizedMessage());
			}

			// The same destination arguments as the other commands are used; only the parameter
			// list differs.
			return CommUtilities.sendRequest(mqm, responseQueue, userid, msg, destInstance, destOu, SERVICE, trc);
		}
		catch (com.ibm.mq.MQException mqe)
		{
			if (trc != null)
			{
				trc.printString("CommUtilities.sendRequest(): MQException",
						(new StringBuffer()).append("Service:")
							.append(SERVICE.toString())
							.append(", MQManager:")
							.append(mqm.name.trim())
							.append(",completionCode:")
							.append(mqe.completionCode)
							.append(",reasonCode:")
							.append(mqe.reasonCode)
							.toString());
			}
			mqe.printStackTrace();
			throw new com.ibm.dni.api.DniException(mqe);
		}
	}

	/**
	 * Reply side of retry bulk processing. It builds the completion for function "retry".
	 */
	public static DniServiceCompletion
		retryBulkProcessing_response(MQQueue responseQueue
		                            ,byte[] correlationId
		                            ,Locale locale
                                ,int timeout
		                            ,DniTraceInfo trc)
		throws com.ibm.dni.api.DniException
	{
		String rfh2Response = null;

		try
		{
			DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, correlationId, timeout, trc);
			// Null is returned when receiveResponse gives no message.
			if (resp == null) return null;
			rfh2Response = resp.getDniRFH2Folder();
			if (trc != null)
			{
				trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: " , rfh2Response);
			}
		}
		catch (com.ibm.mq.MQException mqe)
		{
			if (trc != null)
			{
				trc.printString("CommUtilities.receiveResponse(): MQException",
						(new StringBuffer()).append("Service:")
							.append(SERVICE.toString())
							.append(", MQQueue:")
							.append(responseQueue.name.trim())
							.append(",completionCode:")
							.append(mqe.completionCode)
							.append(",reasonCode:")
							.append(mqe.reasonCode)
							.toString());
			}
			mqe.printStackTrace();
			throw new com.ibm.dni.api.DniException(mqe);
		}

		// The document is built from the RFH2 folder text alone, as in every response method here.
		org.w3c.dom.Document doc = com.ibm.dni.api.service.ServiceUtilities.returnParsedXMLString(rfh2Response);
		DniServiceCompletion result =
			com.ibm.dni.api.service.ServiceUtilities.buildServiceCompletion(doc, SERVICE,FUNCTION_RETRY_BULK_PROCESSING,
                                                                      locale);

		return result;
	}

	/**
	 * Builds the retry-debulk command: service=retry with function "retry". bf is sent under the
	 * parameter name "file". With bf and bg both null, this request has the same parameters and
	 * function as the retry-bulk one.
	 */
	public static byte[]
		retryDebulkProcessing_request(MQQueueManager mqm
		                             ,MQQueue responseQueue
		                             ,DniString userid
		                             ,DniString destInstance
		                             ,DniString destOu
		                             ,DniString bf
		                             ,DniTraceInfo trc)
		throws com.ibm.dni.api.DniException
	{
		// create a list of xml parameters which are accepted by service
		java.util.ArrayList paramList = new java.util.ArrayList();
		paramList.add(new DniXMLParameter("service", new DniString("retry")));

		// When bf is null the request carries only service=retry; otherwise it carries
		// service=retry and file=bf, in that order.
		if (bf != null)
		{
			paramList.add(new DniXMLParameter("file", bf));
		}

		DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
		params = (DniXMLParameter[]) paramList.toArray(params);
		// The function constant passed here is FUNCTION_RETRY_BULK_PROCESSING, so the function
		// sent is "retry".
		return retryDebulkProcessingCommand_request(mqm, responseQueue, userid, destInstance, destOu, params, FUNCTION_RETRY_BULK_PROCESSING, trc);
	}

	/**
	 * Send helper for retry debulk processing, identical in steps to the other helpers.
	 */
	private static byte[] 
		retryDebulkProcessingCommand_request(MQQueueManager mqm
		                                    ,MQQueue responseQueue
		                                    ,DniString userid
		                                    ,DniString destInstance
		                                    ,DniString destOu
		                                    ,DniXMLParameter[] reqParams
		                                    ,DniString functionName
		                                    ,DniTraceInfo trc)
		throws com.ibm.dni.api.DniException
	{
		String request = com.ibm.dni.api.service.ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, functionName, reqParams);
		if (trc != null)
		{
			trc.printString("ServiceUtilities.createRequestStringForCommand(): Request " , request);
		}

		try
		{
			String[] rqs = new String[1];
			rqs[0] = request;
			com.ibm.dni.communication.DniRequestMessage msg = null;
			try
			{
				msg = new DniRequestMessage(rqs);
			}
			catch (java.io.IOException ioe )
			{
				throw new com.ibm.dni.api.DniException(-1, ioe.getLocalizedMessage());
			}

			// The result is passed back unchanged to retryDebulkProcessing_request's caller.
			return CommUtilities.sendRequest(mqm, responseQueue, userid, msg, destInstance, destOu, SERVICE, trc);
		}
		catch (com.ibm.mq.MQException mqe)
		{
			if (trc != null)
			{
				trc.printString("CommUtilities.sendRequest(): MQException",
						(new StringBuffer()).append("Service:")
							.append(SERVICE.toString())
							.append(", MQManager:")
							.append(mqm.name.trim())
							.append(",completionCode:")
							.append(mqe.completionCode)
							.append(",reasonCode:")
							.append(mqe.reasonCode)
							.toString());
			}
			mqe.printStackTrace();
			throw new com.ibm.dni.api.DniException(mqe);
		}
	}


	/**
	 * Reply side of retry debulk processing. It returns null when no message arrives and throws
	 * DniException on an MQ failure.
	 */
	public static DniServiceCompletion
		retryDebulkProcessing_response(MQQueue responseQueue
		                              ,byte[] correlationId
		                              ,Locale locale
                                  ,int timeout
		                              ,DniTraceInfo trc)
		throws com.ibm.dni.api.DniException
	{
		String rfh2Response = null;

		try
		{
			DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, correlationId, timeout, trc);
			// A null reply ends the method before any parsing.
			if (resp == null) return null;
			rfh2Response = resp.getDniRFH2Folder();
			if (trc != null)
			{
				trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: " , rfh2Response);
			}
		}
		catch (com.ibm.mq.MQException mqe)
		{
			if (trc != null)
			{
				trc.printString("CommUtilities.receiveResponse(): MQException",
						(new StringBuffer()).append("Service:")
							.append(SERVICE.toString())
							.append(", MQQueue:")
							.append(responseQueue.name.trim())
							.append(",completionCode:")
							.append(mqe.completionCode)
							.append(",reasonCode:")
							.append(mqe.reasonCode)
							.toString());
			}
			mqe.printStackTrace();
			throw new com.ibm.dni.api.DniException(mqe);
		}

		org.w3c.dom.Document doc = com.ibm.dni.api.service.ServiceUtilities.returnParsedXMLString(rfh2Response);
		// The completion is built with FUNCTION_RETRY_DEBULK_PROCESSING, which holds the same
		// "retry" string that the request side sent.
		DniServiceCompletion result =
			com.ibm.dni.api.service.ServiceUtilities.buildServiceCompletion(doc, SERVICE,FUNCTION_RETRY_DEBULK_PROCESSING,
                                                                      locale);
		
		// The completion is returned as built by ServiceUtilities.buildServiceCompletion; this
		// method does not check it further.
		return result;
	}

	
	
}
