package com.ibm.dni.api.service;

import com.ibm.dni.api.DniConst;
import com.ibm.dni.api.DniException;
import com.ibm.dni.api.DniTraceInfo;
import com.ibm.dni.api.datatypes.DniSecAdm_AcParam;
import com.ibm.dni.api.datatypes.DniSecAdm_AcParamResult;
import com.ibm.dni.api.datatypes.DniSecAdm_AcResult;
import com.ibm.dni.api.datatypes.DniServiceCompletion;
import com.ibm.dni.api.datatypes.DniString;
import com.ibm.dni.api.datatypes.DniSysSecAdmin_ListResult;
import com.ibm.dni.api.datatypes.DniXMLParameter;
import com.ibm.dni.api.datatypes.DniXMLStructParameter;
import com.ibm.dni.communication.CommUtilities;
import com.ibm.dni.communication.DniRequestMessage;
import com.ibm.dni.communication.DniResponseMessage;
import com.ibm.dni.msgsupport.MessageGenerator;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.util.ArrayList;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  This class implements the security administration functions of the DNI service 'DNI_SECADM'.
 * 
 */
public class DniSecAdmin
{
  /**
   *  The copyright.
   */
  static final String copyright = "\n" + //$NON-NLS-1$
      "* Licensed materials - Property of Acme\n" + //$NON-NLS-1$
      "*\n" + //$NON-NLS-1$ 
      "* SupportPac: WebSphere BI for FN Command Center\n" + //$NON-NLS-1$ 
      "*\n" + //$NON-NLS-1$
      "* (C) Copyright Acme Corp. 2005\n" + //$NON-NLS-1$
      "*\n" + //$NON-NLS-1$
      "* All rights reserved.\n" + //$NON-NLS-1$
      "* Acme provides the code AS IS without any warranty or liability.\n" + //$NON-NLS-1$ 
      "* These programs have not been thoroughly tested under all conditions.\n" + //$NON-NLS-1$ 
      "* Acme therefore, cannot guarantee or imply reliability, serviceability\n" + //$NON-NLS-1$ 
      "* or function of these programs.\n" + //$NON-NLS-1$
      "*\n" + //$NON-NLS-1$
      "* US Government Users Restricted Rights - Use, duplication\n" + //$NON-NLS-1$ 
      "* or disclosure restricted by GSA ADP Schedule Contract\n" + //$NON-NLS-1$ 
      "* with Acme Corp.\n"; //$NON-NLS-1$
  
  /**
   *  The DNI service 'DNI_SECADM'.
   */
  public static DniString SERVICE = new DniString("DNI_SECADM");

  /**
   *  The function 'ac'.
   */
  public static DniString FUNCTION_AC = new DniString("ac");
  /**
   *  The function 'add'.
   */
  public static DniString FUNCTION_ADD = new DniString("add");
  /**
   *  The function 'app'.
   */
  public static DniString FUNCTION_APP = new DniString("app");
  /**
   *  The function 'aut'.
   */
  public static DniString FUNCTION_AUT = new DniString("aut");
  /**
   *  The function 'com'.
   */
  public static DniString FUNCTION_COM = new DniString("com");
  /**
   *  The function 'cre'.
   */
  public static DniString FUNCTION_CRE = new DniString("cre");
  /**
   *  The function 'del'.
   */
  public static DniString FUNCTION_DEL = new DniString("del");
  /**
   *  The function 'list'.
   */
  public static DniString FUNCTION_LIST = new DniString("list");
  /**
   *  The function 'mod'.
   */
  public static DniString FUNCTION_MOD = new DniString("mod");
  /**
   *  The function 'react'.
   */
  public static DniString FUNCTION_REACT = new DniString("react");
  /**
   *  The function 'rej'.
   */
  public static DniString FUNCTION_REJ = new DniString("rej");
  /**
   *  The function 'rem'.
   */
  public static DniString FUNCTION_REM = new DniString("rem");
  /**
   *  The function 'rev'.
   */
  public static DniString FUNCTION_REV = new DniString("rev");
  
  /**
   * The reject status.
   */
  public static DniString REJST_L = new DniString("L");
  
  /**
   * The reject status.
   */
  public static DniString REJST_A = new DniString("A");
  
                               
  /**
   * Assigns attribute values to the users specified by user,
   * organizational units, and object authorizations.
   *
   * @param mqm          the queue manager
   * @param responseQueue the queue on which the response is expected
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager
   * @param destOu       the name of the destination organizational unit
   * @param ou           the organizational unit; optional
   * @param user         the user; optional
   * @param params       the attribute params; must not be null
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the request id
   * 
   * @throws DniException
   */ 
  public static byte[] ac_request(MQQueueManager mqm, MQQueue responseQueue, DniString userid, 
                                  DniString destInstance, DniString destOu,
                                  DniString ou, DniString user, 
                                  DniSecAdm_AcParam[] params, 
                                  DniTraceInfo trc) throws DniException
  {
    // Only params is required. ou and user may be null and are then left out of the request. An
    // empty array is allowed and sends no par entries.
    if (params == null)
    {
      throw new IllegalArgumentException("params must not be null");
    }
    
    // Insertion order becomes parameter order in the request: ou, then user, then one par per
    // params entry.
    ArrayList xmlList = new ArrayList();
    
    if (ou != null)
    {
      xmlList.add(new DniXMLParameter("ou", ou));
    }          
    if (user != null)
    {
      xmlList.add(new DniXMLParameter("user", user));
    }
    // Every entry must be non-null, because its getters are called directly. Entries produce par
    // structs in array order.
    for (int i = 0; i < params.length; i++)
    {
      // Null fields are left out of the par, so an entry with all four fields null still sends an
      // empty par.
      ArrayList childList = new ArrayList();
      
      if (params[i].getCt() != null)
      {
        childList.add(new DniXMLParameter("ct", params[i].getCt()));
      }          
      if (params[i].getCo() != null)
      {
        childList.add(new DniXMLParameter("co", params[i].getCo()));
      }
      if (params[i].getAttr() != null)
      {
        childList.add(new DniXMLParameter("attr", params[i].getAttr()));
      }
      if (params[i].getVal() != null)
      {
        childList.add(new DniXMLParameter("val", params[i].getVal()));
      }        
    
      // The typed array argument makes the cast succeed. toArray without an argument would return
      // Object[].
      DniXMLParameter[] xmlparams = (DniXMLParameter[])childList.toArray(
          new DniXMLParameter[childList.size()]);

      // Each par nests up to four child parameters: ct, co, attr and val, in that order.
      xmlList.add(new DniXMLStructParameter("par", xmlparams));
    }
    // Plain and struct parameters share one DniXMLParameter array. This typed toArray relies on
    // DniXMLStructParameter being a DniXMLParameter.
    DniXMLParameter[] allParams = (DniXMLParameter[])xmlList.toArray(
          new DniXMLParameter[xmlList.size()]);
            
    // destOu goes into the request string here and again to sendRequest as the destination.
    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, 
                                    FUNCTION_AC, allParams);
    // The request text is traced before sending, so it is visible even when the send fails.
    if (trc != null)
    {
      trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
    }
    try
    {   
      // DniRequestMessage takes an array of requests. Each call in this class sends exactly one.
      String[] requests = new String[1];
      requests[0]=request;
      
      DniRequestMessage msg = null;
      try
      {
        // An IOException while building the message becomes a DniException with code -1 and is not
        // traced, unlike send failures.
        msg = new DniRequestMessage(requests);
      } catch (java.io.IOException ioe)
      {
        throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
      }
      
      // The returned bytes identify this request. Pass them unchanged, with the same
      // responseQueue, to ac_response.
      return CommUtilities.sendRequest(mqm, responseQueue, 
                              userid, msg,
                              destInstance, destOu,
                              SERVICE, trc);
    }  
    catch (MQException mqe)
    {
      if (trc != null)
      {
        // The trace names the service, the queue manager and the MQ completion and reason codes.
        // The manager name is trimmed of padding blanks.
        trc.printString("CommUtilities.sendRequest(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQManager:").append(mqm.name.trim())
                        .append(",completionCode:").append(mqe.completionCode) 
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }  
      // The stack trace goes to standard error whether or not trc is set.
      mqe.printStackTrace();
      // Callers see MQ failures only as a DniException wrapping the MQException.
      throw new DniException(mqe);
    }  
  }

  /**
   * Get the reply for the ac function call.
   *
   * @param responseQueue the queue on which to receive the response
   * @param correlationId the request ID
   * @param locale the locale
   * @param timeout the timeout for waiting for a reply
   * @param trc this parameter is optional. If it is not null, debug output is written with the help of the object.
   *
   * @return the DniSecAdm_AcResult containing array of DniSecAdm_AcParamResult objects and 
   *         the DniServiceCompletion object, or null if no response was received
   * @see DniSecAdm_AcResult
   * @see DniSecAdm_AcParamResult
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */ 
  public static DniSecAdm_AcResult ac_response(final MQQueue responseQueue,
                              final byte[] correlationId, Locale locale, int timeout, DniTraceInfo trc)
  throws DniException
  {
    // Waits for the reply to one ac request and turns it into a completion plus per-parameter
    // results.
    String rfh2Response = null;
    try
    {
      // correlationId must be the value that ac_request returned for this same responseQueue,
      // since the reply is looked up by it.
      DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, 
                                    correlationId, timeout, trc);
      // No reply within the timeout gives null rather than an exception, and callers must check
      // for it before using the result.
      if (resp == null)
      {
        return null;
      }
      // Only the DNI folder of the RFH2 header is kept. Everything below is parsed from that
      // string.
      rfh2Response = resp.getDniRFH2Folder();
      if (trc != null)
      {
        trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
      }
    }
    catch (MQException mqe)
    {
      if (trc != null)
      {
        // The trace names the service, the queue and the MQ completion and reason codes. The queue
        // name is trimmed of its padding blanks.
        trc.printString("CommUtilities.receiveResponse(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQQueue:").append(responseQueue.name.trim())
                        .append(",completionCode:").append(mqe.completionCode)
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }
      // The stack trace goes to standard error whether or not trc is set.
      mqe.printStackTrace();
      // Callers see receive failures only as a DniException wrapping the MQException.
      throw new DniException(mqe);
    }

    // One parsed document feeds the completion, the positive message and the per-object results,
    // so all three describe the same reply.
    Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
    DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, 
                                         SERVICE, FUNCTION_AC, locale);
    // The positive message replaces the completion message only when Response carries an MPU.
    // Otherwise the message from buildServiceCompletion stays.
    String servComplMsg = buildPositiveAcMsg(doc, locale);
    if (servComplMsg != null)
    {
      servCompl.setCompletionMessage(servComplMsg);
    }
 
    // Per-object results are built whatever the completion code is, unlike list_response, which
    // reads its table only on CODE_OK.
    DniSecAdm_AcParamResult[] acParamResults = buildAcParamResults(doc, locale);
    
    return new DniSecAdm_AcResult(acParamResults, servCompl);
  }   
  

  /**
   * Assigns attribute values to the users specified by user,
   * organizational units, and object authorizations.
   *
   * @param mqm          the queue manager
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param ou           the organizational unit; optional
   * @param user         the user; optional
   * @param params       the attribute params; must not be null
   * @param locale the locale
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the DniSecAdm_AcResult containing array of DniSecAdm_AcParamResult objects 
   *         and the DniServiceCompletion object
   * @see DniSecAdm_AcResult
   * @see DniSecAdm_AcParamResult
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */
  public static DniSecAdm_AcResult ac(MQQueueManager mqm, DniString userid, 
                                  DniString destInstance, DniString destOu,
                                  DniString ou, DniString user, 
                                  DniSecAdm_AcParam[] params, 
                                  Locale locale,
                                  DniTraceInfo trc) throws DniException
  {
    // This is the synchronous form: build a reply queue, send the request, then block up to
    // DniConst.DEFAULT_TIMEOUT for the reply.
    MQQueue responseQueue = null;
    try
    {
      // The reply queue is built per call from mqm and userid. The same queue goes to both send
      // and receive, so the reply can be matched.
      responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
      // A null params is rejected inside ac_request with IllegalArgumentException, not
      // DniException.
      byte[] correlId = ac_request(mqm, responseQueue, userid, destInstance, destOu, ou, user, params, trc);
      
      // Returns null if no reply arrives in time.
      return ac_response(responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc);
    }
    catch (MQException mqe)
    {
      // Only buildResponseQueue can raise MQException here. The request and response methods wrap
      // their own MQ failures.
      throw new DniException(mqe);
    }    
    finally
    {
      CommUtilities.closeResponseQueue(responseQueue);
    }
  }

  
  /**
   * Build the results of an ac call.
   *
   * @param doc the document containing the answer
   * @param locale the locale
   * 
   * @return an array of DniSecAdm_AcParamResult is returned
   * @see DniSecAdm_AcParamResult
   * 
   * @throws DniException
   */
  public static DniSecAdm_AcParamResult[] buildAcParamResults(Document doc, Locale locale) 
              throws DniException
  {
    // Reads the per-object results of an ac reply. The document must come from a reply to
    // FUNCTION_AC, because the path below names that function.
    Element rootElement = doc.getDocumentElement();
    
    // The root element name must match the ComIbmDni data representation exactly. Otherwise the
    // call fails with code 8 and returns no partial results.
    if (!rootElement.getNodeName().equals(DniConst.COMIBMDNI.getDatarepresentation()))
    {
      throw new DniException(DniException.RESPONSE_ERROR, "No <ComIbmDni> folder found!");
    }
      
    //do all validations
    Node node = ServiceUtilities.getUniqueMandatoryChildElement(rootElement, 
                                                                DniConst.FUNCTION.getDatarepresentation());
    // Descends from root to FUNCTION, SERVICE, FUNCTION_AC and RESPONSE, one level per call.
    // buildPositiveAcMsg walks the same path, so a change to the reply layout must be made in both
    // places.
    node = ServiceUtilities.getUniqueMandatoryChildElement(node, 
                                                            SERVICE.getDatarepresentation());
    node = ServiceUtilities.getUniqueMandatoryChildElement(node, 
                                                            FUNCTION_AC.getDatarepresentation());
    Node responseNode = ServiceUtilities.getUniqueMandatoryChildElement(node, 
                                                            DniConst.RESPONSE.getDatarepresentation());
          
    // Object elements may sit inside an optional ObjectList child or directly under Response, and
    // both layouts are accepted.
    Node objectListNode = ServiceUtilities.getOptionalChildElement(responseNode, "ObjectList");
    
    ArrayList results = new ArrayList();

    NodeList nodeList = null;
    // When ObjectList exists, only its children are scanned, and Object elements placed directly
    // beside it under Response are ignored.
    if (objectListNode != null)
    {
      nodeList = objectListNode.getChildNodes();
    }
    else
    {
      nodeList = responseNode.getChildNodes();
    }
    // Only children named Object are read, compared case-insensitively. Text nodes and other
    // elements between them are skipped, so indentation in the reply does not matter.
    for (int i = 0; i < nodeList.getLength(); i++)
    {
      if (nodeList.item(i).getNodeName().equalsIgnoreCase("Object"))
      {
        Node objectNode = nodeList.item(i);
               
        // Each of ct, co, attr and val is optional. A missing child leaves its field null rather
        // than an empty string.
        Node ctNode = ServiceUtilities.getOptionalChildElement(objectNode, "ct");
        DniString ctString = null;
        if (ctNode != null)
        {
          ctString = new DniString(ServiceUtilities.getTextValueForNode(ctNode));
        }

        Node coNode = ServiceUtilities.getOptionalChildElement(objectNode, "co");
        DniString coString = null;
        if (coNode != null)
        {
          coString = new DniString(ServiceUtilities.getTextValueForNode(coNode));
        }
        
        Node attrNode = ServiceUtilities.getOptionalChildElement(objectNode, "attr");
        DniString attrString = null;
        if (attrNode != null)
        {
          attrString = new DniString(ServiceUtilities.getTextValueForNode(attrNode));
        }
        
        Node valNode = ServiceUtilities.getOptionalChildElement(objectNode, "val");
        DniString valString = null;
        if (valNode != null)
        {
          valString = new DniString(ServiceUtilities.getTextValueForNode(valNode));
        }
    
        // get MPU
        String code = null;
          
        // The MPU code is read from an attribute of the Object element itself, not from a child.
        // An Object without that attribute gets a null code.
        NamedNodeMap attributes = objectNode.getAttributes();
        Node mpuNode = attributes.getNamedItem(DniConst.MPU.getDatarepresentation());
        if (mpuNode != null)
        {
          code = mpuNode.getNodeValue();
        }
            
        String objectMsg = null;
        // A message is looked up only when an MPU code is present. The lookup receives the Object
        // node and the whole document, not just the code.
        if (code != null)
        {
          objectMsg = MessageGenerator.getInstance().getMessageForMPU(objectNode, doc,
                                        SERVICE.getDatarepresentation(),
                                        FUNCTION_AC.getDatarepresentation(), locale);
        }
        // An Object that yields no field, no code and no message adds no entry. The result can
        // therefore be shorter than the number of Object elements: for example, three Objects of
        // which one is empty give two entries.
        if ((ctString != null)
            || (coString != null)
            || (attrString != null)
            || (valString != null)
            || (code != null) || (objectMsg != null))
        {
          // Each entry wraps the echoed ct, co, attr and val as a DniSecAdm_AcParam, together with
          // the message and the MPU code. Entries keep document order.
          results.add(new DniSecAdm_AcParamResult(
                                               new DniSecAdm_AcParam(ctString, coString, attrString, valString),
                                               objectMsg, code));
        }
      }
    }
    // Returns an empty array, never null, when the reply holds no usable Object elements.
    return (DniSecAdm_AcParamResult[])results.toArray(new DniSecAdm_AcParamResult[results.size()]);
  }    
  
  
  /**
   * Get the MPU (and its message) if available from the specified document.
   *
   * @param doc the document containing the answer
   * @param locale the locale
   * 
   * @return the message if available in a MPU or null otherwise
   * 
   * @throws DniException
   */
  public static String buildPositiveAcMsg(Document doc, Locale locale) throws DniException
  {
    // Reads the MPU on the Response element itself, which covers the ac call as a whole rather
    // than one parameter set.
    Element rootElement = doc.getDocumentElement();
    
    // Uses the same root check and error code as buildAcParamResults, so the two methods fail
    // alike on a malformed reply.
    if (!rootElement.getNodeName().equals(DniConst.COMIBMDNI.getDatarepresentation()))
    {
      throw new DniException(DniException.RESPONSE_ERROR, "No <ComIbmDni> folder found!");
    }
      
    //do all validations
    Node node = ServiceUtilities.getUniqueMandatoryChildElement(rootElement, 
                                                                DniConst.FUNCTION.getDatarepresentation());
    // This is the same path as in buildAcParamResults. A reply missing any level fails here before
    // any message is built.
    node = ServiceUtilities.getUniqueMandatoryChildElement(node, 
                                                            SERVICE.getDatarepresentation());
    node = ServiceUtilities.getUniqueMandatoryChildElement(node, 
                                                            FUNCTION_AC.getDatarepresentation());
    Node responseNode = ServiceUtilities.getUniqueMandatoryChildElement(node, 
                                                            DniConst.RESPONSE.getDatarepresentation());
        
    String mpu = null;
    // Response is an element, so getAttributes returns a map. A missing MPU attribute gives null
    // here rather than an exception.
    NamedNodeMap attributes = responseNode.getAttributes();
    Node mpuNode = attributes.getNamedItem(DniConst.MPU.getDatarepresentation());
    if (mpuNode != null)
    {
      mpu = mpuNode.getNodeValue();
    }
          
    String retVal = null;
    // Without an MPU no message lookup happens and null is returned.
    if (mpu != null)
    {
      retVal = MessageGenerator.getInstance().getMessageForMPU(responseNode, doc,
                                                                SERVICE.getDatarepresentation(),
                                                                FUNCTION_AC.getDatarepresentation(),
                                                                locale);
    }
    
    // A null result tells ac_response to keep the message already set by buildServiceCompletion.
    return retVal;
  }

  
  /**
   * Assigns a resource owner to the specified resource.
   *
   * @param mqm          the queue manager
   * @param responseQueue the queue on which the response is expected
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param ro           the resource owner's user ID
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the request id
   * 
   * @throws DniException
   */  
  public static byte[] app_ro_request(MQQueueManager mqm, MQQueue responseQueue, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString ro, 
                                   DniTraceInfo trc) throws DniException
  {
    // ro is optional. Without it the request goes out with no parameters at all.
    ArrayList xmlList = new ArrayList();
    
    if (ro != null)
    {
      xmlList.add(new DniXMLParameter("ro", ro));
    }
    
    // Sizing the array to the list makes toArray fill and return this same array.
    DniXMLParameter[] params = new DniXMLParameter[xmlList.size()];
    params = (DniXMLParameter[])xmlList.toArray(params);
    
    // FUNCTION_APP is shared with app_user_request. The two requests differ only in carrying ro or
    // user.
    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, 
                                        FUNCTION_APP, params);
    if (trc != null)
    {
      trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
    }
    try
    {   
      String[] requests = new String[1];
      requests[0]=request;
      
      DniRequestMessage msg = null;
      try
      {
        msg = new DniRequestMessage(requests);
      } catch (java.io.IOException ioe)
      {
        // A failure to build the message maps to code -1, as in every request method here.
        throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
      }
      
      // The returned correlation bytes are what app_response expects.
      return CommUtilities.sendRequest(mqm, responseQueue, 
                              userid, msg,
                              destInstance, destOu,
                              SERVICE, trc);
    }  
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.sendRequest(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQManager:").append(mqm.name.trim())
                        .append(",completionCode:").append(mqe.completionCode) 
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }  
      mqe.printStackTrace();
      throw new DniException(mqe);
    }  
  }

  
  /**
   * Get the reply for the app_ro and app_user function calls.
   *
   * @param responseQueue the queue on which to receive the response
   * @param correlationId the request ID
   * @param locale the locale
   * @param timeout the timeout for waiting for a reply
   * @param trc this parameter is optional. If it is not null, debug output is written with the help of the object.
   *
   * @return the result data, or null if no response was received
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */ 
  public static DniServiceCompletion app_response(final MQQueue responseQueue,
                                        final byte[] correlationId, Locale locale, int timeout, DniTraceInfo trc)
                                        throws DniException
  {
    // Shared by app_ro and app_user. Only the completion is read, with no per-object data.
    String rfh2Response = null;
    try
    {
      DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, 
                                              correlationId, timeout, trc);
      // A timeout gives null, not an exception.
      if (resp == null)
      {
        return null;
      }
      rfh2Response = resp.getDniRFH2Folder();
      if (trc != null)
      {
        trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
      }
    }
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.receiveResponse(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQQueue:").append(responseQueue.name.trim())
                        .append(",completionCode:").append(mqe.completionCode)
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }
      mqe.printStackTrace();
      throw new DniException(mqe);
    }

    Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
    // The completion is built against FUNCTION_APP, the function both app requests send.
    DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, 
                                         SERVICE, FUNCTION_APP, locale);
    
    return servCompl;
  }
  
  
  /**
   * Assigns a resource owner to the specified resource.
   *
   * @param mqm          the queue manager
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param ro           the resource owner's user ID
   * @param locale the locale
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the result data 
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */
  public static DniServiceCompletion app_ro(MQQueueManager mqm, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString ro, 
                                   Locale locale,
                                   DniTraceInfo trc) throws DniException
  {
    MQQueue responseQueue = null;
    try
    {
      // The reply queue must exist before the send, because the request is addressed back to it.
      responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
      byte[] correlId = app_ro_request(mqm, responseQueue, userid, destInstance, destOu, ro, trc);

      // Waits DniConst.DEFAULT_TIMEOUT and returns null if nothing arrives.
      return app_response(responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc);
    }
    catch (MQException mqe)
    {
      // Only buildResponseQueue raises MQException here.
      throw new DniException(mqe);
    }    
    finally
    {
      CommUtilities.closeResponseQueue(responseQueue);
    }
  }
  
  
  /**
   * Assigns users to the specified resource.
   *
   * @param mqm          the queue manager
   * @param responseQueue the queue on which the response is expected
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param user         the user
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the request id
   * 
   * @throws DniException
   */  
  public static byte[] app_user_request(MQQueueManager mqm, MQQueue responseQueue, DniString userid, 
                                        DniString destInstance, DniString destOu,
                                        DniString user, 
                                        DniTraceInfo trc) throws DniException
  {
    // user is optional. If it is null, an empty app request is sent.
    ArrayList xmlList = new ArrayList();
    
    if (user != null)
    {
      xmlList.add(new DniXMLParameter("user", user));
    }
    
    DniXMLParameter[] params = new DniXMLParameter[xmlList.size()];
    params = (DniXMLParameter[])xmlList.toArray(params);
    
    // The function is the same FUNCTION_APP as app_ro_request, so app_response handles both
    // replies.
    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, 
                                        FUNCTION_APP, params);
    if (trc != null)
    {
      trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
    }
    try
    {   
      String[] requests = new String[1];
      requests[0]=request;
      
      DniRequestMessage msg = null;
      try
      {
        msg = new DniRequestMessage(requests);
      } catch (java.io.IOException ioe)
      {
        throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
      }
      
      return CommUtilities.sendRequest(mqm, responseQueue, 
                              userid, msg,
                              destInstance, destOu,
                              SERVICE, trc);
    }  
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.sendRequest(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQManager:").append(mqm.name.trim())
                        .append(",completionCode:").append(mqe.completionCode) 
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }  
      mqe.printStackTrace();
      throw new DniException(mqe);
    }  
  }
  
  
  /**
   * Assigns users to the specified resource.
   *
   * @param mqm          the queue manager
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param user         the user
   * @param locale the locale
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the result data 
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */
  public static DniServiceCompletion app_user(MQQueueManager mqm, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString user, 
                                   Locale locale,
                                   DniTraceInfo trc) throws DniException
  {
    MQQueue responseQueue = null;
    try
    {
      responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
      byte[] correlId = app_user_request(mqm, responseQueue, userid, destInstance, destOu, user, trc);

      // The reply is read with the shared app_response.
      return app_response(responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc);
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

  
  /**
   * Assign commands to the resource owner specified by resource owner user ID.
   *
   * @param mqm          the queue manager
   * @param responseQueue the queue on which the response is expected
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param ro           the resource owner's user ID
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the request id
   * 
   * @throws DniException
   */  
  public static byte[] com_ro_request(MQQueueManager mqm, MQQueue responseQueue, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString ro, 
                                   DniTraceInfo trc) throws DniException
  {
    // ro is the only parameter and is left out when null.
    ArrayList xmlList = new ArrayList();
    
    if (ro != null)
    {
      xmlList.add(new DniXMLParameter("ro", ro));
    }
    
    DniXMLParameter[] params = new DniXMLParameter[xmlList.size()];
    params = (DniXMLParameter[])xmlList.toArray(params);
    
    // FUNCTION_COM is shared with com_user_request, and com_response reads both replies.
    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, 
                                        FUNCTION_COM, params);
    if (trc != null)
    {
      trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
    }
    try
    {   
      String[] requests = new String[1];
      requests[0]=request;
      
      DniRequestMessage msg = null;
      try
      {
        msg = new DniRequestMessage(requests);
      } catch (java.io.IOException ioe)
      {
        throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
      }
      
      return CommUtilities.sendRequest(mqm, responseQueue, 
                              userid, msg,
                              destInstance, destOu,
                              SERVICE, trc);
    }  
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.sendRequest(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQManager:").append(mqm.name.trim())
                        .append(",completionCode:").append(mqe.completionCode) 
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }  
      mqe.printStackTrace();
      throw new DniException(mqe);
    }  
  }
  
  
  /**
   * Get the reply for the com_ro and com_user function calls.
   *
   * @param responseQueue the queue on which to receive the response
   * @param correlationId the request ID
   * @param locale the locale
   * @param timeout the timeout for waiting for a reply
   * @param trc this parameter is optional. If it is not null, debug output is written with the help of the object.
   *
   * @return the result data, or null if no response was received
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */ 
  public static DniServiceCompletion com_response(final MQQueue responseQueue,
                        final byte[] correlationId, Locale locale, int timeout, DniTraceInfo trc) throws DniException
  {
    // Shared by com_ro and com_user. It returns only the completion.
    String rfh2Response = null;
    try
    {
      DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, 
                                            correlationId, timeout, trc);
      // A timeout gives null.
      if (resp == null)
      {
        return null;
      }
      rfh2Response = resp.getDniRFH2Folder();
      if (trc != null)
      {
        trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
      }
    }
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.receiveResponse(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQQueue:").append(responseQueue.name.trim())
                        .append(",completionCode:").append(mqe.completionCode)
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }
      mqe.printStackTrace();
      throw new DniException(mqe);
    }

    Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
    DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, 
                                         SERVICE, FUNCTION_COM, locale);

    return servCompl;
  }
  
  
  /**
   * Assign commands to the resource owner specified by resource owner user ID.
   *
   * @param mqm          the queue manager
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param ro           the resource owner's user ID
   * @param locale the locale
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the result data 
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */
  public static DniServiceCompletion com_ro(MQQueueManager mqm, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString ro, 
                                   Locale locale,
                                   DniTraceInfo trc) throws DniException
  {
    MQQueue responseQueue = null;
    try
    {
      responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
      byte[] correlId = com_ro_request(mqm, responseQueue, userid, destInstance, destOu, ro, trc);

      return com_response(responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc);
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
  
  
  /**
   * Modify command resources to users.
   *
   * @param mqm          the queue manager
   * @param responseQueue the queue on which the response is expected
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param user         the user
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the request id
   * 
   * @throws DniException
   */  
  public static byte[] com_user_request(MQQueueManager mqm, MQQueue responseQueue, DniString userid, 
                                        DniString destInstance, DniString destOu,
                                        DniString user, 
                                        DniTraceInfo trc) throws DniException
  {
    // user is the only parameter and is left out when null.
    ArrayList xmlList = new ArrayList();
    
    if (user != null)
    {
      xmlList.add(new DniXMLParameter("user", user));
    }
    
    DniXMLParameter[] params = new DniXMLParameter[xmlList.size()];
    params = (DniXMLParameter[])xmlList.toArray(params);
    
    // The function is the same FUNCTION_COM as com_ro_request.
    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, 
                                        FUNCTION_COM, params);
    if (trc != null)
    {
      trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
    }
    try
    {   
      String[] requests = new String[1];
      requests[0]=request;
      
      DniRequestMessage msg = null;
      try
      {
        msg = new DniRequestMessage(requests);
      } catch (java.io.IOException ioe)
      {
        throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
      }
      
      return CommUtilities.sendRequest(mqm, responseQueue, 
                              userid, msg,
                              destInstance, destOu,
                              SERVICE, trc);
    }  
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.sendRequest(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQManager:").append(mqm.name.trim())
                        .append(",completionCode:").append(mqe.completionCode) 
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }  
      mqe.printStackTrace();
      throw new DniException(mqe);
    }
  }
    

  /**
   * Modify command resources to users.
   *
   * @param mqm          the queue manager
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param user         the user
   * @param locale the locale
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the result data 
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */
  public static DniServiceCompletion com_user(MQQueueManager mqm, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString user, 
                                   Locale locale,
                                   DniTraceInfo trc) throws DniException
  {
    MQQueue responseQueue = null;
    try
    {
      responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
      byte[] correlId = com_user_request(mqm, responseQueue, userid, destInstance, destOu, user, trc);

      // The reply is read with the shared com_response.
      return com_response(responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc);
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

  
  /**
   * Disconnect a specified resource owner.
   *
   * @param mqm          the queue manager
   * @param responseQueue the queue on which the response is expected
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param ro           the resource owner's user ID
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the request id
   * 
   * @throws DniException
   */  
  public static byte[] del_ro_request(MQQueueManager mqm, MQQueue responseQueue, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString ro, 
                                   DniTraceInfo trc) throws DniException
  {
    // ro is the only parameter and is left out when null.
    ArrayList xmlList = new ArrayList();
    
    if (ro != null)
    {
      xmlList.add(new DniXMLParameter("ro", ro));
    }
    
    DniXMLParameter[] params = new DniXMLParameter[xmlList.size()];
    params = (DniXMLParameter[])xmlList.toArray(params);
    
    // FUNCTION_DEL is used only by del_ro_request in this class.
    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, 
                                        FUNCTION_DEL, params);
    if (trc != null)
    {
      trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
    }
    try
    {   
      String[] requests = new String[1];
      requests[0]=request;
      
      DniRequestMessage msg = null;
      try
      {
        msg = new DniRequestMessage(requests);
      } catch (java.io.IOException ioe)
      {
        throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
      }
      
      return CommUtilities.sendRequest(mqm, responseQueue, 
                              userid, msg,
                              destInstance, destOu,
                              SERVICE, trc);
    }  
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.sendRequest(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQManager:").append(mqm.name.trim())
                        .append(",completionCode:").append(mqe.completionCode) 
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }  
      mqe.printStackTrace();
      throw new DniException(mqe);
    }  
  }

  
  /**
   * Get the reply for the del_ro function call.
   *
   * @param responseQueue the queue on which to receive the response
   * @param correlationId the request ID
   * @param locale the locale
   * @param timeout the timeout for waiting for a reply
   * @param trc this parameter is optional. If it is not null, debug output is written with the help of the object.
   *
   * @return the result data, or null if no response was received
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */
  public static DniServiceCompletion del_response(final MQQueue responseQueue,
                        final byte[] correlationId, Locale locale, int timeout, DniTraceInfo trc) throws DniException
  {
    String rfh2Response = null;
    try
    {
      DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, 
                                            correlationId, timeout, trc);
      // A timeout gives null.
      if (resp == null)
      {
        return null;
      }
      rfh2Response = resp.getDniRFH2Folder();
      if (trc != null)
      {
        trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
      }
    }
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.receiveResponse(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQQueue:").append(responseQueue.name.trim())
                        .append(",completionCode:").append(mqe.completionCode)
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }
      mqe.printStackTrace();
      throw new DniException(mqe);
    }

    Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
    DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, 
                                         SERVICE, FUNCTION_DEL, locale);
    
    return servCompl;
  }
  
  
  /**
   * Disconnect a specified resource owner.
   *
   * @param mqm          the queue manager
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param ro           the resource owner's user ID
   * @param locale the locale
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the result data 
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */
  public static DniServiceCompletion del_ro(MQQueueManager mqm, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString ro, 
                                   Locale locale,
                                   DniTraceInfo trc) throws DniException
  {
    MQQueue responseQueue = null;
    try
    {
      responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
      byte[] correlId = del_ro_request(mqm, responseQueue, userid, destInstance, destOu, ro, trc);

      return del_response(responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc);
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
  
                                 
  /**
   * Defines a resource owner.
   *
   * @param mqm          the queue manager
   * @param responseQueue the queue on which the response is expected
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param ro           the resource owner's user ID
   * @param desc         a meaningful description (optional)
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the request id
   * 
   * @throws DniException
   */  
  public static byte[] cre_ro_request(MQQueueManager mqm, MQQueue responseQueue, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString ro, DniString desc, 
                                   DniTraceInfo trc) throws DniException
  {
    // Order sent: ro, then desc. Either one is left out when null.
    ArrayList xmlList = new ArrayList();
    
    if (ro != null)
    {
      xmlList.add(new DniXMLParameter("ro", ro));
    } 
    
    if (desc != null)
    {
      xmlList.add(new DniXMLParameter("desc", desc));
    } 
    
    DniXMLParameter[] params = new DniXMLParameter[xmlList.size()];
    params = (DniXMLParameter[])xmlList.toArray(params);
    
    // cre_ro_request and mod_ro_request send the same parameters. Only the function constant tells
    // them apart.
    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, 
                                        FUNCTION_CRE, params);
    if (trc != null)
    {
      trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
    }
    try
    {   
      String[] requests = new String[1];
      requests[0]=request;
      
      DniRequestMessage msg = null;
      try
      {
        msg = new DniRequestMessage(requests);
      } catch (java.io.IOException ioe)
      {
        throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
      }
      
      return CommUtilities.sendRequest(mqm, responseQueue, 
                              userid, msg,
                              destInstance, destOu,
                              SERVICE, trc);
    }  
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.sendRequest(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQManager:").append(mqm.name.trim())
                        .append(",completionCode:").append(mqe.completionCode) 
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }  
      mqe.printStackTrace();
      throw new DniException(mqe);
    }  
  }
  
  
  /**
   * Get the reply for the cre_ro function call.
   *
   * @param responseQueue the queue on which to receive the response
   * @param correlationId the request ID
   * @param locale the locale
   * @param timeout the timeout for waiting for a reply
   * @param trc this parameter is optional. If it is not null, debug output is written with the help of the object.
   *
   * @return the result data, or null if no response was received
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */ 
  public static DniServiceCompletion cre_response(final MQQueue responseQueue,
                        final byte[] correlationId, Locale locale, int timeout, DniTraceInfo trc) throws DniException
  {
    String rfh2Response = null;
    try
    {
      DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, 
                                              correlationId, timeout, trc);
      // A timeout gives null.
      if (resp == null)
      {
        return null;
      }
      rfh2Response = resp.getDniRFH2Folder();
      if (trc != null)
      {
        trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
      }
    }
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.receiveResponse(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQQueue:").append(responseQueue.name.trim())
                        .append(",completionCode:").append(mqe.completionCode)
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }
      mqe.printStackTrace();
      throw new DniException(mqe);
    }

    Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
    DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, 
                                         SERVICE, FUNCTION_CRE, locale);
    
    return servCompl;
  }
                          
                               
  /**
   * Defines a resource owner.
   *
   * @param mqm          the queue manager
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param ro           the resource owner's user ID
   * @param desc         a meaningful description (optional)
   * @param locale the locale
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the result data 
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */
  public static DniServiceCompletion cre_ro(MQQueueManager mqm, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString ro, DniString desc, 
                                   Locale locale,
                                   DniTraceInfo trc) throws DniException
  {
    MQQueue responseQueue = null;
    try
    {
      responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
      byte[] correlId = cre_ro_request(mqm, responseQueue, userid, destInstance, destOu, ro, desc, trc);

      return cre_response(responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc);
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
  
  
  /**
   * Modifies the description of a resource owner.
   *
   * @param mqm          the queue manager
   * @param responseQueue the queue on which the response is expected
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param ro           the resource owner's user ID
   * @param desc         a meaningful description (optional)
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the request id
   * 
   * @throws DniException
   */  
  public static byte[] mod_ro_request(MQQueueManager mqm, MQQueue responseQueue, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString ro, DniString desc, 
                                   DniTraceInfo trc) throws DniException
  {
    // Order sent: ro, then desc. Either one is left out when null.
    ArrayList xmlList = new ArrayList();
    
    if (ro != null)
    {
      xmlList.add(new DniXMLParameter("ro", ro));
    } 
    
    if (desc != null)
    {
      xmlList.add(new DniXMLParameter("desc", desc));
    } 
    
    DniXMLParameter[] params = new DniXMLParameter[xmlList.size()];
    params = (DniXMLParameter[])xmlList.toArray(params);
    
    // FUNCTION_MOD is what separates this request from cre_ro_request, which carries the same
    // parameters.
    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, 
                                        FUNCTION_MOD, params);
    if (trc != null)
    {
      trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
    }
    try
    {   
      String[] requests = new String[1];
      requests[0]=request;
      
      DniRequestMessage msg = null;
      try
      {
        msg = new DniRequestMessage(requests);
      } catch (java.io.IOException ioe)
      {
        throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
      }
      
      return CommUtilities.sendRequest(mqm, responseQueue, 
                              userid, msg,
                              destInstance, destOu,
                              SERVICE, trc);
    }  
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.sendRequest(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQManager:").append(mqm.name.trim())
                        .append(",completionCode:").append(mqe.completionCode) 
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }  
      mqe.printStackTrace();
      throw new DniException(mqe);
    }  
  }
  
  
  /**
   * Get the reply for the mod_ro function call.
   *
   * @param responseQueue the queue on which to receive the response
   * @param correlationId the request ID
   * @param locale the locale
   * @param timeout the timeout for waiting for a reply
   * @param trc this parameter is optional. If it is not null, debug output is written with the help of the object.
   *
   * @return the result data, or null if no response was received
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */ 
  public static DniServiceCompletion mod_response(final MQQueue responseQueue,
                        final byte[] correlationId, Locale locale, int timeout, DniTraceInfo trc) throws DniException
  {
    String rfh2Response = null;
    try
    {
      DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, 
                                              correlationId, timeout, trc);
      // A timeout gives null.
      if (resp == null)
      {
        return null;
      }
      rfh2Response = resp.getDniRFH2Folder();
      if (trc != null)
      {
        trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
      }
    }
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.receiveResponse(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQQueue:").append(responseQueue.name.trim())
                        .append(",completionCode:").append(mqe.completionCode)
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }
      mqe.printStackTrace();
      throw new DniException(mqe);
    }

    Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
    DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, 
                                         SERVICE, FUNCTION_MOD, locale);
    
    return servCompl;
  }
  
                                 
  /**
   * Modifies the description of a resource owner.
   *
   * @param mqm          the queue manager
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param ro           the resource owner's user ID
   * @param desc         a meaningful description (optional)
   * @param locale the locale
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the result data 
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */
  public static DniServiceCompletion mod_ro(MQQueueManager mqm, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString ro, DniString desc, 
                                   Locale locale,
                                   DniTraceInfo trc) throws DniException
  {
    MQQueue responseQueue = null;
    try
    {
      responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
      byte[] correlId = mod_ro_request(mqm, responseQueue, userid, destInstance, destOu, ro, desc, trc);

      return mod_response(responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc);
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
  
  
  /**
   * Disconnect a specified resource from the specified command.
   *
   * @param mqm          the queue manager
   * @param responseQueue the queue on which the response is expected
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param ro           the resource owner's user ID
   * @param com          a resource, command, or domain name
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the request id
   * 
   * @throws DniException
   */  
  public static byte[] rej_ro_request(MQQueueManager mqm, MQQueue responseQueue, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString ro, DniString com, 
                                   DniTraceInfo trc) throws DniException
  {
    // Order sent: ro, then com. Either one is left out when null.
    ArrayList xmlList = new ArrayList();
    
    if (ro != null)
    {
      xmlList.add(new DniXMLParameter("ro", ro));
    } 
    
    if (com != null)
    {
      xmlList.add(new DniXMLParameter("com", com));
    } 
    
    DniXMLParameter[] params = new DniXMLParameter[xmlList.size()];
    params = (DniXMLParameter[])xmlList.toArray(params);
    
    // FUNCTION_REJ is shared with rej_user_request, and rej_response reads both replies.
    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, 
                                        FUNCTION_REJ, params);
    if (trc != null)
    {
      trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
    }
    try
    {   
      String[] requests = new String[1];
      requests[0]=request;
      
      DniRequestMessage msg = null;
      try
      {
        msg = new DniRequestMessage(requests);
      } catch (java.io.IOException ioe)
      {
        throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
      }
      
      return CommUtilities.sendRequest(mqm, responseQueue, 
                              userid, msg,
                              destInstance, destOu,
                              SERVICE, trc);
    }  
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.sendRequest(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQManager:").append(mqm.name.trim())
                        .append(",completionCode:").append(mqe.completionCode) 
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }  
      mqe.printStackTrace();
      throw new DniException(mqe);
    }  
  }
  
  
  /**
   * Get the reply for the rej_ro and rej_user function calls.
   *
   * @param responseQueue the queue on which to receive the response
   * @param correlationId the request ID
   * @param locale the locale
   * @param timeout the timeout for waiting for a reply
   * @param trc this parameter is optional. If it is not null, debug output is written with the help of the object.
   *
   * @return the result data, or null if no response was received
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */ 
  public static DniServiceCompletion rej_response(final MQQueue responseQueue,
                        final byte[] correlationId, Locale locale, int timeout, DniTraceInfo trc) throws DniException
  {
    // Shared by rej_ro and rej_user. It returns only the completion.
    String rfh2Response = null;
    try
    {
      DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, 
                                              correlationId, timeout, trc);
      // A timeout gives null.
      if (resp == null)
      {
        return null;
      }
      rfh2Response = resp.getDniRFH2Folder();
      if (trc != null)
      {
        trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
      }
    }
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.receiveResponse(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQQueue:").append(responseQueue.name.trim())
                        .append(",completionCode:").append(mqe.completionCode)
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }
      mqe.printStackTrace();
      throw new DniException(mqe);
    }

    Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
    DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, 
                                         SERVICE, FUNCTION_REJ, locale);
    
    return servCompl;
  }
                               
                               
  /**
   * Disconnect a specified resource from the specified command.
   *
   * @param mqm          the queue manager
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param ro           the resource owner's user ID
   * @param com          a resource, command, or domain name
   * @param locale the locale
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the result data 
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */
  public static DniServiceCompletion rej_ro(MQQueueManager mqm, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString ro, DniString com, 
                                   Locale locale,
                                   DniTraceInfo trc) throws DniException
  {
    MQQueue responseQueue = null;
    try
    {
      responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
      byte[] correlId = rej_ro_request(mqm, responseQueue, userid, destInstance, destOu, ro, com, trc);

      return rej_response(responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc);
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
    
   
  /**
   * Enable or disable specified resources connected to the specified command for a specified user.
   *
   * @param mqm          the queue manager
   * @param responseQueue the queue on which the response is expected
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param user         the user
   * @param st           the status, e.g. REJST_A or REJST_L
   * @param com          a resource, command, or domain name
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the request id
   * 
   * @throws DniException
   */  
  public static byte[] rej_user_request(MQQueueManager mqm, MQQueue responseQueue, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString user, DniString st, DniString com, 
                                   DniTraceInfo trc) throws DniException
  {
    // Order sent: user, st, com. Each one is left out when null.
    ArrayList xmlList = new ArrayList();
    
    if (user != null)
    {
      xmlList.add(new DniXMLParameter("user", user));
    } 
    
    // st is sent as given. Nothing here restricts it to REJST_A or REJST_L.
    if (st != null)
    {
      xmlList.add(new DniXMLParameter("st", st));
    } 
    
    if (com != null)
    {
      xmlList.add(new DniXMLParameter("com", com));
    } 
    
    DniXMLParameter[] params = new DniXMLParameter[xmlList.size()];
    params = (DniXMLParameter[])xmlList.toArray(params);
    
    // The function is the same FUNCTION_REJ as rej_ro_request.
    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, 
                                        FUNCTION_REJ, params);
    if (trc != null)
    {
      trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
    }
    try
    {   
      String[] requests = new String[1];
      requests[0]=request;
      
      DniRequestMessage msg = null;
      try
      {
        msg = new DniRequestMessage(requests);
      } catch (java.io.IOException ioe)
      {
        throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
      }
      
      return CommUtilities.sendRequest(mqm, responseQueue, 
                              userid, msg,
                              destInstance, destOu,
                              SERVICE, trc);
    }  
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.sendRequest(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQManager:").append(mqm.name.trim())
                        .append(",completionCode:").append(mqe.completionCode) 
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }  
      mqe.printStackTrace();
      throw new DniException(mqe);
    }  
  }
  
  
                               
  /**
   * Enable or disable specified resources connected to the specified command for a specified user.
   *
   * @param mqm          the queue manager
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param user         the user
   * @param st           the status, e.g. REJST_A or REJST_L
   * @param com          a resource, command, or domain name
   * @param locale the locale
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the result data 
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */
  public static DniServiceCompletion rej_user(MQQueueManager mqm, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString user, DniString st, DniString com, 
                                   Locale locale,
                                   DniTraceInfo trc) throws DniException
  {
    MQQueue responseQueue = null;
    try
    {
      responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
      byte[] correlId = rej_user_request(mqm, responseQueue, userid, destInstance, destOu, user, st, com, trc);

      // The reply is read with the shared rej_response.
      return rej_response(responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc);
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
  
  
  /**
   * Enable or disable the specified user ID as a user ID.
   *
   * @param mqm          the queue manager
   * @param responseQueue the queue on which the response is expected
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param user         the user
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the request id
   * 
   * @throws DniException
   */  
  public static byte[] aut_user_request(MQQueueManager mqm, MQQueue responseQueue, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString user,  
                                   DniTraceInfo trc) throws DniException
  {
    // user is the only parameter and is left out when null.
    ArrayList xmlList = new ArrayList();
    
    if (user != null)
    {
      xmlList.add(new DniXMLParameter("user", user));
    } 
    
    DniXMLParameter[] params = new DniXMLParameter[xmlList.size()];
    params = (DniXMLParameter[])xmlList.toArray(params);
    
    // FUNCTION_AUT is used only by aut_user_request in this class.
    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, 
                                        FUNCTION_AUT, params);
    if (trc != null)
    {
      trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
    }
    try
    {   
      String[] requests = new String[1];
      requests[0]=request;
      
      DniRequestMessage msg = null;
      try
      {
        msg = new DniRequestMessage(requests);
      } catch (java.io.IOException ioe)
      {
        throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
      }
      
      return CommUtilities.sendRequest(mqm, responseQueue, 
                              userid, msg,
                              destInstance, destOu,
                              SERVICE, trc);
    }  
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.sendRequest(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQManager:").append(mqm.name.trim())
                        .append(",completionCode:").append(mqe.completionCode) 
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }  
      mqe.printStackTrace();
      throw new DniException(mqe);
    }  
  }
  
                                   
  /**
   * Get the reply for the aut_user function call.
   *
   * @param responseQueue the queue on which to receive the response
   * @param correlationId the request ID
   * @param locale the locale
   * @param timeout the timeout for waiting for a reply
   * @param trc this parameter is optional. If it is not null, debug output is written with the help of the object.
   *
   * @return the result data, or null if no response was received
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */ 
  public static DniServiceCompletion aut_response(final MQQueue responseQueue,
                        final byte[] correlationId, Locale locale, int timeout, DniTraceInfo trc) throws DniException
  {
    String rfh2Response = null;
    try
    {
      DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, 
                                              correlationId, timeout, trc);
      // A timeout gives null.
      if (resp == null)
      {
        return null;
      }
      rfh2Response = resp.getDniRFH2Folder();
      if (trc != null)
      {
        trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
      }
    }
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.receiveResponse(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQQueue:").append(responseQueue.name.trim())
                        .append(",completionCode:").append(mqe.completionCode)
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }
      mqe.printStackTrace();
      throw new DniException(mqe);
    }

    Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
    DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, 
                                         SERVICE, FUNCTION_AUT, locale);
    
    return servCompl;
  }
  
  
  /**
   * Enable or disable the specified user ID as a user ID.
   *
   * @param mqm          the queue manager
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param user         the user
   * @param locale the locale
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the result data 
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */
  public static DniServiceCompletion aut_user(MQQueueManager mqm, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString user, 
                                   Locale locale,
                                   DniTraceInfo trc) throws DniException
  {
    MQQueue responseQueue = null;
    try
    {
      responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
      byte[] correlId = aut_user_request(mqm, responseQueue, userid, destInstance, destOu, user, trc);

      return aut_response(responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc);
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
  
                               
  /**
   * Reactivate (unsuspend) a specific user.
   *
   * @param mqm          the queue manager
   * @param responseQueue the queue on which the response is expected
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param user         the user
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the request id
   * 
   * @throws DniException
   */  
  public static byte[] react_user_request(MQQueueManager mqm, MQQueue responseQueue, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString user,  
                                   DniTraceInfo trc) throws DniException
  {
    // user is the only parameter and is left out when null.
    ArrayList xmlList = new ArrayList();
    
    if (user != null)
    {
      xmlList.add(new DniXMLParameter("user", user));
    } 
    
    DniXMLParameter[] params = new DniXMLParameter[xmlList.size()];
    params = (DniXMLParameter[])xmlList.toArray(params);
    
    // FUNCTION_REACT is used only by react_user_request in this class.
    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, 
                                        FUNCTION_REACT, params);
    if (trc != null)
    {
      trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
    }
    try
    {   
      String[] requests = new String[1];
      requests[0]=request;
      
      DniRequestMessage msg = null;
      try
      {
        msg = new DniRequestMessage(requests);
      } catch (java.io.IOException ioe)
      {
        throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
      }
      
      return CommUtilities.sendRequest(mqm, responseQueue, 
                              userid, msg,
                              destInstance, destOu,
                              SERVICE, trc);
    }  
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.sendRequest(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQManager:").append(mqm.name.trim())
                        .append(",completionCode:").append(mqe.completionCode) 
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }  
      mqe.printStackTrace();
      throw new DniException(mqe);
    }  
  }
  
                                   
  /**
   * Get the reply for the react_user function call.
   *
   * @param responseQueue the queue on which to receive the response
   * @param correlationId the request ID
   * @param locale the locale
   * @param timeout the timeout for waiting for a reply
   * @param trc this parameter is optional. If it is not null, debug output is written with the help of the object.
   *
   * @return the result data, or null if no response was received
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */ 
  public static DniServiceCompletion react_response(final MQQueue responseQueue,
                        final byte[] correlationId, Locale locale, int timeout, DniTraceInfo trc) throws DniException
  {
    String rfh2Response = null;
    try
    {
      DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, 
                                              correlationId, timeout, trc);
      // A timeout gives null.
      if (resp == null)
      {
        return null;
      }
      rfh2Response = resp.getDniRFH2Folder();
      if (trc != null)
      {
        trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
      }
    }
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.receiveResponse(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQQueue:").append(responseQueue.name.trim())
                        .append(",completionCode:").append(mqe.completionCode)
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }
      mqe.printStackTrace();
      throw new DniException(mqe);
    }

    Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
    DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, 
                                         SERVICE, FUNCTION_REACT, locale);
    
    return servCompl;
  }
    
                               
  /**
   * Reactivate (unsuspend) a specific user.
   *
   * @param mqm          the queue manager
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param user         the user
   * @param locale the locale
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the result data 
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */
  public static DniServiceCompletion react_user(MQQueueManager mqm, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString user, 
                                   Locale locale,
                                   DniTraceInfo trc) throws DniException
  {
    MQQueue responseQueue = null;
    try
    {
      responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
      byte[] correlId = react_user_request(mqm, responseQueue, userid, destInstance, destOu, user, trc);

      return react_response(responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc);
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
  
  
  /**
   * Revoke specified access types on specific resources from a user.
   *
   * @param mqm          the queue manager
   * @param responseQueue the queue on which the response is expected
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param user         the user
   * @param com          a resource, command, or domain name
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the request id
   * 
   * @throws DniException
   */  
  public static byte[] rev_user_request(MQQueueManager mqm, MQQueue responseQueue, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString user, DniString com,  
                                   DniTraceInfo trc) throws DniException
  {
    // Order sent: user, then com. Either one is left out when null.
    ArrayList xmlList = new ArrayList();
    
    if (user != null)
    {
      xmlList.add(new DniXMLParameter("user", user));
    } 
    
    if (com != null)
    {
      xmlList.add(new DniXMLParameter("com", com));
    } 
    
    DniXMLParameter[] params = new DniXMLParameter[xmlList.size()];
    params = (DniXMLParameter[])xmlList.toArray(params);
    
    // FUNCTION_REV is used only by rev_user_request in this class.
    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, 
                                        FUNCTION_REV, params);
    if (trc != null)
    {
      trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
    }
    try
    {   
      String[] requests = new String[1];
      requests[0]=request;
      
      DniRequestMessage msg = null;
      try
      {
        msg = new DniRequestMessage(requests);
      } catch (java.io.IOException ioe)
      {
        throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
      }
      
      return CommUtilities.sendRequest(mqm, responseQueue, 
                              userid, msg,
                              destInstance, destOu,
                              SERVICE, trc);
    }  
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.sendRequest(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQManager:").append(mqm.name.trim())
                        .append(",completionCode:").append(mqe.completionCode) 
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }  
      mqe.printStackTrace();
      throw new DniException(mqe);
    }  
  }

  
  /**
   * Get the reply for the rev_user function call.
   *
   * @param responseQueue the queue on which to receive the response
   * @param correlationId the request ID
   * @param locale the locale
   * @param timeout the timeout for waiting for a reply
   * @param trc this parameter is optional. If it is not null, debug output is written with the help of the object.
   *
   * @return the result data, or null if no response was received
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */ 
  public static DniServiceCompletion rev_response(final MQQueue responseQueue,
                        final byte[] correlationId, Locale locale, int timeout, DniTraceInfo trc) throws DniException
  {
    String rfh2Response = null;
    try
    {
      DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, 
                                              correlationId, timeout, trc);
      // A timeout gives null.
      if (resp == null)
      {
        return null;
      }
      rfh2Response = resp.getDniRFH2Folder();
      if (trc != null)
      {
        trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
      }
    }
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.receiveResponse(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQQueue:").append(responseQueue.name.trim())
                        .append(",completionCode:").append(mqe.completionCode)
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }
      mqe.printStackTrace();
      throw new DniException(mqe);
    }

    Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
    DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, 
                                         SERVICE, FUNCTION_REV, locale);
    
    return servCompl;
  }
  
  
  /**
   * Revoke specified access types on specific resources from a user.
   *
   * @param mqm          the queue manager
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param user         the user
   * @param com          a resource, command, or domain name
   * @param locale the locale
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the result data 
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */
  public static DniServiceCompletion rev_user(MQQueueManager mqm, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString user, DniString com, 
                                   Locale locale,
                                   DniTraceInfo trc) throws DniException
  {
    MQQueue responseQueue = null;
    try
    {
      responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
      byte[] correlId = rev_user_request(mqm, responseQueue, userid, destInstance, destOu, user, com, trc);

      return rev_response(responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc);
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
  

  /**
   * Adds resources to a specific resource owner.
   *
   * @param mqm          the queue manager
   * @param responseQueue the queue on which the response is expected
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param ro           the resource owner's user ID
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the request id
   * 
   * @throws DniException
   */  
  public static byte[] add_ro_request(MQQueueManager mqm, MQQueue responseQueue, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString ro, DniString ct, DniString co, DniString attr,
                                   DniTraceInfo trc) throws DniException
  {
    // Order sent: ro, ct, co, attr. These go as flat parameters, not wrapped in a par struct as in
    // ac_request.
    ArrayList xmlList = new ArrayList();
    
    if (ro != null)
    {
      xmlList.add(new DniXMLParameter("ro", ro));
    } 
    if (ct != null)
    {
      xmlList.add(new DniXMLParameter("ct", ct));
    } 
    if (co != null)
    {
      xmlList.add(new DniXMLParameter("co", co));
    } 
    if (attr != null)
    {
      xmlList.add(new DniXMLParameter("attr", attr));
    } 
    
    DniXMLParameter[] params = new DniXMLParameter[xmlList.size()];
    params = (DniXMLParameter[])xmlList.toArray(params);
    
    // FUNCTION_ADD is shared with add_user_request, and add_response reads both replies.
    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, 
                                        FUNCTION_ADD, params);
    if (trc != null)
    {
      trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
    }
    try
    {   
      String[] requests = new String[1];
      requests[0]=request;
      
      DniRequestMessage msg = null;
      try
      {
        msg = new DniRequestMessage(requests);
      } catch (java.io.IOException ioe)
      {
        throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
      }
      
      return CommUtilities.sendRequest(mqm, responseQueue, 
                              userid, msg,
                              destInstance, destOu,
                              SERVICE, trc);
    }  
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.sendRequest(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQManager:").append(mqm.name.trim())
                        .append(",completionCode:").append(mqe.completionCode) 
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }  
      mqe.printStackTrace();
      throw new DniException(mqe);
    }  
  }
  
  
  /**
   * Get the reply for the add_ro and add_user function calls.
   *
   * @param responseQueue the queue on which to receive the response
   * @param correlationId the request ID
   * @param locale the locale
   * @param timeout the timeout for waiting for a reply
   * @param trc this parameter is optional. If it is not null, debug output is written with the help of the object.
   *
   * @return the result data, or null if no response was received
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */ 
  public static DniServiceCompletion add_response(final MQQueue responseQueue,
                        final byte[] correlationId, Locale locale, int timeout, DniTraceInfo trc) throws DniException
  {
    // Shared by add_ro and add_user. It returns only the completion.
    String rfh2Response = null;
    try
    {
      DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, 
                                              correlationId, timeout, trc);
      // A timeout gives null.
      if (resp == null)
      {
        return null;
      }
      rfh2Response = resp.getDniRFH2Folder();
      if (trc != null)
      {
        trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
      }
    }
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.receiveResponse(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQQueue:").append(responseQueue.name.trim())
                        .append(",completionCode:").append(mqe.completionCode)
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }
      mqe.printStackTrace();
      throw new DniException(mqe);
    }

    Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
    DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, 
                                         SERVICE, FUNCTION_ADD, locale);
    
    return servCompl;
  }
                               
                               
  /**
   * Adds resources to a specific resource owner.
   *
   * @param mqm          the queue manager
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param ro           the resource owner's user ID
   * @param locale the locale
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the result data 
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */
  public static DniServiceCompletion add_ro(MQQueueManager mqm, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString ro, DniString ct, DniString co, DniString attr,
                                   Locale locale,
                                   DniTraceInfo trc) throws DniException
  {
    MQQueue responseQueue = null;
    try
    {
      responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
      // ct, co and attr are passed through unchanged. Null ones are dropped in add_ro_request.
      byte[] correlId = add_ro_request(mqm, responseQueue, userid, destInstance, destOu, ro, ct, co, attr, trc);

      return add_response(responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc);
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
  
  
  /**
   * Specify resources to which the provided user, or a user in the 
   * specified organizational units, has access, specifying that the resources
   * are connected to the specified resource owner.
   *
   * @param mqm          the queue manager
   * @param responseQueue the queue on which the response is expected
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param user         the user
   * @param ro           the resource owner's user ID
   * @param ou           the organizational unit
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the request id
   * 
   * @throws DniException
   */  
  public static byte[] add_user_request(MQQueueManager mqm, MQQueue responseQueue, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString user, DniString ro, DniString ou,
                                   DniTraceInfo trc) throws DniException
  {
    // Order sent: user, ro, ou. Each one is left out when null.
    ArrayList xmlList = new ArrayList();
    
    if (user != null)
    {
      xmlList.add(new DniXMLParameter("user", user));
    } 
    if (ro != null)
    {
      xmlList.add(new DniXMLParameter("ro", ro));
    } 
    if (ou != null)
    {
      xmlList.add(new DniXMLParameter("ou", ou));
    } 
    
    DniXMLParameter[] params = new DniXMLParameter[xmlList.size()];
    params = (DniXMLParameter[])xmlList.toArray(params);
    
    // The function is the same FUNCTION_ADD as add_ro_request. The two requests differ only in the
    // parameters they carry.
    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, 
                                        FUNCTION_ADD, params);
    if (trc != null)
    {
      trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
    }
    try
    {   
      String[] requests = new String[1];
      requests[0]=request;
      
      DniRequestMessage msg = null;
      try
      {
        msg = new DniRequestMessage(requests);
      } catch (java.io.IOException ioe)
      {
        throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
      }
      
      return CommUtilities.sendRequest(mqm, responseQueue, 
                              userid, msg,
                              destInstance, destOu,
                              SERVICE, trc);
    }  
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.sendRequest(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQManager:").append(mqm.name.trim())
                        .append(",completionCode:").append(mqe.completionCode) 
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }  
      mqe.printStackTrace();
      throw new DniException(mqe);
    }  
  }
  
  
  /**
   * Specify resources to which the provided user, or a user in the 
   * specified organizational units, has access, specifying that the resources
   * are connected to the specified resource owner.
   *
   * @param mqm          the queue manager
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param user         the user
   * @param ro           the resource owner's user ID
   * @param ou           the organizational unit
   * @param locale the locale
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the result data 
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */
  public static DniServiceCompletion add_user(MQQueueManager mqm, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString user, DniString ro, DniString ou,
                                   Locale locale,
                                   DniTraceInfo trc) throws DniException
  {
    MQQueue responseQueue = null;
    try
    {
      responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
      byte[] correlId = add_user_request(mqm, responseQueue, userid, destInstance, destOu, user, ro, ou, trc);

      // The reply is read with the shared add_response.
      return add_response(responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc);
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
  
  
  /**
   * Remove specific resources from specific resource owners.
   *
   * @param mqm          the queue manager
   * @param responseQueue the queue on which the response is expected
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param ro           the resource owner's user ID
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the request id
   * 
   * @throws DniException
   */  
  public static byte[] rem_ro_request(MQQueueManager mqm, MQQueue responseQueue, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString ro, DniString ct, DniString co, DniString attr,
                                   DniTraceInfo trc) throws DniException
  {
    // Order sent: ro, ct, co, attr, as flat parameters. Each one is left out when null.
    ArrayList xmlList = new ArrayList();
    
    if (ro != null)
    {
      xmlList.add(new DniXMLParameter("ro", ro));
    } 
    if (ct != null)
    {
      xmlList.add(new DniXMLParameter("ct", ct));
    } 
    if (co != null)
    {
      xmlList.add(new DniXMLParameter("co", co));
    } 
    if (attr != null)
    {
      xmlList.add(new DniXMLParameter("attr", attr));
    } 
    
    DniXMLParameter[] params = new DniXMLParameter[xmlList.size()];
    params = (DniXMLParameter[])xmlList.toArray(params);
    
    // FUNCTION_REM is shared with rem_user_request, and rem_response reads both replies.
    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, 
                                        FUNCTION_REM, params);
    if (trc != null)
    {
      trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
    }
    try
    {   
      String[] requests = new String[1];
      requests[0]=request;
      
      DniRequestMessage msg = null;
      try
      {
        msg = new DniRequestMessage(requests);
      } catch (java.io.IOException ioe)
      {
        throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
      }
      
      return CommUtilities.sendRequest(mqm, responseQueue, 
                              userid, msg,
                              destInstance, destOu,
                              SERVICE, trc);
    }  
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.sendRequest(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQManager:").append(mqm.name.trim())
                        .append(",completionCode:").append(mqe.completionCode) 
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }  
      mqe.printStackTrace();
      throw new DniException(mqe);
    }  
  }
  
  
  /**
   * Get the reply for the rem_ro and rem_user function calls.
   *
   * @param responseQueue the queue on which to receive the response
   * @param correlationId the request ID
   * @param locale the locale
   * @param timeout the timeout for waiting for a reply
   * @param trc this parameter is optional. If it is not null, debug output is written with the help of the object.
   *
   * @return the result data, or null if no response was received
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */ 
  public static DniServiceCompletion rem_response(final MQQueue responseQueue,
                        final byte[] correlationId, Locale locale, int timeout, DniTraceInfo trc) throws DniException
  {
    // Shared by rem_ro and rem_user. It returns only the completion.
    String rfh2Response = null;
    try
    {
      DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, 
                                              correlationId, timeout, trc);
      // A timeout gives null.
      if (resp == null)
      {
        return null;
      }
      rfh2Response = resp.getDniRFH2Folder();
      if (trc != null)
      {
        trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
      }
    }
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.receiveResponse(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQQueue:").append(responseQueue.name.trim())
                        .append(",completionCode:").append(mqe.completionCode)
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }
      mqe.printStackTrace();
      throw new DniException(mqe);
    }

    Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
    DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, 
                                         SERVICE, FUNCTION_REM, locale);
    
    return servCompl;
  }  
  
                                    
  /**
   * Remove specific resources from specific resource owners.
   *
   * @param mqm          the queue manager
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param ro           the resource owner's user ID
   * @param locale the locale
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the result data 
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */
  public static DniServiceCompletion rem_ro(MQQueueManager mqm, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString ro, DniString ct, DniString co, DniString attr,
                                   Locale locale,
                                   DniTraceInfo trc) throws DniException
  {
    MQQueue responseQueue = null;
    try
    {
      responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
      byte[] correlId = rem_ro_request(mqm, responseQueue, userid, destInstance, destOu, ro, ct, co, attr, trc);

      return rem_response(responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc);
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
  
  
  /**
   * Removes the connection between resources and users.
   *
   * @param mqm          the queue manager
   * @param responseQueue the queue on which the response is expected
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param user         the user
   * @param ro           the resource owner's user ID
   * @param ou           the organizational unit
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the request id
   * 
   * @throws DniException
   */  
  public static byte[] rem_user_request(MQQueueManager mqm, MQQueue responseQueue, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString user, DniString ro, DniString ou,
                                   DniTraceInfo trc) throws DniException
  {
    // Order sent: user, ro, ou. Each one is left out when null.
    ArrayList xmlList = new ArrayList();
    
    if (user != null)
    {
      xmlList.add(new DniXMLParameter("user", user));
    } 
    if (ro != null)
    {
      xmlList.add(new DniXMLParameter("ro", ro));
    } 
    if (ou != null)
    {
      xmlList.add(new DniXMLParameter("ou", ou));
    } 
    
    DniXMLParameter[] params = new DniXMLParameter[xmlList.size()];
    params = (DniXMLParameter[])xmlList.toArray(params);
    
    // The function is the same FUNCTION_REM as rem_ro_request.
    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, 
                                        FUNCTION_REM, params);
    if (trc != null)
    {
      trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
    }
    try
    {   
      String[] requests = new String[1];
      requests[0]=request;
      
      DniRequestMessage msg = null;
      try
      {
        msg = new DniRequestMessage(requests);
      } catch (java.io.IOException ioe)
      {
        throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
      }
      
      return CommUtilities.sendRequest(mqm, responseQueue, 
                              userid, msg,
                              destInstance, destOu,
                              SERVICE, trc);
    }  
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.sendRequest(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQManager:").append(mqm.name.trim())
                        .append(",completionCode:").append(mqe.completionCode) 
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }  
      mqe.printStackTrace();
      throw new DniException(mqe);
    }  
  }
                                   
  /**
   * Removes the connection between resources and users.
   *
   * @param mqm          the queue manager
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param user         the user
   * @param ro           the resource owner's user ID
   * @param ou           the organizational unit
   * @param locale the locale
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the result data 
   * @see DniServiceCompletion
   * 
   * @throws DniException
   */
  public static DniServiceCompletion rem_user(MQQueueManager mqm, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString user, DniString ro, DniString ou,
                                   Locale locale,
                                   DniTraceInfo trc) throws DniException
  {
    MQQueue responseQueue = null;
    try
    {
      responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
      byte[] correlId = rem_user_request(mqm, responseQueue, userid, destInstance, destOu, user, ro, ou, trc);

      // The reply is read with the shared rem_response.
      return rem_response(responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc);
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
  
  
  /**
   * Lists resources and resource owners.
   *
   * @param mqm          the queue manager
   * @param responseQueue the queue on which the response is expected
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param ro           the resource owner's user ID
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the request id
   * 
   * @throws DniException
   */  
  public static byte[] list_ro_request(MQQueueManager mqm, MQQueue responseQueue, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString ro, DniString mu, DniString au, DniString ru,
                                   DniString qo, DniString lo,
                                   DniTraceInfo trc) throws DniException
  {
    // All six filters are optional, and each null one is left out. Order sent: ro, mu, au, ru, qo,
    // lo.
    ArrayList xmlList = new ArrayList();
    
    if (ro != null)
    {
      xmlList.add(new DniXMLParameter("ro", ro));
    } 
    if (mu != null)
    {
      xmlList.add(new DniXMLParameter("mu", mu));
    } 
    if (au != null)
    {
      xmlList.add(new DniXMLParameter("au", au));
    } 
    if (ru != null)
    {
      xmlList.add(new DniXMLParameter("ru", ru));
    }    
    if (qo != null)
    {
      xmlList.add(new DniXMLParameter("qo", qo));
    } 
    if (lo != null)
    {
      xmlList.add(new DniXMLParameter("lo", lo));
    } 
    
    DniXMLParameter[] params = new DniXMLParameter[xmlList.size()];
    params = (DniXMLParameter[])xmlList.toArray(params);
    
    // FUNCTION_LIST is shared with list_user_request, so list_response reads both replies.
    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, 
                                        FUNCTION_LIST, params);
    if (trc != null)
    {
      trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
    }
    try
    {   
      String[] requests = new String[1];
      requests[0]=request;
      
      DniRequestMessage msg = null;
      try
      {
        msg = new DniRequestMessage(requests);
      } catch (java.io.IOException ioe)
      {
        throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
      }
      
      return CommUtilities.sendRequest(mqm, responseQueue, 
                              userid, msg,
                              destInstance, destOu,
                              SERVICE, trc);
    }  
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.sendRequest(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQManager:").append(mqm.name.trim())
                        .append(",completionCode:").append(mqe.completionCode) 
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }  
      mqe.printStackTrace();
      throw new DniException(mqe);
    }  
  }
  
  
  /**
   * Get the reply for the list_ro and list_user function calls.
   *
   * @param responseQueue the queue on which to receive the response
   * @param correlationId the request ID
   * @param locale the locale
   * @param timeout the timeout for waiting for a reply
   * @param trc this parameter is optional. If it is not null, debug output is written with the help of the object.
   *
   * @return the result data, or null if no response was received
   * @see DniSysSecAdmin_ListResult
   * 
   * @throws DniException
   */ 
  public static DniSysSecAdmin_ListResult list_response(final MQQueue responseQueue,
                        final byte[] correlationId, Locale locale, int timeout, DniTraceInfo trc) throws DniException
  {
    // Shared by list_ro and list_user, because both send FUNCTION_LIST and their replies are read
    // the same way.
    String rfh2Response = null;
    try
    {
      DniResponseMessage resp = CommUtilities.receiveResponse(responseQueue, 
                                              correlationId, timeout, trc);
      // A timeout gives null, before any completion or table is built.
      if (resp == null)
      {
        return null;
      }
      rfh2Response = resp.getDniRFH2Folder();
      if (trc != null)
      {
        trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
      }
    }
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.receiveResponse(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQQueue:").append(responseQueue.name.trim())
                        .append(",completionCode:").append(mqe.completionCode)
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }
      mqe.printStackTrace();
      throw new DniException(mqe);
    }

    Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
    DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion(doc, 
                                         SERVICE, FUNCTION_LIST, locale);
    
    // Column titles and rows stay null unless the completion code equals CODE_OK, so callers must
    // check the completion before reading the table. The ac reply, by contrast, has its per-object
    // results read whatever the code is.
    ArrayList[] rows = null;
    ArrayList colTitles = null;
    
    // servCompl is dereferenced directly here, so buildServiceCompletion must return a completion
    // for every parsed reply.
    if (servCompl.getCompletionCode().equals(DniServiceCompletion.CODE_OK))
    {
      // Table parsing goes through the list helpers of DniSysAdmin, given this service and
      // FUNCTION_LIST, so both services read their list tables the same way.
      colTitles = DniSysAdmin.buildListColTitles(doc, SERVICE, FUNCTION_LIST);
      rows = DniSysAdmin.buildListRows(doc, SERVICE, FUNCTION_LIST);
    }  
    
    // A result object is returned for every reply received, including a failed one, which then
    // carries only the completion.
    return new DniSysSecAdmin_ListResult(colTitles, rows, servCompl);
  }
  
  
  /**
   * Lists resources and resource owners.
   *
   * @param mqm          the queue manager
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param ro           the resource owner's user ID
   * @param locale the locale
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the result data 
   * @see DniSysSecAdmin_ListResult
   * 
   * @throws DniException
   */
  public static DniSysSecAdmin_ListResult list_ro(MQQueueManager mqm, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString ro, DniString mu, DniString au, DniString ru,
                                   DniString qo, DniString lo,
                                   Locale locale,
                                   DniTraceInfo trc) throws DniException
  {
    MQQueue responseQueue = null;
    try
    {
      responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
      // The six filters are passed through unchanged. Null ones are dropped in list_ro_request.
      byte[] correlId = list_ro_request(mqm, responseQueue, userid, destInstance, destOu, 
                                        ro, mu, au, ru, qo, lo, trc);

      // Returns null if no reply arrives within DniConst.DEFAULT_TIMEOUT.
      return list_response(responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc);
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

  
  /**
   * Lists users and their access types.
   *
   * @param mqm          the queue manager
   * @param responseQueue the queue on which the response is expected
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param user         the user
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the request id
   * 
   * @throws DniException
   */   
  public static byte[] list_user_request(MQQueueManager mqm, MQQueue responseQueue, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString user, DniString mu, DniString au, DniString ru,
                                   DniString rvu, DniString rcu, DniString rau, DniString atu,
                                   DniString qo, DniString lo,
                                   DniTraceInfo trc) throws DniException
  {
    // All ten filters are optional, and each null one is left out. Order sent: user, mu, au, ru,
    // rvu, rcu, rau, atu, qo, lo.
    ArrayList xmlList = new ArrayList();
    
    if (user != null)
    {
      xmlList.add(new DniXMLParameter("user", user));
    } 
    if (mu != null)
    {
      xmlList.add(new DniXMLParameter("mu", mu));
    } 
    if (au != null)
    {
      xmlList.add(new DniXMLParameter("au", au));
    } 
    if (ru != null)
    {
      xmlList.add(new DniXMLParameter("ru", ru));
    }    
    if (rvu != null)
    {
      xmlList.add(new DniXMLParameter("rvu", rvu));
    } 
    if (rcu != null)
    {
      xmlList.add(new DniXMLParameter("rcu", rcu));
    }  
    if (rau != null)
    {
      xmlList.add(new DniXMLParameter("rau", rau));
    }
    if (atu != null)
    {
      xmlList.add(new DniXMLParameter("atu", atu));
    } 
    if (qo != null)
    {
      xmlList.add(new DniXMLParameter("qo", qo));
    } 
    if (lo != null)
    {
      xmlList.add(new DniXMLParameter("lo", lo));
    } 
    
    DniXMLParameter[] params = new DniXMLParameter[xmlList.size()];
    params = (DniXMLParameter[])xmlList.toArray(params);
    
    // The function is the same FUNCTION_LIST as list_ro_request, although this request carries
    // four more filters.
    String request = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, 
                                        FUNCTION_LIST, params);
    if (trc != null)
    {
      trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
    }
    try
    {   
      String[] requests = new String[1];
      requests[0]=request;
      
      DniRequestMessage msg = null;
      try
      {
        msg = new DniRequestMessage(requests);
      } catch (java.io.IOException ioe)
      {
        throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
      }
      
      return CommUtilities.sendRequest(mqm, responseQueue, 
                              userid, msg,
                              destInstance, destOu,
                              SERVICE, trc);
    }  
    catch (MQException mqe)
    {
      if (trc != null)
      {
        trc.printString("CommUtilities.sendRequest(): MQException", 
                        new StringBuffer("Service:").append(SERVICE) 
                        .append(", MQManager:").append(mqm.name.trim())
                        .append(",completionCode:").append(mqe.completionCode) 
                        .append(",reasonCode:").append(mqe.reasonCode)
                        .toString());
      }  
      mqe.printStackTrace();
      throw new DniException(mqe);
    }  
  } 

  
  /**
   * Lists users and their access types.
   *
   * @param mqm          the queue manager
   * @param userid       the user id
   * @param destInstance the name of the destination queue manager 
   * @param destOu       the name of the destination organizational unit 
   * @param user         the user
   * @param locale the locale
   * @param trc          optional, if NOT null debug output is written
   * 
   * @return the result data 
   * @see DniSysSecAdmin_ListResult
   * 
   * @throws DniException
   */
  public static DniSysSecAdmin_ListResult list_user(MQQueueManager mqm, DniString userid, 
                                   DniString destInstance, DniString destOu,
                                   DniString user, DniString mu, DniString au, DniString ru,
                                   DniString rvu, DniString rcu, DniString rau, DniString atu,
                                   DniString qo, DniString lo,
                                   Locale locale,
                                   DniTraceInfo trc) throws DniException
  {
    MQQueue responseQueue = null;
    try
    {
      responseQueue = CommUtilities.buildResponseQueue(mqm, userid);
      // The filters are passed through unchanged, in the order list_user_request declares them.
      byte[] correlId = list_user_request(mqm, responseQueue, userid, destInstance, destOu, 
                                user, mu, au, ru, rvu, rcu, rau, atu, qo, lo, trc);

      // The reply is read with the shared list_response, so the table is filled only on CODE_OK.
      return list_response(responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc);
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
