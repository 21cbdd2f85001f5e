/*
 * Sends a transform request over MQ and later reads its reply back. Both transform_request
 * overloads feed transform_request_internal. That method puts the target msd/fmt/set/type into an
 * XML command string and the source values into an mcd folder, then passes both strings and the
 * body to CommUtilities.sendRequest and returns its byte array. transform_response is a separate
 * call: it waits on the response queue for the given correlation id, parses the reply folder
 * through ServiceUtilities into a completion, and pairs that with the reply body. An MQException
 * in either step is traced and rethrown wrapped in a DniException.
 */
package com.ibm.dni.api.service;

import com.ibm.dni.api.DniException;
import com.ibm.dni.api.DniTraceInfo;
import com.ibm.dni.api.DniUtilities;
import com.ibm.dni.api.datatypes.DniServiceCompletion;
import com.ibm.dni.api.datatypes.DniString;
import com.ibm.dni.api.datatypes.DniTransform_TransformResult;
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

public class DniTransform
{
	static final String copyright=
		"\n"+
		"* Licensed materials - Property of IBM\n"+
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
	 * SERVICE names the target queue and the element that wraps the command, and
	 * buildServiceCompletion expects the same element in the reply.
	 */
	public static DniString SERVICE=new DniString("DNI_TRANSFORM");
	public static DniString FUNCTION_TRANSFORM=new DniString("transform");

	/**
	 * The queue name is built from instance, OU and SERVICE, and the same OU is also written into
	 * the request as an <OU> element.
	 */
	public static byte[] transform_request(MQQueueManager mqm,
		MQQueue responseQueue, DniString userid,
		DniString destInstance, DniString destOu,
		DniString frommsd,DniString fromfmt,DniString fromset,DniString fromtype,
		DniString tomsd,DniString tofmt,DniString toset,DniString totype,
		byte[] body, DniTraceInfo trc)
	throws DniException
	{
		DniString queueName=
			CommUtilities.buildQueueName(destInstance, destOu, SERVICE);
		return transform_request_internal(mqm, responseQueue, userid, queueName,
			destOu,
			frommsd, fromfmt, fromset, fromtype,
			tomsd, tofmt, toset, totype,
			body, trc);
	} // transform_request(...)


	/**
	 * The destination queue is taken as given. Because destOu is null,
	 * createRequestStringForCommand writes no <OU> element.
	 */
	public static byte[] transform_request(MQQueueManager mqm,
		MQQueue responseQueue, DniString userid,
		DniString destQueue,
		DniString frommsd,DniString fromfmt,DniString fromset,DniString fromtype,
		DniString tomsd,DniString tofmt,DniString toset,DniString totype,
		byte[] body, DniTraceInfo trc)
	throws DniException
	{
		return transform_request_internal(mqm, responseQueue, userid, destQueue,
			null, // no OU, the queue name is used as given
			frommsd, fromfmt, fromset, fromtype,
			tomsd, tofmt, toset, totype,
			body, trc);
	} // transform_request(...)

	protected static byte[] transform_request_internal(MQQueueManager mqm,
		MQQueue responseQueue, DniString userid,
		DniString destQueue, DniString destOu,
		DniString frommsd,DniString fromfmt,DniString fromset,DniString fromtype,
		DniString tomsd,DniString tofmt,DniString toset,DniString totype,
		byte[] body, DniTraceInfo trc)
	throws DniException
	{
		// Only the non-null target values become parameters, always in the order msd, fmt, set,
		// type; for example, tomsd and totype alone give a two-element array.
		ArrayList		paramList=new ArrayList();

		if(tomsd!=null)paramList.add(new DniXMLParameter("msd",tomsd));
		if(tofmt!=null)paramList.add(new DniXMLParameter("fmt",tofmt));
		if(toset!=null)paramList.add(new DniXMLParameter("set",toset));
		if(totype!=null)paramList.add(new DniXMLParameter("type",totype));

		DniXMLParameter[]	params=new DniXMLParameter[paramList.size()];
		params=(DniXMLParameter[])paramList.toArray(params);

		String	request=ServiceUtilities.createRequestStringForCommand(
			destOu, SERVICE, FUNCTION_TRANSFORM, params);

		// The source values go into a separate mcd folder, which is null when all four are null.
		String	mcd=ServiceUtilities.buildMcd(
			frommsd, fromfmt, fromset, fromtype);
		
		if(trc!=null)trc.printString(
			"ServiceUtilities.createRequestStringForCommand(): Request ",request);
		if(trc!=null)trc.printString(
			"DniTransform.transform_request(): mcd ",mcd);

		try
		{
			// The command string is always element 0, and the mcd folder, when present, is element
			// 1, so the array has length 1 or 2.
			String[]	rqs=(String[])null;
			if(mcd!=null)
			{
				rqs=new String[2];
				rqs[1]=mcd;
			}
			else
			{
				rqs=new String[1];
			}
			rqs[0]=request;
			DniRequestMessage	msg=null;
			// An IOException while building the message is reported as INTERNAL_ERROR with its
			// localized text.
			try{msg=new DniRequestMessage(rqs,body);}
			catch(IOException ioe)
			{
				throw new DniException(DniException.INTERNAL_ERROR,ioe.getLocalizedMessage());
			}
		
			return CommUtilities.sendRequest(
				mqm, responseQueue, userid, msg, destQueue, trc);
		}
		catch(MQException mqe)
		{
			if(trc!=null)trc.printString(
				"CommUtilities.sendRequest(): MQException",
					"Service:"+SERVICE+
					", MQManager:"+mqm.name.trim()+
					",completionCode:"+mqe.completionCode+
					",reasonCode:"+mqe.reasonCode);
			mqe.printStackTrace(); throw new DniException(mqe);
		}
	} // transform_request_internal(...)

	/**
	 * Returns null when receiveResponse returns null, without parsing anything. Otherwise the RFH2
	 * folder text is parsed, and a malformed reply or a missing or repeated folder level raises a
	 * DniException from ServiceUtilities; the body is passed through unchanged.
	 */
	public static DniTransform_TransformResult
	transform_response(MQQueue responseQueue,
		byte[] correlationId, Locale locale, int timeout, DniTraceInfo trc)
	throws DniException
	{
		String		rfh2Response=null;
		byte[]		body=(byte[])null;
		try
		{
			DniResponseMessage resp=CommUtilities.receiveResponse(
				responseQueue, correlationId, timeout, trc);
			if(resp==null)
			{
				return null;
			}
			rfh2Response=resp.getDniRFH2Folder();
			body=resp.getBody();
			if(trc!=null)trc.printString(
				"DniResponseMessage.getDniRFH2Folder(): Response: ",rfh2Response);
			// The binary body is traced in encoded string form.
			if(trc!=null)trc.printString(
				"DniResponseMessage.getBody(): Response: ",
				DniUtilities.encodeByteArrayToString(body));
		}
		catch(MQException mqe)
		{
			if(trc!=null)trc.printString(
				"CommUtilities.receiveResponse(): MQException",
					"Service:"+SERVICE+
					", MQQueue:"+responseQueue.name.trim()+
					",completionCode:"+mqe.completionCode+
					",reasonCode:"+mqe.reasonCode);
			mqe.printStackTrace(); throw new DniException(mqe);
		}

		// Parsing happens outside the try block, so parse and structure errors are not reported as
		// MQ failures.
		Document						doc=
			ServiceUtilities.returnParsedXMLString(rfh2Response);

		DniServiceCompletion			servCompl=
			ServiceUtilities.buildServiceCompletion(
				doc, SERVICE, FUNCTION_TRANSFORM, locale);
		return new DniTransform_TransformResult(body,servCompl);
	} // transform_response(...)
}
