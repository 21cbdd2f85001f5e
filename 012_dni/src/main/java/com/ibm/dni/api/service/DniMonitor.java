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
 * The DNI Monitor service.
 * <br><br>
 * This class provides API's in order to register and deregister DNI Monitors
 */
public class DniMonitor {
	static final String copyright =
		"\n"
			+ "* Licensed materials - Property of Acme Corp.\n"
			+ "*\n"
			+ "* SupportPac: WebSphere BI for FN Command Center\n"
			+ "*\n"
			+ "* (C) Copyright Acme Corp. 2005\n"
			+ "*\n"
			+ "* All rights reserved.\n"
			+ "* Acme provides the code AS IS without any warranty or liability.\n"
			+ "* These programs have not been thoroughly tested under all conditions.\n"
			+ "* Acme therefore, cannot guarantee or imply reliability, serviceability\n"
			+ "* or function of these programs.\n"
			+ "*\n"
			+ "* US Government Users Restricted Rights - Use, duplication\n"
			+ "* or disclosure restricted by GSA ADP Schedule Contract\n"
			+ "* with Acme Corp.\n";
	/**
	 * SERVICE is used three ways: it is written into the request string, passed to sendRequest for
	 * routing, and passed to buildServiceCompletion when a reply is read. Registration and
	 * deregistration share this one service name and differ only by function name.
	 */
	public static DniString SERVICE = new DniString("DNI_MONITOR");
	public static DniString FUNCTION_REG = new DniString("reg");
	public static DniString FUNCTION_DREG = new DniString("dreg");

	// ************************************************
	// methods dealing with registrations
	// ************************************************
	/**
	 * build a DNI registration request message to register a monitor.
	 *
	 * @param mqm the MQManager used to send the request
	 * @param responseQueue the MQQueue to be specified as replyToQ of the request
	 * @param userid the identifier of the issuer of the request
	 * @param destInstance the DNI installation where the request must be sent to
	 * @param destOu the destination OU of the request
	 * @param ou the OU of the component; not sent when null
	 * @param sq the SQ of component
	 * @param trc the tracing information to be used
	 * @return the request CorrelationId if request has been received
	 * @throws DniException if something goes wrong
	 */
	public static byte[] reg_request(
		MQQueueManager mqm,
		MQQueue responseQueue,
		DniString userid,
		DniString destInstance,
		DniString destOu,
		DniString ou,
		DniString sq,
		DniTraceInfo trc)
		throws DniException {
		// Parameters are appended in a fixed order, ou then sq. A null argument is left out rather
		// than sent as an empty value, so passing both as null sends a request with no parameters.
		ArrayList xmlParameters = new ArrayList();
		// when it is null there is no need to send the NULL value
		if (ou != null) { xmlParameters.add(new DniXMLParameter("ou", ou)); }
		if (sq != null) { xmlParameters.add(new DniXMLParameter("sq", sq)); }

		return internal_reg_request(mqm, responseQueue, userid, destInstance, destOu, xmlParameters, trc);
	}

	/**
	 * build a DNI registration request message to register a monitor.
	 *
	 * @param mqm the MQManager used to send the request
	 * @param responseQueue the MQQueue to be specified as replyToQ of the request
	 * @param userid the identifier of the issuer of the request
	 * @param destInstance the DNI installation where the request must be sent to
	 * @param destOu the destination OU of the request
	 * @param ou the OU of the component; not sent when null
	 * @param sq the SQ of component
	 * @param typeCode the type code of the event whose recipient is the monitor 
	 * @param compCode the component code of the event whose recipient is the monitor
	 * @param trc the tracing information to be used
	 * @return the request CorrelationId if request has been received
	 * @throws DniException if something goes wrong
	 */
	public static byte[] reg_request(
		MQQueueManager mqm,
		MQQueue responseQueue,
		DniString userid,
		DniString destInstance,
		DniString destOu,
		DniString ou,
		DniString sq,
		DniString typeCode,
		DniString compCode,
		DniTraceInfo trc)
		throws DniException {
		// The order is the same as the shorter overload, with tc and then cc appended. Each value
		// is checked on its own, so any subset may be given.
		ArrayList xmlParameters = new ArrayList();
		// when it is null there is no need to send the NULL value
		if (ou != null) { xmlParameters.add(new DniXMLParameter("ou", ou)); }
		if (sq != null) { xmlParameters.add(new DniXMLParameter("sq", sq)); }
		if (typeCode != null) { xmlParameters.add(new DniXMLParameter("tc", typeCode)); }
		if (compCode != null) { xmlParameters.add(new DniXMLParameter("cc", compCode)); }
		
		return internal_reg_request(mqm, responseQueue, userid, destInstance, destOu, xmlParameters, trc);
	}

	/**
	 * build a DNI registration request message to register a monitor
	 *
	 * @param mqm the MQManager used to send the request
	 * @param responseQueue the MQQueue to be specified as replyToQ of the request
	 * @param userid the identifier of the issuer of the request
	 * @param destInstance the DNI installation where the request must be sent to
	 * @param destOu the destination OU of the request
	 * @param ou the OU of the component; not sent when null
	 * @param sq the SQ of component
	 * @param serviceName the fully qualified serviceName/function name
	 * @param subcomponentName the subcomponent name that generates the event
	 * @param systemId the system which can possibly generate the event
	 * @param eventId the event id whose recipient is the monitor
	 * @param compCode the component code of the event whose recipient is the monitor
	 * @param trc the tracing information to be used
	 * @return the request CorrelationId if request has been received
	 * @throws DniException if both eventId and compCode are given, or if something goes wrong
	 */
	public static byte[] reg_request(
		MQQueueManager mqm,
		MQQueue responseQueue,
		DniString userid,
		DniString destInstance,
		DniString destOu,
		DniString ou,
		DniString sq,
		DniString serviceName,
		DniString subcomponentName,
		DniString systemId,
		DniString eventId,
		DniString compCode,
		DniTraceInfo trc)
		throws DniException {
		// eventId and compCode are mutually exclusive. This check runs before any parameter is
		// built, so nothing is sent when both are given.
		if ((eventId != null) && (compCode != null)) {
			throw new DniException(DniException.MONITOR_EID_AND_CC_PROVIDED);
		}

		ArrayList xmlParameters = new ArrayList();
		// when it is null there is no need to send the NULL value
		if (ou != null) { xmlParameters.add(new DniXMLParameter("ou", ou)); }
		if (sq != null) { xmlParameters.add(new DniXMLParameter("sq", sq)); }
		// The wire keys are s, scn, sid, eid and cc, appended after ou and sq in this order. At
		// most one of eid and cc can reach the list because of the check above.
		if (serviceName != null) { xmlParameters.add(new DniXMLParameter("s", serviceName)); }
		if (subcomponentName != null) {
			xmlParameters.add(new DniXMLParameter("scn", subcomponentName));
		}
		if (systemId != null) { xmlParameters.add(new DniXMLParameter("sid", systemId)); }
		if (eventId != null) { xmlParameters.add(new DniXMLParameter("eid", eventId)); }
		if (compCode != null) { xmlParameters.add(new DniXMLParameter("cc", compCode)); }
		
		return internal_reg_request(mqm, responseQueue, userid, destInstance, destOu, xmlParameters, trc);
	}

	/**
	 * processes an incoming response for a registration request
	 *
	 * @param responseQueue the MQQueue where responses for the request are waiting
	 * @param correlationId the request CorrelationId whose response must be read
	 * @param locale the preferred locale for the messages returned
	 * @param timeout the max number of ms to wait for a response
	 * @param trc the tracing information to be used
	 * @return the DniServiceCompletion related to the original request
	 * @throws DniException if something goes wrong
	 */
	public static DniServiceCompletion reg_response(
		MQQueue responseQueue,
		byte[] correlationId,
		Locale locale,
		int timeout,
		DniTraceInfo trc)
		throws DniException {
		String rfh2Response = null;

		try {
			// read the response matching the correlation id
			DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, correlationId, timeout, trc);

			// When receiveResponse yields no message, the caller gets null instead of a completion
			// and no parsing happens. The reg and dreg wrappers pass this null through, so their
			// callers must handle it too.
			if (resp == null) {
				return null;
			}

			rfh2Response = resp.getDniRFH2Folder();
			if (trc != null) {
				trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
			}
		}
		catch (MQException mqe) {
			// The trace carries the queue name, completion code and reason code. The stack trace
			// is printed whether or not tracing is on, and the error is then wrapped, so callers
			// only ever see DniException.
			if (trc != null) {
				trc.printString(
					"CommUtilities.receiveResponse(): MQException",
					"Service:"
						+ SERVICE
						+ ", MQQueue:"
						+ responseQueue.name.trim()
						+ ",completionCode:"
						+ mqe.completionCode
						+ ",reasonCode:"
						+ mqe.reasonCode);
			}
			mqe.printStackTrace();

			throw new DniException(mqe);
		}

		// process the response DniString and return a DniServiceCompletion
		Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
		// FUNCTION_REG tells buildServiceCompletion which function this reply answers.
		// dreg_response passes FUNCTION_DREG instead.
		DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, SERVICE, FUNCTION_REG, locale);

		return servCompl;
	}

	/**
	 * builds the DniRequestMessage
	 *
	 * @param mqm the MQManager used to send the request
	 * @param responseQueue the MQQueue to be specified as replyToQ of the request
	 * @param userid the identifier of the issuer of the request
	 * @param destInstance the DNI installation where the request must be sent to
	 * @param destOu the destination OU of the request
	 * @param xmlParameters the xml parameters of the request
	 * @param trc the tracing information to be used
	 * @return the request CorrelationId if request has been received
	 * @throws DniException if something goes wrong
	 */
	private static byte[] internal_reg_request(
		MQQueueManager mqm,
		MQQueue responseQueue,
		DniString userid,
		DniString destInstance,
		DniString destOu,
		ArrayList xmlParameters,
		DniTraceInfo trc)
		throws DniException {
		// Passing a presized array of the right type lets toArray fill and return it. The cast is
		// needed because the list is raw. For example, with only ou and sq given, the array has
		// length 2.
		DniXMLParameter[] params = new DniXMLParameter[xmlParameters.size()];
		params = (DniXMLParameter[]) xmlParameters.toArray(params);
		// destOu goes both into the request string and into sendRequest as the destination.
		String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, FUNCTION_REG, params);
		if (trc != null) {
			trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
		}

		try {
			// DniRequestMessage takes an array of request strings. Here it always holds exactly
			// one request.
			String[] rqs = new String[1];
			rqs[0] = request;
			DniRequestMessage msg = null;
			try {
				msg = new DniRequestMessage(rqs);
			}
			catch (IOException ioe) {
				// A failure while building the message becomes DniException code -1 with the
				// localized text, and no MQ send is attempted.
				throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
			}
			// The returned correlation id is the only link to the reply. It must be passed
			// unchanged to reg_response, reading the same responseQueue that was given here as
			// replyToQ.
			byte[] correlationId =
				CommUtilities.sendRequest(mqm, responseQueue, userid, msg, destInstance, destOu, SERVICE, trc);

			return correlationId;
		}
		catch (MQException mqe) {
			// The trace names the queue manager rather than the queue, because this failure
			// happens on the send side.
			if (trc != null) {
				trc.printString(
					"CommUtilities.sendRequest(): MQException",
					"Service:"
						+ SERVICE
						+ ", MQManager:"
						+ mqm.name.trim()
						+ ",completionCode:"
						+ mqe.completionCode
						+ ",reasonCode:"
						+ mqe.reasonCode);
			}
			mqe.printStackTrace();

			throw new DniException(mqe);
		}
	}

	/**
	 * registers a DNI component per OU and sq with no event or compCode.
	 *
	 * @param mqm the MQManager used to send the request and get the response
	 * @param userid the identifier of the issuer of the request
	 * @param destInstance the DNI installation where the request must be sent to
	 * @param destOu the destination OU of the request
	 * @param ou the OU of the component; not sent when null
	 * @param sq the SQ of component
	 * @param locale the preferred locale for the messages returned
	 * @param trc the tracing information to be used
	 * @return the DniServiceCompletion related to the original request
	 * @throws DniException if something goes wrong
	 */
	public static DniServiceCompletion reg(
		MQQueueManager mqm,
		DniString userid,
		DniString destInstance,
		DniString destOu,
		DniString ou,
		DniString sq,
		Locale locale,
		DniTraceInfo trc)
		throws DniException {
		MQQueue responseQueue = null;
		try {
			// build the DNI reply-to MQQueue
			responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
			byte[] correlId = reg_request(mqm, responseQueue, userid, destInstance, destOu, ou, sq, trc);
			DniServiceCompletion servCompl =
				reg_response(responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc);

			return servCompl;
		}
		catch (MQException mqe) {
			// Only buildResponseQueue can raise MQException this far out. Send and receive
			// failures are already wrapped inside reg_request and reg_response.
			throw new DniException(mqe);
		}
		finally {
			CommUtilities.closeResponseQueue(responseQueue);
		}
	}

	/**
	 * registers a DNI component per OU and sq with optional typeCode and compCode.
	 *
	 * @param mqm the MQManager used to send the request and get the response
	 * @param userid the identifier of the issuer of the request
	 * @param destInstance the DNI installation where the request must be sent to
	 * @param destOu the destination OU of the request
	 * @param ou the OU of the component; not sent when null
	 * @param sq the SQ of component
	 * @param typeCode the type code of the event whose recipient is the monitor 
	 * @param compCode the component code of the event whose recipient is the monitor
	 * @param locale the preferred locale for the messages returned
	 * @param trc the tracing information to be used
	 * @return the DniServiceCompletion related to the original request
	 * @throws DniException if something goes wrong
	 */
	public static DniServiceCompletion reg(
		MQQueueManager mqm,
		DniString userid,
		DniString destInstance,
		DniString destOu,
		DniString ou,
		DniString sq,
		DniString typeCode,
		DniString compCode,
		Locale locale,
		DniTraceInfo trc)
		throws DniException {
		MQQueue responseQueue = null;
		try {
			// build the DNI reply-to MQQueue
			responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
			// The same request-then-wait sequence as the other reg overloads. The result may be
			// null if no response message is returned.
			byte[] correlId = reg_request(mqm, responseQueue, userid, destInstance, destOu, ou, sq, typeCode, compCode, trc);
			DniServiceCompletion servCompl =
				reg_response(responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc);

			return servCompl;
		}
		catch (MQException mqe) {
			throw new DniException(mqe);
		}
		finally {
			CommUtilities.closeResponseQueue(responseQueue);
		}
	}

	/**
	 * registers a DNI component per OU and subcomponent where systemId and event id are optional.
	 *
	 * @param mqm the MQManager used to send the request and get the response
	 * @param userid the identifier of the issuer of the request
	 * @param destInstance the DNI installation where the request must be sent to
	 * @param destOu the destination OU of the request
	 * @param ou the OU of the component; not sent when null
	 * @param sq the SQ of component
	 * @param serviceName the fully qualified serviceName/function name
	 * @param subcomponentName the subcomponent name that generates the event
	 * @param systemId the system which can possibly generate the event
	 * @param eventId the event id whose recipient is the monitor
	 * @param compCode the component code of the event whose recipient is the monitor
	 * @param locale the preferred locale for the messages returned
	 * @param trc the tracing information to be used
	 * @return the DniServiceCompletion related to the original request
	 * @throws DniException if both eventId and compCode are given, or if something goes wrong
	 */
	public static DniServiceCompletion reg(
		MQQueueManager mqm,
		DniString userid,
		DniString destInstance,
		DniString destOu,
		DniString ou,
		DniString sq,
		DniString serviceName,
		DniString subcomponentName,
		DniString systemId,
		DniString eventId,
		DniString compCode,
		Locale locale,
		DniTraceInfo trc)
		throws DniException {
		MQQueue responseQueue = null;
		try {
			// build the DNI reply-to MQQueue
			responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
			// The eventId and compCode check happens inside reg_request, after the reply queue has
			// already been built.
			byte[] correlId =
				reg_request(
					mqm,
					responseQueue,
					userid,
					destInstance,
					destOu,
					ou,
					sq,
					serviceName,
					subcomponentName,
					systemId,
					eventId,
					compCode,
					trc);
			DniServiceCompletion servCompl =
				reg_response(responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc);

			return servCompl;
		}
		catch (MQException mqe) {
			throw new DniException(mqe);
		}
		finally {
			CommUtilities.closeResponseQueue(responseQueue);
		}
	}

	// ************************************************
	// methods dealing with deregistrations
	// ************************************************
	/**
	 * build a DNI UA request message for the command "dreg".
	 *
	 * @param mqm the MQManager used to send the request
	 * @param responseQueue the MQQueue to be specified as replyToQ of the request
	 * @param userid the identifier of the issuer of the request
	 * @param destInstance the DNI installation where the request must be sent to
	 * @param destOu the destination OU of the request
	 * @param sq the SQ identifying the monitoring object
	 * @param trc the tracing information to be used
	 * @return the request CorrelationId if request has been received
	 * @throws DniException if something goes wrong
	 */
	public static byte[] dreg_request(
		MQQueueManager mqm,
		MQQueue responseQueue,
		DniString userid,
		DniString destInstance,
		DniString destOu,
		DniString sq,
		DniTraceInfo trc)
		throws DniException {
		// A deregistration carries only sq. When sq is null, the request is sent with no
		// parameters at all.
		ArrayList xmlParameters = new ArrayList();
		// when it is null there is no need to send the NULL value
		if (sq != null) { xmlParameters.add(new DniXMLParameter("sq", sq)); }

		DniXMLParameter[] params = new DniXMLParameter[xmlParameters.size()];
		params = (DniXMLParameter[]) xmlParameters.toArray(params);
		// The steps match internal_reg_request except that FUNCTION_DREG selects the command.
		// Changes to message building or error handling should be made in both places.
		String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, FUNCTION_DREG, params);
		if (trc != null) {
			trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
		}

		try {
			String[] rqs = new String[1];
			rqs[0] = request;
			DniRequestMessage msg = null;
			try {
				msg = new DniRequestMessage(rqs);
			}
			catch (IOException ioe) {
				// Same mapping as registration: code -1 with the localized text, and nothing is
				// sent.
				throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
			}
			// Keep this id to read the matching reply with dreg_response on the same
			// responseQueue.
			byte[] correlationId =
				CommUtilities.sendRequest(mqm, responseQueue, userid, msg, destInstance, destOu, SERVICE, trc);

			return correlationId;
		}
		catch (MQException mqe) {
			if (trc != null) {
				trc.printString(
					"CommUtilities.sendRequest(): MQException",
					"Service:"
						+ SERVICE
						+ ", MQManager:"
						+ mqm.name.trim()
						+ ",completionCode:"
						+ mqe.completionCode
						+ ",reasonCode:"
						+ mqe.reasonCode);
			}
			mqe.printStackTrace();

			throw new DniException(mqe);
		}
	}

	/**
	 * processes an incoming response to the deregistration request
	 *
	 * @param responseQueue the MQQueue where responses for the request are waiting
	 * @param correlationId the request CorrelationId whose response must be read
	 * @param locale the preferred locale for the messages returned
	 * @param timeout the max number of ms to wait for a response
	 * @param trc the tracing information to be used
	 * @return the DniServiceCompletion related to the original request
	 * @throws DniException if something goes wrong
	 */
	public static DniServiceCompletion dreg_response(
		MQQueue responseQueue,
		byte[] correlationId,
		Locale locale,
		int timeout,
		DniTraceInfo trc)
		throws DniException {
		String rfh2Response = null;

		try {
			// read the response matching the correlation id
			DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, correlationId, timeout, trc);

			// As with registration, no response message means a null result without parsing.
			if (resp == null) {
				return null;
			}

			rfh2Response = resp.getDniRFH2Folder();
			if (trc != null) {
				trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
			}
		}
		catch (MQException mqe) {
			if (trc != null) {
				trc.printString(
					"CommUtilities.receiveResponse(): MQException",
					"Service:"
						+ SERVICE
						+ ", MQQueue:"
						+ responseQueue.name.trim()
						+ ",completionCode:"
						+ mqe.completionCode
						+ ",reasonCode:"
						+ mqe.reasonCode);
			}
			mqe.printStackTrace();

			throw new DniException(mqe);
		}

		// process the response DniString and return a DniServiceCompletion
		Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
		// FUNCTION_DREG must match the function used in dreg_request so the completion is built
		// for the right command.
		DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, SERVICE, FUNCTION_DREG, locale);

		return servCompl;
	}

	/**
	 * deregisters a DNI component.
	 *
	 * @param mqm the MQManager used to send the request and get the response
	 * @param userid the identifier of the issuer of the request
	 * @param destInstance the DNI installation where the request must be sent to
	 * @param destOu the destination OU of the request
	 * @param sq the SQ whose deregistration is requested
	 * @param locale the preferred locale for the messages returned
	 * @param trc the tracing information to be used
	 * @return the DniServiceCompletion related to the original request
	 * @throws DniException if something goes wrong
	 */
	public static DniServiceCompletion dreg(
		MQQueueManager mqm,
		DniString userid,
		DniString destInstance,
		DniString destOu,
		DniString sq,
		Locale locale,
		DniTraceInfo trc)
		throws DniException {
		MQQueue responseQueue = null;
		try {
			// build the DNI reply-to MQQueue
			responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
			byte[] correlId = dreg_request(mqm, responseQueue, userid, destInstance, destOu, sq, trc);
			DniServiceCompletion servCompl =
				dreg_response(responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc);

			return servCompl;
		}
		catch (MQException mqe) {
			// Only buildResponseQueue can throw MQException here. The other MQ failures are
			// wrapped further in.
			throw new DniException(mqe);
		}
		finally {
			CommUtilities.closeResponseQueue(responseQueue);
		}
	}
}
