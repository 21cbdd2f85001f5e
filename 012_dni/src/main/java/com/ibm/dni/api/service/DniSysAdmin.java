/*
 * Client calls for a remote system administration service over WebSphere MQ. Each operation sends
 * one XML command and, in its blocking form, waits for the matching reply and parses it.
 * Operations come in triples. An *_request method turns its non-null arguments into named
 * parameters, builds a request string for destOu and sends it, returning the correlation id. A
 * *_response method waits on the same response queue for that id, parses the reply's RFH2 folder
 * as XML and builds a DniServiceCompletion for its function. A combined method opens a response
 * queue for userid, calls the two helpers in that order with DniConst.DEFAULT_TIMEOUT and closes
 * the queue in finally. List replies are also split into column titles and rows, and
 * list_all_ct_response folds those rows into DniSysAdmin_ct objects.
 */
package com.ibm.dni.api.service;

import com.ibm.dni.api.DniConst;
import com.ibm.dni.api.DniException;
import com.ibm.dni.api.DniTraceInfo;
import com.ibm.dni.api.DniUtilities;
import com.ibm.dni.api.datatypes.DniServiceCompletion;
import com.ibm.dni.api.datatypes.DniString;
import com.ibm.dni.api.datatypes.DniSysAdmin_ListAllCtResult;
import com.ibm.dni.api.datatypes.DniSysAdmin_ct;
import com.ibm.dni.api.datatypes.DniSysAdmin_ct_attr;
import com.ibm.dni.api.datatypes.DniSysSecAdmin_ListResult;
import com.ibm.dni.api.datatypes.DniXMLParameter;
import com.ibm.dni.communication.CommUtilities;
import com.ibm.dni.communication.DniRequestMessage;
import com.ibm.dni.communication.DniResponseMessage;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds only static members and keeps no state between calls; every method reads the shared
 * SERVICE and FUNCTION_* fields to name the command it sends or the reply it parses.
 */
public class DniSysAdmin {

	static final String copyright = 
	    "\n" +
        "* Licensed materials - Property of Acme\n" +
        "*\n" +
        "* SupportPac: WebSphere BI for FN Command Center\n" +
        "*\n" +
        "* (C) Copyright Acme Ltd. 2005\n" +
        "*\n" +
        "* All rights reserved.\n" +
        "* Acme provides the code AS IS without any warranty or liability.\n" +
        "* These programs have not been thoroughly tested under all conditions.\n" +
        "* Acme therefore, cannot guarantee or imply reliability, serviceability\n" +
        "* or function of these programs.\n" +
        "*\n" +
        "* US Government Users Restricted Rights - Use, duplication\n" +
        "* or disclosure restricted by GSA ADP Schedule Contract\n" +
        "* with Acme Ltd.\n" +
	    "";
	
	/**
	 * Service name sent with every command and passed to sendRequest, used in each MQException
	 * trace line, and handed by list_response to buildListColTitles and buildListRows as the
	 * element name under the function folder of the reply.
	 */
	public static DniString SERVICE = new DniString("DNI_SYSADM");
	
	/**
	 * Function name shared by add_cos_request, add_ct_request and add_ou_request and by
	 * add_response, which reads the replies of all three; the request and its reader must use the
	 * same value.
	 */
	public static DniString FUNCTION_ADD = new DniString("add");
	/**
	 * Function name used by app_cos_request, app_ct_request, app_ou_request and by app_response,
	 * which parses the replies of all three.
	 */
	public static DniString FUNCTION_APP = new DniString("app");
	/**
	 * Function name used by com_cos_request, com_ct_request, com_ou_request and by com_response
	 * for their replies.
	 */
	public static DniString FUNCTION_COM = new DniString("com");
	/**
	 * Function name used by cre_cos_request and cre_ct_request and by cre_response for their
	 * replies.
	 */
	public static DniString FUNCTION_CRE = new DniString("cre");
	/**
	 * Function name used by del_cos_request and del_ct_request and by del_response for their
	 * replies.
	 */
	public static DniString FUNCTION_DEL = new DniString("del");
	/**
	 * Function name used by dep_cos_request, dep_ct_request, dep_ou_request and by dep_response
	 * for their replies.
	 */
	public static DniString FUNCTION_DEP = new DniString("dep");
	/**
	 * Function name used by list_cos_request, list_ct_request and list_ou_request and by
	 * list_response. list_response also passes it to buildListColTitles and buildListRows, where
	 * it selects the function element of the reply document.
	 */
	public static DniString FUNCTION_LIST = new DniString("list");
	/**
	 * Function name used by mod_cos_request, mod_ct_request, mod_ou_request and by mod_response
	 * for their replies.
	 */
	public static DniString FUNCTION_MOD = new DniString("mod");
	/**
	 * Function name used by ra_cos_request, ra_ct_request, ra_ou_request and by ra_response for
	 * their replies.
	 */
	public static DniString FUNCTION_RA = new DniString("ra");
	/**
	 * Function name used by rej_cos_request, rej_ct_request, rej_ou_request and by rej_response
	 * for their replies.
	 */
	public static DniString FUNCTION_REJ = new DniString("rej");
	/**
	 * Function name used by rem_cos_request, rem_ct_request, rem_ou_request and by rem_response
	 * for their replies.
	 */
	public static DniString FUNCTION_REM = new DniString("rem");
	
	public static DniString ATTRTYPE_REAL = new DniString("R");
	public static DniString ATTRTYPE_PSEUDO = new DniString("P");

	
	public static DniString CTTYPE_IBM = new DniString("F");
	public static DniString CTTYPE_NORMAL = new DniString("N");
	public static DniString CTTYPE_ALL = new DniString("%");

	public static DniString PROCSTATE_IP = new DniString("IP");
	public static DniString PROCSTATE_CO = new DniString("CO");
	public static DniString PROCSTATE_AP = new DniString("AP");
	public static DniString PROCSTATE_DP = new DniString("DP");

	public static DniString ENTITYSTATE_C = new DniString("C");
	public static DniString ENTITYSTATE_U = new DniString("U");
	public static DniString ENTITYSTATE_D = new DniString("D");

	
	/**
	 * Sends an add command with parameters cos, ct and co in that order, each only when non-null.
	 * Returns the correlation id that add_response needs to pick the reply off responseQueue. The
	 * command is addressed to destOu, and sendRequest also receives destInstance and userid. The
	 * caller owns responseQueue and must keep it open until the reply has been read, because this
	 * method only sends.
	 */
	public static byte[] add_cos_request(MQQueueManager mqm,
	                                     MQQueue responseQueue,
	                                     DniString userid,
	                                     DniString destInstance,
	                                     DniString destOu,
	                                     DniString cos,
	                                     DniString ct,
	                                     DniString co,
	                                     DniTraceInfo trc) throws DniException {
	
	    // A null argument is left out rather than sent empty. Example: cos and co given, ct null,
	    // gives a two-entry array [cos, co]; all three null gives an empty array and a command
	    // with no parameters.
	    ArrayList paramList = new ArrayList();
	    if (cos != null) paramList.add(new DniXMLParameter("cos", cos));
	    if (ct != null) paramList.add(new DniXMLParameter("ct", ct));
	    if (co != null) paramList.add(new DniXMLParameter("co", co));
	    // Sizing the array to the list lets toArray fill and return that same array, which is why
	    // the raw list's result can be cast to DniXMLParameter[].
	    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
	    params = (DniXMLParameter[]) paramList.toArray(params);
	    
	    // destOu is both the destination and part of the command text, together with SERVICE and
	    // FUNCTION_ADD; the parameters go in the order they were added above.
	    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, FUNCTION_ADD, params);
	    
	    // Every use of trc in this class is guarded, so passing null simply turns tracing off.
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
	    try {
	        // DniRequestMessage takes an array of request strings; each command in this class
	        // sends exactly one.
	        String[] rqs = new String[1];
	        rqs[0] = request;
            DniRequestMessage msg = null;
	        try {
	            msg = new DniRequestMessage(rqs);
	        } catch (IOException ioe) {
	            // A failure while building the message becomes INTERNAL_ERROR carrying only the
	            // IOException's localized text, so its type and stack are not passed on.
	            throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
	        }
	        // The returned bytes are the correlation id of the sent message. add_cos hands them to
	        // add_response, and a caller that splits the two calls must do the same with the same
	        // responseQueue.
	        return CommUtilities.sendRequest(mqm,
	                                         responseQueue,
	                                         userid,
	                                         msg,
	                                         destInstance,
	                                         destOu,
	                                         SERVICE,
	                                         trc);   
	    } catch (MQException mqe) {
	        // Before the exception is wrapped, the trace records the service, the queue manager
	        // name and the MQ completion and reason codes. This needs mqm to be non-null, since
	        // its name is read here.
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        // Printed to standard error whether or not tracing is on.
	        mqe.printStackTrace();
	        // Wrapping leaves DniException as the only checked exception the method throws, so
	        // callers never see MQException directly.
	        throw new DniException(mqe);   
	    }
			
	}
	
	/**
	 * Waits up to timeout for the reply whose correlation id is correlationId on responseQueue. It
	 * parses the reply into a DniServiceCompletion for FUNCTION_ADD, localised with locale. When
	 * receiveResponse gives no message it returns null without parsing, and add_cos, add_ct and
	 * add_ou pass that null straight to their callers. One reader serves all three add commands
	 * because the completion is built only from SERVICE, FUNCTION_ADD and the reply itself.
	 */
	public static DniServiceCompletion add_response(MQQueue responseQueue,
			                                        byte[] correlationId,
			                                        Locale locale,
			                                        int timeout,
			                                        DniTraceInfo trc) throws DniException {

		// Left null only on the early-return path, so the parse below always gets the folder text
		// of a message that was actually received.
		String rfh2Response = null;
		
		try {
			DniResponseMessage resp = 
				CommUtilities.receiveResponse(responseQueue, 
				                              correlationId, 
				                              timeout,
				                              trc);
			if (resp != null) {
				// Only the RFH2 folder text is used from the received message; nothing else in it
				// is read.
				rfh2Response = resp.getDniRFH2Folder();
				if (trc != null) trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);		
			}
			else return null;
		} catch (MQException mqe) {
		    // On the read side the trace names the response queue, where the send side names the
		    // queue manager, together with the same completion and reason codes.
		    if (trc != null) trc.printString("CommUtilities.receiveResponse(): MQException",
		                                     new StringBuffer("Service:").append(SERVICE)
		                                     .append(", MQQueue:").append(responseQueue.name.trim())
		                                     .append(",completionCode:").append(mqe.completionCode)
		                                     .append(",reasonCode:").append(mqe.reasonCode).toString());
		    mqe.printStackTrace();
	        throw new DniException(mqe);
		}
		
		// Parsing sits outside the MQ try block, so an exception from parsing does not go through
		// the MQException trace and wrapping above.
		Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
		
		// FUNCTION_ADD ties this reader to add replies; the same value was used when the request
		// string was built.
		DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, SERVICE, FUNCTION_ADD, locale);
	    return servCompl;
		
	}
			
	/**
	 * Blocking add for cos. It opens a response queue for userid and sends through
	 * add_cos_request. It then waits DniConst.DEFAULT_TIMEOUT for the reply through add_response
	 * and returns that completion, or null if no reply came. The queue is closed in finally, so it
	 * is released on success, on a null reply and when any call throws.
	 */
	public static DniServiceCompletion add_cos(MQQueueManager mqm,
	                                           DniString userid,
	                                           DniString destInstance,
	                                           DniString destOu,
	                                           DniString cos,
	                                           DniString ct,
	                                           DniString co,
	                                           Locale locale,
	                                           DniTraceInfo trc) throws DniException {

	    // Declared outside the try so the finally block can reach it; if buildResponseQueue
	    // throws, it is still null when closeResponseQueue runs.
	    MQQueue responseQueue = null;
	    try {
	        // The same queue object must go to both the request and the response helper, because
	        // the reply is read from the queue the request named.
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        byte[] correlId = add_cos_request(mqm,
	        								  responseQueue,
	        								  userid,
	        								  destInstance,
	        								  destOu,
	        								  cos,
	        								  ct,
	        								  co,
	        								  trc);
	        // The correlation id from the send is what lets add_response take this command's reply
	        // and no other message from the queue.
	        return add_response(responseQueue,
	        					correlId,
	        					locale,
	        					DniConst.DEFAULT_TIMEOUT,
	        					trc);
	    } catch (MQException mqe) {
	        // The request and response helpers already turn MQException into DniException, so this
	        // catch covers buildResponseQueue.
	        throw new DniException(mqe);
	    } finally {
	        // Runs for every outcome, including the early return of a null reply.
	        CommUtilities.closeResponseQueue(responseQueue);
	    }
		
	}

	/**
	 * Sends an add command for ct with optional attr and type, added in that order and only when
	 * non-null. It shares FUNCTION_ADD with add_cos_request and add_ou_request, so within the
	 * command only the parameter names ct, attr and type set it apart. Returns the correlation id
	 * for add_response.
	 */
	public static byte[] add_ct_request(MQQueueManager mqm,
	                                    MQQueue responseQueue,
	                                    DniString userid,
	                                    DniString destInstance,
	                                    DniString destOu,
	                                    DniString ct,
	                                    DniString attr,
	                                    DniString type,
	                                    DniTraceInfo trc) throws DniException {
	    
	    ArrayList paramList = new ArrayList();
	    // Example: ct and type given, attr null, sends [ct, type]; the position of type shifts
	    // because absent parameters leave no gap.
	    if (ct != null) paramList.add(new DniXMLParameter("ct", ct));
	    if (attr != null) paramList.add(new DniXMLParameter("attr", attr));
	    if (type != null) paramList.add(new DniXMLParameter("type", type));
	    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
	    params = (DniXMLParameter[]) paramList.toArray(params);
	    
	    // Same function constant as the other add requests, so add_response can read this reply
	    // too.
	    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, FUNCTION_ADD, params);
	    
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
	    try {
	        String[] rqs = new String[1];
	        rqs[0] = request;
            DniRequestMessage msg = null;
            try {
                msg = new DniRequestMessage(rqs);
            } catch (IOException ioe) {
                // As in the other request builders, an IOException from DniRequestMessage is
                // reported as INTERNAL_ERROR with only its message.
                throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
            }
	        // Addressing uses destInstance and destOu; SERVICE is passed again here besides being
	        // inside the request text.
	        return CommUtilities.sendRequest(mqm,
	                              			 responseQueue,
	                              			 userid,
	                              			 msg,
	                              			 destInstance,
	                              			 destOu,
	                              			 SERVICE,
	                              			 trc);   
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);	        
	    }
	            
	}
	
	/**
	 * Blocking add for ct: response queue for userid, add_ct_request, then add_response with
	 * DniConst.DEFAULT_TIMEOUT, and the queue closed in finally. Returns null when no reply
	 * arrives within the timeout window that add_response is given.
	 */
	public static DniServiceCompletion add_ct(MQQueueManager mqm,
	                                          DniString userid, 
	                                          DniString destInstance, 
	                                          DniString destOu,
	                                          DniString ct,
	                                          DniString attr,
	                                          DniString type,
	                                          Locale locale,
	                                          DniTraceInfo trc) throws DniException {

	    MQQueue responseQueue = null;
	    try {
	        // A queue is built per call, so two concurrent calls for the same userid each wait on
	        // their own queue object.
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        byte[] correlId = add_ct_request(mqm,
	        								 responseQueue,
	        								 userid,
	        								 destInstance,
	        								 destOu,
	        								 ct,
	        								 attr,
	        								 type,
	        								 trc);
	        // The reply reader is shared with add_cos and add_ou, since all three commands use
	        // FUNCTION_ADD.
	        return add_response(responseQueue,
	        					correlId,
	        					locale,
	        					DniConst.DEFAULT_TIMEOUT, 
	        					trc);
	    } catch (MQException mqe) {
	        // Only buildResponseQueue can still raise MQException in this try, since both helpers
	        // wrap theirs.
	        throw new DniException(mqe);
	    } finally {
	        CommUtilities.closeResponseQueue(responseQueue);
	    }
		
	}

	/**
	 * Sends an add command for ou with up to five optional parameters in the fixed order ou, ct,
	 * co, attr, val, skipping nulls. Returns the correlation id for add_response. The order here
	 * fixes the order of parameters in the request string, whichever arguments are null.
	 */
	public static byte[] add_ou_request(MQQueueManager mqm,
			                            MQQueue responseQueue,
                                        DniString userid,
                                        DniString destInstance,
                                        DniString destOu,
                                        DniString ou,
                                        DniString ct,
                                        DniString co,
                                        DniString attr,
                                        DniString val,
                                        DniTraceInfo trc) throws DniException {

		ArrayList paramList = new ArrayList();
		// Example: only ou and val given produces [ou, val]; giving attr without val produces [ou,
		// attr], with no placeholder for the missing value.
		if (ou != null) paramList.add(new DniXMLParameter("ou", ou));
		if (ct != null) paramList.add(new DniXMLParameter("ct", ct));
		if (co != null) paramList.add(new DniXMLParameter("co", co));
		if (attr != null) paramList.add(new DniXMLParameter("attr", attr));
		if (val != null) paramList.add(new DniXMLParameter("val", val));
		DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
		params = (DniXMLParameter[]) paramList.toArray(params);
		
		// Same FUNCTION_ADD as the other add requests; only the parameter set tells them apart in
		// the command.
		String request = 
			ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, FUNCTION_ADD, params);
		
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);

        try {
            String[] rqs = new String[1];
            rqs[0] = request;
            DniRequestMessage msg = null;
            try {
                msg = new DniRequestMessage(rqs);
            } catch (IOException ioe) {
                throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
            }
            // The return value is the correlation id; nothing is received here, so the reply stays
            // on responseQueue until add_response reads it.
            return CommUtilities.sendRequest(mqm,
		                                     responseQueue,
		                                     userid,
		                                     msg,
		                                     destInstance,
		                                     destOu,
		                                     SERVICE,
		                                     trc);   
		} catch (MQException mqe) {
		    if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
		                                     new StringBuffer("Service:").append(SERVICE)
		                                     .append(", MQManager:").append(mqm.name.trim())
		                                     .append(",completionCode:").append(mqe.completionCode)
		                                     .append(",reasonCode:").append(mqe.reasonCode).toString());
		    mqe.printStackTrace();
	        throw new DniException(mqe);
		}
		
	}
	
	/**
	 * Blocking add for ou. It builds a response queue, sends through add_ou_request with all five
	 * optional values, and waits DniConst.DEFAULT_TIMEOUT in add_response. The queue is closed in
	 * finally. Returns the completion or null when no reply was received.
	 */
	public static DniServiceCompletion add_ou(MQQueueManager mqm,
                                              DniString userid, 
                                              DniString destInstance, 
                                              DniString destOu,
                                              DniString ou,
                                              DniString ct,
                                              DniString co,
                                              DniString attr,
                                              DniString val,
                                              Locale locale,
                                              DniTraceInfo trc) throws DniException {

		MQQueue responseQueue = null;
		try {
	        // The queue belongs to this call and is closed below whatever happens.
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        byte[] correlId = add_ou_request(mqm,
       										 responseQueue,
       										 userid,
       										 destInstance,
       										 destOu,
       										 ou,
       										 ct,
       										 co,
       										 attr,
       										 val,
       										 trc);
	        // add_response is the common reader for all add commands.
	        return add_response(responseQueue,
	        					correlId,
	        					locale,
	        					DniConst.DEFAULT_TIMEOUT, 
	        					trc);
		} catch (MQException mqe) {
	        throw new DniException(mqe);
		} finally {
	        CommUtilities.closeResponseQueue(responseQueue);
		}
		
	}
			
	/**
	 * Sends an app command with cos as its only parameter, which is left out when null. Returns
	 * the correlation id for app_response. The command is addressed to destOu and sent under
	 * userid to destInstance.
	 */
	public static byte[] app_cos_request(MQQueueManager mqm,
			                             MQQueue responseQueue,
                                         DniString userid,
                                         DniString destInstance,
                                         DniString destOu,
                                         DniString cos,
                                         DniTraceInfo trc) throws DniException {

	    ArrayList paramList = new ArrayList();
	    // With cos null the params array is empty and the command carries no parameters.
	    if (cos != null) paramList.add(new DniXMLParameter("cos", cos));
	    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
	    params = (DniXMLParameter[]) paramList.toArray(params);
	    
	    // FUNCTION_APP here must match the function app_response uses to build the completion.
	    String request = ServiceUtilities.createRequestStringForCommand(destOu, 
	    																SERVICE, 
	    																FUNCTION_APP, 
	    																params);
	    
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
        try {
            String[] rqs = new String[1];
            rqs[0] = request;
            DniRequestMessage msg = null;
            try {
                msg = new DniRequestMessage(rqs);
            } catch (IOException ioe) {
                throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
            }
            // The returned correlation id is the only link between this send and app_response, so
            // a caller must keep it.
            return CommUtilities.sendRequest(mqm,
	                                         responseQueue,
	                                         userid,
	                                         msg,
	                                         destInstance,
	                                         destOu,
	                                         SERVICE,
	                                         trc);   
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);
	    }
	    
	}
	
	/**
	 * Waits up to timeout for the reply correlated to correlationId. It parses its RFH2 folder and
	 * builds a DniServiceCompletion for FUNCTION_APP in the given locale. Returns null without
	 * parsing when no message is received. It is the reader for app_cos, app_ct and app_ou alike.
	 */
	public static DniServiceCompletion app_response(MQQueue responseQueue,
			                                        byte[] correlationId,
			                                        Locale locale,
			                                        int timeout, 
			                                        DniTraceInfo trc) throws DniException {

		String rfh2Response = null;
		
		try {
			DniResponseMessage resp = 
				CommUtilities.receiveResponse(responseQueue, 
				                              correlationId,
				                              timeout, 
				                              trc);
			if (resp != null) {
				// Only the RFH2 folder text is kept for parsing.
				rfh2Response = resp.getDniRFH2Folder();
				if (trc != null) trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);		
			}
			else return null;
		} catch (MQException mqe) {
		    // The trace reads responseQueue's name, so responseQueue must be non-null when this
		    // branch runs.
		    if (trc != null) trc.printString("CommUtilities.receiveResponse(): MQException",
		                                     new StringBuffer("Service:").append(SERVICE)
		                                     .append(", MQQueue:").append(responseQueue.name.trim())
		                                     .append(",completionCode:").append(mqe.completionCode)
		                                     .append(",reasonCode:").append(mqe.reasonCode).toString());
		    mqe.printStackTrace();
	        throw new DniException(mqe);
		}
		
		// Parsing happens only after a message arrived; a null reply has already returned above.
		Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
		
		// The completion is labelled with SERVICE and FUNCTION_APP and localised with locale.
		DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, SERVICE, FUNCTION_APP, locale);
	    return servCompl;
		
	}
			
	/**
	 * Blocking app for cos: response queue for userid, app_cos_request, then app_response with
	 * DniConst.DEFAULT_TIMEOUT. The queue is closed in finally. Returns the completion, or null
	 * when app_response received nothing.
	 */
	public static DniServiceCompletion app_cos(MQQueueManager mqm,
                                               DniString userid, 
                                               DniString destInstance, 
                                               DniString destOu, 
                                               DniString cos,
                                               Locale locale,
                                               DniTraceInfo trc) throws DniException {

		MQQueue responseQueue = null;
		try {
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        // Send first and read second; the correlation id returned here is the key the reader
	        // matches on.
	        byte[] correlId = app_cos_request(mqm,
			                                  responseQueue,
			                                  userid,
			                                  destInstance,
			                                  destOu,
			                                  cos,
			                                  trc);
	        return app_response(responseQueue,
	        					correlId,
	        					locale,
	        					DniConst.DEFAULT_TIMEOUT, 
	        					trc);
		} catch (MQException mqe) {
	        // Only buildResponseQueue can still raise MQException here.
	        throw new DniException(mqe);
		} finally {
	        CommUtilities.closeResponseQueue(responseQueue);
		}
		
	}

	/**
	 * Sends an app command with ct as its only, optional parameter and returns the correlation id
	 * for app_response.
	 */
	public static byte[] app_ct_request(MQQueueManager mqm,
			                            MQQueue responseQueue,
                                        DniString userid,
                                        DniString destInstance,
                                        DniString destOu,
                                        DniString ct,
                                        DniTraceInfo trc) throws DniException {

	    ArrayList paramList = new ArrayList();
	    // A null ct leaves an empty parameter array.
	    if (ct != null) paramList.add(new DniXMLParameter("ct", ct));
	    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
	    params = (DniXMLParameter[]) paramList.toArray(params);
	    
	    // Same FUNCTION_APP as the other app requests, so app_response can read this reply.
	    String request = ServiceUtilities.createRequestStringForCommand(destOu, 
	    																SERVICE, 
	    																FUNCTION_APP, 
	    																params);
	    
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
        try {
            String[] rqs = new String[1];
            rqs[0] = request;
            DniRequestMessage msg = null;
            try {
                msg = new DniRequestMessage(rqs);
            } catch (IOException ioe) {
                throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
            }
            return CommUtilities.sendRequest(mqm,
	                                         responseQueue,
	                                         userid,
	                                         msg,
	                                         destInstance,
	                                         destOu,
	                                         SERVICE,
	                                         trc);   
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);
	    }
	    
	}
	
	/**
	 * Blocking app for ct. It follows the same order as app_cos: build the queue, send, read with
	 * the default timeout, close in finally. Returns null when no reply was received.
	 */
	public static DniServiceCompletion app_ct(MQQueueManager mqm,
                                              DniString userid, 
                                              DniString destInstance, 
                                              DniString destOu, 
                                              DniString ct,
                                              Locale locale,
                                              DniTraceInfo trc) throws DniException {

		MQQueue responseQueue = null;
		try {
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        byte[] correlId = app_ct_request(mqm,
			                         		 responseQueue,
			                         		 userid,
			                         		 destInstance,
			                         		 destOu,
			                         		 ct,
			                         		 trc);
	        // app_response is shared by all app commands.
	        return app_response(responseQueue,
	        					correlId,
	        					locale,
	        					DniConst.DEFAULT_TIMEOUT, 
	        					trc);
		} catch (MQException mqe) {
	        throw new DniException(mqe);
		} finally {
	        CommUtilities.closeResponseQueue(responseQueue);
		}
		
	}

	/**
	 * Sends an app command with ou as its only, optional parameter and returns the correlation id
	 * for app_response.
	 */
	public static byte[] app_ou_request(MQQueueManager mqm,
			                            MQQueue responseQueue,
                                        DniString userid,
                                        DniString destInstance,
                                        DniString destOu,
                                        DniString ou,
                                        DniTraceInfo trc) throws DniException {

	    ArrayList paramList = new ArrayList();
	    // A null ou produces a command with no parameters.
	    if (ou != null) paramList.add(new DniXMLParameter("ou", ou));
	    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
	    params = (DniXMLParameter[]) paramList.toArray(params);
	    
	    String request = ServiceUtilities.createRequestStringForCommand(destOu, 
	    																SERVICE, 
	    																FUNCTION_APP, 
	    																params);
	    
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
        try {
            String[] rqs = new String[1];
            rqs[0] = request;
            DniRequestMessage msg = null;
            try {
                msg = new DniRequestMessage(rqs);
            } catch (IOException ioe) {
                throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
            }
            return CommUtilities.sendRequest(mqm,
	                                         responseQueue,
	                                         userid,
	                                         msg,
	                                         destInstance,
	                                         destOu,
	                                         SERVICE,
	                                         trc);
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);
	    }
	    
	}
	
	/**
	 * Blocking app for ou: build the queue, send through app_ou_request, read through app_response
	 * with DniConst.DEFAULT_TIMEOUT, close in finally. Passes on a null reply unchanged.
	 */
	public static DniServiceCompletion app_ou(MQQueueManager mqm,
                                              DniString userid, 
                                              DniString destInstance, 
                                              DniString destOu, 
                                              DniString ou,
                                              Locale locale,
                                              DniTraceInfo trc) throws DniException {
		
	    MQQueue responseQueue = null;
	    try {
	        // The same queue object is passed to both the sender and the reader below.
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        byte[] correlId = app_ou_request(mqm,
	                                         responseQueue,
	                                         userid,
	                                         destInstance,
	                                         destOu,
	                                         ou,
	                                         trc);
	        return app_response(responseQueue,
	        					correlId,
	        					locale,
	        					DniConst.DEFAULT_TIMEOUT, 
	        					trc);
	    } catch (MQException mqe) {
	        throw new DniException(mqe);
	    } finally {
	        CommUtilities.closeResponseQueue(responseQueue);
	    }
		
	}

	/**
	 * Sends a rem command with optional cos, ct and co, added in that order when non-null. It is
	 * the counterpart of add_cos_request, using the same parameter names but FUNCTION_REM. Returns
	 * the correlation id for rem_response.
	 */
	public static byte[] rem_cos_request(MQQueueManager mqm,
			                             MQQueue responseQueue,
                                         DniString userid,
                                         DniString destInstance,
                                         DniString destOu,
                                         DniString cos,
                                         DniString ct,
                                         DniString co,
                                         DniTraceInfo trc) throws DniException {

	    ArrayList paramList = new ArrayList();
	    // Example: only cos given yields [cos]; only ct and co yield [ct, co].
	    if (cos != null) paramList.add(new DniXMLParameter("cos", cos));
	    if (ct != null) paramList.add(new DniXMLParameter("ct", ct));
	    if (co != null) paramList.add(new DniXMLParameter("co", co));
	    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
	    params = (DniXMLParameter[]) paramList.toArray(params);
	    
	    // FUNCTION_REM is what rem_response will also use for the completion.
	    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, FUNCTION_REM, params);
	    
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
	    try {
	        String[] rqs = new String[1];
	        rqs[0] = request;
	        DniRequestMessage msg = null;
	        try {
	            msg = new DniRequestMessage(rqs);
	        } catch (IOException ioe) {
	            throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
	        }
	        return CommUtilities.sendRequest(mqm,
                                             responseQueue,
                                             userid,
                                             msg,
                                             destInstance,
                                             destOu,
                                             SERVICE,
                                             trc);   
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);
	    }
		
	}
	
	/**
	 * Waits up to timeout for the correlated reply on responseQueue and parses its RFH2 folder as
	 * XML. Builds the completion for FUNCTION_REM in locale, and returns null without parsing if
	 * no message came. It is the reader for rem_cos, rem_ct and rem_ou.
	 */
	public static DniServiceCompletion rem_response(MQQueue responseQueue,
			                                        byte[] correlationId,
			                                        Locale locale,
			                                        int timeout, 
			                                        DniTraceInfo trc) throws DniException {

		String rfh2Response = null;
		
		try {
			DniResponseMessage resp = 
				CommUtilities.receiveResponse(responseQueue, 
				                              correlationId,
				                              timeout, 
				                              trc);
			if (resp != null) {
				// Only the RFH2 folder is used from the reply.
				rfh2Response = resp.getDniRFH2Folder();
				if (trc != null) trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);		
			}
			else return null;
		} catch (MQException mqe) {
		    if (trc != null) trc.printString("CommUtilities.receiveResponse(): MQException",
		                                     new StringBuffer("Service:").append(SERVICE)
		                                     .append(", MQQueue:").append(responseQueue.name.trim())
		                                     .append(",completionCode:").append(mqe.completionCode)
		                                     .append(",reasonCode:").append(mqe.reasonCode).toString());
		    mqe.printStackTrace();
	        throw new DniException(mqe);
		}
		
		// Parse failures are not caught here and reach the caller as thrown by
		// returnParsedXMLString.
		Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
		
		DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, SERVICE, FUNCTION_REM, locale);
	    return servCompl;
		
	}
			
	/**
	 * Blocking rem for cos: build the queue for userid, send through rem_cos_request, wait
	 * DniConst.DEFAULT_TIMEOUT in rem_response, close the queue in finally. Returns null if no
	 * reply came.
	 */
	public static DniServiceCompletion rem_cos(MQQueueManager mqm,
                                               DniString userid, 
                                               DniString destInstance, 
                                               DniString destOu, 
                                               DniString cos,
                                               DniString ct,
                                               DniString co,
                                               Locale locale,
                                               DniTraceInfo trc) throws DniException {

		MQQueue responseQueue = null;
		try {
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        byte[] correlId = rem_cos_request(mqm,
		                                 	  responseQueue,
		                                 	  userid,
		                                 	  destInstance,
		                                 	  destOu,
		                                 	  cos,
		                                 	  ct,
		                                 	  co,
		                                 	  trc);
	        // The correlation id ties the reply to this send.
	        return rem_response(responseQueue,
	        					correlId,
	        					locale,
	        					DniConst.DEFAULT_TIMEOUT, 
	        					trc);
		} catch (MQException mqe) {
	        throw new DniException(mqe);
		} finally {
	        CommUtilities.closeResponseQueue(responseQueue);
		}
		
	}

	/**
	 * Sends a rem command for ct with optional attr, in the order ct, attr, nulls skipped. Unlike
	 * add_ct_request it takes no type argument. Returns the correlation id for rem_response.
	 */
	public static byte[] rem_ct_request(MQQueueManager mqm,
			                            MQQueue responseQueue,
                                        DniString userid,
                                        DniString destInstance,
                                        DniString destOu,
                                        DniString ct,
                                        DniString attr,
                                        DniTraceInfo trc) throws DniException {

	    ArrayList paramList = new ArrayList();
	    if (ct != null) paramList.add(new DniXMLParameter("ct", ct));
	    // Example: attr given without ct produces [attr] alone.
	    if (attr != null) paramList.add(new DniXMLParameter("attr", attr));
	    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
	    params = (DniXMLParameter[]) paramList.toArray(params);
	    
	    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, FUNCTION_REM, params);
	    
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
	    try {
	        String[] rqs = new String[1];
	        rqs[0] = request;
	        DniRequestMessage msg = null;
	        try {
	            msg = new DniRequestMessage(rqs);
	        } catch (IOException ioe) {
	            throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
	        }
	        return CommUtilities.sendRequest(mqm,
                                             responseQueue,
                                             userid,
	                                         msg,
                                             destInstance,
                                             destOu,
                                             SERVICE,
                                             trc);   
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);
	    }
		
	}
	
	/**
	 * Blocking rem for ct: build the queue, send, wait with the default timeout in rem_response,
	 * close in finally. Returns the completion or null.
	 */
	public static DniServiceCompletion rem_ct(MQQueueManager mqm,
                                              DniString userid, 
                                              DniString destInstance, 
                                              DniString destOu,
                                              DniString ct,
                                              DniString attr,
                                              Locale locale,
                                              DniTraceInfo trc) throws DniException {
		
		MQQueue responseQueue = null;
		try {
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        byte[] correlId = rem_ct_request(mqm,
			                                 responseQueue,
			                                 userid,
			                                 destInstance,
			                                 destOu,
			                                 ct,
			                                 attr,
			                                 trc);

	        // rem_response is shared by the rem commands because all use FUNCTION_REM.
	        return rem_response(responseQueue,
	        					correlId,
	        					locale,
	        					DniConst.DEFAULT_TIMEOUT, 
	        					trc);
		} catch (MQException mqe) {
	        throw new DniException(mqe);
		} finally {
	        CommUtilities.closeResponseQueue(responseQueue);
		}
		
	}

	/**
	 * Sends a rem command for ou with optional ct, co and attr, in the order ou, ct, co, attr with
	 * nulls skipped. It mirrors add_ou_request but has no val argument. Returns the correlation id
	 * for rem_response.
	 */
	public static byte[] rem_ou_request(MQQueueManager mqm,
	                                    MQQueue responseQueue,
                                        DniString userid,
                                        DniString destInstance,
                                        DniString destOu,
                                        DniString ou,
                                        DniString ct,
                                        DniString co,
                                        DniString attr,
                                        DniTraceInfo trc) throws DniException {

		ArrayList paramList = new ArrayList();
		// Example: ou and attr given produces [ou, attr].
		if (ou != null) paramList.add(new DniXMLParameter("ou", ou));
		if (ct != null) paramList.add(new DniXMLParameter("ct", ct));
		if (co != null) paramList.add(new DniXMLParameter("co", co));
		if (attr != null) paramList.add(new DniXMLParameter("attr", attr));
		DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
		params = (DniXMLParameter[]) paramList.toArray(params);
		
		String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, FUNCTION_REM, params);
		
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
	    try {
	        String[] rqs = new String[1];
	        rqs[0] = request;
	        DniRequestMessage msg = null;
	        try {
	            msg = new DniRequestMessage(rqs);
	        } catch (IOException ioe) {
	            throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
	        }
	        return CommUtilities.sendRequest(mqm,
                                             responseQueue,
                                             userid,
	                                         msg,
                                             destInstance,
                                             destOu,
                                             SERVICE,
                                             trc);   
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);
	    }
			
	}
	
	/**
	 * Blocking rem for ou: build the queue, send through rem_ou_request, read through rem_response
	 * with DniConst.DEFAULT_TIMEOUT, close in finally.
	 */
	public static DniServiceCompletion rem_ou(MQQueueManager mqm,
                                              DniString userid, 
                                              DniString destInstance, 
                                              DniString destOu,
                                              DniString ou,
                                              DniString ct,
                                              DniString co,
                                              DniString attr,
                                              Locale locale,
                                              DniTraceInfo trc) throws DniException {

		MQQueue responseQueue = null;
		try {
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        byte[] correlId = rem_ou_request(mqm,
       										 responseQueue,
       										 userid,
       										 destInstance,
       										 destOu,
       										 ou,
       										 ct,
       										 co,
       										 attr,
       										 trc);
	        // A null from rem_response means no reply and is returned as is.
	        return rem_response(responseQueue,
	        					correlId,
	        					locale,
	        					DniConst.DEFAULT_TIMEOUT, 
	        					trc);
		} catch (MQException mqe) {
	        throw new DniException(mqe);
		} finally {
	        CommUtilities.closeResponseQueue(responseQueue);
		}
		
	}
			
	/**
	 * Sends a com command with cos as its only, optional parameter and returns the correlation id
	 * for com_response.
	 */
	public static byte[] com_cos_request(MQQueueManager mqm,
			                             MQQueue responseQueue,
                                         DniString userid,
                                         DniString destInstance,
                                         DniString destOu,
                                         DniString cos,
                                         DniTraceInfo trc) throws DniException {

	    ArrayList paramList = new ArrayList();
	    // With cos null the command goes out with an empty parameter array.
	    if (cos != null) paramList.add(new DniXMLParameter("cos", cos));
	    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
	    params = (DniXMLParameter[]) paramList.toArray(params);
	    
	    // FUNCTION_COM must match what com_response passes when building the completion.
	    String request = ServiceUtilities.createRequestStringForCommand(destOu, 
	    																SERVICE, 
	    																FUNCTION_COM, 
	    																params);
	    
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
	    try {
	        String[] rqs = new String[1];
	        rqs[0] = request;
	        DniRequestMessage msg = null;
	        try {
	            msg = new DniRequestMessage(rqs);
	        } catch (IOException ioe) {
	            throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
	        }
	        return CommUtilities.sendRequest(mqm,
                                             responseQueue,
                                             userid,
	                                         msg,
                                             destInstance,
                                             destOu,
                                             SERVICE,
                                             trc);   
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);
	    }
		
	}
	
	/**
	 * Waits up to timeout for the correlated reply and parses its RFH2 folder. Builds the
	 * completion for FUNCTION_COM in locale, or returns null when no message was received. It is
	 * the reader for com_cos, com_ct and com_ou.
	 */
	public static DniServiceCompletion com_response(MQQueue responseQueue,
			                                        byte[] correlationId,
			                                        Locale locale,
			                                        int timeout, 
			                                        DniTraceInfo trc) throws DniException {

		String rfh2Response = null;
		
		try {
			DniResponseMessage resp = 
				CommUtilities.receiveResponse(responseQueue, 
				                              correlationId,
				                              timeout, 
				                              trc);
			if (resp != null) {
				// The folder text is the only part of the reply that is parsed.
				rfh2Response = resp.getDniRFH2Folder();
				if (trc != null) trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);		
			}
			else return null;
		} catch (MQException mqe) {
		    if (trc != null) trc.printString("CommUtilities.receiveResponse(): MQException",
		                                     new StringBuffer("Service:").append(SERVICE)
		                                     .append(", MQQueue:").append(responseQueue.name.trim())
		                                     .append(",completionCode:").append(mqe.completionCode)
		                                     .append(",reasonCode:").append(mqe.reasonCode).toString());
		    mqe.printStackTrace();
	        throw new DniException(mqe);
		}
		
		Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
		
		// The completion is built under SERVICE and FUNCTION_COM.
		DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, SERVICE, FUNCTION_COM, locale);
	    return servCompl;
		
	}
			
	/**
	 * Blocking com for cos: build the queue for userid, send through com_cos_request, wait
	 * DniConst.DEFAULT_TIMEOUT in com_response, close in finally. Returns the completion or null.
	 */
	public static DniServiceCompletion com_cos(MQQueueManager mqm,
                                               DniString userid, 
                                               DniString destInstance, 
                                               DniString destOu, 
                                               DniString cos,
                                               Locale locale,
                                               DniTraceInfo trc) throws DniException {

		MQQueue responseQueue = null;
		try {
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        byte[] correlId = com_cos_request(mqm,
		                                	  responseQueue,
		                                	  userid,
		                                	  destInstance,
		                                	  destOu,
		                                	  cos,
		                                	  trc);
	        // Read with the correlation id just returned by the send.
	        return com_response(responseQueue,
	        					correlId,
	        					locale,
	        					DniConst.DEFAULT_TIMEOUT, 
	        					trc);
		} catch (MQException mqe) {
	        throw new DniException(mqe);
		} finally {
	        CommUtilities.closeResponseQueue(responseQueue);
		}
		
	}

	/**
	 * Sends a com command with ct as its only, optional parameter and returns the correlation id
	 * for com_response.
	 */
	public static byte[] com_ct_request(MQQueueManager mqm,
			                            MQQueue responseQueue,
                                        DniString userid,
                                        DniString destInstance,
                                        DniString destOu,
                                        DniString ct,
                                        DniTraceInfo trc) throws DniException {

	    ArrayList paramList = new ArrayList();
	    // A null ct means no parameters are sent.
	    if (ct != null) paramList.add(new DniXMLParameter("ct", ct));
	    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
	    params = (DniXMLParameter[]) paramList.toArray(params);
	    
	    String request = ServiceUtilities.createRequestStringForCommand(destOu, 
	    																SERVICE, 
	    																FUNCTION_COM, 
	    																params);
	    
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
	    try {
	        String[] rqs = new String[1];
	        rqs[0] = request;
	        DniRequestMessage msg = null;
	        try {
	            msg = new DniRequestMessage(rqs);
	        } catch (IOException ioe) {
	            throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
	        }
	        return CommUtilities.sendRequest(mqm,
                                             responseQueue,
                                             userid,
	                                         msg,
                                             destInstance,
                                             destOu,
                                             SERVICE,
                                             trc);
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);
	    }
	    
	}
	
	/**
	 * Blocking com for ct in the same send, read, close order as com_cos.
	 */
	public static DniServiceCompletion com_ct(MQQueueManager mqm,
                                              DniString userid, 
                                              DniString destInstance, 
                                              DniString destOu, 
                                              DniString ct,
                                              Locale locale,
                                              DniTraceInfo trc) throws DniException {

		MQQueue responseQueue = null;
		try {
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        byte[] correlId = com_ct_request(mqm,
			                         		 responseQueue,
			                         		 userid,
			                         		 destInstance,
			                         		 destOu,
			                         		 ct,
			                         		 trc);
	        // com_response serves all com commands.
	        return com_response(responseQueue,
	        					correlId,
	        					locale,
	        					DniConst.DEFAULT_TIMEOUT, 
	        					trc);
		} catch (MQException mqe) {
	        throw new DniException(mqe);
		} finally {
	        CommUtilities.closeResponseQueue(responseQueue);
		}
		
	}

	/**
	 * Sends a com command with ou as its only, optional parameter and returns the correlation id
	 * for com_response.
	 */
	public static byte[] com_ou_request(MQQueueManager mqm,
			                            MQQueue responseQueue,
                                        DniString userid,
                                        DniString destInstance,
                                        DniString destOu,
                                        DniString ou,
                                        DniTraceInfo trc) throws DniException {

	    ArrayList paramList = new ArrayList();
	    // A null ou gives an empty parameter list.
	    if (ou != null) paramList.add(new DniXMLParameter("ou", ou));
	    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
	    params = (DniXMLParameter[]) paramList.toArray(params);
	    
	    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, FUNCTION_COM, params);
	    
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
	    try {
	        String[] rqs = new String[1];
	        rqs[0] = request;
	        DniRequestMessage msg = null;
	        try {
	            msg = new DniRequestMessage(rqs);
	        } catch (IOException ioe) {
	            throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
	        }
	        return CommUtilities.sendRequest(mqm,
                                             responseQueue,
                                             userid,
                                             msg,
                                             destInstance,
                                             destOu,
                                             SERVICE,
                                             trc);   
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);
	    }
			
	}
	
	/**
	 * Blocking com for ou: build the queue, send through com_ou_request, read with
	 * DniConst.DEFAULT_TIMEOUT, close in finally.
	 */
	public static DniServiceCompletion com_ou(MQQueueManager mqm,
                                              DniString userid, 
                                              DniString destInstance, 
                                              DniString destOu, 
                                              DniString ou,
                                              Locale locale,
                                              DniTraceInfo trc) throws DniException {

	    MQQueue responseQueue = null;
	    try {
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        byte[] correlId = com_ou_request(mqm,
                                         	 responseQueue,
                                         	 userid,
                                         	 destInstance,
                                         	 destOu,
                                         	 ou,
                                         	 trc);
	        
	        // Returns null when com_response received no message.
	        return com_response(responseQueue,
	        					correlId,
	        					locale,
	        					DniConst.DEFAULT_TIMEOUT, 
	        					trc);
	    } catch (MQException mqe) {
	        throw new DniException(mqe);
	    } finally {
	        CommUtilities.closeResponseQueue(responseQueue);
	    }
		
	}
	
	/**
	 * Sends a rej command with optional cos and com, in that order and only when non-null. Returns
	 * the correlation id for rej_response.
	 */
	public static byte[] rej_cos_request(MQQueueManager mqm,
			                             MQQueue responseQueue,
                                         DniString userid,
                                         DniString destInstance,
                                         DniString destOu,
                                         DniString cos,
                                         DniString com,
                                         DniTraceInfo trc) throws DniException {

	    ArrayList paramList = new ArrayList();
	    if (cos != null) paramList.add(new DniXMLParameter("cos", cos));
	    // Example: com given without cos produces [com] alone; no slot is kept for the absent cos.
	    if (com != null) paramList.add(new DniXMLParameter("com", com));
	    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
	    params = (DniXMLParameter[]) paramList.toArray(params);
	    
	    // FUNCTION_REJ here must match what rej_response uses.
	    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, FUNCTION_REJ, params);
	    
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
	    try {
	        String[] rqs = new String[1];
	        rqs[0] = request;
	        DniRequestMessage msg = null;
	        try {
	            msg = new DniRequestMessage(rqs);
	        } catch (IOException ioe) {
	            throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
	        }
	        return CommUtilities.sendRequest(mqm,
                                             responseQueue,
                                             userid,
	                                         msg,
                                             destInstance,
                                             destOu,
                                             SERVICE,
                                             trc);   
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);
	    }
		
	}
	
	/**
	 * Waits up to timeout for the correlated reply and parses its RFH2 folder. Builds the
	 * completion for FUNCTION_REJ in locale, or returns null when no message was received. It
	 * reads the replies of rej_cos, rej_ct and rej_ou.
	 */
	public static DniServiceCompletion rej_response(MQQueue responseQueue,
			                                        byte[] correlationId,
			                                        Locale locale,
			                                        int timeout, 
			                                        DniTraceInfo trc) throws DniException {

		String rfh2Response = null;
		
		try {
			DniResponseMessage resp = 
				CommUtilities.receiveResponse(responseQueue, 
				                              correlationId,
				                              timeout, 
				                              trc);
			if (resp != null) {
				// Only the RFH2 folder text is taken from the received message.
				rfh2Response = resp.getDniRFH2Folder();
			if (trc != null) trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);		
			}
			else return null;
		} catch (MQException mqe) {
		    if (trc != null) trc.printString("CommUtilities.receiveResponse(): MQException",
		                                     new StringBuffer("Service:").append(SERVICE)
		                                     .append(", MQQueue:").append(responseQueue.name.trim())
		                                     .append(",completionCode:").append(mqe.completionCode)
		                                     .append(",reasonCode:").append(mqe.reasonCode).toString());
		    mqe.printStackTrace();
	        throw new DniException(mqe);
		}
		
		Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
		
		// The completion is built under SERVICE and FUNCTION_REJ.
		DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, SERVICE, FUNCTION_REJ, locale);
	    return servCompl;
		
	}
			
	/**
	 * Blocking rej for cos with its com value. It builds the queue, sends through rej_cos_request,
	 * reads through rej_response with DniConst.DEFAULT_TIMEOUT and closes the queue in finally.
	 */
	public static DniServiceCompletion rej_cos(MQQueueManager mqm,
                                               DniString userid, 
                                               DniString destInstance, 
                                               DniString destOu, 
                                               DniString cos,
                                               DniString com,
                                               Locale locale,
                                               DniTraceInfo trc) throws DniException {

	    MQQueue responseQueue = null;
	    try {
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        byte[] correlId = rej_cos_request(mqm,
			                                  responseQueue,
			                                  userid,
			                                  destInstance,
			                                  destOu,
			                                  cos,
			                                  com,
			                                  trc);
			// Passes on a null reply unchanged.
			return rej_response(responseQueue,
							    correlId,
							    locale,
							    DniConst.DEFAULT_TIMEOUT, 
							    trc);
	    } catch (MQException mqe) {
	        throw new DniException(mqe);
	    } finally {
	        CommUtilities.closeResponseQueue(responseQueue);
	    }
	    
	}

	/**
	 * Sends a rej command for ct with optional com, in the order ct, com, and returns the
	 * correlation id for rej_response.
	 */
	public static byte[] rej_ct_request(MQQueueManager mqm,
			                            MQQueue responseQueue,
			                            DniString userid,
	                                    DniString destInstance,
	                                    DniString destOu,
	                                    DniString ct,
	                                    DniString com,
	                                    DniTraceInfo trc) throws DniException {

	    ArrayList paramList = new ArrayList();
	    if (ct != null) paramList.add(new DniXMLParameter("ct", ct));
	    // Example: both given produces [ct, com]; both null produces an empty array.
	    if (com != null) paramList.add(new DniXMLParameter("com", com));
	    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
	    params = (DniXMLParameter[]) paramList.toArray(params);
	    
	    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, FUNCTION_REJ, params);
	    
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
	    try {
	        String[] rqs = new String[1];
	        rqs[0] = request;
	        DniRequestMessage msg = null;
	        try {
	            msg = new DniRequestMessage(rqs);
	        } catch (IOException ioe) {
	            throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
	        }
	        return CommUtilities.sendRequest(mqm,
                                             responseQueue,
                                             userid,
	                                         msg,
                                             destInstance,
                                             destOu,
                                             SERVICE,
                                             trc);   
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);
	    }
		
	}
	
	/**
	 * Blocking rej for ct: build the queue, send, read with the default timeout, close in finally.
	 */
	public static DniServiceCompletion rej_ct(MQQueueManager mqm,
                                              DniString userid, 
                                              DniString destInstance, 
                                              DniString destOu,
                                              DniString ct,
                                              DniString com,
                                              Locale locale,
                                              DniTraceInfo trc) throws DniException {
		
	    MQQueue responseQueue = null;
	    try {
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        byte[] correlId = rej_ct_request(mqm,
			                                 responseQueue,
			                                 userid,
			                                 destInstance,
			                                 destOu,
			                                 ct,
			                                 com,
			                                 trc);
	        // rej_response is the shared reader for all rej commands.
	        return rej_response(responseQueue,
	        					correlId,
	        					locale,
	        					DniConst.DEFAULT_TIMEOUT, 
	        					trc);
	    } catch (MQException mqe) {
	        throw new DniException(mqe);
	    } finally {
	        CommUtilities.closeResponseQueue(responseQueue);
	    }
		
	}

	/**
	 * Sends a rej command for ou with optional com, in the order ou, com, and returns the
	 * correlation id for rej_response.
	 */
	public static byte[] rej_ou_request(MQQueueManager mqm,
	                                    MQQueue responseQueue,
                                        DniString userid,
                                        DniString destInstance,
                                        DniString destOu,
                                        DniString ou,
                                        DniString com,
                                        DniTraceInfo trc) throws DniException {

		ArrayList paramList = new ArrayList();
		if (ou != null) paramList.add(new DniXMLParameter("ou", ou));
		// com is sent only when non-null, as with the other rej requests.
		if (com != null) paramList.add(new DniXMLParameter("com", com));
		DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
		params = (DniXMLParameter[]) paramList.toArray(params);
		
		String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, FUNCTION_REJ, params);
		
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
	    try {
	        String[] rqs = new String[1];
	        rqs[0] = request;
	        DniRequestMessage msg = null;
	        try {
	            msg = new DniRequestMessage(rqs);
	        } catch (IOException ioe) {
	            throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
	        }
	        return CommUtilities.sendRequest(mqm,
                                             responseQueue,
                                             userid,
	                                         msg,
                                             destInstance,
                                             destOu,
                                             SERVICE,
                                             trc);
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);
	    }
		
	}
	
	/**
	 * Blocking rej for ou: build the queue, send through rej_ou_request, read through rej_response
	 * with DniConst.DEFAULT_TIMEOUT, close in finally.
	 */
	public static DniServiceCompletion rej_ou(MQQueueManager mqm,
                                              DniString userid, 
                                              DniString destInstance, 
                                              DniString destOu,
                                              DniString ou,
                                              DniString com,
                                              Locale locale,
                                              DniTraceInfo trc) throws DniException {
		
		MQQueue responseQueue = null;
		try {
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        byte[] correlId = rej_ou_request(mqm,
	                                         responseQueue,
	                                         userid,
	                                         destInstance,
	                                         destOu,
	                                         ou,
	                                         com,
	                                         trc);
	        // The correlation id from the send selects the reply.
	        return rej_response(responseQueue,
	        					correlId,
	        					locale,
	        					DniConst.DEFAULT_TIMEOUT, 
	        					trc);
		} catch (MQException mqe) {
	        throw new DniException(mqe);
		} finally {
	        CommUtilities.closeResponseQueue(responseQueue);
		}
		
	}

	/**
	 * Sends a ra command with optional cos and com in that order, with the same parameter set as
	 * rej_cos_request but under FUNCTION_RA. Returns the correlation id for ra_response.
	 */
	public static byte[] ra_cos_request(MQQueueManager mqm,
			                            MQQueue responseQueue,
                                        DniString userid,
                                        DniString destInstance,
                                        DniString destOu,
                                        DniString cos,
                                        DniString com,
                                        DniTraceInfo trc) throws DniException {

	    ArrayList paramList = new ArrayList();
	    if (cos != null) paramList.add(new DniXMLParameter("cos", cos));
	    // Example: cos and com both given produce [cos, com].
	    if (com != null) paramList.add(new DniXMLParameter("com", com));
	    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
	    params = (DniXMLParameter[]) paramList.toArray(params);
	    
	    // Only the function name separates this command from rej_cos_request.
	    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, FUNCTION_RA, params);
	    
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
	    try {
	        String[] rqs = new String[1];
	        rqs[0] = request;
	        DniRequestMessage msg = null;
	        try {
	            msg = new DniRequestMessage(rqs);
	        } catch (IOException ioe) {
	            throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
	        }
	        return CommUtilities.sendRequest(mqm,
                                             responseQueue,
                                             userid,
	                                         msg,
                                             destInstance,
                                             destOu,
                                             SERVICE,
                                             trc);
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);
	    }
		
	}
	
	/**
	 * Waits up to timeout for the correlated reply and parses its RFH2 folder. Builds the
	 * completion for FUNCTION_RA in locale, or returns null when nothing was received. It reads
	 * the replies of ra_cos, ra_ct and ra_ou.
	 */
	public static DniServiceCompletion ra_response(MQQueue responseQueue,
			                                       byte[] correlationId,
			                                       Locale locale,
			                                       int timeout, 
			                                       DniTraceInfo trc) throws DniException {

		String rfh2Response = null;
		
		try {
			DniResponseMessage resp = 
				CommUtilities.receiveResponse(responseQueue, 
				                              correlationId,
				                              timeout, 
				                              trc);
			if (resp != null) {
				// The reply's RFH2 folder is the only input to the parse below.
				rfh2Response = resp.getDniRFH2Folder();
				if (trc != null) trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);		
			}
			else return null;
		} catch (MQException mqe) {
		    if (trc != null) trc.printString("CommUtilities.receiveResponse(): MQException",
		                                     new StringBuffer("Service:").append(SERVICE)
		                                     .append(", MQQueue:").append(responseQueue.name.trim())
		                                     .append(",completionCode:").append(mqe.completionCode)
		                                     .append(",reasonCode:").append(mqe.reasonCode).toString());
		    mqe.printStackTrace();
	        throw new DniException(mqe);
		}
		
		Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
		
		// The completion is built under SERVICE and FUNCTION_RA.
		DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, SERVICE, FUNCTION_RA, locale);
	    return servCompl;
		
	}
			
	/**
	 * Blocking ra for cos: build the queue for userid, send through ra_cos_request, wait
	 * DniConst.DEFAULT_TIMEOUT in ra_response, close in finally. Returns the completion or null.
	 */
	public static DniServiceCompletion ra_cos(MQQueueManager mqm,
	                                          DniString userid, 
	                                          DniString destInstance, 
	                                          DniString destOu, 
	                                          DniString cos,
	                                          DniString com,
	                                          Locale locale,
	                                          DniTraceInfo trc) throws DniException {

	    MQQueue responseQueue = null;
	    try {
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        byte[] correlId = ra_cos_request(mqm,
			                                 responseQueue,
			                                 userid,
			                                 destInstance,
			                                 destOu,
			                                 cos,
			                                 com,
			                                 trc);
	        // Read with the id returned by the send above.
	        return ra_response(responseQueue,
	        				   correlId,
	        				   locale,
	        				   DniConst.DEFAULT_TIMEOUT, 
	        				   trc);
	    } catch (MQException mqe) {
	        throw new DniException(mqe);
	    } finally {
	        CommUtilities.closeResponseQueue(responseQueue);
	    }
		
	}

	/**
	 * Sends a ra command for ct with optional com, in the order ct, com, and returns the
	 * correlation id for ra_response.
	 */
	public static byte[] ra_ct_request(MQQueueManager mqm,
			                           MQQueue responseQueue,
                                       DniString userid,
                                       DniString destInstance,
                                       DniString destOu,
                                       DniString ct,
                                       DniString com,
                                       DniTraceInfo trc) throws DniException {

	    ArrayList paramList = new ArrayList();
	    if (ct != null) paramList.add(new DniXMLParameter("ct", ct));
	    // com is omitted when null, leaving at most [ct].
	    if (com != null) paramList.add(new DniXMLParameter("com", com));
	    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
	    params = (DniXMLParameter[]) paramList.toArray(params);
	    
	    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, FUNCTION_RA, params);
	    
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
	    try {
	        String[] rqs = new String[1];
	        rqs[0] = request;
	        DniRequestMessage msg = null;
	        try {
	            msg = new DniRequestMessage(rqs);
	        } catch (IOException ioe) {
	            throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
	        }
	        return CommUtilities.sendRequest(mqm,
                                             responseQueue,
                                             userid,
	                                         msg,
                                             destInstance,
                                             destOu,
                                             SERVICE,
                                             trc);
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);
	    }
		
	}
	
	/**
	 * Blocking ra for ct: build the queue, send, read with the default timeout, close in finally.
	 */
	public static DniServiceCompletion ra_ct(MQQueueManager mqm,
                                             DniString userid, 
                                             DniString destInstance, 
                                             DniString destOu,
                                             DniString ct,
                                             DniString com,
                                             Locale locale,
                                             DniTraceInfo trc) throws DniException {
	    MQQueue responseQueue = null;
	    try {
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        byte[] correlId = ra_ct_request(mqm,
			                                responseQueue,
			                                userid,
			                                destInstance,
			                                destOu,
			                                ct,
			                                com,
			                                trc);
			// ra_response is shared by the ra commands.
			return ra_response(responseQueue,
							   correlId,
							   locale,
							   DniConst.DEFAULT_TIMEOUT, 
							   trc);
		} catch (MQException mqe) {
	        throw new DniException(mqe);
		} finally {
	        CommUtilities.closeResponseQueue(responseQueue);
		}
		
	}

	/**
	 * Sends a ra command for ou with optional com, in the order ou, com, and returns the
	 * correlation id for ra_response.
	 */
	public static byte[] ra_ou_request(MQQueueManager mqm,
			                           MQQueue responseQueue,
                                       DniString userid,
                                       DniString destInstance,
                                       DniString destOu,
                                       DniString ou,
                                       DniString com,
                                       DniTraceInfo trc) throws DniException {

	    ArrayList paramList = new ArrayList();
	    if (ou != null) paramList.add(new DniXMLParameter("ou", ou));
	    // A null com is left out rather than sent empty.
	    if (com != null) paramList.add(new DniXMLParameter("com", com));
	    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
	    params = (DniXMLParameter[]) paramList.toArray(params);
	    
	    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, FUNCTION_RA, params);
	    
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
	    try {
	        String[] rqs = new String[1];
	        rqs[0] = request;
	        DniRequestMessage msg = null;
	        try {
	            msg = new DniRequestMessage(rqs);
	        } catch (IOException ioe) {
	            throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
	        }
	        return CommUtilities.sendRequest(mqm,
	                                         responseQueue,
	                                         userid,
	                                         msg,
	                                         destInstance,
	                                         destOu,
	                                         SERVICE,
	                                         trc);
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);
	    }
		
	}
	
	/**
	 * Blocking ra for ou: build the queue, send through ra_ou_request, read through ra_response
	 * with DniConst.DEFAULT_TIMEOUT, close in finally.
	 */
	public static DniServiceCompletion ra_ou(MQQueueManager mqm,
	                                         DniString userid, 
	                                         DniString destInstance, 
	                                         DniString destOu,
	                                         DniString ou,
	                                         DniString com,
	                                         Locale locale,
	                                         DniTraceInfo trc) throws DniException {
	    MQQueue responseQueue = null;
	    try {
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        byte[] correlId = ra_ou_request(mqm,
			                                responseQueue,
			                                userid,
			                                destInstance,
			                                destOu,
			                                ou,
			                                com,
			                                trc);
			// Passes on a null reply unchanged.
			return ra_response(responseQueue,
							   correlId,
							   locale,
							   DniConst.DEFAULT_TIMEOUT, 
							   trc);
		} catch (MQException mqe) {
	        throw new DniException(mqe);
		} finally {
	        CommUtilities.closeResponseQueue(responseQueue);
		}
		
	}

	/**
	 * Sends a dep command with cos as its only, optional parameter and returns the correlation id
	 * for dep_response.
	 */
	public static byte[] dep_cos_request(MQQueueManager mqm,
			                             MQQueue responseQueue,
                                         DniString userid,
                                         DniString destInstance,
                                         DniString destOu,
                                         DniString cos,
                                         DniTraceInfo trc) throws DniException {

	    ArrayList paramList = new ArrayList();
	    // With cos null the command has no parameters.
	    if (cos != null) paramList.add(new DniXMLParameter("cos", cos));
	    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
	    params = (DniXMLParameter[]) paramList.toArray(params);
	    
	    // FUNCTION_DEP must match what dep_response passes when building the completion.
	    String request = ServiceUtilities.createRequestStringForCommand(destOu, 
	    																SERVICE, 
	    																FUNCTION_DEP, 
	    																params);
	    
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
	    try {
	        String[] rqs = new String[1];
	        rqs[0] = request;
	        DniRequestMessage msg = null;
	        try {
	            msg = new DniRequestMessage(rqs);
	        } catch (IOException ioe) {
	            throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
	        }
	        return CommUtilities.sendRequest(mqm,
                                             responseQueue,
                                             userid,
	                                         msg,
                                             destInstance,
                                             destOu,
                                             SERVICE,
                                             trc);
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);
	    }
	    
	}
	
	/**
	 * Waits up to timeout for the correlated reply and parses its RFH2 folder. Builds the
	 * completion for FUNCTION_DEP in locale, or returns null when nothing was received. It is the
	 * reader for dep_cos, dep_ct and dep_ou.
	 */
	public static DniServiceCompletion dep_response(MQQueue responseQueue,
			                                        byte[] correlationId,
			                                        Locale locale,
			                                        int timeout, 
			                                        DniTraceInfo trc) throws DniException {

		String rfh2Response = null;
		
		try {
			DniResponseMessage resp = 
				CommUtilities.receiveResponse(responseQueue, 
				                              correlationId,
				                              timeout, 
				                              trc);
			if (resp != null) {
				// Only the RFH2 folder is parsed.
				rfh2Response = resp.getDniRFH2Folder();
				if (trc != null) trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);		
			}
			else return null;
		} catch (MQException mqe) {
		    if (trc != null) trc.printString("CommUtilities.receiveResponse(): MQException",
		                                     new StringBuffer("Service:").append(SERVICE)
		                                     .append(", MQQueue:").append(responseQueue.name.trim())
		                                     .append(",completionCode:").append(mqe.completionCode)
		                                     .append(",reasonCode:").append(mqe.reasonCode).toString());
		    mqe.printStackTrace();
	        throw new DniException(mqe);
		}
		
		Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
		
		// The completion is built under SERVICE and FUNCTION_DEP.
		DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, SERVICE, FUNCTION_DEP, locale);
	    return servCompl;
		
	}
			
	/**
	 * Blocking dep for cos: build the queue, send through dep_cos_request, read through
	 * dep_response with DniConst.DEFAULT_TIMEOUT, close in finally.
	 */
	public static DniServiceCompletion dep_cos(MQQueueManager mqm,
	                                           DniString userid, 
	                                           DniString destInstance, 
	                                           DniString destOu, 
	                                           DniString cos,
	                                           Locale locale,
	                                           DniTraceInfo trc) throws DniException {

	    MQQueue responseQueue = null;
	    try {
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        byte[] correlId = dep_cos_request(mqm,
			                                  responseQueue,
			                                  userid,
			                                  destInstance,
			                                  destOu,
			                                  cos,
			                                  trc);
	        // The correlation id from the send picks the reply.
	        return dep_response(responseQueue,
	        					correlId,
	        					locale,
	        					DniConst.DEFAULT_TIMEOUT, 
	        					trc);
	    } catch (MQException mqe) {
	        throw new DniException(mqe);
	    } finally {
	        CommUtilities.closeResponseQueue(responseQueue);
	    }
		
	}

	/**
	 * Sends a dep command with ct as its only, optional parameter and returns the correlation id
	 * for dep_response.
	 */
	public static byte[] dep_ct_request(MQQueueManager mqm,
	                                    MQQueue responseQueue,
	                                    DniString userid,
	                                    DniString destInstance,
	                                    DniString destOu,
	                                    DniString ct,
	                                    DniTraceInfo trc) throws DniException {

	    ArrayList paramList = new ArrayList();
	    // A null ct produces an empty parameter array.
	    if (ct != null) paramList.add(new DniXMLParameter("ct", ct));
	    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
	    params = (DniXMLParameter[]) paramList.toArray(params);
	    
	    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, FUNCTION_DEP, params);
	    
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
	    try {
	        String[] rqs = new String[1];
	        rqs[0] = request;
	        DniRequestMessage msg = null;
	        try {
	            msg = new DniRequestMessage(rqs);
	        } catch (IOException ioe) {
	            throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
	        }
	        return CommUtilities.sendRequest(mqm,
                                             responseQueue,
                                             userid,
	                                         msg,
                                             destInstance,
                                             destOu,
                                             SERVICE,
                                             trc);
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);
	    }
	        
	}
	
	/**
	 * Blocking dep for ct, in the same build, send, read, close order.
	 */
	public static DniServiceCompletion dep_ct(MQQueueManager mqm,
                                              DniString userid, 
                                              DniString destInstance, 
                                              DniString destOu, 
                                              DniString ct,
                                              Locale locale,
                                              DniTraceInfo trc) throws DniException {
		
		MQQueue responseQueue = null;
		try {
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        byte[] correlId = dep_ct_request(mqm,
			                         		 responseQueue,
			                         		 userid,
			                         		 destInstance,
			                         		 destOu,
			                         		 ct,
			                         		 trc);
	        // dep_response is shared by all dep commands.
	        return dep_response(responseQueue,
	        					correlId,
	        					locale,
	        					DniConst.DEFAULT_TIMEOUT, 
	        					trc);
		} catch (MQException mqe) {
	        throw new DniException(mqe);
		} finally {
	        CommUtilities.closeResponseQueue(responseQueue);
		}
		
	}

	/**
	 * Sends a dep command with ou as its only, optional parameter and returns the correlation id
	 * for dep_response.
	 */
	public static byte[] dep_ou_request(MQQueueManager mqm,
			                            MQQueue responseQueue,
                                        DniString userid,
                                        DniString destInstance,
                                        DniString destOu,
                                        DniString ou,
                                        DniTraceInfo trc) throws DniException {

	    ArrayList paramList = new ArrayList();
	    // A null ou produces a command without parameters.
	    if (ou != null) paramList.add(new DniXMLParameter("ou", ou));
	    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
	    params = (DniXMLParameter[]) paramList.toArray(params);
	    
	    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, FUNCTION_DEP, params);
	    
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
	    try {
	        String[] rqs = new String[1];
	        rqs[0] = request;
	        DniRequestMessage msg = null;
	        try {
	            msg = new DniRequestMessage(rqs);
	        } catch (IOException ioe) {
	            throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
	        }
	        return CommUtilities.sendRequest(mqm,
                                             responseQueue,
                                             userid,
	                                         msg,
                                             destInstance,
                                             destOu,
                                             SERVICE,
                                             trc);
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);
	    }
	    
	}
	
	/**
	 * Blocking dep for ou: build the queue, send through dep_ou_request, read with
	 * DniConst.DEFAULT_TIMEOUT, close in finally.
	 */
	public static DniServiceCompletion dep_ou(MQQueueManager mqm,
                                              DniString userid, 
                                              DniString destInstance, 
                                              DniString destOu,
                                              DniString ou,
                                              Locale locale,
                                              DniTraceInfo trc) throws DniException {
		MQQueue responseQueue = null;
		try {
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        byte[] correlId = dep_ou_request(mqm,
		                                 	 responseQueue,
		                                 	 userid,
		                                 	 destInstance,
		                                 	 destOu,
		                                 	 ou,
		                                 	 trc);
	        // Returns null when dep_response received no message.
	        return dep_response(responseQueue,
	        					correlId,
	        					locale,
	        					DniConst.DEFAULT_TIMEOUT, 
	        					trc);
		} catch (MQException mqe) {
	        throw new DniException(mqe);
		} finally {
	        CommUtilities.closeResponseQueue(responseQueue);
		}
		
	}

	/**
	 * Sends a mod command with optional cos and desc, in that order and only when non-null.
	 * Returns the correlation id for mod_response.
	 */
	public static byte[] mod_cos_request(MQQueueManager mqm,
			                             MQQueue responseQueue,
                                         DniString userid,
                                         DniString destInstance,
                                         DniString destOu,
                                         DniString cos,
                                         DniString desc,
                                         DniTraceInfo trc) throws DniException {

	    ArrayList paramList = new ArrayList();
	    if (cos != null) paramList.add(new DniXMLParameter("cos", cos));
	    // Example: desc given with cos null produces [desc] alone, so the command names no cos.
	    if (desc != null) paramList.add(new DniXMLParameter("desc", desc));
	    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
	    params = (DniXMLParameter[]) paramList.toArray(params);
	    
	    // FUNCTION_MOD here matches the function mod_response uses.
	    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, FUNCTION_MOD, params);
	    
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
	    try {
	        String[] rqs = new String[1];
	        rqs[0] = request;
	        DniRequestMessage msg = null;
	        try {
	            msg = new DniRequestMessage(rqs);
	        } catch (IOException ioe) {
	            throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
	        }
	        return CommUtilities.sendRequest(mqm,
                                             responseQueue,
                                             userid,
	                                         msg,
                                             destInstance,
                                             destOu,
                                             SERVICE,
                                             trc);
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);
	    }
		
	}
	
	/**
	 * Waits up to timeout for the correlated reply and parses its RFH2 folder. Builds the
	 * completion for FUNCTION_MOD in locale, or returns null when no message was received. It
	 * reads the replies of mod_cos, mod_ct and mod_ou.
	 */
	public static DniServiceCompletion mod_response(MQQueue responseQueue,
			                                        byte[] correlationId,
			                                        Locale locale,
			                                        int timeout, 
			                                        DniTraceInfo trc) throws DniException {

		String rfh2Response = null;
		
		try {
			DniResponseMessage resp = 
				CommUtilities.receiveResponse(responseQueue, 
				                              correlationId,
				                              timeout, 
                                              trc);
			if (resp != null) {
				// Only the RFH2 folder text is kept from the reply.
				rfh2Response = resp.getDniRFH2Folder();
				if (trc != null) trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);		
			}
			else return null;
		} catch (MQException mqe) {
		    if (trc != null) trc.printString("CommUtilities.receiveResponse(): MQException",
		                                     new StringBuffer("Service:").append(SERVICE)
		                                     .append(", MQQueue:").append(responseQueue.name.trim())
		                                     .append(",completionCode:").append(mqe.completionCode)
		                                     .append(",reasonCode:").append(mqe.reasonCode).toString());
		    mqe.printStackTrace();
	        throw new DniException(mqe);
		}
		
		Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
		
		// The completion is built under SERVICE and FUNCTION_MOD.
		DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, SERVICE, FUNCTION_MOD, locale);
	    return servCompl;
		
	}
			
	/**
	 * Blocking mod for cos: build the queue for userid, send through mod_cos_request, wait
	 * DniConst.DEFAULT_TIMEOUT in mod_response, close in finally. Returns the completion or null.
	 */
	public static DniServiceCompletion mod_cos(MQQueueManager mqm,
                                               DniString userid, 
                                               DniString destInstance, 
                                               DniString destOu, 
                                               DniString cos,
                                               DniString desc,
                                               Locale locale,
                                               DniTraceInfo trc) throws DniException {

		MQQueue responseQueue = null;
		try {
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        byte[] correlId = mod_cos_request(mqm,
			                                  responseQueue,
			                                  userid,
			                                  destInstance,
			                                  destOu,
			                                  cos,
			                                  desc,
			                                  trc);
	        // The correlation id returned by the send selects the reply.
	        return mod_response(responseQueue,
	        				   correlId,
	        				   locale,
	        				   DniConst.DEFAULT_TIMEOUT, 
	        				   trc);
		} catch (MQException mqe) {
	        throw new DniException(mqe);
		} finally {
	        CommUtilities.closeResponseQueue(responseQueue);
		}
		
	}

	/**
	 * Sends a mod command for ct with optional desc, in the order ct, desc, and returns the
	 * correlation id for mod_response.
	 */
	public static byte[] mod_ct_request(MQQueueManager mqm,
			                            MQQueue responseQueue,
                                        DniString userid,
                                        DniString destInstance,
                                        DniString destOu,
                                        DniString ct,
                                        DniString desc,
                                        DniTraceInfo trc) throws DniException {

	    ArrayList paramList = new ArrayList();
	    if (ct != null) paramList.add(new DniXMLParameter("ct", ct));
	    // desc is left out when null.
	    if (desc != null) paramList.add(new DniXMLParameter("desc", desc));
	    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
	    params = (DniXMLParameter[]) paramList.toArray(params);
	    
	    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, FUNCTION_MOD, params);
	    
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
	    try {
	        String[] rqs = new String[1];
	        rqs[0] = request;
	        DniRequestMessage msg = null;
	        try {
	            msg = new DniRequestMessage(rqs);
	        } catch (IOException ioe) {
	            throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
	        }
	        return CommUtilities.sendRequest(mqm,
                                             responseQueue,
                                             userid,
	                                         msg,
                                             destInstance,
                                             destOu,
                                             SERVICE,
                                             trc);
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);
	    }
	    
	}
	
	/**
	 * Blocking mod for ct: build the queue, send, read with the default timeout, close in finally.
	 */
	public static DniServiceCompletion mod_ct(MQQueueManager mqm,
                                              DniString userid, 
                                              DniString destInstance, 
                                              DniString destOu,
                                              DniString ct,
                                              DniString desc,
                                              Locale locale,
                                              DniTraceInfo trc) throws DniException {
		
		MQQueue responseQueue = null;
		try {
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        byte[] correlId = mod_ct_request(mqm,
			                        		 responseQueue,
			                        		 userid,
			                        		 destInstance,
			                        		 destOu,
			                        		 ct,
			                        		 desc,
			                        		 trc);
	        // mod_response is shared by the mod commands.
	        return mod_response(responseQueue,
	        				   correlId,
	        				   locale,
	        				   DniConst.DEFAULT_TIMEOUT, 
	        				   trc);
		} catch (MQException mqe) {
	        throw new DniException(mqe);
		} finally {
	        CommUtilities.closeResponseQueue(responseQueue);
		}
		
	}

	/**
	 * Sends a mod command for ou with optional desc, in the order ou, desc, and returns the
	 * correlation id for mod_response.
	 */
	public static byte[] mod_ou_request(MQQueueManager mqm,
			                            MQQueue responseQueue,
                                        DniString userid,
                                        DniString destInstance,
                                        DniString destOu,
                                        DniString ou,
                                        DniString desc,
                                        DniTraceInfo trc) throws DniException {

	    ArrayList paramList = new ArrayList();
	    if (ou != null) paramList.add(new DniXMLParameter("ou", ou));
	    // Example: both given produce [ou, desc].
	    if (desc != null) paramList.add(new DniXMLParameter("desc", desc));
	    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
	    params = (DniXMLParameter[]) paramList.toArray(params);
	    
	    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, FUNCTION_MOD, params);
	    
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
	    try {
	        String[] rqs = new String[1];
	        rqs[0] = request;
	        DniRequestMessage msg = null;
	        try {
	            msg = new DniRequestMessage(rqs);
	        } catch (IOException ioe) {
	            throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
	        }
	        return CommUtilities.sendRequest(mqm,
                                             responseQueue,
                                             userid,
	                                         msg,
                                             destInstance,
                                             destOu,
                                             SERVICE,
                                             trc);
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);
	    }
		
	}
	
	/**
	 * Blocking mod for ou: build the queue, send through mod_ou_request, read through mod_response
	 * with DniConst.DEFAULT_TIMEOUT, close in finally.
	 */
	public static DniServiceCompletion mod_ou(MQQueueManager mqm,
                                              DniString userid, 
                                              DniString destInstance, 
                                              DniString destOu,
                                              DniString ou,
                                              DniString desc,
                                              Locale locale,
                                              DniTraceInfo trc) throws DniException {

		MQQueue responseQueue = null;
		try {
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        byte[] correlId = mod_ou_request(mqm,
       										 responseQueue,
       										 userid,
       										 destInstance,
       										 destOu,
       										 ou,
       										 desc,
       										 trc);
	        // Passes on a null reply unchanged.
	        return mod_response(responseQueue,
	        			 	   correlId,
	        			 	   locale,
	        			 	   DniConst.DEFAULT_TIMEOUT, 
	        			 	   trc);
		} catch (MQException mqe) {
	        throw new DniException(mqe);
		} finally {
	        CommUtilities.closeResponseQueue(responseQueue);
		}
		
	}
	
	/**
	 * Sends a cre command with optional cos and desc, in that order, using the same parameter set
	 * as mod_cos_request under FUNCTION_CRE. Returns the correlation id for cre_response.
	 */
	public static byte[] cre_cos_request(MQQueueManager mqm,
			                             MQQueue responseQueue,
                                         DniString userid,
                                         DniString destInstance,
                                         DniString destOu,
                                         DniString cos,
                                         DniString desc,
                                         DniTraceInfo trc) throws DniException {

	    ArrayList paramList = new ArrayList();
	    if (cos != null) paramList.add(new DniXMLParameter("cos", cos));
	    // Example: cos alone produces [cos]; desc is then absent from the command.
	    if (desc != null) paramList.add(new DniXMLParameter("desc", desc));
	    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
	    params = (DniXMLParameter[]) paramList.toArray(params);
	    
	    // Only the function name separates this command from mod_cos_request.
	    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, FUNCTION_CRE, params);
	    
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
	    try {
	        String[] rqs = new String[1];
	        rqs[0] = request;
	        DniRequestMessage msg = null;
	        try {
	            msg = new DniRequestMessage(rqs);
	        } catch (IOException ioe) {
	            throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
	        }
	        return CommUtilities.sendRequest(mqm,
                                             responseQueue,
                                             userid,
	                                         msg,
                                             destInstance,
                                             destOu,
                                             SERVICE,
                                             trc);
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);
	    }
		
	}
	
	/**
	 * Waits up to timeout for the correlated reply and parses its RFH2 folder. Builds the
	 * completion for FUNCTION_CRE in locale, or returns null when nothing was received. It reads
	 * the replies of cre_cos and cre_ct.
	 */
	public static DniServiceCompletion cre_response(MQQueue responseQueue,
			                                        byte[] correlationId,
			                                        Locale locale,
			                                        int timeout, 
			                                        DniTraceInfo trc) throws DniException {

		String rfh2Response = null;
		
		try {
			DniResponseMessage resp = 
				CommUtilities.receiveResponse(responseQueue, 
				                              correlationId,
				                              timeout, 
				                              trc);
			if (resp != null) {
				// The RFH2 folder is the only part of the reply parsed below.
				rfh2Response = resp.getDniRFH2Folder();
				if (trc != null) trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);		
			}
			else return null;
		} catch (MQException mqe) {
		    if (trc != null) trc.printString("CommUtilities.receiveResponse(): MQException",
		                                     new StringBuffer("Service:").append(SERVICE)
		                                     .append(", MQQueue:").append(responseQueue.name.trim())
		                                     .append(",completionCode:").append(mqe.completionCode)
		                                     .append(",reasonCode:").append(mqe.reasonCode).toString());
		    mqe.printStackTrace();
	        throw new DniException(mqe);
		}
		
		Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
		
		// The completion is built under SERVICE and FUNCTION_CRE.
		DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, SERVICE, FUNCTION_CRE, locale);
	    return servCompl;
		
	}

	/**
	 * Blocking cre for cos: build the queue, send through cre_cos_request, read through
	 * cre_response with DniConst.DEFAULT_TIMEOUT, close in finally.
	 */
	public static DniServiceCompletion cre_cos(MQQueueManager mqm,
                                               DniString userid, 
                                               DniString destInstance, 
                                               DniString destOu, 
                                               DniString cos,
                                               DniString desc,
                                               Locale locale,
                                               DniTraceInfo trc) throws DniException {

	    MQQueue responseQueue = null;
	    try {
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        byte[] correlId = cre_cos_request(mqm,
				                              responseQueue,
				                              userid,
				                              destInstance,
				                              destOu,
				                              cos,
				                              desc,
				                              trc);
	        // Read with the correlation id returned by the send.
	        return cre_response(responseQueue,
	        				   correlId,
	        				   locale,
	        				   DniConst.DEFAULT_TIMEOUT, 
	        				   trc);
	    } catch (MQException mqe) {
	        throw new DniException(mqe);
	    } finally {
	        CommUtilities.closeResponseQueue(responseQueue);
	    }
		
	}

	/**
	 * Sends a cre command for ct with optional desc, in the order ct, desc, and returns the
	 * correlation id for cre_response.
	 */
	public static byte[] cre_ct_request(MQQueueManager mqm,
			                            MQQueue responseQueue,
                                        DniString userid,
                                        DniString destInstance,
                                        DniString destOu,
                                        DniString ct,
                                        DniString desc,
                                        DniTraceInfo trc) throws DniException {

	    ArrayList paramList = new ArrayList();
	    if (ct != null) paramList.add(new DniXMLParameter("ct", ct));
	    // desc is sent only when non-null.
	    if (desc != null) paramList.add(new DniXMLParameter("desc", desc));
	    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
	    params = (DniXMLParameter[]) paramList.toArray(params);
	    
	    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, FUNCTION_CRE, params);
	    
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
	    try {
	        String[] rqs = new String[1];
	        rqs[0] = request;
	        DniRequestMessage msg = null;
	        try {
	            msg = new DniRequestMessage(rqs);
	        } catch (IOException ioe) {
	            throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
	        }
	        return CommUtilities.sendRequest(mqm,
                                             responseQueue,
                                             userid,
	                                         msg,
                                             destInstance,
                                             destOu,
                                             SERVICE,
                                             trc);
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);
	    }
		
	}
		
	/**
	 * Blocking cre for ct: build the queue, send, read with the default timeout, close in finally.
	 */
	public static DniServiceCompletion cre_ct(MQQueueManager mqm,
                                              DniString userid, 
                                              DniString destInstance, 
                                              DniString destOu,
                                              DniString ct, 
                                              DniString desc,
                                              Locale locale,
                                              DniTraceInfo trc) throws DniException {

	    MQQueue responseQueue = null;
	    try {
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        byte[] correlId = cre_ct_request(mqm,
			                        		 responseQueue,
			                        		 userid,
			                        		 destInstance,
			                        		 destOu,
			                        		 ct,
			                        		 desc,
			                        		 trc);
	        // cre_response is shared by both cre commands.
	        return cre_response(responseQueue,
	        				   correlId,
	        				   locale,
	        				   DniConst.DEFAULT_TIMEOUT, 
	        				   trc);
	    } catch (MQException mqe) {
	        throw new DniException(mqe);
	    } finally {
	        CommUtilities.closeResponseQueue(responseQueue);
	    }
		
	}

	/**
	 * Sends a del command with cos as its only, optional parameter and returns the correlation id
	 * for del_response.
	 */
	public static byte[] del_cos_request(MQQueueManager mqm,
			                             MQQueue responseQueue,
                                         DniString userid,
                                         DniString destInstance,
                                         DniString destOu,
                                         DniString cos,
                                         DniTraceInfo trc) throws DniException {

	    ArrayList paramList = new ArrayList();
	    // With cos null the command goes out with no parameters.
	    if (cos != null) paramList.add(new DniXMLParameter("cos", cos));
	    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
	    params = (DniXMLParameter[]) paramList.toArray(params);
	    
	    // FUNCTION_DEL must match what del_response uses.
	    String request = ServiceUtilities.createRequestStringForCommand(destOu, 
	    																SERVICE, 
	    																FUNCTION_DEL, 
	    																params);
	    
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
	    try {
	        String[] rqs = new String[1];
	        rqs[0] = request;
	        DniRequestMessage msg = null;
	        try {
	            msg = new DniRequestMessage(rqs);
	        } catch (IOException ioe) {
	            throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
	        }
	        return CommUtilities.sendRequest(mqm,
                                             responseQueue,
                                             userid,
	                                         msg,
                                             destInstance,
                                             destOu,
                                             SERVICE,
                                             trc);
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);
	    }
	    
	}
	
	/**
	 * Waits up to timeout for the correlated reply and parses its RFH2 folder. Builds the
	 * completion for FUNCTION_DEL in locale, or returns null when no message was received. It
	 * reads the replies of del_cos and del_ct.
	 */
	public static DniServiceCompletion del_response(MQQueue responseQueue,
			                                        byte[] correlationId,
			                                        Locale locale,
			                                        int timeout, 
			                                        DniTraceInfo trc) throws DniException {

		String rfh2Response = null;
		
		try {
			DniResponseMessage resp = 
				CommUtilities.receiveResponse(responseQueue, 
				                              correlationId,
				                              timeout, 
				                              trc);
			if (resp != null) {
				// Only the RFH2 folder is taken from the reply.
				rfh2Response = resp.getDniRFH2Folder();
				if (trc != null) trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);		
			}
			else return null;
		} catch (MQException mqe) {
		    if (trc != null) trc.printString("CommUtilities.receiveResponse(): MQException",
		                                     new StringBuffer("Service:").append(SERVICE)
		                                     .append(", MQQueue:").append(responseQueue.name.trim())
		                                     .append(",completionCode:").append(mqe.completionCode)
		                                     .append(",reasonCode:").append(mqe.reasonCode).toString());
		    mqe.printStackTrace();
	        throw new DniException(mqe);
		}
		
		Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
		
		// The completion is built under SERVICE and FUNCTION_DEL.
		DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, SERVICE, FUNCTION_DEL, locale);
	    return servCompl;
		
	}
		
	/**
	 * Blocking del for cos: build the queue for userid, send through del_cos_request, wait
	 * DniConst.DEFAULT_TIMEOUT in del_response, close in finally.
	 */
	public static DniServiceCompletion del_cos(MQQueueManager mqm,
                                               DniString userid, 
                                               DniString destInstance, 
                                               DniString destOu, 
                                               DniString cos,
                                               Locale locale,
                                               DniTraceInfo trc) throws DniException {

	    MQQueue responseQueue = null;
	    try {
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        byte[] correlId = del_cos_request(mqm,
			                                  responseQueue,
			                                  userid,
			                                  destInstance,
			                                  destOu,
			                                  cos,
			                                  trc);
	        // The correlation id ties the reply to this send.
	        return del_response(responseQueue,
	        					correlId,
	        					locale,
	        					DniConst.DEFAULT_TIMEOUT, 
	        					trc);
	    } catch (MQException mqe) {
	        throw new DniException(mqe);
	    } finally {
	        CommUtilities.closeResponseQueue(responseQueue);
	    }
		
	}

	/**
	 * Sends a del command with ct as its only, optional parameter and returns the correlation id
	 * for del_response.
	 */
	public static byte[] del_ct_request(MQQueueManager mqm,
			                            MQQueue responseQueue,
                                        DniString userid,
                                        DniString destInstance,
                                        DniString destOu,
                                        DniString ct,
                                        DniTraceInfo trc) throws DniException {

	    ArrayList paramList = new ArrayList();
	    // A null ct gives an empty parameter array.
	    if (ct != null) paramList.add(new DniXMLParameter("ct", ct));
	    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
	    params = (DniXMLParameter[]) paramList.toArray(params);
	    
	    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, FUNCTION_DEL, params);
	    
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
	    try {
	        String[] rqs = new String[1];
	        rqs[0] = request;
	        DniRequestMessage msg = null;
	        try {
	            msg = new DniRequestMessage(rqs);
	        } catch (IOException ioe) {
	            throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
	        }
	        return CommUtilities.sendRequest(mqm,
                                             responseQueue,
                                             userid,
	                                         msg,
                                             destInstance,
                                             destOu,
                                             SERVICE,
                                             trc);
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);
	    }
		
	}
	
	/**
	 * Blocking del for ct: build the queue, send, read with the default timeout, close in finally.
	 */
	public static DniServiceCompletion del_ct(MQQueueManager mqm,
                                              DniString userid, 
                                              DniString destInstance, 
                                              DniString destOu, 
                                              DniString ct, 
                                              Locale locale,
                                              DniTraceInfo trc) throws DniException {

		MQQueue responseQueue = null;
		try {
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        byte[] correlId = del_ct_request(mqm,
			                         		 responseQueue,
			                         		 userid,
			                         		 destInstance,
			                         		 destOu,
			                         		 ct,
			                         		 trc);
	        // Returns null when del_response received nothing.
	        return del_response(responseQueue,
	        					correlId,
	        					locale,
	        					DniConst.DEFAULT_TIMEOUT, 
	        					trc);
		} catch (MQException mqe) {
	        throw new DniException(mqe);
		} finally {
	        CommUtilities.closeResponseQueue(responseQueue);
		}
		
	}

	/**
	 * Sends a list command with up to thirteen optional filters and options. They are added in the
	 * fixed order cos, ct, co, qmgr, qname, regu, mu, au, du, ru, rau, qo, lo, and null ones are
	 * skipped. Returns the correlation id for list_response. The lo value also decides the column
	 * titles later, because buildListColTitles reads it back from the request folder of the reply.
	 */
	public static byte[] list_cos_request(MQQueueManager mqm,
			                              MQQueue responseQueue,
			                              DniString userid,
	                                      DniString destInstance,
	                                      DniString destOu,
	                                      DniString cos,
	                                      DniString ct,
	                                      DniString co,
	                                      DniString qmgr,
	                                      DniString qname,
	                                      DniString regu,
	                                      DniString mu,
	                                      DniString au,
	                                      DniString du,
	                                      DniString ru,
	                                      DniString rau,
	                                      DniString qo,
	                                      DniString lo,
	                                      DniTraceInfo trc) throws DniException {

	    ArrayList paramList = new ArrayList();
	    // Example: only cos and lo given produce [cos, lo]; every absent argument between them
	    // leaves no entry.
	    if (cos	 != null) paramList.add(new DniXMLParameter("cos", cos));
	    if (ct != null) paramList.add(new DniXMLParameter("ct", ct));
	    if (co != null) paramList.add(new DniXMLParameter("co", co));
	    if (qmgr != null) paramList.add(new DniXMLParameter("qmgr", qmgr));
	    if (qname != null) paramList.add(new DniXMLParameter("qname", qname));
	    if (regu != null) paramList.add(new DniXMLParameter("regu", regu));
	    if (mu != null) paramList.add(new DniXMLParameter("mu", mu));
	    if (au != null) paramList.add(new DniXMLParameter("au", au));
	    if (du != null) paramList.add(new DniXMLParameter("du", du));
	    if (ru != null) paramList.add(new DniXMLParameter("ru", ru));
	    if (rau != null) paramList.add(new DniXMLParameter("rau", rau));
	    if (qo != null) paramList.add(new DniXMLParameter("qo", qo));
	    // When lo is null, buildListColTitles finds no lo element in the reply's request folder
	    // and falls back to a single N title.
	    if (lo != null) paramList.add(new DniXMLParameter("lo", lo));
	    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
	    params = (DniXMLParameter[]) paramList.toArray(params);
	    
	    // FUNCTION_LIST is the function name that list_response, buildListColTitles and
	    // buildListRows look for in the reply.
	    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, FUNCTION_LIST, params);
	    
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
	    try {
	        String[] rqs = new String[1];
	        rqs[0] = request;
	        DniRequestMessage msg = null;
	        try {
	            msg = new DniRequestMessage(rqs);
	        } catch (IOException ioe) {
	            throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
	        }
	        return CommUtilities.sendRequest(mqm,
                                             responseQueue,
                                             userid,
	                                         msg,
                                             destInstance,
                                             destOu,
                                             SERVICE,
                                             trc);   
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);
	    }
	    
	}

	
    /**
     * Shared reader for all list commands. It receives and parses the reply like the other
     * *_response methods and builds the completion under FUNCTION_LIST. Only when the completion
     * code equals DniServiceCompletion.CODE_OK does it extract column titles and rows from the
     * same document. For any other code both are null in the result, so callers must check the
     * completion before using them. Returns null when no reply was received.
     */
    public static DniSysSecAdmin_ListResult list_response(MQQueue responseQueue,
                                                  byte[] correlationId,
                                                  Locale locale,
                                                  int timeout, 
                                                  DniTraceInfo trc) throws DniException {

        String rfh2Response = null;
        
        // Fetch the message ...
        try {
            DniResponseMessage resp = 
                CommUtilities.receiveResponse(responseQueue, 
                                              correlationId,
                                              timeout, 
                                              trc);
            if (resp != null) {
                // The RFH2 folder holds both the echoed request and the response table that the
                // builders below read.
                rfh2Response = resp.getDniRFH2Folder();
                if (trc != null) trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);       
            }
            else return null;
        } catch (MQException mqe) {
            // The trace names the response queue and the MQ codes before the failure is wrapped.
            if (trc != null) trc.printString("CommUtilities.receiveResponse(): MQException",
                                             new StringBuffer("Service:").append(SERVICE)
                                             .append(", MQQueue:").append(responseQueue.name.trim())
                                             .append(",completionCode:").append(mqe.completionCode)
                                             .append(",reasonCode:").append(mqe.reasonCode).toString());
            mqe.printStackTrace();
            throw new DniException(mqe);
        }
        
        // Convert the message to an XML document ...
        Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
        
        // Build the service completion ...
        DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, SERVICE, FUNCTION_LIST, locale);
        
        // Check the service completion code and build the result accordingly ...
        ArrayList[] rows = (ArrayList[]) null;
        ArrayList colTitles = null;
        // A reply that is not CODE_OK never reaches buildListColTitles or buildListRows, which
        // throw DniException when a mandatory folder is missing.
        if (servCompl.getCompletionCode().equals(DniServiceCompletion.CODE_OK)) {
            
            // Build the column titles
            colTitles = buildListColTitles(doc, SERVICE, FUNCTION_LIST);
                    
            // Build the list rows
            rows = buildListRows(doc, SERVICE, FUNCTION_LIST);
            
        }
        // Titles come from the request folder and rows from the response folder; nothing here
        // checks that each row has as many entries as there are titles.
        return new DniSysSecAdmin_ListResult(colTitles, rows, servCompl);
        
    }

	
	/**
	 * Blocking list for cos with thirteen optional filters. It builds a response queue for userid,
	 * sends through list_cos_request, waits DniConst.DEFAULT_TIMEOUT in list_response and closes
	 * the queue in finally. Returns a DniSysSecAdmin_ListResult, or null when no reply came.
	 */
	public static DniSysSecAdmin_ListResult list_cos(MQQueueManager mqm,
                                             DniString userid, 
                                             DniString destInstance, 
                                             DniString destOu, 
                                             DniString cos,
                                             DniString ct,
                                             DniString co,
                                             DniString qmgr,
                                             DniString qname,
                                             DniString regu,
                                             DniString mu,
                                             DniString au,
                                             DniString du,
                                             DniString ru,
                                             DniString rau,
                                             DniString qo,
                                             DniString lo,
                                             Locale locale,
                                             DniTraceInfo trc)  throws DniException{
		
        MQQueue responseQueue = null;
        try {
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        // All filter arguments are passed through unchanged; null ones are dropped inside
	        // list_cos_request.
	        byte[] correlId = list_cos_request(mqm,
                								 responseQueue,
                								 userid,
                								 destInstance,
                								 destOu,
                								 cos,
                								 ct,
                								 co,
                								 qmgr,
                								 qname,
                								 regu,
                								 mu,
                								 au,
                								 du,
                								 ru,
                								 rau,
                								 qo,
                								 lo,
                								 trc);
            // list_response decides from the completion code whether titles and rows are filled.
            return list_response(responseQueue,
		        				 correlId,
		        				 locale,
		        				 DniConst.DEFAULT_TIMEOUT, 
		        				 trc);
        } catch (MQException mqe) {
	        // Only buildResponseQueue can still raise MQException here, since both helpers wrap
	        // theirs.
	        throw new DniException(mqe);
        } finally {
	        CommUtilities.closeResponseQueue(responseQueue);
        }
		
	}

	/**
	 * Sends a list command for ct with optional filters and options. They are added in the order
	 * ct, attr, type, mu, au, du, ru, rau, qo, lo, and null ones are skipped. Returns the
	 * correlation id for list_response. list_all_ct_request calls it with a fixed lo.
	 */
	public static byte[] list_ct_request(MQQueueManager mqm,
	                                     MQQueue responseQueue,
			                             DniString userid,
	                                     DniString destInstance,
	                                     DniString destOu,
	                                     DniString ct,
	                                     DniString attr,
	                                     DniString type,
	                                     DniString mu,
	                                     DniString au,
	                                     DniString du,
	                                     DniString ru,
	                                     DniString rau,
	                                     DniString qo,
                                         DniString lo,
	                                     DniTraceInfo trc) throws DniException {

	    ArrayList paramList = new ArrayList();
	    // Example: ct and lo given produce [ct, lo]; giving type without attr produces [ct, type,
	    // lo].
	    if (ct != null) paramList.add(new DniXMLParameter("ct", ct));
	    if (attr != null) paramList.add(new DniXMLParameter("attr", attr));
	    if (type != null) paramList.add(new DniXMLParameter("type", type));
	    if (mu != null) paramList.add(new DniXMLParameter("mu", mu));
	    if (au != null) paramList.add(new DniXMLParameter("au", au));
        if (du != null) paramList.add(new DniXMLParameter("du", du));
        if (ru != null) paramList.add(new DniXMLParameter("ru", ru));
        if (rau != null) paramList.add(new DniXMLParameter("rau", rau));
        if (qo != null) paramList.add(new DniXMLParameter("qo", qo));
        if (lo != null) paramList.add(new DniXMLParameter("lo", lo));
	    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
	    params = (DniXMLParameter[]) paramList.toArray(params);
	    
	    // Same FUNCTION_LIST as the other list requests, so list_response reads this reply.
	    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, FUNCTION_LIST, params);
	    
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
	    try {
	        String[] rqs = new String[1];
	        rqs[0] = request;
	        DniRequestMessage msg = null;
	        try {
	            msg = new DniRequestMessage(rqs);
	        } catch (IOException ioe) {
	            throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
	        }
	        return CommUtilities.sendRequest(mqm,
                                             responseQueue,
                                             userid,
	                                         msg,
                                             destInstance,
                                             destOu,
                                             SERVICE,
                                             trc);
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);
	    }
		
	}
	
    /**
     * Like list_ct_request but without a lo argument: it always sends the fixed option string
     * below as lo. All 14 of its letters are in the first group of buildListColTitles, so the
     * titles come back as those 14 letters in the same order. list_all_ct_response reads row
     * positions 0 through 13 and so relies on replies to this request.
     */
    public static byte[] list_all_ct_request(MQQueueManager mqm,
                                             MQQueue responseQueue,
                                             DniString userid,
                                             DniString destInstance,
                                             DniString destOu,
                                             DniString ct,
                                             DniString attr,
                                             DniString type,
                                             DniString mu,
                                             DniString au,
                                             DniString du,
                                             DniString ru,
                                             DniString rau,
                                             DniString qo,
                                             DniTraceInfo trc) throws DniException {

        // Only the lo argument is fixed; every other filter is forwarded as given, with nulls
        // still dropped in list_ct_request.
        return list_ct_request(mqm,
        						responseQueue,
        						userid,
        						destInstance,
        						destOu,
        						ct,
        						attr,
        						type,
        						mu,
                				au,
                				du,
                				ru,
                				rau,
                				qo,
                				new DniString("NPESFMARDZYXWL"),
                				trc);
				
    }
	
	/**
	 * Reads a list reply through list_response and folds its rows into DniSysAdmin_ct objects.
	 * There is one object per distinct combination of name (position 0), proc state (position 10)
	 * and entity state (position 11). Each object carries the attributes found in its rows. It
	 * expects the reply to list_all_ct_request, whose rows have at least 14 parameters; a shorter
	 * row makes get throw IndexOutOfBoundsException. Returns null when no reply was received.
	 */
	public static DniSysAdmin_ListAllCtResult list_all_ct_response(MQQueue responseQueue,
		                                  byte[] correlationId,
		                                  Locale locale,
		                                  int timeout, 
		                                  DniTraceInfo trc) throws DniException {

        // Fetch the 'list response' ...
        DniSysSecAdmin_ListResult result = list_response(responseQueue,
					                          correlationId,
					                          locale,
					                          timeout, 
					                          trc);

		// Process the response ... it has to be combined into single CT objects
		TreeSet allCts = new TreeSet();
        // A missing reply gives null, as in the other readers; the empty set created just above is
        // then not used.
        if (result == null) { return null; }
        // rows is null when the completion code was not OK, so the loop is skipped and an empty
        // array is returned with that completion.
        ArrayList[] rows = result.getRows();
        
        // Loop over the rows
        if (rows!= null) {
            // Example: rows (A, p1, e1, attribute a1) and (A, p1, e1, attribute a2) give one CT A
            // with two attributes. A third row (A, p2, e1, undefined attribute) gives a second CT
            // A that gets no attribute from that row.
            for (int row=0; row<rows.length; row++) {
                
                // The three key values are used as read, without internalGetNullIfMinus, so an
                // undefined marker in these positions still acts as a key value.
                DniString ctName = (DniString) ((DniXMLParameter) rows[row].get(0)).getValue();
                DniString ctProcState = (DniString) ((DniXMLParameter) rows[row].get(10)).getValue();
                DniString ctEntityState = (DniString) ((DniXMLParameter) rows[row].get(11)).getValue();
                
                DniSysAdmin_ct currentCt = null;
                // A linear scan rather than a set lookup, because matching uses name, proc state
                // and entity state together while the set orders by DniSysAdmin_ct's natural
                // ordering. The cost grows with rows times distinct CTs.
                Iterator iter = allCts.iterator();
                while (iter.hasNext()) {
                    DniSysAdmin_ct tempCt = (DniSysAdmin_ct) iter.next();
                    if  (
                            tempCt.getName().equals(ctName)
                            && tempCt.getProcState().equals(ctProcState)
                            && tempCt.getEntityState().equals(ctEntityState)
                        )
                    {
                        currentCt = tempCt;
                        break;
                    }
                }
                
                // The first row for a key creates the CT from that key and inserts it; later rows
                // with the same key find it in the scan above.
                if (currentCt == null) {
                    currentCt = new DniSysAdmin_ct(ctName, ctProcState, ctEntityState);
                    allCts.add(currentCt);
                }

                // These fields are set from every row of the group, so the last row for a key
                // decides them. Undefined values become null through internalGetNullIfMinus.
                // Position 3 is skipped here because it holds the attribute name handled below.
                currentCt.setType(internalGetNullIfMinus((DniString) ((DniXMLParameter) rows[row].get(1)).getValue()));
                currentCt.setDescription(internalGetNullIfMinus((DniString) ((DniXMLParameter) rows[row].get(2)).getValue()));
                currentCt.setComment(internalGetNullIfMinus((DniString) ((DniXMLParameter) rows[row].get(4)).getValue()));
                currentCt.setModifyCommitUserId(internalGetNullIfMinus((DniString) ((DniXMLParameter) rows[row].get(5)).getValue()));
                currentCt.setApproveUserId(internalGetNullIfMinus((DniString) ((DniXMLParameter) rows[row].get(6)).getValue()));
                currentCt.setRejectUserId(internalGetNullIfMinus((DniString) ((DniXMLParameter) rows[row].get(7)).getValue()));
                currentCt.setDeployUserId(internalGetNullIfMinus((DniString) ((DniXMLParameter) rows[row].get(8)).getValue()));
                currentCt.setRejAppUserId(internalGetNullIfMinus((DniString) ((DniXMLParameter) rows[row].get(9)).getValue()));
                
                // Positions 3, 12 and 13 describe one attribute per row: name, entity state and
                // type. They go to the constructor in the order name, type, entity state.
                DniString ctAttrName = internalGetNullIfMinus((DniString) ((DniXMLParameter) rows[row].get(3)).getValue());
                DniString ctAttrEntityState = internalGetNullIfMinus((DniString) ((DniXMLParameter) rows[row].get(12)).getValue());
                DniString ctAttrType = 	internalGetNullIfMinus((DniString) ((DniXMLParameter) rows[row].get(13)).getValue());
                
                // A row without an attribute name still updates the CT's fields but adds nothing;
                // a row with one adds an attribute each time, and this loop does not deduplicate.
                if (ctAttrName != null) {
                    currentCt.addAttribute(
		                		new DniSysAdmin_ct_attr(ctAttrName, 
		                						        ctAttrType, 
		                						        ctAttrEntityState));
                }
                
            }
        }
		
	    // The CTs come out in the TreeSet's order, not in row order; the completion from
	    // list_response is passed through unchanged.
	    DniSysAdmin_ListAllCtResult retVal = new DniSysAdmin_ListAllCtResult((DniSysAdmin_ct[]) allCts.toArray(new DniSysAdmin_ct[allCts.size()]), result.getServiceCompletion());   
	    return retVal;
    	
    }

	/**
	 * Maps the reply's undefined marker to null and returns any other value as is. A value counts
	 * as undefined when its data representation equals DniUtilities.UNDEFINED_STRING. val must not
	 * be null, because its data representation is read without a check.
	 */
	private static DniString internalGetNullIfMinus(DniString val) {
	    if (val.getDatarepresentation().equals(DniUtilities.UNDEFINED_STRING)) {
	        return null;
	    }
	    else return val;
	}

	/**
	 * Blocking list for ct with optional filters and a caller-chosen lo. It builds the queue,
	 * sends through list_ct_request, reads through list_response with DniConst.DEFAULT_TIMEOUT and
	 * closes the queue in finally. Unlike list_all_ct_response, the rows are returned as read,
	 * without grouping.
	 */
	public static DniSysSecAdmin_ListResult list_ct(MQQueueManager mqm,
	                                        DniString userid,
                                            DniString destInstance,
                                            DniString destOu,
                                            DniString ct,
                                            DniString attr,
                                            DniString type,
                                            DniString mu,
                                            DniString au,
                                            DniString du,
                                            DniString ru,
                                            DniString rau,
                                            DniString qo,
                                            DniString lo,
											Locale locale,
                                            DniTraceInfo trc)  throws DniException{
		
    	MQQueue responseQueue = null;
    	try {
            responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
            // The lo given here decides the column titles, because buildListColTitles reads it
            // back from the reply.
            byte[] correlId = list_ct_request(mqm,
                    						  responseQueue,
                    						  userid,
                    						  destInstance,
                    						  destOu,
                    						  ct,
                    						  attr,
                    						  type,
                    						  mu,
                    						  au,
                    						  du,
                    						  ru,
                    						  rau,
                    						  qo,
                    						  lo,
                    						  trc);
	    
        	// Returns null if no reply came, otherwise titles and rows only when the completion is
        	// CODE_OK.
        	return list_response(responseQueue,
                    	 		 correlId,
                    	 		 locale,
                    	 		 DniConst.DEFAULT_TIMEOUT, 
                    	 		 trc);
    	} catch (MQException mqe) {
	        throw new DniException(mqe);
    	} finally {
	        CommUtilities.closeResponseQueue(responseQueue);
    	}
    	
	}

	/**
	 * Sends a list command for ou with optional filters. They are added in the order ou, ct, co,
	 * attr, val, mu, au, du, ru, rau, qo, lo, and null ones are skipped. Returns the correlation
	 * id for list_response.
	 */
	public static byte[] list_ou_request(MQQueueManager mqm,
			                             MQQueue responseQueue,
                                         DniString userid,
                                         DniString destInstance,
                                         DniString destOu,
                                         DniString ou,
                                         DniString ct,
                                         DniString co,
                                         DniString attr,
                                         DniString val,
                                         DniString mu,
                                         DniString au,
                                         DniString du,
                                         DniString ru,
                                         DniString rau,
                                         DniString qo,
                                         DniString lo,
                                         DniTraceInfo trc) throws DniException {

	    ArrayList paramList = new ArrayList();
	    // Example: ou, val and lo given produce [ou, val, lo]; lo is always the last entry when
	    // present.
	    if (ou != null) paramList.add(new DniXMLParameter("ou", ou));
	    if (ct != null) paramList.add(new DniXMLParameter("ct", ct));
	    if (co != null) paramList.add(new DniXMLParameter("co", co));
	    if (attr != null) paramList.add(new DniXMLParameter("attr", attr));
	    if (val != null) paramList.add(new DniXMLParameter("val", val));
	    if (mu != null) paramList.add(new DniXMLParameter("mu", mu));
	    if (au != null) paramList.add(new DniXMLParameter("au", au));
        if (du != null) paramList.add(new DniXMLParameter("du", du));
        if (ru != null) paramList.add(new DniXMLParameter("ru", ru));
        if (rau != null) paramList.add(new DniXMLParameter("rau", rau));
        if (qo != null) paramList.add(new DniXMLParameter("qo", qo));
        if (lo != null) paramList.add(new DniXMLParameter("lo", lo));
	    DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
	    params = (DniXMLParameter[]) paramList.toArray(params);
	    
	    // Shares FUNCTION_LIST with the other list requests, so list_response reads this reply.
	    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, FUNCTION_LIST, params);
	    
	    if (trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
	    
	    try {
	        String[] rqs = new String[1];
	        rqs[0] = request;
	        DniRequestMessage msg = null;
	        try {
	            msg = new DniRequestMessage(rqs);
	        } catch (IOException ioe) {
	            throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
	        }
	        return CommUtilities.sendRequest(mqm,
                                             responseQueue,
                                             userid,
	                                         msg,
                                             destInstance,
                                             destOu,
                                             SERVICE,
                                             trc);   
	    } catch (MQException mqe) {
	        if (trc != null) trc.printString("CommUtilities.sendRequest(): MQException",
	                                         new StringBuffer("Service:").append(SERVICE)
	                                         .append(", MQManager:").append(mqm.name.trim())
	                                         .append(",completionCode:").append(mqe.completionCode)
	                                         .append(",reasonCode:").append(mqe.reasonCode).toString());
	        mqe.printStackTrace();
	        throw new DniException(mqe);
	    }
			
	}
	
	/**
	 * Blocking list for ou: build the response queue for userid, send through list_ou_request,
	 * wait DniConst.DEFAULT_TIMEOUT in list_response, close the queue in finally. Returns the list
	 * result or null.
	 */
	public static DniSysSecAdmin_ListResult list_ou(MQQueueManager mqm,
                                            DniString userid, 
                                            DniString destInstance, 
                                            DniString destOu, 
                                            DniString ou,
                                            DniString ct,
                                            DniString co,
                                            DniString attr,
                                            DniString val,
                                            DniString mu,
                                            DniString au,
                                            DniString du,
                                            DniString ru,
                                            DniString rau,
                                            DniString qo,
                                            DniString lo,
                                            Locale locale,
                                            DniTraceInfo trc)  throws DniException{
		
        MQQueue responseQueue = null;
        try {
           
	        // A fresh queue for this call, released in the finally block below.
	        responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
	        byte[] correlId = list_ou_request(mqm,
                								  responseQueue,
                								  userid,
                								  destInstance,
                								  destOu,
                								  ou,
                								  ct,
                								  co,
                								  attr,
                								  val,
                								  mu,
                								  au,
                								  du,
                								  ru,
                								  rau,
                								  qo,
                								  lo,
                								  trc);
	    
	        // The result's titles and rows are null unless the completion is CODE_OK.
	        return list_response(responseQueue,
				                 correlId,
				                 locale,
				                 DniConst.DEFAULT_TIMEOUT, 
				                 trc);
        } catch (MQException mqe) {
	        throw new DniException(mqe);
        } finally {
	        CommUtilities.closeResponseQueue(responseQueue);
        }
        
	}
	
    /////////////////////////////
    // Protected methods ...
    /////////////////////////////
    
    protected static ArrayList buildListColTitles(Document doc, DniString service, DniString function) throws DniException {

        // Get the root node (should be <ComIbmDni>)
        Node node = doc.getDocumentElement();
        // Derives column titles from the lo value in the reply's <request> folder. The path runs
        // root, FUNCTION, service, function, request, and every element on it must be present. The
        // root check fails at once with RESPONSE_ERROR if the document's root element is not the
        // expected envelope.
        if (!node.getNodeName().equals(DniConst.COMIBMDNI.getDatarepresentation())) {
            throw new DniException(DniException.RESPONSE_ERROR, "No <ComIbmDni> folder found!");
        }

        // Get the function tag
        node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.FUNCTION.getDatarepresentation());

        // Get the service tag
        node = ServiceUtilities.getUniqueMandatoryChildElement(node, service.getDatarepresentation());

        // Get the function tag
        node = ServiceUtilities.getUniqueMandatoryChildElement(node, function.getDatarepresentation());
        
        // Get the <request> folder
        node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.REQUEST.getDatarepresentation());

        // Get the columns info in the <lo> tag
        node = ServiceUtilities.getOptionalChildElement(node, "lo");
        // With no lo element the titles default to the single letter N, which the first pass keeps
        // as one column.
        String listOptions = "N";
        if (node != null) {
            listOptions = ServiceUtilities.getTextValueForNode(node); 
        }

        // Titles are collected in two passes over the same lo string, which sets the final order.
        ArrayList colTitles = new ArrayList();

        // The first pass keeps, in lo order, every letter of this group and drops letters in
        // neither group. Example: lo GNQX gives N and X here and G and Q in the second pass, so
        // the titles are N, X, G, Q. A repeated letter such as NN gives two N titles.
        for (int i=0; i<listOptions.length(); i++) {
            switch (listOptions.charAt(i)) {
                case 'N' : 
                case 'E' : 
                case 'I' : 
                case 'F' : 
                case 'D' : 
                case 'M' : 
                case 'U' : 
                case 'Z' : 
                case 'B' :
                case 'R' :
                case 'L' :
                case 'O' : 
                case 'S' :
                case 'P' : 
                case 'W' : 
                case 'Y' : 
                case 'A' : 
                case 'X' : 
                case 'C' : 
                case 'J' : 
                case 'H' :
                case 'K' :
                case 'V' : {
                    // Each title is the option letter itself boxed as a Character, so callers
                    // compare titles as characters, not strings.
                    colTitles.add(new Character(listOptions.charAt(i)));
                } break;
                default : {
                }
            }
        }
        
        // The remaining columns are appended after all the others
        for (int i=0; i<listOptions.length(); i++) {
            // G, Q and T are appended after all other letters wherever they stand in lo.
            switch (listOptions.charAt(i)) {
                case 'G' : 
                case 'Q' : 
                case 'T' : {
                    colTitles.add(new Character(listOptions.charAt(i)));
                } break;
                default : {
                }
            }
        }
        
        
        // An lo made only of letters outside both groups gives an empty title list.
        return colTitles;
        
    }
    
    /**
     * Builds one ArrayList of DniXMLParameter for each Row child of the <response>/<Table> folder.
     * It walks the same root, FUNCTION, service, function path as buildListColTitles but ends at
     * <response>. Callers such as list_all_ct_response index each row list by position.
     */
    protected static ArrayList[] buildListRows(Document doc, DniString service, DniString function) throws DniException {

        // Collected as a list and turned into an array at the end, because the number of rows is
        // known only after the scan.
        ArrayList rows = new ArrayList();
        
        // Get the root node (should be <ComIbmDni>)
        Node node = doc.getDocumentElement();
        // The same root check as buildListColTitles: a wrong root element fails with
        // RESPONSE_ERROR before any rows are read.
        if (!node.getNodeName().equals(DniConst.COMIBMDNI.getDatarepresentation())) {
            throw new DniException(DniException.RESPONSE_ERROR, "No <ComIbmDni> folder found!");
        }

        // Get the function tag
        node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.FUNCTION.getDatarepresentation());

        // Get the service tag
        node = ServiceUtilities.getUniqueMandatoryChildElement(node, service.getDatarepresentation());

        // Get the function tag
        node = ServiceUtilities.getUniqueMandatoryChildElement(node, function.getDatarepresentation());
        
        // Get the <response> folder
        node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.RESPONSE.getDatarepresentation());

        // Get the <table> folder
        node = ServiceUtilities.getOptionalChildElement(node, "Table");
        // A reply without Table is not an error: the method returns an empty array, which
        // list_response passes on as zero rows.
        if (node != null) {
            
            // getChildNodes also returns text and other non-element nodes, so each child's name is
            // checked before it is treated as a row.
            NodeList nodeList = node.getChildNodes();
            
            // Loop through the child row ..
            for (int i=0; i<nodeList.getLength(); i++) {
                // Row names match without regard to case, so Row, ROW and row all count; other
                // children are skipped.
                if (nodeList.item(i).getNodeName().equalsIgnoreCase("Row")) {
                    
                    // Found a row
                    ArrayList thisRow = new ArrayList();
                    
                    // find this first set of parameters
                    boolean found = true;
                    // Parameters are looked up as Param1, Param2 and so on, and collection stops
                    // at the first missing index. Example: Param1, Param2 and Param4 present give
                    // two entries, because Param4 is never looked up once Param3 is missing.
                    int pIndex = 1;
                    while (found) {
                        Node paramNode = ServiceUtilities.getOptionalChildElement(nodeList.item(i), new StringBuffer("Param").append(pIndex).toString());
                        if (paramNode != null) {
                            // The order of adding is the column order that callers read by
                            // position.
                            thisRow.add(ServiceUtilities.buildDniXMLParameterForTag(paramNode));
                            pIndex++;
                        }
                        else found = false;
                    }
                    
                    // find this second set of parameters
                    Node registrationNode = ServiceUtilities.getOptionalChildElement(nodeList.item(i), "Registration");
                    // Registration parameters, when present, are appended after the row's own
                    // parameters with their own numbering from Param1. Example: three top-level
                    // and two Registration parameters end up at positions 0 to 4.
                    if (registrationNode != null) {
                        found = true;
                        pIndex = 1;
                        while (found) {
                            Node paramNode = ServiceUtilities.getOptionalChildElement(registrationNode, new StringBuffer("Param").append(pIndex).toString());
                            if (paramNode != null) {
                                thisRow.add(ServiceUtilities.buildDniXMLParameterForTag(paramNode));
                                pIndex++;
                            }
                            else found = false;
                        }
                    }
                    
                    // add this row to the list of rows ...
                    rows.add(thisRow);
                    
                }
            }
        }
        
        // Rows with no parameters are kept as empty lists, so the array length equals the number
        // of Row elements.
        return (ArrayList[]) rows.toArray(new ArrayList[rows.size()]);
    
    }

}
