package com.ibm.dnf.api.service;

import com.ibm.dnf.api.datatypes.DnfSagOp_GetStateResult;
import com.ibm.dnf.api.datatypes.DnfSagOp_SagExecutable;
import com.ibm.dnf.api.datatypes.DnfSagOp_SagPlugIn;
import com.ibm.dnf.api.datatypes.DnfSagOp_SagSystem;
import com.ibm.dni.api.DniConst;
import com.ibm.dni.api.DniException;
import com.ibm.dni.api.DniTraceInfo;
import com.ibm.dni.api.datatypes.DniServiceCompletion;
import com.ibm.dni.api.datatypes.DniString;
import com.ibm.dni.api.datatypes.DniXMLParameter;
import com.ibm.dni.api.service.ServiceUtilities;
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Service API for operating SAG systems (start, stop, state query and backup).
 * <P>
 * File name: DnfSagOp.java <BR>
 * </P>
 *
 *
 */
public class DnfSagOp 
{

// BEGIN_ZEN_IGNORE 
 static final String copyright =
        "\n"+
        "* Licensed materials - Property of IBM\n"+
        "*\n"+
        "* SupportPac: WebSphere BI for FN Command Center\n"+
        "*\n"+
        "* (C) Copyright IBM Corp. 2003\n"+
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
// END_ZEN_IGNORE
    
	/////////////////////////////////////////////////////////////////
	// C O N S T A N T S
	/////////////////////////////////////////////////////////////////
	
    /**
     * The name of the service.
     */
	public static DniString SERVICE = new DniString("DNFSAGOP");
    /**
     * The name of the function for startup operation.
     */
    public static DniString FUNCTION_START = new DniString("start");
    /**
     * The name of the function for the shutdown operation.
     */
    public static DniString FUNCTION_STOP = new DniString("stop");
    /**
     * The name of the function for the state query.
     */
    public static DniString FUNCTION_GETSTATE = new DniString("getstate");
    /**
     * The name of the function for the backup operation.
     */
    public static DniString FUNCTION_BACKUP = new DniString("backup");
    /**
     * mode: asynchronous processing ("async").
     */
    public static DniString MODE_ASYNC = new DniString("async");
    /**
     * mode: synchronous processing ("sync").
     */
    public static DniString MODE_SYNC = new DniString("sync");
    /**
     * levels: SAG system
     */
    public static DniString LEVEL_SYSTEM = new DniString("System");
    /**
     * levels: Plug_in
     */
    public static DniString LEVEL_PLUGIN = new DniString("PlugIn");
    /**
     * levels: Executable
     */
    public static DniString LEVEL_EXECUTABLE = new DniString("Executable");
    
    /**
     * The SAG System Status is "system is starting".
     */
    public static String SAG_SYSTEM_STATE_STARTING = "starting";
    
    /**
     * The SAG System Status is "system started".
     */
    public static String SAG_SYSTEM_STATE_STARTED = "started";
    
    /**
     * The SAG System Status is "system is shutting down".
     */
    public static String SAG_SYSTEM_STATE_STOPPING = "stopping";
    
    /**
     * The SAG System Status is "system is stopped".
     */
    public static String SAG_SYSTEM_STATE_STOPPED = "stopped";
    
    /**
     * The SAG System Status is "partial".
     */
    public static String SAG_SYSTEM_STATE_PARTIAL = "partial";
    
    /**
     * The SAG System Status is "out of order".
     */
    public static String SAG_SYSTEM_STATE_OUTOFORDER = "out of order";
    
    /**
     * The PlugIn is in Partial state.
     */
    public static String SAG_PI_STATE_PARTIAL = "Partial";
    
    /**
     * The SAG plug_in / executable Status is "plug_in / executable is running".
     */
    public static String SAG_PI_EXEC_STATE_RUNNING = "Running";
    
    /**
     * The SAG plug_in / executable Status is "plug_in / executable is not running".
     */
    public static String SAG_PI_EXEC_STATE_STOPPED = "Stopped";

        
	/////////////////////////////////////////////////////////////////
	// P R I V A T E   M E T H O D S
	/////////////////////////////////////////////////////////////////
	static private byte[] sagOperatingCommand_request(MQQueueManager mqm, 
													  MQQueue responseQueue, 
													  DniString userid, 
													  DniString destInstance, 
													  DniString destOu,
						      						  DniXMLParameter[] reqParams,
													  DniString functionName,
													  DniTraceInfo trc) 
    												  throws DniException 
    {
    	/////////////////////////////////////////////////////////////////////
	    // Create XML string
	    /////////////////////////////////////////////////////////////////////
	    String request = ServiceUtilities.createRequestStringForCommand(destOu,
															   SERVICE,
															   functionName,
															   reqParams);
		// Tracing is optional, and a null trc turns it off throughout this class.
		if (trc != null)
		{
			trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
		}
	    /////////////////////////////////////////////////////////////////////
	    // Send request to backend
	    /////////////////////////////////////////////////////////////////////
	    try
	    {
	        // DniRequestMessage takes an array of request strings, and this service always sends
	        // exactly one.
	        String[] rqs = new String[1];
	        rqs[0] = request;
	        
			DniRequestMessage msg = null;
            try
            {
                msg = new DniRequestMessage(rqs);
            }
            catch (IOException ioe)
            {
                // An IOException while building the message becomes DniException with code -1, so
                // this method throws only DniException.
                throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
            }
	        // The returned bytes are the correlation id that the matching *_response call needs to
	        // pick up this reply.
	        return CommUtilities.sendRequest(mqm, responseQueue, userid, msg, destInstance, destOu, SERVICE, trc);
	    }
	    catch(MQException mqe)
	    {
	    	if (trc != null)
	    	{
	    		trc.printString("CommUtilities.sendRequest(): MQException", 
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
	        // The stack trace is printed even when trc is null, and the MQ error is wrapped so
	        // callers see only DniException.
	        throw new DniException(mqe);
	    }	
    }
    
    /**
     * sagOperatingCommand_standardResponse method.
     * A standard response for service completion handling.
     *
     * @return com.ibm.dni.api.datatypes.DniServiceCompletion, or null if no response was received
     * @param correlationId byte[]
     * @param locale java.util.Locale
     * @param timeout int
     * @exception DniException
     */
    static private DniServiceCompletion sagOperatingCommand_standardResponse
												(MQQueue responseQueue, 
												 byte[] correlationId, 
												 Locale locale, 
												 int timeout,
												 DniString functionName,
												DniTraceInfo trc) 
		                                         throws DniException    
    {
		/////////////////////////////////////////////////////////////////////
		// Receive response
		/////////////////////////////////////////////////////////////////////
		String rfh2Response = null;
		try
		{
            DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, correlationId, timeout, trc);
            
            // A null message means no response was obtained. It is passed back as null rather than
            // thrown, so every caller of the *_response methods must check for null.
            if (resp == null)
            	return null;
            
            // Only the RFH2 folder text is kept, and it is the XML parsed below.
            rfh2Response = resp.getDniRFH2Folder();
        	if (trc != null)
        	{
        		trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
        	}
        }
		catch(MQException mqe)
		{
	    	if (trc != null)
	    	{
	    		trc.printString("CommUtilities.receiveResponse(): MQException", 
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
			// The stack trace is printed whether or not tracing is on, then the MQ failure is
			// wrapped so callers handle only DniException.
			throw new DniException(mqe);
		}	


		/////////////////////////////////////////////////////////////////////
		// Write the XML string into a parsable XML document
		/////////////////////////////////////////////////////////////////////
		Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
				
		/////////////////////////////////////////////////////////////////////
		// Build the return structure
		/////////////////////////////////////////////////////////////////////
		DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, SERVICE, functionName, locale);
		// The completion is returned whatever its code. Success or failure is for the caller to
		// inspect.
		return servCompl;    
    }

//-----------------------------------------------
//------------------ S T A R T
//-----------------------------------------------

    /**
     * This operation initiates the startup of the SAG system.
     * The following request parameters are sent if not null:
     * <ul>
     * <li><B>sag</B> - the name of the SAG system to start.</li>
     * <li><B>mode</B> - one of the values "sync" or "async" to specify
     * synchronous or asynchronous processing.
     * </li>
     * </ul>
     * Usage:<BR>
     * <BLOCKQUOTE><pre>
     *         <I>com.ibm.dni.api.DniTraceInfo trc;  // optional
     *         com.ibm.mq.MQQueueManager qm;
     *         com.ibm.mq.MQQueue respq;
     *         com.ibm.dni.api.datatypes.DniString instanceName;
     *         com.ibm.dni.api.datatypes.DniString sag;
     *         
     *         byte[] correlationId = DnfSagOp.start_request(qm,respq,null,
     *                                       instanceName, null, sag,
     *                                       DnfSagOp.MODE_ASYNC, trc);
     * 
     *         ... // some other tasks
     *  
     *         // wait for start response arrival
     *         DniServiceCompletion cplt;
     *         Locale local = null;
     *         cplt = DnfSagOp.start_response(respq, correlationId, local, -1, trc);
     *       </I>
     * </pre></BLOCKQUOTE><BR>
     *
     * @param mqm The MQ Series Queue manager to be used for this transaction.
     * @param responseQueue The MQ Series Queue in which all responses for
     *   requests using this queue manager are returned.
     * @param userid The userid to be used for running the
     *   request within the target environment.
     * @param destInstance The DNI instance name which is used
     *   for DNI routing.
     * @param destOu The queue name to route request to.
     * @param sag the name of the SAG system to start
     * @param mode mode of waiting: <ul>
     * <li>async - don't wait end of the starting processing</li>
     * <li>sync - wait end of the starting processing</li>
     * </ul>
     * @param trc The DNI trace driver object, or null.
     * @return byte[] - The correlationId parameter element for other API 
     *    calls in this service class.
     */
    static public byte[] start_request
    									(MQQueueManager mqm, 
    									 MQQueue responseQueue, 
    		                             DniString userid, 
    		                             DniString destInstance, 
    		                             DniString destOu,
    		                             DniString sag, 
                                         DniString mode,
            		                     DniTraceInfo trc) 
                                        throws DniException
    {
        // Only non-null arguments become request parameters, so an omitted sag or mode sends no
        // element at all. Example: sag given and mode null yields one parameter named sag.
        ArrayList v = new ArrayList();
        if (sag != null)
            v.add(new DniXMLParameter("sag",sag));
        if (mode != null)
            v.add(new DniXMLParameter("mode",mode));
                
        // The array is sized to the list, so toArray fills it and no trailing null slots are sent.
        DniXMLParameter[] params = new DniXMLParameter[v.size()];
        params = (DniXMLParameter[])v.toArray(params);
                
        return sagOperatingCommand_request(mqm,
                                           responseQueue,
                                           userid,
                                           destInstance,
                                           destOu, 
                                           params,
                                           FUNCTION_START,
                                           trc);
    }
    
    /**
     * Gets the response for a start operation.
     * <P>
     * Example usage: see start_request().
     * </P>
     * @param responseQueue The MQ Series Queue in which all responses for
     *   requests using this queue manager are returned.
     * @param correlationId The correlationId value which has been returned
     *   by the call to start_request().
     * @param locale The locale for which messages should be retrieved.
     * @param timeout The timeout for waiting on the response.
     * @param trc The DNI trace driver object, or null.
     * @return DniServiceCompletion A class instance describing one of the
     *   possible return codes for a service execution (success or failure)
	 *   <br/><B>If the return value is NULL, no response message was obtained.</B>
     */
    static public DniServiceCompletion start_response
    										(MQQueue responseQueue,
    										 byte[] correlationId, 
    										 Locale locale, 
    										 int timeout,
    										 DniTraceInfo trc) 
                                         	 throws DniException
    {                 
		// The function name tells buildServiceCompletion which function this completion belongs
		// to.
		return sagOperatingCommand_standardResponse(responseQueue, correlationId, locale, timeout, FUNCTION_START, trc);
    }


//-----------------------------------------------
//------------------ S T O P
//-----------------------------------------------

    /**
     * This operation initiates the shutdown of the SAG system.
     * The following request parameters are sent if not null:
     * <ul>
     * <li><B>sag</B> - the name of the SAG system to stop.</li>
     * <li><B>mode</B> - one of the values "sync" or "async" to specify
     * synchronous or asynchronous processing.
     * </li>
     * </ul>
     * To poll state information, use the getstate_request() API with the
     * level parameter DnfSagOp.LEVEL_SYSTEM.
     * <BR>
     * Usage:<BR>
     * <BLOCKQUOTE><pre>
     *         <I>com.ibm.dni.api.DniTraceInfo trc;  // optional
     *         com.ibm.mq.MQQueueManager qm;
     *         com.ibm.mq.MQQueue respq;
     *         com.ibm.dni.api.datatypes.DniString instanceName;
     *         com.ibm.dni.api.datatypes.DniString sag;
     *         
     *         byte[] correlationId = DnfSagOp.stop_request(qm,respq,null,
     *                                       instanceName, null, sag,
     *                                       DnfSagOp.MODE_ASYNC, trc);
     * 
     *         ... // some other tasks
     *  
     *         // wait for stop response arrival
     *         DniServiceCompletion cplt;
     *         Locale local = null;
     *         cplt = DnfSagOp.stop_response(respq, correlationId, local, -1, trc);
     *       </I>
     * </pre></BLOCKQUOTE><BR>
     *
     * @param mqm The MQ Series Queue manager to be used for this transaction.
     * @param responseQueue The MQ Series Queue in which all responses for
     *   requests using this queue manager are returned.
     * @param userid The userid to be used for running the
     *   request within the target environment.
     * @param destInstance The DNI instance name which is used
     *   for DNI routing.
     * @param destOu The queue name to route request to.
     * @param sag the name of the SAG system to stop
     * @param mode mode of waiting: <ul>
     * <li>async - don't wait end of the shutdown processing</li>
     * <li>sync - wait end of the shutdown processing</li>
     * </ul>
     * @param trc The DNI trace driver object, or null.
     * @return byte[] - The correlationId parameter element for other API 
     *    calls in this service class.
     */
    static public byte[] stop_request
    									(MQQueueManager mqm, 
    									 MQQueue responseQueue, 
    		                             DniString userid, 
    		                             DniString destInstance, 
    		                             DniString destOu,
    		                             DniString sag, 
                                         DniString mode,
            		                     DniTraceInfo trc)
                                         throws DniException
    {
        // Parameters are built as in start_request, and null arguments are left out.
        ArrayList v = new ArrayList();
        if (sag != null)
            v.add(new DniXMLParameter("sag",sag));
        if (mode != null)
            v.add(new DniXMLParameter("mode",mode));
                
        DniXMLParameter[] params = new DniXMLParameter[v.size()];
        params = (DniXMLParameter[])v.toArray(params);
                
        return sagOperatingCommand_request(mqm, 
            							   responseQueue, 
            		                       userid, 
            		                       destInstance, 
            		                       destOu,
            		                       params,
            		                       FUNCTION_STOP,
            		                       trc);
    }
    
    /**
     * Gets the response for a stop operation.
     * <P>
     * Example usage: see stop_request().
     * </P>
     * @param responseQueue The MQ Series Queue in which all responses for
     *   requests using this queue manager are returned.
     * @param correlationId The correlationId value which has been returned
     *   by the call to stop_request().
     * @param locale The locale for which messages should be retrieved.
     * @param timeout The timeout for waiting on the response.
     * @param trc The DNI trace driver object, or null.
     * @return DniServiceCompletion A class instance describing one of the
     *   possible return codes for a service execution (success or failure)
	 *   <br/><B>If the return value is NULL, no response message was obtained.</B>
     */
    static public DniServiceCompletion stop_response
    										(MQQueue responseQueue,
    										 byte[] correlationId, 
    										 Locale locale, 
    										 int timeout,
    										 DniTraceInfo trc) 
                                         	 throws DniException
    {                 
		// Same receive path as start_response, labelled with the stop function.
		return sagOperatingCommand_standardResponse(responseQueue, correlationId, locale, timeout, FUNCTION_STOP, trc);
    }
    
//-----------------------------------------------
//------------------ G E T S T A T E
//-----------------------------------------------

    /**
     * This request returns the state of the SAG system. 
     * The following request parameters are sent if not null:
     * <ul>
     * <li><B>sag</B> - the name of the SAG system to get the state</li>
     * <li><B>level</B> - possible values are LEVEL_SYSTEM, LEVEL_PLUGIN,
     * LEVEL_EXECUTABLE to specify the amount of state information about
     * the system to be returned (EXECUTABLE is the most detailed level).</li>
     * </ul>
     * <BR>
     * Usage:<BR>
     * <BLOCKQUOTE><pre>
     *         <I>com.ibm.dni.api.DniTraceInfo trc;  // optional
     *         com.ibm.mq.MQQueueManager qm;
     *         com.ibm.mq.MQQueue respq;
     *         com.ibm.dni.api.datatypes.DniString instanceName;
     *         com.ibm.dni.api.datatypes.DniString sag;
     *         com.ibm.dni.api.datatypes.DniString level;
     *         
     *         byte[] correlationId = DnfSagOp.getstate_request(qm,respq,null,
     *                                         instanceName, null,
     *                                         sag, level, trc);
     *         
     *         // wait for response arrival
     *         DnfSagOp_GetStateResult state;
     *         state = DnfSagOp.getstate_response(respq, correlationId, null, -1, trc);
     *              </I>
     * </pre></BLOCKQUOTE><BR>
     *
     * @param mqm The MQ Series Queue manager to be used for this transaction.
     * @param responseQueue The MQ Series Queue in which all responses for
     *   requests using this queue manager are returned.
     * @param userid The userid to be used for running the
     *   request within the target environment.
     * @param destInstance The DNI instance name which is used
     *   for DNI routing.
     * @param destOu The queue name to route request to.
     * @param sag the name of the SAG system to get the state
     * @param level the amount of state information: <ul>
     *  <li>LEVEL_SYSTEM</li>
     *  <li>LEVEL_PLUGIN</li>
     *  <li>LEVEL_EXECUTABLE</li></ul>
     * @param trc The DNI trace driver object, or null.
     * @return byte[] - The correlationId parameter element for other API 
     *    calls in this service class.
     */
    static public byte[] getstate_request
    											(MQQueueManager mqm, 
    											 MQQueue responseQueue, 
    											 DniString userid, 
    											 DniString destInstance, 
    											 DniString destOu,
    											 DniString sag,
    											 DniString level,
    											 DniTraceInfo trc) 
										    	 throws DniException
    {
        // A null level sends no level element. getstate_response later reads level back from the
        // reply as a mandatory element.
        ArrayList v = new ArrayList();
        if (sag != null)
            v.add(new DniXMLParameter("sag",sag));
        if (level != null)
            v.add(new DniXMLParameter("level",level));
                
        DniXMLParameter[] params = new DniXMLParameter[v.size()];
        params = (DniXMLParameter[])v.toArray(params);
                
        return sagOperatingCommand_request(mqm,
                                           responseQueue,
                                           userid,
                                           destInstance,
                                           destOu, 
                                           params, 
                                           FUNCTION_GETSTATE,
                                           trc);
    }
    
    /**
     * After the issuance of a SAG system status request, this call
     * receives the response and returns the result record. The level and
     * state information are only filled in on SUCCESSFUL completion.
     * <P>
     * Example usage: see getstate_request().
     * </P>
     * @param responseQueue The MQ Series Queue in which all responses for
     *   get status requests using this queue manager are returned.
     * @param correlationId The correlationId value which has been returned
     *   by the call to getstate_request().
     * @param locale The locale for which messages should be retrieved.
     * @param timeout The timeout for waiting on the response.
     * @param trc The DNI trace driver object, or null.
     * @return DnfSagOp_GetStateResult A class instance describing all
     *   the information provided in this getstate result (state values
     *   and the service completion). <br/><B>If the return value is 
     *   NULL, no response message was obtained.</B>
     */
    static public DnfSagOp_GetStateResult getstate_response
    															(MQQueue responseQueue,
    															 byte[] correlationId, 
    															 Locale locale, 
    															 int timeout,
    															 DniTraceInfo trc) 
                                         						throws DniException
    {                 
        /////////////////////////////////////////////////////////////////////
        // Receive response
        /////////////////////////////////////////////////////////////////////
        String rfh2Response = null;
		// This repeats the receive steps of sagOperatingCommand_standardResponse because the
		// parsed document is also needed for level and state.
		try
		{
            DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, correlationId, timeout, trc);
            
            // Same null handling as in sagOperatingCommand_standardResponse.
            if (resp == null)
            	return null;
            
            rfh2Response = resp.getDniRFH2Folder();
        	if (trc != null)
        	{
        		trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
        	}
        }
        catch(MQException mqe)
        {
	    	if (trc != null)
	    	{
	    		trc.printString("CommUtilities.receiveResponse(): MQException", 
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
			// The failure is printed even without a trace object, then wrapped so callers see only
			// DniException.
			throw new DniException(mqe);
        }
        
        
        /////////////////////////////////////////////////////////////////////
        // Write the XML string into a parsable XML document
        /////////////////////////////////////////////////////////////////////        
        Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
				
		/////////////////////////////////////////////////////////////////////
		// Build the completion structure
		/////////////////////////////////////////////////////////////////////
		DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, 
																		 SERVICE, 
																		 FUNCTION_GETSTATE,
																		 locale);
		
		// initialize call results
		DniString level = null;
		DnfSagOp_SagSystem sagState = null;
		
		// Level and state are parsed only on CODE_OK. On any other completion the result carries a
		// null level and a null SAG system, so callers must check the completion first.
		if (servCompl.getCompletionCode().equals(DniServiceCompletion.CODE_OK))
		{
			// extract the level
			level = extractLevel(doc, SERVICE, FUNCTION_GETSTATE, locale);
			
			// extract the SAG system state
            sagState = extractSagState(level, doc, SERVICE, FUNCTION_GETSTATE, locale);
        }
		// The completion is always included, so callers can tell a failed request from a missing
		// reply, which returns null instead.
		return new DnfSagOp_GetStateResult(level, sagState, servCompl);
    }
    
    //////////////////////////////////////////////////////////////////////////////////
    // This routine extracts the requested level from a getstate() response document.
    // If the level is not present in the document, 
    // an exception is thrown.
    //////////////////////////////////////////////////////////////////////////////////
    static private DniString extractLevel(Document doc, 
    								                     DniString  service,
                                         		         DniString  function,
                                         		         Locale  locale)
                                         		         throws DniException
    {
        // The root must be the ComIbmDni element before the walk down to the request part, where
        // level is stored.
        Node node = doc.getDocumentElement();
        if (!node.getNodeName().equals(DniConst.COMIBMDNI.getDatarepresentation()))
        {
            throw new DniException(DniException.RESPONSE_ERROR,
                                   "No <ComIbmDni> folder found!");
        }
        
        // Path walked: function element, service, function, request, then level, each fetched as a
        // single mandatory child.
        node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.FUNCTION.getDatarepresentation());
        node = ServiceUtilities.getUniqueMandatoryChildElement(node, service.getDatarepresentation());
        node = ServiceUtilities.getUniqueMandatoryChildElement(node, function.getDatarepresentation());
        node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.REQUEST.getDatarepresentation());
        
        // an exception is thrown if the <level> element isn't present
        node = ServiceUtilities.getUniqueMandatoryChildElement(node, "level");
        
        // The level text is returned as sent back in the reply and is not checked against the
        // LEVEL_* constants.
        return new DniString(ServiceUtilities.getTextValueForNode(node));
    }
    
    //////////////////////////////////////////////////////////////////////////////////
    // This routine extracts the SAG Status from a getstate() response document.
    // If the sag name is not present in the document, 
    // an exception is thrown.
    //////////////////////////////////////////////////////////////////////////////////
	static private DnfSagOp_SagSystem extractSagState(DniString level,
											          Document doc,
											          DniString service,
											          DniString function,
                		                         	  Locale locale)
                                                      throws DniException
    {
    	DniServiceCompletion svcComp = null;
    	DnfSagOp_SagSystem retVal = new DnfSagOp_SagSystem();
    	ArrayList piList = new ArrayList();
    	int piState = 0;
    	int previousPiState = 0;
    	String piStateAsString = null;
    	String piName = null;
    	// null marks that no executable group has been opened yet.
    	String previousPiName = null;
    	ArrayList execList = new ArrayList();
    	int execState = 0;
    	String execStateAsString = null;
    	String execName = null;
    	Node statusEntry = null;
    	Node n = null;
    	
        Node node = doc.getDocumentElement();
        // Same root check as in extractLevel: any other root gives DniException code 8 before any
        // lookup.
        if (!node.getNodeName().equals(DniConst.COMIBMDNI.getDatarepresentation()))
        {
            throw new DniException(DniException.RESPONSE_ERROR,"No <ComIbmDni> folder found!");
        }
        
        // node stops at the function element so that both its request and its response children
        // can be reached from it.
        node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.FUNCTION.getDatarepresentation());
        node = ServiceUtilities.getUniqueMandatoryChildElement(node, service.getDatarepresentation());
        node = ServiceUtilities.getUniqueMandatoryChildElement(node, function.getDatarepresentation());

        // the name of the SAG System is in the request node of the response document!
        Node sagNameNode = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.REQUEST.getDatarepresentation());
        
        // an exception is thrown if the <sagname> element isn't present
        sagNameNode = ServiceUtilities.getUniqueMandatoryChildElement(sagNameNode, "sagname");
        // The system name is read from the request part echoed in the reply, not from the response
        // part.
        retVal.setName(ServiceUtilities.getTextValueForNode(sagNameNode));
        
        // node is still the function element here, because the request lookup used the separate
        // sagNameNode variable.
        node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.RESPONSE.getDatarepresentation());
		// The children of the response element are captured before node moves on to the completion
		// element. The plug-in and executable loops below read this list, not the completion.
		NodeList nodeList = node.getChildNodes();
		node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.COMPLETION.getDatarepresentation());
		
		// the default to return
		int s = 0;
    	// without a trailing <Status> element the system is treated as running
    	if (node.getLastChild().getNodeName().equals("Status"))
    	{
	        // the state of the SAG System is the last status element in the completion node
			String status = ServiceUtilities.getTextValueForNode(node.getLastChild());
			
			// map the value to the correct return type
			if ( status.equals(DnfSagOp.SAG_SYSTEM_STATE_STOPPED) )
				s = DnfSagOp_SagSystem.STATE_STOPPED;
			else if ( status.equals(DnfSagOp.SAG_SYSTEM_STATE_STARTED) )
				s = DnfSagOp_SagSystem.STATE_RUNNING;
			else if ( status.equals(DnfSagOp.SAG_SYSTEM_STATE_STOPPING) )
				s = DnfSagOp_SagSystem.STATE_STOPPING;
			else if ( status.equals(DnfSagOp.SAG_SYSTEM_STATE_STARTING) )
				s = DnfSagOp_SagSystem.STATE_STARTING;
			
			// Only stopped, started, stopping or starting give a non-zero state. partial, out of
			// order or any other text leave s and the stored state at 0, and then no plug-in or
			// executable detail is extracted.
			retVal.setState(s);
    	}
    	else
    	{
    		// With no trailing Status, s is set only so that the detail extraction below runs.
    		// retVal's own state is not set here and stays 0.
    		s = DnfSagOp_SagSystem.STATE_RUNNING;
    	}
    		
		//
		// Now, depending on the level requested ... extract the additional info
		//
		if (level.equals(DnfSagOp.LEVEL_PLUGIN) && s == DnfSagOp_SagSystem.STATE_RUNNING)
		{
			/*
			 * Process the StatusEntry Response Nodes
			 */
			for (int i=1; i<nodeList.getLength(); i++)
			{			
				// The loop starts at index 1, so the response element's first child is never
				// examined. Children not named StatusEntry are passed over by the name check.
				statusEntry = nodeList.item(i);
				
				if (statusEntry.getNodeName().equals("StatusEntry"))
				{
                    // At plug-in level each entry yields one plug-in with a null executables
                    // array. Entries keep document order and repeated names are not merged.
                    n = ServiceUtilities.getUniqueMandatoryChildElement(statusEntry,"PlugIn");
                    piName = ServiceUtilities.getTextValueForNode(n);
        
                    n = ServiceUtilities.getUniqueMandatoryChildElement(statusEntry,"Status");
                    piStateAsString = ServiceUtilities.getTextValueForNode(n);
                     
					// Running, Stopped and Partial are matched exactly, and any other text becomes
					// STATE_NOT_DEFINED.
					if (piStateAsString.equals(DnfSagOp.SAG_PI_EXEC_STATE_RUNNING))
						piState = DnfSagOp_SagSystem.STATE_RUNNING;
					else if (piStateAsString.equals(DnfSagOp.SAG_PI_EXEC_STATE_STOPPED))
						piState = DnfSagOp_SagSystem.STATE_STOPPED;
					else if (piStateAsString.equals(DnfSagOp.SAG_PI_STATE_PARTIAL))
						piState = DnfSagOp_SagSystem.STATE_PARTIAL;
					else
						piState = DnfSagOp_SagSystem.STATE_NOT_DEFINED;

					piList.add(new DnfSagOp_SagPlugIn(piName, piState, null));
				}
			}
			
		}
				
		// Detail is collected only while s is STATE_RUNNING. level holds one value, so at most one
		// of the two blocks runs, and LEVEL_SYSTEM collects nothing.
		if (level.equals(DnfSagOp.LEVEL_EXECUTABLE) && s == DnfSagOp_SagSystem.STATE_RUNNING)
		{				
		    /*
		     * Process the StatusEntry Response Nodes
		     */
			for (int i=1; i<nodeList.getLength(); i++)
		    {			
		        statusEntry = nodeList.item(i);
		        
		        if (statusEntry.getNodeName().equals("StatusEntry"))
		        {
                    n = ServiceUtilities.getUniqueMandatoryChildElement(statusEntry,"Executable");
                    execName = ServiceUtilities.getTextValueForNode(n);

		            n = ServiceUtilities.getUniqueMandatoryChildElement(statusEntry,"Status");
                    execStateAsString = ServiceUtilities.getTextValueForNode(n);

		            // Executables map only Running and Stopped, and Partial or any other text
		            // becomes STATE_NOT_DEFINED. Matching is exact and case-sensitive.
		            if (execStateAsString.equals(DnfSagOp.SAG_PI_EXEC_STATE_RUNNING))
		            	execState = DnfSagOp_SagSystem.STATE_RUNNING;
		            else if (execStateAsString.equals(DnfSagOp.SAG_PI_EXEC_STATE_STOPPED))
		            	execState = DnfSagOp_SagSystem.STATE_STOPPED;
		            else
		            	execState = DnfSagOp_SagSystem.STATE_NOT_DEFINED;

                    n = ServiceUtilities.getUniqueMandatoryChildElement(statusEntry,"ParentPlugIn");
                    piName = ServiceUtilities.getTextValueForNode(n);

                    // the parent plug-in status is optional
                    n = ServiceUtilities.getOptionalChildElement(statusEntry,"ParentPlugInStatus");
                    if (n != null) {
                        piStateAsString = ServiceUtilities.getTextValueForNode(n);
                        if (piStateAsString.equals(DnfSagOp.SAG_PI_EXEC_STATE_RUNNING))
                            piState = DnfSagOp_SagSystem.STATE_RUNNING;
                        else if (piStateAsString.equals(DnfSagOp.SAG_PI_EXEC_STATE_STOPPED)) {
                            piState = DnfSagOp_SagSystem.STATE_STOPPED;
                        } else if (piStateAsString.equals(DnfSagOp.SAG_PI_STATE_PARTIAL))
                            piState = DnfSagOp_SagSystem.STATE_PARTIAL;
                        else
                            piState = DnfSagOp_SagSystem.STATE_NOT_DEFINED;
                    } else {
                        // Without ParentPlugInStatus the state is 0, which matches no STATE_*
                        // constant. It still becomes the group's state if this is the group's
                        // first entry.
                        piState = 0; 
                    }		

                
	            	/*
	            	 * Executables are grouped by their parent plug-in. The first
	            	 * entry sets the current plug-in; whenever the parent plug-in
	            	 * changes, the executables collected so far are stored with
	            	 * the previous plug-in and its state.
	            	 */
	            	if (previousPiName == null)
	            	{
	            		// The first executable opens the first group. Example: parents A, A, B, A
	            		// yield plug-ins A (2 executables), B (1), A (1). A plug-in whose entries
	            		// are not adjacent appears more than once.
	            		previousPiName = piName;
	            		previousPiState = piState;
	            	}

	            	// A change of parent closes the current group under previousPiName. The group
	            	// keeps the parent status read from its first entry, and ParentPlugInStatus on
	            	// later entries of the same group is not used.
	            	if (!piName.equals(previousPiName)) 
	            	{
	            		//
	            		// We have obtained a new plug name ... terminate the executables array
	            		// for the previous one
	            		//
					    DnfSagOp_SagExecutable[] executables = new DnfSagOp_SagExecutable[execList.size()];
					    executables = (DnfSagOp_SagExecutable[])execList.toArray(executables);
	
					    //	- add an item to the plugIn list
					    piList.add(new DnfSagOp_SagPlugIn(previousPiName, 
					    								  previousPiState,
					    								  executables));
					    								  
					    // Clear the list for the next executable
					    execList.clear();
					    
		            	//remember the old plugin name
		            	previousPiName = piName;
		            	// The next group starts with the entry just read, which is added to the
		            	// cleared list below.
		            	previousPiState = piState;
	            	}
	            	
					//	- add the new Executable entry to the execList
					execList.add(new DnfSagOp_SagExecutable(execName, execState));
			 	}
		 	}

			// store the executables of the last plug-in
			if (execList.size() > 0)
			{
			    // The loop closes a group only when the parent changes, so the last group is
			    // stored here. With no StatusEntry children nothing is added and previousPiName
			    // stays null.
			    DnfSagOp_SagExecutable[] executables = new DnfSagOp_SagExecutable[execList.size()];
			    executables = (DnfSagOp_SagExecutable[])execList.toArray(executables);
			    piList.add(new DnfSagOp_SagPlugIn(previousPiName, 
			    								  previousPiState,
			    								  executables));
			    execList.clear();
			}
		}
        
        //
        // Finally, write out all information
        //
		if (piList.size() > 0)
		{
		    // With no collected plug-ins the array on retVal stays null, not empty, so callers
		    // must check for null.
		    DnfSagOp_SagPlugIn[] plugIns = new DnfSagOp_SagPlugIn[piList.size()];
		    plugIns = (DnfSagOp_SagPlugIn[])piList.toArray(plugIns);
			retVal.setPlugIns(plugIns);
		}

		return retVal;
    }

//-----------------------------------------------
//------------------ B A C K U P
//-----------------------------------------------

    /**
     * Creates a back up copy of the specified SAG system in the specified
     * destination.
     * The following request parameters are sent if not null:
     * <ul>
     * <li><B>sag</B> - the name of the SAG system to back up.</li>
     * <li><B>destination</B> - the backup destination. </li>
     * </ul>
     * <BR>
     * Usage:<BR>
     * <BLOCKQUOTE><pre>
     *         <I>com.ibm.dni.api.DniTraceInfo trc;  // optional
     *         com.ibm.mq.MQQueueManager qm;
     *         com.ibm.mq.MQQueue respq;
     *         com.ibm.dni.api.datatypes.DniString instanceName;
     *         com.ibm.dni.api.datatypes.DniString destination;
     *         
     *         byte[] correlationId = DnfSagOp.backup_request(qm,respq,null,
     *                                       instanceName, null, null, destination, trc);
     * 
     *         ... // some other tasks
     *  
     *         // wait for backup response arrival
     *         DniServiceCompletion cplt;
     *         Locale local = null;
     *         cplt = DnfSagOp.backup_response(respq, correlationId, local, -1, trc);
     *       </I>
     * </pre></BLOCKQUOTE><BR>
     * @param mqm The MQ Series Queue manager to be used for this transaction.
     * @param responseQueue The MQ Series Queue in which all responses for
     *   requests using this queue manager are returned.
     * @param userid The userid to be used for running the
     *   request within the target environment.
     * @param destInstance The DNI instance name which is used
     *   for DNI routing.
     * @param destOu The queue name to route request to.
     * @param sag The name of the SAG system to back up.
     * @param destination the backup destination.
     * @param trc The DNI trace driver object, or null.
     * @return byte[] - The correlationId parameter element for other API 
     *    calls in this service class.
     */
    static public byte[] backup_request
    									(MQQueueManager mqm, 
    									 MQQueue responseQueue, 
    		                             DniString userid, 
    		                             DniString destInstance, 
    		                             DniString destOu,
    		                             DniString sag, 
                                         DniString destination,
            		                     DniTraceInfo trc)
                                         throws DniException
    {
        // Parameters are built as in start_request, with destination in place of mode.
        ArrayList v = new ArrayList();
        if (sag != null)
            v.add(new DniXMLParameter("sag",sag));
        if (destination != null)
            v.add(new DniXMLParameter("destination",destination));
                
        DniXMLParameter[] params = new DniXMLParameter[v.size()];
        params = (DniXMLParameter[])v.toArray(params);
                
        return sagOperatingCommand_request(mqm,
                                           responseQueue,
                                           userid,
                                           destInstance,
                                           destOu, 
                                           params,
                                           FUNCTION_BACKUP,
                                           trc);
    }
    
    /**
     * Gets the response for a backup operation.
     * <P>
     * Example usage: see backup_request().
     * </P>
     * @param responseQueue The MQ Series Queue in which all responses for
     *   requests using this queue manager are returned.
     * @param correlationId The correlationId value which has been returned
     *   by the call to backup_request().
     * @param locale The locale for which messages should be retrieved.
     * @param timeout The timeout for waiting on the response.
     * @param trc The DNI trace driver object, or null.
     * @return DniServiceCompletion A class instance describing one of the
     *   possible return codes for a service execution (success or failure)
	 *   <br/><B>If the return value is NULL, no response message was obtained.</B>
     */
    static public DniServiceCompletion backup_response
    										(MQQueue responseQueue,
    										 byte[] correlationId, 
    										 Locale locale, 
    										 int timeout,
    										 DniTraceInfo trc) 
                                         	 throws DniException
    {                 
		// Same receive path as start_response, labelled with the backup function.
		return sagOperatingCommand_standardResponse(responseQueue, correlationId, locale, timeout, FUNCTION_BACKUP, trc);
    }
}
