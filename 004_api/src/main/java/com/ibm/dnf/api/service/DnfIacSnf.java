package com.ibm.dnf.api.service;

import com.ibm.dnf.api.datatypes.DnfIacAcquire_ListResult;
import com.ibm.dnf.api.datatypes.DnfIacSnf_Acquire;
import com.ibm.dnf.api.datatypes.DnfIacSnf_Status;
import com.ibm.dnf.api.datatypes.DnfIacStatus_ListResult;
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
 * The DnfIacSnf class builds the requests for, and reads the responses of,
 * the SnF commands:
 * <UL>
 * <LI>Acquirability of queues. Either implicit or explicit (force
 * Acquire)
 * <LI>Release the acquired queues in a session.
 * <LI>Status of a session and associated queues.
 * </UL>
 */
public class DnfIacSnf {

  static final String copyright =
      "\n"
          + "* Licensed materials - Property of IBM\n"
          + "*\n"
          + "* SupportPac: WebSphere BI for FN Command Center\n"
          + "*\n"
          + "* (C) Copyright IBM Corp. 2005\n"
          + "*\n"
          + "* All rights reserved.\n"
          + "* IBM provides the code AS IS without any warranty or liability.\n"
          + "* These programs have not been thoroughly tested under all conditions.\n"
          + "* IBM therefore, cannot guarantee or imply reliability, serviceability\n"
          + "* or function of these programs.\n"
          + "*\n"
          + "* US Government Users Restricted Rights - Use, duplication\n"
          + "* or disclosure restricted by GSA ADP Schedule Contract\n"
          + "* with IBM Corp.\n";

  /** Service name constant */
  public static final DniString SERVICE = new DniString("DNF_SNF_CMD");
  /** Function Name */
  public static final DniString FUNCTION_ACQUIRE = new DniString("acquire");
  /** Function Name */
  public static final DniString FUNCTION_RELEASE = new DniString("release");
  /** Function Name */
  public static final DniString FUNCTION_STATUS = new DniString("status");

  /** Command parameter Session Mode */
  public static final DniString Session_Mode_Pull = new DniString("Pull");
  /** Command parameter Session Mode */
  public static final DniString Session_Mode_Push = new DniString("Push");
  /** Command parameter fa (Force Acquire) */
  public static final DniString Force_Acquire_True = new DniString("true");
  /** Command parameter fa (Force Acquire) */
  public static final DniString Force_Acquire_False = new DniString("false");
  /** Command parameter rm (Recovery Mode) */
  public static final DniString Recovery_Mode_True = new DniString("true");
  /** Command parameter rm (Recovery Mode) */
  public static final DniString Recovery_Mode_False = new DniString("false");
  /** Command parameter order (Order by) */
  public static final DniString Order_Urgent = new DniString("Urgent");
  /** Command parameter order (Order by) */
  public static final DniString Order_FIFO = new DniString("FIFO");

  /** Function Name */
  public static final DniString FUNCTION_UPDATEMESSAGEPARTNERCOM = new DniString(
      "updateMessagePartnerCom");

  /** Envelope mode: no Dni service envelope. */
  public static final DniString ENVM_NOENV = new DniString("NoEnv");
  /** Envelope mode: Dni service envelope in the body. */
  public static final DniString ENVM_BODYENV = new DniString("BodyEnv");
  /** Envelope mode: Dni service envelope in the header. */
  public static final DniString ENVM_HEADERENV = new DniString("HeaderEnv");

  /**
   * Builds the request sequence for an acquire command.
   * 
   * @param qmgr 
   *            queue manager used for messaging
   * @param responseQueue
   *            response queue
   * @param userid
   *            id of the user sending the request
   * @param destInstance
   *            the destination instance
   * @param destOu
   *            the destination to which the request is sent
   * 
   * @param qn
   *            Snf Queue to acquire 
   * 
   * @param sm
   * 			Session Mode Pull or Push 
   * 
   * @param fa
   * 			Force Acquire
   * 
   * @param rm
   * 			Recovery Mode
   * 
   * @param order
   * 			order by
   * 
   * @param qc
   * 			Queue Connection
   * 
   * @param trc
   *            tracing support
   * @return the request message
   * @throws DniException
   *             in case of problems
   */
  public static byte[] acquireSession_request(MQQueueManager qmgr,
      MQQueue responseQueue, DniString userid, DniString destInstance,
      DniString destOu, DniString qn, DniString sm, DniString fa,
      DniString rm, DniString order, DniString qc, DniTraceInfo trc)
      throws DniException {
    // Each argument is optional. A null argument omits its parameter entirely instead of sending
    // an empty value, so passing all nulls sends a request with no parameters.
    ArrayList list = new ArrayList();
    if (qn != null) {
      // Parameters are added in a fixed order: q, sm, fa, rm, order, qc. For example, giving only
      // qn and sm yields two parameters, q first and then sm.
      list.add(new DniXMLParameter("q", qn));
    }
    if (sm != null) {
      list.add(new DniXMLParameter("sm", sm));
    }
    if (fa != null) {
      list.add(new DniXMLParameter("fa", fa));
    }
    if (rm != null) {
      list.add(new DniXMLParameter("rm", rm));
    }
    if (order != null) {
      list.add(new DniXMLParameter("order", order));
    }
    if (qc!=null) {
    	list.add(new DniXMLParameter("qc",qc));
    }
    // The array is sized to the list, so toArray fills this same array rather than allocating a
    // new one.
    DniXMLParameter[] params = new DniXMLParameter[list.size()];

    params = (DniXMLParameter[]) list.toArray(params);

    // Acquire, release and status all go through one shared sender. Only the function name and the
    // parameter list differ.
    return acquireSessionCommand_request(qmgr, responseQueue, userid, destInstance,
        destOu, params, FUNCTION_ACQUIRE, trc);
  }

  /**
   * Common function for Acquire, Release and Status commands
   * 
   * @param mqm
   *            queue manager used for messaging
   * @param responseQueue
   *            response queue
   * @param userid
   *            id of the user sending the request
   * @param destInstance
   *            the destination instance
   * @param destOu
   *            the destination to which the request is sent
   * @param reqParams
   *            the request parameters
   * 
   * @param functionName
   *            The name of the function
   * 
   * @param trc
   *            tracing support
   * @return the request message
   * @throws DniException
   *             in case of problems
   */
  private static byte[] acquireSessionCommand_request(MQQueueManager mqm,
      MQQueue responseQueue, DniString userid, DniString destInstance,
      DniString destOu, DniXMLParameter[] reqParams, DniString functionName,
      DniTraceInfo trc) throws DniException {
    // The request string is addressed with destOu and the fixed service name DNF_SNF_CMD.
    String request = ServiceUtilities.createRequestStringForCommand(destOu,
        SERVICE, functionName, reqParams);
    if (trc != null) {
      trc.printString(
          "ServiceUtilities.createRequestStringForCommand(): Request ", request);
    }
    MQException mqe;
    byte[] copy;
    try {
      // DniRequestMessage takes an array of request strings, so the single request is wrapped in a
      // one-element array.
      final String[] rqs = new String[1];
      rqs[0] = request;
      DniRequestMessage msg = null;
      try {
        msg = new DniRequestMessage(rqs);
      } catch (IOException ioe) {
        // An IOException while building the message is reported as a DniException with code -1.
        throw (new DniException(DniException.INTERNAL_ERROR, ioe
            .getLocalizedMessage()));
      }
      // The bytes returned by sendRequest are passed back unchanged to the caller.
      copy = CommUtilities.sendRequest(mqm, responseQueue, userid, msg,
          destInstance, destOu, SERVICE, trc);
    } catch (MQException mqetmp) {
      mqe = mqetmp;
      if (trc != null) {
        // The queue manager name is read only when tracing is on. The MQ completion and reason
        // codes are kept in the trace text.
        trc.printString("CommUtilities.sendRequest(): MQException",
            new StringBuffer("Service:").append(SERVICE).append(", MQManager:")
                .append(mqm.name.trim()).append(",completionCode:")
                .append(mqe.completionCode).append(",reasonCode:").append(
                    mqe.reasonCode).toString());
      }
      mqe.printStackTrace();
      // Callers only ever see DniException. The MQException is wrapped rather than rethrown.
      throw (new DniException(mqe));
    }
    return copy;
  }

  /**
   * Builds the request sequence for a release command. Release the acquired
   * Snf queue.
   * 
   * @param qmgr
   *            queue manager used for messaging
   * @param responseQueue
   *            response queue
   * @param destInstance
   *            the destination instance
   * @param userid
   *            id of the user sending the request
   * @param destOu
   *            the destination to which the request is sent
   * @param qn
   *            the Snf queue to release
   * @param trc
   *            tracing support
   * @return the request message
   * @throws DniException
   *             in case of problems
   */
  public static byte[] releaseSession_request(MQQueueManager qmgr,
      MQQueue responseQueue, DniString userid, DniString destInstance,
      DniString destOu, DniString qn, DniTraceInfo trc) throws DniException {
    ArrayList list = new ArrayList();
    // Without a queue name, the release request is sent with an empty parameter list.
    if (qn != null) {
      list.add(new DniXMLParameter("q", qn));
    }

    DniXMLParameter[] params = new DniXMLParameter[list.size()];
    params = (DniXMLParameter[]) list.toArray(params);
    return acquireSessionCommand_request(qmgr, responseQueue, userid, destInstance,
        destOu, params, FUNCTION_RELEASE, trc);
  }

  /**
   * Builds the request sequence for a status command. Status of the given queue
   * and the associated session.
   * 
   * @param qmgr
   *            queue manager used for messaging
   * @param responseQueue
   *            response queue
   * @param destInstance
   *            the destination instance
   * @param userid
   *            id of the user sending the request
   * @param destOu
   *            the destination to which the request is sent
   * @param qn
   *            the associated queueName of the session
   * @param trc
   *            tracing support
   * @return the request message
   * @throws DniException
   *             in case of problems
   */
  public static byte[] statusSession_request(MQQueueManager qmgr,
      MQQueue responseQueue, DniString userid, DniString destInstance,
      DniString destOu, DniString qn, DniTraceInfo trc) throws DniException {
    ArrayList list = new ArrayList();
    // Without a queue name, the status request is sent with an empty parameter list.
    if (qn != null) {
      list.add(new DniXMLParameter("q", qn));
    }

    DniXMLParameter[] params = new DniXMLParameter[list.size()];
    params = (DniXMLParameter[]) list.toArray(params);
    return acquireSessionCommand_request(qmgr, responseQueue, userid, destInstance,
        destOu, params, FUNCTION_STATUS, trc);
  }

  /**
   * Return a DnfIacSnf_Acquire instance which contains information of the queue 
   * acquired 
   *  
   * @param doc
   *            the Document
   * @param service
   *            the service
   * @param function
   *            the service function
   * @param locale
   *            the user locale
   * @return DnfIacSnf_Acquire a list containing the single element returned
   * @throws DniException
   *             in case of problems
   */
  private static DnfIacSnf_Acquire[] buildSnfAcquireList(Document doc,
      DniString service, DniString function, Locale locale)
      throws DniException {
    ArrayList list = new ArrayList();
    Node node = doc.getDocumentElement();
    // The root element must be the ComIbmDni folder, otherwise the method fails with code 8. Each
    // step below then requires exactly one matching child: Function, then the service name, then
    // the function name, then Response.
    if (!node.getNodeName().equals(DniConst.COMIBMDNI.getDatarepresentation())) {
      throw (new DniException(DniException.RESPONSE_ERROR,
          "No <ComIbmDni> folder found!"));
    }
    node = ServiceUtilities.getUniqueMandatoryChildElement(node,
        DniConst.FUNCTION.getDatarepresentation());
    node = ServiceUtilities.getUniqueMandatoryChildElement(node, service
        .getDatarepresentation());
    node = ServiceUtilities.getUniqueMandatoryChildElement(node, function
        .getDatarepresentation());
    node = ServiceUtilities.getUniqueMandatoryChildElement(node,
        DniConst.RESPONSE.getDatarepresentation());
    // This always returns an array of length 1. The array form matches what
    // DnfIacAcquire_ListResult is given.
    DnfIacSnf_Acquire ds = buildDnfSnfAcquireInstance(node, doc, service, function, locale);
    
    list.add(ds);
    return ((DnfIacSnf_Acquire[]) list.toArray(new DnfIacSnf_Acquire[list.size()]));
  }

  /**
   * Return a DnfIacSnf_Status instance which contains the status information
   * of the queue 
   *  
   * @param doc
   *            the Document
   * @param service
   *            the service
   * @param function
   *            the service function
   * @param locale
   *            the user locale
   * @return DnfIacSnf_Status a list containing the single element returned
   * @throws DniException
   *             in case of problems
   */
  private static DnfIacSnf_Status[] buildSnfStatusList(Document doc,
      DniString service, DniString function, Locale locale)
      throws DniException {
    ArrayList list = new ArrayList();
    Node node = doc.getDocumentElement();
    if (!node.getNodeName().equals(DniConst.COMIBMDNI.getDatarepresentation())) {
      throw (new DniException(DniException.RESPONSE_ERROR,
          "No <ComIbmDni> folder found!"));
    }
    node = ServiceUtilities.getUniqueMandatoryChildElement(node,
        DniConst.FUNCTION.getDatarepresentation());
    node = ServiceUtilities.getUniqueMandatoryChildElement(node, service
        .getDatarepresentation());
    node = ServiceUtilities.getUniqueMandatoryChildElement(node, function
        .getDatarepresentation());
    node = ServiceUtilities.getUniqueMandatoryChildElement(node,
        DniConst.RESPONSE.getDatarepresentation());
    // As with acquire, the returned array always holds exactly one element.
    DnfIacSnf_Status ds = buildDnfSnfStatusInstance(node, doc, service, function, locale);
    
    list.add(ds);      
    return ((DnfIacSnf_Status[]) list.toArray(new DnfIacSnf_Status[list.size()]));
  }

  /**
   * Build a single DnfIacSnf_Acquire element, used by {@link #buildSnfAcquireList(Document,DniString,DniString,Locale)}.
   * 
   * 
   * @param acqNode
   *            a node containing the data fields
   * @param doc
   *            the response Document
   * @param service
   *            the service
   * @param function
   *            the service function
   * @param locale
   *            the user locale
   * @return DnfIacSnf_Acquire the element
   * @throws DniException
   *             in case of parsing errors
   */
  public static DnfIacSnf_Acquire buildDnfSnfAcquireInstance(Node acqNode,
      Document doc, DniString service, DniString function, Locale locale)
      throws DniException {
	  
	 // Every tag below is optional. An absent tag leaves its setter uncalled, so the matching
	 // field of the returned object keeps whatever DnfIacSnf_Acquire starts with.
	 DnfIacSnf_Acquire snfAcq = new DnfIacSnf_Acquire();
	 // the following code parses the acquire response into individual parameters
	 Node snfNode = ServiceUtilities.getOptionalChildElement(acqNode, "SnFQueue");
	 DniXMLParameter dxp=null;
	 if (snfNode != null)
	 {
		dxp=ServiceUtilities.
			buildDniXMLParameterForTag(snfNode);
		snfAcq.setSnFqueue((DniString) dxp.
			getValue());
		System.out.println((DniString) dxp.
			getValue());
	 }
	
	 snfNode = ServiceUtilities.getOptionalChildElement(acqNode, "AcquiredStatus");
	 if (snfNode != null)
	    {
	 	 dxp=ServiceUtilities.
				buildDniXMLParameterForTag(snfNode);
			snfAcq.setAquiredStatus((DniString) dxp.
				getValue());

	    }
	    	
	 snfNode = ServiceUtilities.getOptionalChildElement(acqNode, "SnFSessionId");
	 if (snfNode != null)
	    {
	 	 dxp=ServiceUtilities.
				buildDniXMLParameterForTag(snfNode);
			snfAcq.setSessionId((DniString) dxp.
				getValue());

	    }
	    	
		snfNode = ServiceUtilities.getOptionalChildElement(acqNode, "SnFOutputSeq");
		if (snfNode != null)
	    {
			dxp=ServiceUtilities.
				buildDniXMLParameterForTag(snfNode);
			snfAcq.setOutputSequence((DniString) dxp.
				getValue());

	    }
	    
	    snfNode = ServiceUtilities.getOptionalChildElement(acqNode, "SnFQueueConn");
	    if (snfNode != null)
	    {
	    	dxp=ServiceUtilities.
	    		buildDniXMLParameterForTag(snfNode);
	    	snfAcq.setSnFQueueConn((DniString) dxp.
	    		getValue());

	    }
	    
	    snfNode = ServiceUtilities.getOptionalChildElement(acqNode, "SAGRequestQueue");
	    if (snfNode != null)
	    {
	    	 dxp=ServiceUtilities.
	    		buildDniXMLParameterForTag(snfNode);
	    	snfAcq.setSAGRequestQueue((DniString) dxp.
	    		getValue());

	    }
	    
	    snfNode = ServiceUtilities.getOptionalChildElement(acqNode, "SAGQMgr");
	    if (snfNode != null)
	    {
	    	 dxp=ServiceUtilities.
	    		buildDniXMLParameterForTag(snfNode);
	    	snfAcq.setSAGQMgr((DniString) dxp.
	    		getValue());

	    }


	// SnFQueueInfo is an optional element
	// If this is not present then response does not have getAcquire detailed
	// information

	// find SnFQueueInfo first
	 int nodeCount = acqNode.getChildNodes().getLength();

	boolean processNext = false;

	// This scans only the direct children of acqNode. A SnFQueueInfo element nested deeper does
	// not set processNext.
	for (int i = 0; i < nodeCount; i++)
	{
		if (acqNode.getChildNodes().item(i).getNodeName().equals("SnFQueueInfo"))
		{
			processNext = true;
		}
	}
	    
	    // UserDN, SNLId, SessionMode, OrderBy, RecoveryMode and the message text are read only
	    // when SnFQueueInfo is present. Without it these fields are never set.
	    if (processNext == true)
	    {
		    Node qInfoNode = ServiceUtilities.getOptionalChildElement(acqNode, "SnFQueueInfo");
		    
		    
		    Node qNode = ServiceUtilities.getOptionalChildElement(qInfoNode, "UserDN");
		    if (qNode != null)
		    {
		    	dxp=ServiceUtilities.
		    		buildDniXMLParameterForTag(qNode);
		    	snfAcq.setUserDN((DniString) dxp.
		    		getValue());

		    }
		    
		    qNode = ServiceUtilities.getOptionalChildElement(qInfoNode, "SNLId");
		    if (qNode != null)
		    {
		    	dxp=ServiceUtilities.
		    		buildDniXMLParameterForTag(qNode);
		    	snfAcq.setSNL_ID((DniString) dxp.
		    		getValue());
		    	

		    }
		    
		   
		    qNode = ServiceUtilities.getOptionalChildElement(qInfoNode, "SessionMode");
		    if (qNode != null)
		    {
		    	dxp=ServiceUtilities.
		    		buildDniXMLParameterForTag(qNode);
		    	snfAcq.setSessionMode((DniString) dxp.
		    		getValue());

		    }
			    

		    qNode = ServiceUtilities.getOptionalChildElement(qInfoNode, "OrderBy");
		    if (qNode != null)
		    {
		    	dxp=ServiceUtilities.
		    		buildDniXMLParameterForTag(qNode);
		    	snfAcq.setOrderBy((DniString) dxp.
		    		getValue());

		    }
		    
		    qNode = ServiceUtilities.getOptionalChildElement(qInfoNode, "RecoveryMode");
		    if (qNode != null)
		    {
		    	dxp=ServiceUtilities.
		    		buildDniXMLParameterForTag(qNode);
		    	snfAcq.setRecoveryMode((DniString) dxp.
		    		getValue());
		    	System.out.println("RecoveryMode is   "+dxp.
		    		getValue());

		    }
	    	
	    	// A DniException from the message generator does not fail the whole parse. The error
	    	// text is stored in the acquire result instead, and the other fields parsed so far are
	    	// kept.
	    	try {
				String msgtext=	MessageGenerator.getInstance().getMessageForMPU(qInfoNode,doc,service.getDatarepresentation(),
					        function.getDatarepresentation(), locale);
				 snfAcq.setSnFAcq(msgtext);
				 System.out.println("MsgText is "+msgtext);
				
			} catch (DniException e1) {
				snfAcq.setSnFAcq("ERROR: Could not generate Message Accoutning text, Reason: "+e1.getMessage());
			}
	    
	    } // end if processNext
	 
	 
	return snfAcq;
  }

  /**
   * Builds a single DnfIacSnf_Status from the Response node. Only the optional SnFQueue tag is
   * read, so an absent tag leaves the object unfilled.
   */
  public static DnfIacSnf_Status buildDnfSnfStatusInstance(Node staNode,
	      Document doc, DniString service, DniString function, Locale locale)
	      throws DniException {
		  
		 DnfIacSnf_Status snfSta = new DnfIacSnf_Status();
		 Node snfNode = ServiceUtilities.getOptionalChildElement(staNode, "SnFQueue");
		 DniXMLParameter dxp=null;
		 if (snfNode != null)
		 {
			dxp=ServiceUtilities.
				buildDniXMLParameterForTag(snfNode);
			snfSta.setSnFqueue((DniString) dxp.
				getValue());
			System.out.println((DniString) dxp.
				getValue());
		 }
		 
		return snfSta;
	  }

  /**
   * Reads the response of an acquire function and returns the
   * result of the operation.
   * 
   * @param responseQueue
   *            the queue on which the response was delivered
   * @param correlationId
   *            the correlation ID of the request.
   * @param locale
   *            the user locale
   * @param timeout
   *            time to wait for the response message
   * @param trc
   *            tracing support
   * @return DnfIacAcquire_ListResult, or null if no response was received
   * @throws DniException
   *             in case of problems
   */
  public static DnfIacAcquire_ListResult acquireSession_response(
      MQQueue responseQueue, byte[] correlationId, Locale locale, int timeout,
      DniTraceInfo trc) throws DniException {
    DniResponseMessage resp = null;
    String rfh2Response = null;
    MQException mqe;
    try {
      // The wait is bounded by timeout. A null response means nothing matching correlationId
      // arrived, and the caller gets null instead of an exception.
      resp = CommUtilities.receiveResponse(responseQueue, correlationId,timeout,
          trc);
      if (resp == null) {
      	return null;
      }
      // Only the RFH2 folder text is parsed below.
      rfh2Response = resp.getDniRFH2Folder();
      if (trc != null) {
        trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ",
            rfh2Response);
      }
    } catch (MQException mqetmp) {
      mqe = mqetmp;
      if (trc != null) {
        trc.printString("CommUtilities.receiveResponse(): MQException",
            new StringBuffer("Service:").append(SERVICE).append(", MQQueue:")
                .append(responseQueue.name.trim()).append(",completionCode:")
                .append(mqe.completionCode).append(",reasonCode:").append(
                    mqe.reasonCode).toString());
      }
      mqe.printStackTrace();
      // MQ failures while receiving are traced with the response queue name and the MQ codes, then
      // wrapped in a DniException.
      throw (new DniException(mqe));
    }

    // This document is modified in place below, so everything read afterwards sees the rearranged
    // tree.
    Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);

    Document response1 = ServiceUtilities.returnParsedXMLString(rfh2Response);

	// move the Completion element (with its Code) under the Response element
	NodeList Completion = doc.getDocumentElement().getElementsByTagName(
	"Completion");
	Node nd1 = Completion.item(0);

	NodeList Code = doc.getDocumentElement().getElementsByTagName("Code");
	Node nd = Code.item(0);
	
	// DOM appendChild moves a node that is already in the tree, so the first Completion element is
	// taken from its old place and attached as the last child of the first Response element. A
	// Response element must exist, because item(0) would return null and this chain would fail.
	if (nd1 != null) {
	Node Response = doc.getDocumentElement().
	getElementsByTagName("Response").item(0).appendChild(Completion.item(0));
	
	// This runs only after the move above, so the lookup finds the relocated Completion element.
	// The first Code element in document order is then moved under it.
	Node Completes=doc.getDocumentElement()
	.getElementsByTagName("Completion").item(0).appendChild(Code.item(0));
	}
	
	Node ResponseToOut = doc.getDocumentElement().
	getElementsByTagName("Response").item(0);
	
	

	// The service completion is read from the rearranged document, not from the response as it was
	// received.
	DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc,
        SERVICE, FUNCTION_ACQUIRE, locale);
        
        System.out.println("serv compl"+servCompl.getCompletionMessage());

    DnfIacSnf_Acquire[] snfAcq = null;
    
    // Queue details are parsed only when the completion code equals CODE_OK. Otherwise the result
    // carries a null array next to the completion.
    if (servCompl.getCompletionCode().equals(DniServiceCompletion.CODE_OK)) {
    
    snfAcq = buildSnfAcquireList(doc, SERVICE, FUNCTION_ACQUIRE, locale);
    	    

    }

    // The result pairs the completion with the acquire array. That array is null when the
    // completion code is not OK.
    DnfIacAcquire_ListResult AcquireListresult = new DnfIacAcquire_ListResult(snfAcq, servCompl);
    
    return AcquireListresult;
  }

  /**
   * Reads the response of a status function and returns the
   * result of the operation.
   * 
   * @param responseQueue
   *            the queue on which the response was delivered
   * @param correlationId
   *            the correlation ID of the request.
   * @param locale
   *            the user locale
   * @param timeout
   *            time to wait for the response message
   * @param trc
   *            tracing support
   * @return DnfIacStatus_ListResult, or null if no response was received
   * @throws DniException
   *             in case of problems
   */
  public static DnfIacStatus_ListResult statusSession_response(
	      MQQueue responseQueue, byte[] correlationId, Locale locale, int timeout,
	      DniTraceInfo trc) throws DniException {
	    DniResponseMessage resp = null;
	    String rfh2Response = null;
	    MQException mqe;
	    try {
	      // The receive path is the same as for acquire: a null response returns null to the
	      // caller, and an MQException is wrapped.
	      resp = CommUtilities.receiveResponse(responseQueue, correlationId,timeout,
	          trc);
	      if (resp == null) {
	        return null;
	      }
	      rfh2Response = resp.getDniRFH2Folder();
	      if (trc != null) {
	        trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ",
	            rfh2Response);
	      }
	    } catch (MQException mqetmp) {
	      mqe = mqetmp;
	      if (trc != null) {
	        trc.printString("CommUtilities.receiveResponse(): MQException",
	            new StringBuffer("Service:").append(SERVICE).append(", MQQueue:")
	                .append(responseQueue.name.trim()).append(",completionCode:")
	                .append(mqe.completionCode).append(",reasonCode:").append(
	                    mqe.reasonCode).toString());
	      }
	      mqe.printStackTrace();
	      throw (new DniException(mqe));
	    }

	    // This is the document that gets rearranged and then read for the status.
	    Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);

	    Document response = ServiceUtilities.returnParsedXMLString(rfh2Response);
	
		// move the Completion element (with its Code) under the Response element
		NodeList Completion = doc.getDocumentElement().getElementsByTagName(
		"Completion");
		Node nd = Completion.item(0);

		NodeList Code = doc.getDocumentElement().getElementsByTagName("Code");
		Node nd2 = Code.item(0);
		
		// This is the same rearrangement as in acquireSession_response. The Completion element is
		// moved under Response, and then Code is moved under that Completion.
		if (nd != null) {
		doc.getDocumentElement().
		getElementsByTagName("Response").item(0).appendChild(Completion.item(0));
		
		Node Completes=doc.getDocumentElement()
		.getElementsByTagName("Completion").item(0).appendChild(Code.item(0));
		}
		
		Node Response = doc.getDocumentElement().
		getElementsByTagName("Response").item(0);		

	    DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc,
	        SERVICE, FUNCTION_STATUS, locale);
	        
	     System.out.println("serv compl"+servCompl.getCompletionMessage());
	        

	    DnfIacSnf_Status[] snfStatus = null;

	    // When the completion code is not CODE_OK, the status array stays null inside the result.
	    if (servCompl.getCompletionCode().equals(DniServiceCompletion.CODE_OK)) {

	    	snfStatus = buildSnfStatusList(doc, SERVICE, FUNCTION_STATUS, locale);

	    }

    DnfIacStatus_ListResult StatusListresult = new DnfIacStatus_ListResult(snfStatus, servCompl);
	    
	    return StatusListresult;
	  }	  
  
  /**
   * Reads the response of a "release" function and returns the
   * result of the operation.
   * 
   * @param responseQueue
   *            the queue on which the response was delivered
   * @param correlationId
   *            the correlation ID of the request.
   * @param locale
   *            the user locale
   * @param timeout
   *            time to wait for the response message
   * @param trc
   *            tracing support
   * @return DniServiceCompletion, or null if no response was received
   * @throws DniException
   *             in case of problems
   */
  public static DniServiceCompletion releaseSession_response(
      MQQueue responseQueue, byte[] correlationId, Locale locale, int timeout,
      DniTraceInfo trc) throws DniException {
    DniResponseMessage resp = null;
    String rfh2Response = null;
    MQException mqe;
    try {
      // A null response within the timeout returns null instead of a completion.
      resp = CommUtilities.receiveResponse(responseQueue, correlationId, timeout,
          trc);
      if (resp == null) {
        return null;
      }
      rfh2Response = resp.getDniRFH2Folder();
      if (trc != null) {
        trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ",
            rfh2Response);
      }
    } catch (MQException mqetmp) {
      mqe = mqetmp;
      if (trc != null) {
        trc.printString("CommUtilities.receiveResponse(): MQException",
            new StringBuffer("Service:").append(SERVICE).append(", MQQueue:")
                .append(responseQueue.name.trim()).append(",completionCode:")
                .append(mqe.completionCode).append(",reasonCode:").append(
                    mqe.reasonCode).toString());
      }
      mqe.printStackTrace();
      throw (new DniException(mqe));
    }

    Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
    // getElementsByTagName searches all descendants, so a Completion element anywhere under the
    // root counts.
    boolean hasCompleteNode = false;
    if (doc.getDocumentElement().getElementsByTagName("Completion").getLength() > 0)
    {
    	hasCompleteNode=true;
    }
    
    System.out.println("Run to hasCompleteNode");
    
    // As in the acquire and status responses, the elements are only moved when a Completion
    // element is present. A response without one reaches buildServiceCompletion exactly as it was
    // parsed.
    if (hasCompleteNode) {
	
		// move the Completion element (with its Code) under the Response element
		NodeList Completion = doc.getDocumentElement().getElementsByTagName(
		"Completion");
		Node nd = Completion.item(0);
	
		NodeList Code = doc.getDocumentElement().getElementsByTagName("Code");
		Node nd2 = Code.item(0);
		
		doc.getDocumentElement().
		getElementsByTagName("Response").item(0).appendChild(Completion.item(0));
		
		Node Completes=doc.getDocumentElement()
		.getElementsByTagName("Completion").item(0).appendChild(Code.item(0));
		
		Node Response = doc.getDocumentElement().
		getElementsByTagName("Response").item(0);		

    } // end if hasCompleteNode

    // The release response has no per-queue data, so the service completion itself is the result.
    DniServiceCompletion result = ServiceUtilities.buildServiceCompletion(doc,
        SERVICE, FUNCTION_RELEASE, locale);
    return result;
  }
  
}
