/*
 * Client calls for the DNF_ILC_CMD service, sent over MQ. Each command has a *_request method and
 * a *_response method. The request method turns non-null arguments into XML parameters, sends them
 * and returns a correlation id. The response method uses that id to wait for the matching reply
 * and parses it. Every command except recover also has a one-call wrapper: it builds a per-user
 * response queue, runs the two steps in order with DniConst.DEFAULT_TIMEOUT, and closes the queue
 * in a finally block. Most replies become a DniServiceCompletion; query goes further, through
 * buildQueryResult and createDniIntObjectFromTag, into a DnfIlcCmd_QueryResult, and listlt reuses
 * DniSysAdmin's generic listing calls.
 */
package com.ibm.dnf.api.service;

import com.ibm.dnf.api.datatypes.DnfIlcCmd_ListLtResult;
import com.ibm.dnf.api.datatypes.DnfIlcCmd_QueryResult;
import com.ibm.dni.api.DniConst;
import com.ibm.dni.api.DniException;
import com.ibm.dni.api.DniTraceInfo;
import com.ibm.dni.api.DniUtilities;
import com.ibm.dni.api.datatypes.DniDate;
import com.ibm.dni.api.datatypes.DniInt;
import com.ibm.dni.api.datatypes.DniPrimitiveDatatype;
import com.ibm.dni.api.datatypes.DniServiceCompletion;
import com.ibm.dni.api.datatypes.DniString;
import com.ibm.dni.api.datatypes.DniSysSecAdmin_ListResult;
import com.ibm.dni.api.datatypes.DniTimestamp;
import com.ibm.dni.api.datatypes.DniXMLParameter;
import com.ibm.dni.api.service.DniSysAdmin;
import com.ibm.dni.api.service.ServiceUtilities;
import com.ibm.dni.communication.CommUtilities;
import com.ibm.dni.communication.DniRequestMessage;
import com.ibm.dni.communication.DniResponseMessage;
import com.ibm.dni.localesupport.LocaleSupport;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Every member is static and the shown code never creates an instance, so the class only groups
 * the command calls; the only state they share is the set of public DniString constants that name
 * the service, functions and parameter values.
 */
public class DnfIlcCmd {

    static final String copyright =
 	"\n"
 	+"* Licensed materials - Property of Example\n"
 	+"*\n"
 	+"* SupportPac: WebSphere BI for FN Command Center\n"
 	+"*\n"
 	+"* (C) Copyright Example Corp. 2005\n"
 	+"*\n"
 	+"* All rights reserved.\n"
 	+"* Example provides the code AS IS without any warranty or liability.\n"
 	+"* These programs have not been thoroughly tested under all conditions.\n"
 	+"* Example therefore, cannot guarantee or imply reliability, serviceability\n"
 	+"* or function of these programs.\n"
 	+"*\n"
 	+"* US Government Users Restricted Rights - Use, duplication\n"
 	+"* or disclosure restricted by GSA ADP Schedule Contract\n"
 	+"* with Example Corp.\n";

// ******************************************************************************

	public static DniString SERVICE   				= new DniString("DNF_ILC_CMD");

	/**
	 * Function names: each request method puts one of these into the request string, and the
	 * matching response method passes the same constant to buildServiceCompletion. A request and
	 * its response step must therefore use the same function constant.
	 */
	public static DniString FUNCTION_ABORT			= new DniString("abort");
	public static DniString FUNCTION_LOGIN			= new DniString("login");
	public static DniString FUNCTION_LOGOUT			= new DniString("logout");
	public static DniString FUNCTION_QUERY			= new DniString("query");
	public static DniString FUNCTION_QUIT			= new DniString("quit");
	public static DniString FUNCTION_SELECT			= new DniString("select");
	public static DniString FUNCTION_RECOVER		= new DniString("recover");
	public static DniString FUNCTION_RESET			= new DniString("reset");

	/**
	 * Used only by listlt_request, as an argument to DniSysAdmin.list_ou_request; it holds the
	 * same text as SERVICE but is a separate object.
	 */
	public static DniString FIN_CT 					= new DniString("DNF_ILC_CMD");

	/**
	 * Ready-made values for the pv argument of login and login_request; those methods forward any
	 * non-null pv unchanged and never compare it with these constants.
	 */
	public static DniString LOGIN_PV_1				= new DniString("1");
	public static DniString LOGIN_PV_2				= new DniString("2");

	/**
	 * Ready-made values for the qo argument of query and query_request; any non-null qo is sent as
	 * given, and buildQueryResult later reads the qo found in the reply's Request section back
	 * into the result.
	 */
	public static DniString QUERY_QO_S				= new DniString("s");
	public static DniString QUERY_QO_M				= new DniString("m");

// ******************************************************************************

    public static void main(String[] args) throws Exception {
        // Reads a saved XML reply from a fixed local file and parses it. It then runs
        // buildQueryResult on the document with a null service completion. The built result is
        // dropped, so the only visible outcome is success or an exception when the file is missing
        // or its XML does not have the structure buildQueryResult walks.
        StringBuffer str = new StringBuffer();
        BufferedReader br = new BufferedReader(new FileReader("C:\\develop\\dni_01_01\\responses\\23-18-02.xml"));
        // readLine strips line breaks and the lines are appended with no separator, so the parser
        // sees the whole file as one line of text; ready() going false ends the loop once the
        // reader reports no more data.
        while (br.ready()){
        	str.append(br.readLine());
        }
        br.close();

		Document doc = ServiceUtilities.returnParsedXMLString(str.toString());
		DniServiceCompletion servCompl = null;

		buildQueryResult(doc, SERVICE, FUNCTION_QUERY, null );
    }

// ********************************* abort **************************************

	public static byte[] abort_request (MQQueueManager	mqm,
								  		MQQueue			responseQueue,
								  		DniString   	userid,
										DniString		destInstance,
								  		DniString		destOu,
										DniString  		ltname,
                                        boolean         force,
                                        DniTraceInfo    trc)

		throws DniException
	{
		// Only present arguments become parameters: a null ltname with force false sends an abort
		// with no parameters at all. Example: ltname "LT1" and force true give params [ltname=LT1,
		// force=force], in that order.
		ArrayList paramList = new ArrayList();
		if (ltname != null)
		{
			paramList.add(new DniXMLParameter("ltname", ltname));
		}
		// force is a flag, not a value. When true, the parameter carries the literal text "force";
		// when false, the parameter is left out entirely rather than sent as false.
		if (force)
		{
			paramList.add(new DniXMLParameter("force", new DniString("force")));
		}

		// toArray fills the presized array and returns it typed as DniXMLParameter[]; an empty
		// list gives a zero-length array, which is still passed to createRequestStringForCommand.
		DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
		params = (DniXMLParameter[]) paramList.toArray(params);

		// The request string combines destOu, SERVICE, FUNCTION_ABORT and the params;
		// abort_response later uses the same FUNCTION_ABORT constant to interpret the reply.
		String request = ServiceUtilities.createRequestStringForCommand(
   															destOu,
   															SERVICE ,
   															FUNCTION_ABORT,
   															params);

		if (trc != null)
		    trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);

		try {
			 // DniRequestMessage accepts an array of request strings, and this method always
			 // passes exactly one. An IOException while building the message becomes a
			 // DniException with INTERNAL_ERROR and the I/O message, so callers only ever see
			 // DniException.
			 String[] rqs = new String[1];
			 rqs[0] = request;
             DniRequestMessage msg = null;
             try { msg = new DniRequestMessage(rqs); }
             catch (IOException ioe)
             { throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage()); }
			 // The returned correlation id is the link to the reply. The caller must pass it,
			 // together with the same responseQueue, to abort_response, which selects the matching
			 // reply message by this id.
			 byte[] correlId = CommUtilities.sendRequest(mqm, responseQueue, userid, msg, destInstance, destOu, SERVICE, trc);
			 return correlId;
		}
		catch (MQException mqe)
		{
		   	// Tracing is optional. When trc is null, the MQ completion and reason codes are not
		   	// written to the trace; only the stack trace is printed before the exception is
		   	// wrapped.
		   	if (trc != null)
    		    trc.printString("CommUtilities.sendRequest(): MQException",
			             new StringBuffer("Service:").append(SERVICE).
 	    					     append(", MQManager:").append(mqm.name.trim()).
   								 append(",completionCode:").append(mqe.completionCode).
 	    						 append(",reasonCode:").append(mqe.reasonCode).toString());
			// printStackTrace writes to standard error whether or not tracing is on, and the
			// MQException is then wrapped so the method's only checked exception stays
			// DniException.
			mqe.printStackTrace();
			throw new DniException(mqe);
		}
	}

	public static DniServiceCompletion abort_response (MQQueue 		responseQueue,
							         				   byte[] 		correlationId,
							         				   Locale		locale,
							         		  		   int			timeout,
							         		  		   DniTraceInfo trc)
		throws DniException
	 {
		// Waits up to timeout for the reply with correlationId, in whatever unit receiveResponse
		// uses. When receiveResponse yields null, this method returns null instead of throwing, so
		// callers must check for null.
		String rfh2Response = null;
		try {
			 DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, correlationId, timeout, trc);
			 if (resp == null)
			 	return null;
			 // Only the RFH2 folder text of the reply is kept; this XML string is what the parser
			 // below receives.
			 rfh2Response = resp.getDniRFH2Folder();
			 if (trc != null)
		     	trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ",
		     	     rfh2Response);
		  }
		  catch (MQException mqe)
		  {
		   	 if (trc != null)
		     	trc.printString("CommUtilities.receiveResponse(): MQException",
			             new StringBuffer("Service:").append(SERVICE).
 	    					     append(", MQQueue:").append(responseQueue.name.trim()).
   								 append(",completionCode:").append(mqe.completionCode).
 	    						 append(",reasonCode:").append(mqe.reasonCode).toString());
		  	  mqe.printStackTrace();
			  throw new DniException(mqe);
		  }
	 	  // No catch surrounds parsing or completion building, so any DniException from these two
	 	  // calls reaches the caller unchanged, unlike in query_response.
	 	  Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
	 	  DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc,
	 	       SERVICE, FUNCTION_ABORT, locale);
	 	  return servCompl;
	 }

	 public static DniServiceCompletion abort (MQQueueManager	mqm,
		                                  	   DniString 		userid,
		                                  	   DniString 		destInstance,
                             				   DniString 		destOu,
					  						   DniString 		ltname,
		                                	   boolean 			force,
		                                  	   Locale 			locale,
		                                  	   DniTraceInfo 	trc)
		throws DniException
	 {
	  	  // Starts as null so that the finally block can still run when buildResponseQueue itself
	  	  // throws; in that case closeResponseQueue is handed null.
	  	  MQQueue responseQueue = null;
	  	  try {
			  // A fresh response queue is built for this userid on every call. It must exist
			  // before the request, because sendRequest receives it, and must stay open until
			  // abort_response has read the reply.
			  responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
			  byte[] correlId = abort_request(mqm, responseQueue, userid, destInstance, destOu,
						  					  ltname, force, trc);

			  // Uses the library default timeout; a caller that needs a different wait must call
			  // abort_request and abort_response directly. The result is null when no reply
			  // arrives in time.
			  return abort_response(responseQueue, correlId, locale,
			                    	DniConst.DEFAULT_TIMEOUT, trc);
		 }
		 catch (MQException mqe)
		 {
		  	 // The request and response methods declare only DniException, so an MQException
		  	 // caught here can come only from buildResponseQueue.
		  	 throw new DniException(mqe);
		 }
		 finally
		 {
		 	 // Runs on every path, so the queue is closed after the reply is read or after an
		 	 // error is raised, never before the response step finishes.
		 	 CommUtilities.closeResponseQueue(responseQueue);
		 }
	}

// ********************************** listlt *************************************

	public static byte[] listlt_request (MQQueueManager	mqm,
								  		 MQQueue		responseQueue,
								  		 DniString   	userid,
								  		 DniString		destInstance,
								  		 DniString		destOu,
								  		 DniString  	ou,
								  		 DniTraceInfo	trc)
		throws DniException
	{
		// Delegates the whole request to DniSysAdmin.list_ou_request. It passes ou, FIN_CT, eight
		// null arguments and the fixed values "D" and "O". The correlation id it returns is
		// matched by listlt_response through DniSysAdmin.list_response.
		return DniSysAdmin.list_ou_request(mqm, responseQueue, userid, destInstance, destOu,
									 ou, FIN_CT, null, null, null, null,
									 null, null, null, null,
									 new DniString("D"), new DniString("O"), trc);

	}

	public static DnfIlcCmd_ListLtResult listlt_response(MQQueue 		responseQueue,
								         				 byte[] 		correlationId,
								         				 Locale			locale,
								         		  		 int			timeout,
								         		  		 DniTraceInfo	trc)
		throws DniException
	 {
	 	 // DniSysAdmin parses the generic list reply; a null result means no reply arrived and is
	 	 // passed on as null.
	 	 DniSysSecAdmin_ListResult lr = DniSysAdmin.list_response(responseQueue, correlationId, locale, timeout, trc);
	 	 if (lr == null)
	 	 	return null;
	 	 // Each row is a list of DniXMLParameter, and only column 0 is read, its text trimmed.
	 	 // Example: rows [[" LT1 ", ...], ["LT2", ...]] give lts ["LT1", "LT2"]. A null rows array
	 	 // gives a zero-length lts array, not null.
	 	 ArrayList[] rows = lr.getRows();
	 	 int rowcount = 0;
	 	 if (rows != null)
	 	     rowcount = rows.length;
          DniString[] lts = new DniString[rowcount];
          for (int i = 0; i < rowcount; i++)
	 	 	  lts[i] = new DniString((((DniXMLParameter)rows[i].get(0)).getValue()).
                 getDatarepresentation().trim());
	 	 // The service completion from the list reply is carried into the result, so callers can
	 	 // check status next to the names.
	 	 return new DnfIlcCmd_ListLtResult(lts,
																				   lr.getServiceCompletion());
	 }

	 public static DnfIlcCmd_ListLtResult listlt (MQQueueManager	mqm,
		                                  		  DniString 		userid,
		                                  		  DniString 		destInstance,
                            				   		  DniString 		destOu,
					   					   		  DniString 		ou,
		                                 		  Locale 			locale,
		                                 		  DniTraceInfo 		trc)
		throws DniException
	 {
	  	  // Same queue lifecycle as abort: built per userid, shared by the request and response
	  	  // steps, and closed in the finally block.
	  	  MQQueue responseQueue = null;
	  	  try {
			  responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
			  byte[] correlId = listlt_request(mqm, responseQueue, userid, destInstance, destOu,
						  							ou, trc);
			  return listlt_response(responseQueue, correlId, locale,
			                    	DniConst.DEFAULT_TIMEOUT, trc);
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

// ********************************* logout **************************************

	public static byte[] logout_request (MQQueueManager		mqm,
								  		 MQQueue			responseQueue,
								  		 DniString	    	userid,
								  		 DniString			destInstance,
								  		 DniString			destOu,
								  		 DniString  		ltname,
								  		 DniString			timeday,
								  		 DniTraceInfo		trc)
		throws DniException
	{
		// Both ltname and timeday are optional. When both are given, ltname comes first; with
		// neither, the logout is sent with no parameters.
		ArrayList paramList = new ArrayList();
		if (ltname != null)
		{
			paramList.add(new DniXMLParameter("ltname", ltname));
		}
  		if (timeday != null)
		{
			paramList.add(new DniXMLParameter("timeday", timeday));
		}

		DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
		params = (DniXMLParameter[]) paramList.toArray(params);

		// FUNCTION_LOGOUT here must match the constant logout_response passes to
		// buildServiceCompletion when it reads the reply.
		String request = ServiceUtilities.createRequestStringForCommand(
   															destOu,
   															SERVICE ,
   															FUNCTION_LOGOUT,
   															params);

		if (trc != null)
		    trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);

		try {
			 String[] rqs = new String[1];
			 rqs[0] = request;
             DniRequestMessage msg = null;
             try { msg = new DniRequestMessage(rqs); }
             catch (IOException ioe)
             { throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage()); }
			 // Returns the correlation id for logout_response; message building, the IOException
			 // conversion and the MQ error path follow the same steps as abort_request.
			 byte[] correlId = CommUtilities.sendRequest(mqm, responseQueue, userid, msg, destInstance,
			                                             destOu, SERVICE, trc);
			 return correlId;
		}
		catch (MQException mqe)
		{
		   	if (trc != null)
    		    trc.printString("CommUtilities.sendRequest(): MQException",
			             new StringBuffer("Service:").append(SERVICE).
 	    					     append(", MQManager:").append(mqm.name.trim()).
   								 append(",completionCode:").append(mqe.completionCode).
 	    						 append(",reasonCode:").append(mqe.reasonCode).toString());
			mqe.printStackTrace();
			throw new DniException(mqe);
		}
	}

	/**
	 * Same receive, trace and parse steps as abort_response, but the completion is built for
	 * FUNCTION_LOGOUT; a missing reply yields null.
	 */
	public static DniServiceCompletion logout_response (MQQueue 		responseQueue,
							         				   byte[] 			correlationId,
							         				   Locale			locale,
							         		  		   int				timeout,
							         		  		   DniTraceInfo		trc)
		throws DniException
	 {
		String rfh2Response = null;
		try {
			 DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, correlationId, timeout, trc);
			 if (resp == null)
			 	return null;
			 rfh2Response = resp.getDniRFH2Folder();
			 if (trc != null)
		     	trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ",
		     	     rfh2Response);
		  }
		  catch (MQException mqe)
		  {
		   	 if (trc != null)
		     	trc.printString("CommUtilities.receiveResponse(): MQException",
			             new StringBuffer("Service:").append(SERVICE).
 	    					     append(", MQQueue:").append(responseQueue.name.trim()).
   								 append(",completionCode:").append(mqe.completionCode).
 	    						 append(",reasonCode:").append(mqe.reasonCode).toString());
		  	  mqe.printStackTrace();
			  throw new DniException(mqe);
		  }
	 	  Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
	 	  DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc,
	 	       SERVICE, FUNCTION_LOGOUT, locale);
	 	  return servCompl;
	 }

	 public static DniServiceCompletion logout (MQQueueManager		mqm,
		                                  	    DniString   		userid,
		                                  	    DniString   		destInstance,
                             				   		DniString			destOu,
					  						   		DniString			ltname,
		                                	   		DniString			timeday,
		                                  	   		Locale				locale,
		                                  	   		DniTraceInfo		trc)
		throws DniException
	 {
	  	  MQQueue responseQueue = null;
	  	  try {
			  // Builds the queue, sends the logout, waits DEFAULT_TIMEOUT for the completion and
			  // always closes the queue afterwards.
			  responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
			  byte[] correlId = logout_request(mqm, responseQueue, userid, destInstance, destOu,
						  					  ltname, timeday, trc);

			  return logout_response(responseQueue, correlId, locale,
			                    	DniConst.DEFAULT_TIMEOUT, trc);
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

// ********************************* quit **************************************

	public static byte[] quit_request (MQQueueManager	mqm,
								  	   MQQueue			responseQueue,
								  	   DniString    	userid,
								  	   DniString		destInstance,
								  	   DniString		destOu,
								  	   DniString  		ltname,
								  	   DniString		timeday,
								  	   DniTraceInfo		trc) throws DniException
	{
		// Takes the same optional ltname and timeday as logout_request, in the same order; the
		// only difference in the request is FUNCTION_QUIT, so the receiver can tell the two apart
		// only by the function name.
		ArrayList paramList = new ArrayList();
		if (ltname != null)
		{
			paramList.add(new DniXMLParameter("ltname", ltname));
		}
  		if (timeday != null)
		{
			paramList.add(new DniXMLParameter("timeday", timeday));
		}

		DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
		params = (DniXMLParameter[]) paramList.toArray(params);

		String request = ServiceUtilities.createRequestStringForCommand(
   															destOu,
   															SERVICE ,
   															FUNCTION_QUIT,
   															params);

		if (trc != null)
		    trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);

		try {
			 String[] rqs = new String[1];
			 rqs[0] = request;
             DniRequestMessage msg = null;
             try { msg = new DniRequestMessage(rqs); }
             catch (IOException ioe)
             { throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage()); }
			 byte[] correlId = CommUtilities.sendRequest(mqm, responseQueue, userid, msg, destInstance,
			                                             destOu, SERVICE, trc);
			 return correlId;
		}
		catch (MQException mqe)
		{
		   	if (trc != null)
    		    trc.printString("CommUtilities.sendRequest(): MQException",
			             new StringBuffer("Service:").append(SERVICE).
 	    					     append(", MQManager:").append(mqm.name.trim()).
   								 append(",completionCode:").append(mqe.completionCode).
 	    						 append(",reasonCode:").append(mqe.reasonCode).toString());
			mqe.printStackTrace();
			throw new DniException(mqe);
		}
	}

	/**
	 * Interprets the reply as a FUNCTION_QUIT completion and returns null when receiveResponse
	 * yields no message.
	 */
	public static DniServiceCompletion quit_response (MQQueue 		responseQueue,
							         				 byte[] 		correlationId,
							         				 Locale			locale,
							         		  		 int			timeout,
							         		  		 DniTraceInfo	trc)
		throws DniException
	 {
		String rfh2Response = null;
		try {
			 DniResponseMessage resp =
			 CommUtilities.receiveResponse(responseQueue, correlationId, timeout, trc);
			 if (resp == null)
			 	return null;
			 rfh2Response = resp.getDniRFH2Folder();
			 if (trc != null)
		     	trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ",
		     	     rfh2Response);
		  }
		  catch (MQException mqe)
		  {
		   	 if (trc != null)
		     	trc.printString("CommUtilities.receiveResponse(): MQException",
			             new StringBuffer("Service:").append(SERVICE).
 	    					     append(", MQQueue:").append(responseQueue.name.trim()).
   								 append(",completionCode:").append(mqe.completionCode).
 	    						 append(",reasonCode:").append(mqe.reasonCode).toString());
		  	  mqe.printStackTrace();
			  throw new DniException(mqe);
		  }
	 	  Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
	 	  DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc,
	 	       SERVICE, FUNCTION_QUIT, locale);
	 	  return servCompl;
	 }

	 public static DniServiceCompletion quit (MQQueueManager	mqm,
		                                  	  DniString 		userid,
		                                  	  DniString 		destInstance,
                             				  DniString 		destOu,
					  						  DniString 		ltname,
		                                	  DniString			timeday,
		                                  	  Locale 			locale,
		                                  	  DniTraceInfo 		trc)
		throws DniException
	 {
	  	  MQQueue responseQueue = null;
	  	  try {
			  // Queue lifecycle and timeout as in the other wrappers; quit_request and
			  // quit_response share the queue built here.
			  responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
			  byte[] correlId = quit_request(mqm, responseQueue, userid, destInstance,
			  								 destOu, ltname, timeday, trc);
			  return quit_response(responseQueue, correlId, locale,
			                    	DniConst.DEFAULT_TIMEOUT, trc);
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

// ********************************* login **************************************

	public static byte[] login_request (MQQueueManager		mqm,
								  		MQQueue				responseQueue,
								  		DniString  			userid,
								  		DniString			destInstance,
								  		DniString			destOu,
								  		DniString  			ltname,
								  		DniString 			lsn,
								  		DniString 			skey1,
								  		DniString 			skey2,
								  		DniString 			window,
								  		DniString			pv,
								  		DniString			qm,
										DniTraceInfo		trc)
			throws DniException
	{
		// Up to seven optional parameters, each added only when non-null, in the fixed order
		// ltname, lsn, skey1, skey2, window, pv, qm. Example: only ltname and pv given yields
		// params [ltname, pv]. No value is checked here.
		ArrayList paramList = new ArrayList();
		if (ltname != null)
		{
			paramList.add(new DniXMLParameter("ltname", ltname));
		}
		if (lsn != null)
        {
            paramList.add(new DniXMLParameter("lsn", lsn));
        }
  		if (skey1 != null)
        {
            paramList.add(new DniXMLParameter("skey1", skey1));
        }
        if (skey2 != null)
        {
            paramList.add(new DniXMLParameter("skey2", skey2));
        }
        if (window != null)
        {
            paramList.add(new DniXMLParameter("window", window));
        }
  		if (pv != null)
        {
            paramList.add(new DniXMLParameter("pv", pv));
        }
        if (qm != null)
        {
            paramList.add(new DniXMLParameter("qm", qm));
        }
        DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
        params = (DniXMLParameter[]) paramList.toArray(params);

        // The request string is built before tracing, so with trc set the trace shows the exact
        // text that goes into the message.
        String request = ServiceUtilities.createRequestStringForCommand(
                                                                destOu,
                                                                SERVICE ,
                                                                FUNCTION_LOGIN,
                                                                params);

        if (trc != null)
            trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);

        try {
             String[] rqs = new String[1];
             rqs[0] = request;
             DniRequestMessage msg = null;
             try { msg = new DniRequestMessage(rqs); }
             catch (IOException ioe)
             { throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage()); }
             // The correlation id returned here must reach login_response along with the same
             // responseQueue for the reply to be found.
             byte[] correlId = CommUtilities.sendRequest(mqm, responseQueue, userid, msg, destInstance,
                                                         destOu, SERVICE, trc);
             return correlId;
		}
		catch (MQException mqe)
		{
		   	if (trc != null)
    		    trc.printString("CommUtilities.sendRequest(): MQException",
			             new StringBuffer("Service:").append(SERVICE).
 	    					     append(", MQManager:").append(mqm.name.trim()).
   								 append(",completionCode:").append(mqe.completionCode).
 	    						 append(",reasonCode:").append(mqe.reasonCode).toString());
			mqe.printStackTrace();
			throw new DniException(mqe);
		}
	}

	/**
	 * The login reply is reduced to a service completion built for FUNCTION_LOGIN; no other data
	 * from the reply is returned.
	 */
	public static DniServiceCompletion login_response (MQQueue 			responseQueue,
							         				   byte[] 			correlationId,
							         				   Locale			locale,
							         		  		   int				timeout,
							         		  		   DniTraceInfo		trc)
		throws DniException
	 {
		String rfh2Response = null;
		try {
			 DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, correlationId, timeout, trc);
			 if (resp == null)
			 	return null;
			 rfh2Response = resp.getDniRFH2Folder();
			 if (trc != null)
		     	trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ",
		     	     rfh2Response);
		  }
		  catch (MQException mqe)
		  {
		   	 if (trc != null)
		     	trc.printString("CommUtilities.receiveResponse(): MQException",
			             new StringBuffer("Service:").append(SERVICE).
 	    					     append(", MQQueue:").append(responseQueue.name.trim()).
   								 append(",completionCode:").append(mqe.completionCode).
 	    						 append(",reasonCode:").append(mqe.reasonCode).toString());
		  	  mqe.printStackTrace();
			  throw new DniException(mqe);
		  }
	 	  Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
	  	  DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc,
          SERVICE, FUNCTION_LOGIN, locale);
		   return servCompl;
	 }

	 public static DniServiceCompletion login (MQQueueManager	mqm,
		                                  	   DniString 		userid,
		                                  	   DniString 		destInstance,
                            				   DniString 		destOu,
                            				   DniString 		ltname,
					  						   DniString 		lsn,
					  						   DniString 		skey1,
					  						   DniString		skey2,
					  						   DniString 		window,
					  						   DniString 		pv,
					  						   DniString 		qm,
		                                       Locale 			locale,
		                                       DniTraceInfo 	trc)
		throws DniException
	 {
	  	  MQQueue responseQueue = null;
	  	  try {
			  // Passes all seven login values straight through to login_request, then waits for
			  // the completion with the default timeout.
			  responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
			  byte[] correlId = login_request(mqm, responseQueue, userid, destInstance, destOu,
						  					  ltname, lsn, skey1, skey2, window, pv, qm, trc);

			  return login_response(responseQueue, correlId, locale,
			                    	DniConst.DEFAULT_TIMEOUT, trc);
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

// ********************************* select **************************************

    public static byte[] select_request (MQQueueManager		mqm,
                                         MQQueue            responseQueue,
                                         DniString          userid,
                                         DniString          destInstance,
                                         DniString          destOu,
                                         DniString          ltname,
                                         DniString          ssn,
                                         DniString          skey1,
                                         DniString          skey2,
                                         DniString          window,
                                         DniString          state,
                                         DniString          delivery,
                                         DniTraceInfo       trc)
            throws DniException
    {
        // Seven optional parameters, in the order ltname, ssn, skey1, skey2, window, state,
        // delivery. Compared with login_request, it sends ssn where login sends lsn, and state and
        // delivery where login sends pv and qm.
        ArrayList paramList = new ArrayList();
        if (ltname != null)
        {
            paramList.add(new DniXMLParameter("ltname", ltname));
        }
        if (ssn != null)
        {
            paramList.add(new DniXMLParameter("ssn", ssn));
        }
        if (skey1 != null)
        {
            paramList.add(new DniXMLParameter("skey1", skey1));
        }
        if (skey2 != null)
        {
            paramList.add(new DniXMLParameter("skey2", skey2));
        }
        if (window != null)
        {
            paramList.add(new DniXMLParameter("window", window));
        }
        if (state != null)
        {
            paramList.add(new DniXMLParameter("state", state));
        }
        if (delivery != null)
        {
            paramList.add(new DniXMLParameter("delivery", delivery));
        }
        DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
        params = (DniXMLParameter[]) paramList.toArray(params);

        // FUNCTION_SELECT names the command in the request, and select_response reads the reply
        // with the same constant.
        String request = ServiceUtilities.createRequestStringForCommand(
                                                                destOu,
                                                                SERVICE ,
                                                                FUNCTION_SELECT,
                                                                params);

        if (trc != null)
            trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);

        try {
             String[] rqs = new String[1];
             rqs[0] = request;
             DniRequestMessage msg = null;
             try { msg = new DniRequestMessage(rqs); }
             catch (IOException ioe)
             { throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage()); }
             byte[] correlId = CommUtilities.sendRequest(mqm, responseQueue, userid, msg, destInstance,
                                                         destOu, SERVICE, trc);
             return correlId;
        }
        catch (MQException mqe)
        {
            if (trc != null)
                trc.printString("CommUtilities.sendRequest(): MQException",
                         new StringBuffer("Service:").append(SERVICE).
                                 append(", MQManager:").append(mqm.name.trim()).
                                 append(",completionCode:").append(mqe.completionCode).
                                 append(",reasonCode:").append(mqe.reasonCode).toString());
            mqe.printStackTrace();
            throw new DniException(mqe);
        }
    }

    /**
     * The select reply is reduced to a FUNCTION_SELECT completion; null when no reply matches the
     * correlation id within timeout.
     */
    public static DniServiceCompletion select_response (MQQueue 		responseQueue,
                                                        byte[]          correlationId,
                                                        Locale			locale,
                                                        int				timeout,
                                                        DniTraceInfo    trc)
        throws DniException
     {
        String rfh2Response = null;
        try {
             DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, correlationId, timeout, trc);
             if (resp == null)
                return null;
             rfh2Response = resp.getDniRFH2Folder();
             if (trc != null)
                trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ",
                     rfh2Response);
          }
          catch (MQException mqe)
          {
             if (trc != null)
                trc.printString("CommUtilities.receiveResponse(): MQException",
                         new StringBuffer("Service:").append(SERVICE).
                                 append(", MQQueue:").append(responseQueue.name.trim()).
                                 append(",completionCode:").append(mqe.completionCode).
                                 append(",reasonCode:").append(mqe.reasonCode).toString());
              mqe.printStackTrace();
              throw new DniException(mqe);
          }
          Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
          DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc,
          SERVICE, FUNCTION_SELECT, locale);
          return servCompl;
     }

     public static DniServiceCompletion select (MQQueueManager		mqm,
                                                DniString   		userid,
                                                DniString   		destInstance,
                                                DniString			destOu,
                                                DniString			ltname,
                                                DniString			ssn,
                                                DniString			skey1,
                                                DniString			skey2,
                                                DniString			window,
                                                DniString           state,
                                                DniString           delivery,
                                                Locale				locale,
                                                DniTraceInfo		trc)
        throws DniException
     {
          MQQueue responseQueue = null;
          try {
              // Builds the per-user queue, sends the select and waits for its completion; the
              // finally block closes the queue even when either step throws.
              responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
              byte[] correlId = select_request(mqm, responseQueue, userid, destInstance, destOu,
                                               ltname, ssn, skey1, skey2, window, state, delivery, trc);
              return select_response(responseQueue, correlId, locale,
                                    DniConst.DEFAULT_TIMEOUT, trc);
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

// ********************************* query **************************************

	public static byte[] query_request (MQQueueManager	mqm,
								  		 MQQueue		responseQueue,
								  		 DniString    	userid,
								  		 DniString		destInstance,
								  		 DniString		destOu,
								  		 DniString  	ltname,
								  		 DniString		qo,
								  		 DniTraceInfo	trc) throws DniException
	{
		// Optional ltname and qo, with ltname first. qo may be QUERY_QO_S or QUERY_QO_M, but any
		// non-null value is sent unchecked.
		ArrayList paramList = new ArrayList();
		if (ltname != null)
		{
			paramList.add(new DniXMLParameter("ltname", ltname));
		}
		if (qo != null)
		{
			paramList.add(new DniXMLParameter("qo", qo));
		}
		DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
		params = (DniXMLParameter[]) paramList.toArray(params);

		String request = ServiceUtilities.createRequestStringForCommand(
   															destOu,
   															SERVICE ,
   															FUNCTION_QUERY,
   															params);

		if (trc != null)
		    trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);

		try {
			 String[] rqs = new String[1];
			 rqs[0] = request;
             DniRequestMessage msg = null;
             try { msg = new DniRequestMessage(rqs); }
             catch (IOException ioe)
             { throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage()); }
			 byte[] correlId = CommUtilities.sendRequest(mqm, responseQueue, userid, msg, destInstance,
			                                             destOu, SERVICE, trc);
			 return correlId;
		}
		catch (MQException mqe)
		{
		   	if (trc != null)
    		    trc.printString("CommUtilities.sendRequest(): MQException",
			             new StringBuffer("Service:").append(SERVICE).
 	    					     append(", MQManager:").append(mqm.name.trim()).
   								 append(",completionCode:").append(mqe.completionCode).
 	    						 append(",reasonCode:").append(mqe.reasonCode).toString());
			mqe.printStackTrace();
			throw new DniException(mqe);
		}
	}

	/**
	 * Unlike the other response methods, parsing and result building sit in a try that catches
	 * every Exception. A ClassCastException from an unexpected value type inside buildQueryResult
	 * therefore surfaces as an INTERNAL_ERROR DniException.
	 */
	public static DnfIlcCmd_QueryResult query_response (MQQueue 		responseQueue,
							         				   byte[] 			correlationId,
							         				   Locale			locale,
							         		  		   int				timeout,
							         		  		   DniTraceInfo		trc)
		throws DniException
	 {
		String rfh2Response = null;
		try {
			 DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, correlationId, timeout, trc);
			 if (resp == null)
			 	return null;
			 rfh2Response = resp.getDniRFH2Folder();
			 if (trc != null)
		     	trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ",
		     	     rfh2Response);
		  }
		  catch (MQException mqe)
		  {
		   	 if (trc != null)
		     	trc.printString("CommUtilities.receiveResponse(): MQException",
			             new StringBuffer("Service:").append(SERVICE).
 	    					     append(", MQQueue:").append(responseQueue.name.trim()).
   								 append(",completionCode:").append(mqe.completionCode).
 	    						 append(",reasonCode:").append(mqe.reasonCode).toString());
		  	  mqe.printStackTrace();
			  throw new DniException(mqe);
		  }
		  Document doc = null;
		  DnfIlcCmd_QueryResult qrslt = null;
		  DniServiceCompletion servCompl = null;
		// Failures in these three steps are caught here, printed, and passed on to the caller as
		// DniException.
		try
		{
	 	  doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
		  // The completion is built first and handed to buildQueryResult, which constructs the
		  // result around it, so the caller gets status and query data in one object.
		  servCompl = ServiceUtilities.buildServiceCompletion(doc,
		  	       	SERVICE, FUNCTION_QUERY, locale);
		  qrslt = buildQueryResult(doc, SERVICE, FUNCTION_QUERY, servCompl);
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		    // A DniException is rethrown as it is, keeping its own code; any other exception
		    // becomes INTERNAL_ERROR carrying its localized message, which Java allows to be null.
		    if (e instanceof DniException)
		        throw (DniException) e;
		    throw new DniException(DniException.INTERNAL_ERROR, e.getLocalizedMessage());
		}
	 	// Returns null only when no reply message arrived.
	 	return qrslt; 	  
	 }
	 
// ********************************* recover **************************************

	public static byte[] recover_request (MQQueueManager	mqm,
								  		  MQQueue			responseQueue,
								  		  DniString    		userid,
								  		  DniString			destInstance,
								  		  DniString			destOu,
								  		  DniString  		ltname,
								  		  DniString  		qm,
								  		  DniTraceInfo		trc) throws DniException
	{
		// Optional ltname and qm, with ltname first. Recover has no one-call wrapper, so callers
		// must build the response queue, pair this method with recover_response using the returned
		// correlation id, and close the queue themselves.
		ArrayList paramList = new ArrayList();
		if (ltname != null)
		{
			paramList.add(new DniXMLParameter("ltname", ltname));
		}
		if (qm != null)
		{
			paramList.add(new DniXMLParameter("qm", qm));
		}
		DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
		params = (DniXMLParameter[]) paramList.toArray(params);

		String request = ServiceUtilities.createRequestStringForCommand(
   															destOu,
   															SERVICE ,
   															FUNCTION_RECOVER,
   															params);

		if (trc != null)
		    trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);

		try {
			 String[] rqs = new String[1];
			 rqs[0] = request;
             DniRequestMessage msg = null;
             try { msg = new DniRequestMessage(rqs); }
             catch (IOException ioe)
             { throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage()); }
			 byte[] correlId = CommUtilities.sendRequest(mqm, responseQueue, userid, msg, destInstance,
			                                             destOu, SERVICE, trc);
			 return correlId;
		}
		catch (MQException mqe)
		{
		   	if (trc != null)
    		    trc.printString("CommUtilities.sendRequest(): MQException",
			             new StringBuffer("Service:").append(SERVICE).
 	    					     append(", MQManager:").append(mqm.name.trim()).
   								 append(",completionCode:").append(mqe.completionCode).
 	    						 append(",reasonCode:").append(mqe.reasonCode).toString());
			mqe.printStackTrace();
			throw new DniException(mqe);
		}
	}

	/**
	 * Returns the FUNCTION_RECOVER completion, or null when no reply arrives; parse errors
	 * propagate uncaught as in abort_response.
	 */
	public static DniServiceCompletion recover_response (MQQueue 		responseQueue,
							         				   byte[] 			correlationId,
							         				   Locale			locale,
							         		  		   int				timeout,
							         		  		   DniTraceInfo		trc)
		throws DniException
	 {
		String rfh2Response = null;
		try {
			 DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, correlationId, timeout, trc);
			 if (resp == null)
			 	return null;
			 rfh2Response = resp.getDniRFH2Folder();
			 if (trc != null)
		     	trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ",
		     	     rfh2Response);
		  }
		  catch (MQException mqe)
		  {
		   	 if (trc != null)
		     	trc.printString("CommUtilities.receiveResponse(): MQException",
			             new StringBuffer("Service:").append(SERVICE).
 	    					     append(", MQQueue:").append(responseQueue.name.trim()).
   								 append(",completionCode:").append(mqe.completionCode).
 	    						 append(",reasonCode:").append(mqe.reasonCode).toString());
		  	  mqe.printStackTrace();
			  throw new DniException(mqe);
		  }
		  
		  Document doc =
		  ServiceUtilities.returnParsedXMLString(rfh2Response);

		  return ServiceUtilities.buildServiceCompletion(doc,
		  	       SERVICE, FUNCTION_RECOVER, locale);
	 }

	 /**
	  * Synchronous query. It can return null even when no exception is thrown, since
	  * query_response returns null on a missing reply.
	  */
	 public static DnfIlcCmd_QueryResult query (MQQueueManager	mqm,
		                                    DniString 		userid,
		                                    DniString 		destInstance,
                             				DniString 		destOu,
					  						DniString 		ltname,
		                                	DniString 		qo,
		                                  Locale 			locale,
		                                  DniTraceInfo 		trc)
		throws DniException
	 {
	  	  // Same queue lifecycle and default timeout as the other wrappers; the query result, or
	  	  // null, comes from query_response.
	  	  MQQueue responseQueue = null;
	  	  try {
			  responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
			  byte[] correlId = query_request(mqm, responseQueue, userid, destInstance, destOu,
			  								  ltname, qo, trc);
			  return query_response(responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc);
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
	
// ************************************************************************************

	protected static DnfIlcCmd_QueryResult buildQueryResult(Document doc,
	                                                        DniString service,
	                                                        DniString function,
	                                                        DniServiceCompletion servCompl)
			throws DniException {

		// The result is constructed around servCompl before any parsing; servCompl may be null, as
		// main passes it.
		DnfIlcCmd_QueryResult rslt = new DnfIlcCmd_QueryResult(servCompl);

				/* navigate xml */
		Node node = doc.getDocumentElement();
		// The document root must be the element named by DniConst.COMIBMDNI; any other root fails
		// with RESPONSE_ERROR before anything else is read.
		if (!node.getNodeName().equals(DniConst.COMIBMDNI.getDatarepresentation())) {
			throw new DniException(DniException.RESPONSE_ERROR, "No <ComIbmDni> folder found!");
		}

		// Descends from the root to the function element, then to the element named by service,
		// then to the one named by function, each found with getUniqueMandatoryChildElement. The
		// service and function arguments choose the last two names, so callers pass SERVICE and
		// FUNCTION_QUERY.
		node = ServiceUtilities.getUniqueMandatoryChildElement(
				node, DniConst.FUNCTION.getDatarepresentation());
		node = ServiceUtilities.getUniqueMandatoryChildElement(
				node, service.getDatarepresentation());
		node = ServiceUtilities.getUniqueMandatoryChildElement(
				node, function.getDatarepresentation());

						// request
		Node requestNode = ServiceUtilities.getUniqueMandatoryChildElement(
				node, DniConst.REQUEST.getDatarepresentation());
		
		// The Request section must be present, but its qo and ltname children are optional; a
		// missing child leaves that field of the result unset.
		Node n = ServiceUtilities.getOptionalChildElement(requestNode, "qo");
		if (n != null)
		{
			rslt.setQueryOption(new DniString(
				ServiceUtilities.buildDniXMLParameterForTag(n).getValue().getDatarepresentation()));
		}
		Node n_lt = ServiceUtilities.getOptionalChildElement(requestNode, "ltname");
		if (n_lt != null)
		{
			rslt.setLtName(new DniString(
				ServiceUtilities.buildDniXMLParameterForTag(n_lt).getValue().getDatarepresentation()));
		}


					   // response
		Node responseNode = ServiceUtilities.getUniqueMandatoryChildElement(
				node, DniConst.RESPONSE.getDatarepresentation());

		// StartDT and QueryTm are cast to DniTimestamp, so the parameter built from each tag must
		// already be a timestamp; any other type throws ClassCastException, which query_response
		// turns into INTERNAL_ERROR.
		node = ServiceUtilities.getOptionalChildElement(responseNode, "StartDT");
		if (node != null) {
			DniPrimitiveDatatype dpd = ServiceUtilities.buildDniXMLParameterForTag(node).getValue();
			rslt.setStartDateTime((DniTimestamp)dpd);
		}
		node = ServiceUtilities.getOptionalChildElement(responseNode, "QueryTm");
		if (node != null) {
			DniPrimitiveDatatype dpd = ServiceUtilities.buildDniXMLParameterForTag(node).getValue();
			rslt.setQueryDateTime((DniTimestamp)dpd);
		}
		// SystemDate may arrive typed as a date or as plain text. Text goes through
		// LocaleSupport.transformDate with Locale.US and DniUtilities.EMPTY_STRING in the first
		// and third arguments, and is wrapped in a DniDate. Any other type fails the final cast.
		node = ServiceUtilities.getOptionalChildElement(responseNode, "SystemDate");
		if (node != null) {
			Object value = ServiceUtilities.buildDniXMLParameterForTag(node).getValue();
			if (value instanceof DniString) {
			    value = new DniDate(LocaleSupport.transformDate(DniUtilities.EMPTY_STRING,
                      ((DniPrimitiveDatatype)value).getDatarepresentation(), DniUtilities.EMPTY_STRING, Locale.US));
			}
			rslt.setSystemDate((DniDate)value);
		}

		// Names is optional, and so is each of its children DniName, OrgUnit and MqManager; only
		// tags that are present set their fields.
		Node namesNode = ServiceUtilities.getOptionalChildElement(responseNode, "Names");
		if (namesNode != null) {
			node = ServiceUtilities.getOptionalChildElement(namesNode, "DniName");
			if (node != null) {
				rslt.setInstanceName(new DniString(
					ServiceUtilities.buildDniXMLParameterForTag(node).getValue().getDatarepresentation()));
			}
		 	node = ServiceUtilities.getOptionalChildElement(namesNode, "OrgUnit");
			if (node != null) {
				rslt.setOuName(new DniString(
					ServiceUtilities.buildDniXMLParameterForTag(node).getValue().getDatarepresentation()));
			}
			node = ServiceUtilities.getOptionalChildElement(namesNode, "MqManager");
			if (node != null) {
				rslt.setMqmName(new DniString(
					ServiceUtilities.buildDniXMLParameterForTag(node).getValue().getDatarepresentation()));
			}
		}

		// Each counter goes through createDniIntObjectFromTag, so a missing tag sets that field to
		// null while an empty or "-" value sets it to 0.
		Node sessionNode = ServiceUtilities.getOptionalChildElement(responseNode, "SessionInfo");
		if (sessionNode != null) {
			rslt.setApcSessionNumber(createDniIntObjectFromTag("APCSessionNumber", sessionNode));
			rslt.setFinSessionNumber(createDniIntObjectFromTag("FINSessionNumber", sessionNode));
			rslt.setFinWindowSize(createDniIntObjectFromTag("FinWsz", sessionNode));
			rslt.setApcIsnMsg(createDniIntObjectFromTag("ApcIsnMsg", sessionNode));
			rslt.setApcIsnAck(createDniIntObjectFromTag("ApcIsnAck", sessionNode));
			rslt.setApcOsnMsg(createDniIntObjectFromTag("ApcOsnMsg", sessionNode));
			rslt.setApcOsnAck(createDniIntObjectFromTag("ApcOsnAck", sessionNode));
			rslt.setFinIsnMsg(createDniIntObjectFromTag("FinIsnMsg", sessionNode));
			rslt.setFinIsnAck(createDniIntObjectFromTag("FinIsnAck", sessionNode));
			rslt.setFinOsnMsg(createDniIntObjectFromTag("FinOsnMsg", sessionNode));
			rslt.setFinOsnAck(createDniIntObjectFromTag("FinOsnAck", sessionNode));
			rslt.setApcIsn(createDniIntObjectFromTag("ApcIsn", sessionNode));
			rslt.setApcOsn(createDniIntObjectFromTag("ApcOsn", sessionNode));
			rslt.setFinIsn(createDniIntObjectFromTag("FinIsn", sessionNode));
			rslt.setFinOsn(createDniIntObjectFromTag("FinOsn", sessionNode));
			rslt.setProtocolVersion(createDniIntObjectFromTag("ProtocolVersion", sessionNode));
			rslt.setLtConnectionNb(createDniIntObjectFromTag("LtConn", sessionNode));

 			// SagInstance is the only text field in SessionInfo and is stored as read, without
 			// trimming.
 			node = ServiceUtilities.getOptionalChildElement(sessionNode, "SagInstance");
			if (node != null) {
				rslt.setSagInstance(new DniString(
					ServiceUtilities.buildDniXMLParameterForTag(node).getValue().getDatarepresentation()));
			}
		}

        // V2Info holds batch settings and eight flush-reason counters, all read with the same int
        // rules as the session counters; without V2Info, these fields stay unset.
        Node v2InfoNode = ServiceUtilities.getOptionalChildElement(responseNode, "V2Info");
		if (v2InfoNode != null) {
			rslt.setV2BatchTimeOut(createDniIntObjectFromTag("BatchTO", v2InfoNode));
			rslt.setV2BatchCount(createDniIntObjectFromTag("BatchCount", v2InfoNode));
			rslt.setV2BatchSize(createDniIntObjectFromTag("BatchSize", v2InfoNode));
			rslt.setV2BatchRateSend(createDniIntObjectFromTag("BatchRateSend", v2InfoNode));
			rslt.setV2BatchRateRecv(createDniIntObjectFromTag("BatchRateRecv", v2InfoNode));
			rslt.setV2FlushReason1(createDniIntObjectFromTag("FlushReason1", v2InfoNode));
			rslt.setV2FlushReason2(createDniIntObjectFromTag("FlushReason2", v2InfoNode));
			rslt.setV2FlushReason3(createDniIntObjectFromTag("FlushReason3", v2InfoNode));
			rslt.setV2FlushReason4(createDniIntObjectFromTag("FlushReason4", v2InfoNode));
			rslt.setV2FlushReason5(createDniIntObjectFromTag("FlushReason5", v2InfoNode));
			rslt.setV2FlushReason6(createDniIntObjectFromTag("FlushReason6", v2InfoNode));
			rslt.setV2FlushReason7(createDniIntObjectFromTag("FlushReason7", v2InfoNode));
			rslt.setV2FlushReason8(createDniIntObjectFromTag("FlushReason8", v2InfoNode));
		}

		// SnfFsmInfo has two text states, each set only if present, and two counters converted by
		// createDniIntObjectFromTag.
		Node fsmInfoNode = ServiceUtilities.getOptionalChildElement(responseNode, "SnfFsmInfo");
		if (fsmInfoNode != null) {
			node = ServiceUtilities.getOptionalChildElement(fsmInfoNode, "FsmAlState");
			if (node != null) {
				rslt.setAlState(new DniString(
					ServiceUtilities.buildDniXMLParameterForTag(node).getValue().getDatarepresentation()));
			}
			node = ServiceUtilities.getOptionalChildElement(fsmInfoNode, "FsmSlState");
			if (node != null) {
				rslt.setSlState(new DniString(
					ServiceUtilities.buildDniXMLParameterForTag(node).getValue().getDatarepresentation()));
			}
			rslt.setSlUserSn(createDniIntObjectFromTag("FsmSlUserSn", fsmInfoNode));
			rslt.setSlSysSn(createDniIntObjectFromTag("FsmSlSysSn", fsmInfoNode));
		}
		// Sections that are absent leave their fields as the result's constructor set them; only
		// the structural elements are required.
		return rslt;

	}

// ************************************************************************************

 // Empty or "-" values map to 0; absent tags yield null.
 private static DniInt createDniIntObjectFromTag(String tag, Node parentNode)
		throws DniException {

		DniInt dniIntObject = null;

		// A missing tag leaves the null default. A value already typed as DniInt is returned
		// unchanged; any other value is treated as text. Example: " 17 " is neither empty nor "-",
		// so it is trimmed to "17" and parsed by LocaleSupport.transformLong with Locale.US into a
		// DniInt.
		Node node = ServiceUtilities.getOptionalChildElement(parentNode, tag);
		if (node != null) {
			Object value = ServiceUtilities.buildDniXMLParameterForTag(node).getValue();
		    if (value instanceof DniInt)
			    dniIntObject = (DniInt)value;
		    else
		    {
			    // The empty and "-" tests look at the untrimmed text, so only an exact empty value
			    // or exact "-" maps to 0; a value of only spaces is trimmed to empty and then
			    // handed to transformLong.
			    if ((((DniPrimitiveDatatype)value).getDatarepresentation()).length()!=0 &&
			        !(((DniPrimitiveDatatype)value).getDatarepresentation()).equals("-")) {
                    dniIntObject = new DniInt(LocaleSupport.transformLong(DniUtilities.EMPTY_STRING,
					   (((DniPrimitiveDatatype)value).getDatarepresentation()).trim(), DniUtilities.EMPTY_STRING, Locale.US));
                }
			    else
			        dniIntObject = new DniInt("0");
			}
	    }
		return dniIntObject;

	}

// *******************************  reset ********************************************

		public static byte[] reset_request (MQQueueManager	mqm,
								  		 MQQueue		responseQueue,
								  		 DniString    	userid,
								  		 DniString		destInstance,
								  		 DniString		destOu,
								  		 DniString  	ltname,
								  		 DniTraceInfo	trc) throws DniException
		{
			// Only ltname is optional; without it, a reset is sent with no parameters.
			ArrayList paramList = new ArrayList();
			if (ltname != null)
			{
				paramList.add(new DniXMLParameter("ltname", ltname));
			}

			DniXMLParameter[] params = new DniXMLParameter[paramList.size()];
			params = (DniXMLParameter[]) paramList.toArray(params);

			String request = ServiceUtilities.createRequestStringForCommand(
	   															destOu,
	   															SERVICE ,
	   															FUNCTION_RESET,
	   															params);

			if (trc != null)
			    trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);

			try {
				 String[] rqs = new String[1];
				 rqs[0] = request;
                 DniRequestMessage msg = null;
                 try { msg = new DniRequestMessage(rqs); }
                 catch (IOException ioe)
                 { throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage()); }
				 // The correlation id returned here ties the reset to reset_response on the same
				 // responseQueue.
				 byte[] correlId = CommUtilities.sendRequest(mqm, responseQueue, userid, msg, destInstance,
				                                             destOu, SERVICE, trc);
				 return correlId;
			}
			catch (MQException mqe)
			{
			   	if (trc != null)
	    		    trc.printString("CommUtilities.sendRequest(): MQException",
				             new StringBuffer("Service:").append(SERVICE).
	 	    					     append(", MQManager:").append(mqm.name.trim()).
	   							 append(",completionCode:").append(mqe.completionCode).
	 	    					 append(",reasonCode:").append(mqe.reasonCode).toString());
				mqe.printStackTrace();
				throw new DniException(mqe);
			}
		}

		public static DniServiceCompletion reset_response (MQQueue 		responseQueue,
								         				   byte[] 		correlationId,
								         				   Locale		locale,
								         		  		   int			timeout,
								         		  		   DniTraceInfo	trc)
			throws DniException
		 {
			// Receives the reply, traces the RFH2 text when trc is set and reduces it to a
			// FUNCTION_RESET completion; null when no reply arrives.
			String rfh2Response = null;
			try {
				 DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, correlationId, timeout, trc);
				 if (resp == null)
				 	return null;
				 rfh2Response = resp.getDniRFH2Folder();
				 if (trc != null)
			     	trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ",
			     	     rfh2Response);
			  }
			  catch (MQException mqe)
			  {
			   	 if (trc != null)
			     	trc.printString("CommUtilities.receiveResponse(): MQException",
				             new StringBuffer("Service:").append(SERVICE).
	 	    					     append(", MQQueue:").append(responseQueue.name.trim()).
	   								 append(",completionCode:").append(mqe.completionCode).
	 	    						 append(",reasonCode:").append(mqe.reasonCode).toString());
			  	  mqe.printStackTrace();
				  throw new DniException(mqe);
			  }
		 	  Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
		 	  DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc,
		 	       SERVICE, FUNCTION_RESET, locale);
		 	  return servCompl;
		 }

		 public static DniServiceCompletion reset (MQQueueManager	mqm,
			                                  	   DniString 		userid,
			                                  	   DniString 		destInstance,
	                             				   DniString 		destOu,
						  						   DniString 		ltname,
			                                	   Locale 			locale,
			                                  	   DniTraceInfo 	trc)
			throws DniException
		 {
		  	  // Builds the queue per userid, sends the reset, waits the default timeout and closes
		  	  // the queue in the finally block whatever the outcome.
		  	  MQQueue responseQueue = null;
		  	  try {
				  responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
				  byte[] correlId = reset_request(mqm, responseQueue, userid, destInstance, destOu,
							  					  ltname, trc);

				  return reset_response(responseQueue, correlId, locale,
				                    	DniConst.DEFAULT_TIMEOUT, trc);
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
}
