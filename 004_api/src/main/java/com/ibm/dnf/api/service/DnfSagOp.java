/*
 * Client side of an operating-command service reached over WebSphere MQ. Each public operation is
 * split in two: a *_request method turns its non-null arguments into XML parameters, sends them
 * and returns the message's correlation id, and a *_response method waits on the response queue
 * for the message with that id and turns its XML into a result object. Every request passes
 * through sagOperatingCommand_request. The five commands that answer with only a completion share
 * sagOperatingCommand_standardResponse, while getRoutingRules, both getstate variants and list
 * parse extra data from the response tree. The caller must keep the correlation id and pass it,
 * with the same response queue, to the matching response method.
 */
package com.ibm.dnf.api.service;

import com.ibm.dnf.api.datatypes.DnfSagCfg_Entity;
import com.ibm.dnf.api.datatypes.DnfSagOp_GetRoutingRulesResult;
import com.ibm.dnf.api.datatypes.DnfSagOp_GetState_aResult;
import com.ibm.dnf.api.datatypes.DnfSagOp_GetState_bResult;
import com.ibm.dnf.api.datatypes.DnfSagOp_ListResult;
import com.ibm.dnf.api.datatypes.DnfSagOp_SagExecutable;
import com.ibm.dnf.api.datatypes.DnfSagOp_SagInstance;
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
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeSet;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds only static members; between a request and its response no state is kept here beyond the
 * correlation id the caller passes back.
 */
public class DnfSagOp
{

    static final String copyright =
  "\n* Licensed materials - Property of IBM"
+ "\n*"
+ "\n* SupportPac: WebSphere BI for FN Command Center"
+ "\n*"
+ "\n* (C) Copyright IBM Corp. 2005"
+ "\n*"
+ "\n* All rights reserved."
+ "\n* IBM provides the code AS IS without any warranty or liability."
+ "\n* These programs have not been thoroughly tested under all conditions."
+ "\n* IBM therefore, cannot guarantee or imply reliability, serviceability"
+ "\n* or function of these programs."
+ "\n*"
+ "\n* US Government Users Restricted Rights - Use, duplication"
+ "\n* or disclosure restricted by GSA ADP Schedule Contract"
+ "\n* with IBM Corp."
+ "\n";

    /**
     * Service name used when building and sending every request and when building each completion;
     * its text is also the element name the parsers look up under the Function element of a
     * response.
     */
    public static DniString SERVICE = new DniString("DNFSAGOP");

    /**
     * Each function name is put into the request by sagOperatingCommand_request, and its text is
     * the element the parsers descend into under the service element. getstate_a_request and
     * getstate_b_request both send FUNCTION_GETSTATE; only the response method chosen decides how
     * the answer is read.
     */
    public static DniString FUNCTION_BACKUP = new DniString("backup");
    public static DniString FUNCTION_DISABLE = new DniString("disable");
    public static DniString FUNCTION_ENABLE = new DniString("enable");
    public static DniString FUNCTION_GETROUTINGRULES = new DniString("getRoutingRules");
    public static DniString FUNCTION_GETSTATE = new DniString("getstate");
    public static DniString FUNCTION_LIST = new DniString("list");
    public static DniString FUNCTION_REROUTE = new DniString("reroute");
    public static DniString FUNCTION_START = new DniString("start");
    public static DniString FUNCTION_STOP = new DniString("stop");

    public static DniString MODE_ASYNC = new DniString("async");
    public static DniString MODE_SYNC = new DniString("sync");

    /**
     * Levels are compared with the level echoed in the getstate response: PlugIn and Executable
     * select the lists built by extractSagState, Overview and Detailed select the tree built by
     * extractSagSystemState, and any other level leaves only the top-level state in either result.
     */
    public static DniString LEVEL_SYSTEM = new DniString("System");
    public static DniString LEVEL_PLUGIN = new DniString("PlugIn");
    public static DniString LEVEL_EXECUTABLE = new DniString("Executable");
    public static DniString LEVEL_OVERVIEW = new DniString("Overview");
    public static DniString LEVEL_DETAILED = new DniString("Detailed");

    /**
     * extractEntities compares the type echoed in a list response against the text of these values
     * to pick the entity type code stored in each listed entity.
     */
    public static DniString TYPE_MP = new DniString("mp");
    public static DniString TYPE_EP = new DniString("ep");
    public static DniString TYPE_MQC = new DniString("mqc");
    public static DniString TYPE_SU = new DniString("su");

    public static DniString TO_DEFAULT = new DniString("default");
    public static DniString TO_PRIMARY = new DniString("primary");
    public static DniString TO_SECONDARY = new DniString("secondary");

    // Reminder: keep consistent with element content
    public static String SAG_SYSTEM_STATE_STARTING              = "starting";
    /**
     * The getstate parsers compare these strings with String.equals against element text, so case
     * and spacing must match the response exactly; text that matches none of them is handled
     * differently by each parser, as noted there.
     */
    public static String SAG_SYSTEM_STATE_STARTED               = "started" ;
    public static String SAG_SYSTEM_STATE_STOPPING              = "stopping";
    public static String SAG_SYSTEM_STATE_STOPPED               = "stopped" ;
    public static String SAG_SYSTEM_STATE_PARTIAL               = "partial" ;
    public static String SAG_SYSTEM_STATE_OUTOFORDER            = "out of order" ;

    /**
     * Plug-in and executable states use capitalised text, unlike the lower-case system states; an
     * executable reported as Partial matches none of its branches and becomes NOT_DEFINED.
     */
    public static String SAG_PI_STATE_PARTIAL    = "Partial" ;
    public static String SAG_PI_EXEC_STATE_RUNNING = "Running";
    public static String SAG_PI_EXEC_STATE_STOPPED = "Stopped";
    /**
     * Compared with the text of the Enabled element of each EntityProfile in extractEntities.
     */
    public static String ENTITY_DISABLED = "Disabled";
    public static String ENTITY_ENABLED = "Enabled";


    /** Send a request for the given function of the service and return
      * the correlation id of the request message.
      *
      * @param mqm          MQQueueManager for sending the request
      * @param responseQueue MQQueue for receiving the response
      * @param userid       DniString user id sent with the request
      * @param destInstance Target DNF instance to be processed by the service.
      * @param destOu        Target ou name of the DNF instance to be processed
      *                     by the service.
      * @param reqParams    DniXMLParameter[] list of request parameters
      * @param functionName DniString which contains the function name
      */
    private static byte[] sagOperatingCommand_request(
      MQQueueManager             mqm
      , MQQueue                  responseQueue
      , DniString                userid
      , DniString                destInstance
      , DniString                destOu
      , DniXMLParameter[]        reqParams
      , DniString                functionName
      , DniTraceInfo             trc
      ) throws DniException
    {
        // The request XML is built from destOu, the service, the function and the parameters, and
        // is traced before sending; for functions that take a pwd parameter only the function name
        // is traced, and the message itself is sent untraced.
        String    request           = ServiceUtilities.createRequestStringForCommand(destOu, SERVICE, functionName, reqParams);
        // Any new function that sends a secret parameter needs its name added to this test;
        // otherwise its full request text will reach the trace.
        boolean   withPwd           = functionName.equals(FUNCTION_GETROUTINGRULES) || functionName.equals(FUNCTION_REROUTE);
        if (trc != null)
        {
            if (withPwd)
                trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", functionName.getDatarepresentation());
            else
                trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ", request);
        }

        // The value sendRequest returns is passed on unchanged; both catch blocks below throw, so
        // no failure path reaches the return statement.
        byte[]  correlationID = null;

        try
        {
            // DniRequestMessage takes an array of request strings; this service always sends
            // exactly one.
            String[]    rqs = new String[1];
            rqs[0] = request;
            DniRequestMessage   msg = null;
            // An IOException while building the message is rewrapped as an INTERNAL_ERROR
            // DniException carrying only its localized message, so callers handle DniException for
            // both build and MQ failures.
            try{ msg = new DniRequestMessage(rqs); }
            catch (IOException ioe)
            {
                throw new DniException(DniException.INTERNAL_ERROR, ioe.getLocalizedMessage());
            }
            // The returned correlation id is the only link between this request and its answer;
            // the caller must pass it to the matching *_response method together with the same
            // response queue given here.
            correlationID =
                CommUtilities.sendRequest
                ( mqm
                  , responseQueue
                  , userid
                  , msg
                  , destInstance
                  , destOu
                  , SERVICE
                  , withPwd ? null : trc   // the send's hex dump would show the pwd too
                ) ;
        }
        catch (MQException mqe)
        {
            // The trace entry names the service, the queue manager name with surrounding blanks
            // trimmed, and the MQ completion and reason codes.
            if (trc != null)
                trc.printString
                  ( "CommUtilities.sendRequest(): MQException"
                    , new StringBuffer()
                                .append("Service:").append(SERVICE)
                                .append(", MQManager:").append(mqm.name.trim())
                                .append(",completionCode:")
                                .append(mqe.completionCode)
                                .append(",reasonCode:")
                                .append(mqe.reasonCode)
                                .toString()
                  );

            // The stack trace goes to standard error even when tracing is off; the MQException is
            // then wrapped so the caller sees only DniException.
            mqe.printStackTrace();

            throw new DniException(mqe);
        }

        return correlationID;
    }

    /** Create the default response, i.e. a DniServiceCompletion
      * object which has been created from the service completion portion
      * of the response returned by the API function.
      *
      * @param responseQueue MQQueue for receiving the response
      * @param locale       the Locale used to select the language of the
      *                     message tags.
      * @param timeout    timeout for waiting for the response to arrive
      * @param functionName the function the response belongs to
      */
    private static DniServiceCompletion sagOperatingCommand_standardResponse(
          MQQueue    responseQueue
        , byte[]     correlationId
        , Locale     locale
        , int        timeout
        , DniString  functionName
        , DniTraceInfo  trc
       ) throws DniException
    {
        // Holds the RFH2 folder text once a message is received; the paths that leave it null
        // return or throw before parsing.
        String      rfh2Response       = null;
        try
        {
          DniResponseMessage resp =
              CommUtilities.receiveResponse(responseQueue, correlationId, timeout, trc);
          // When receiveResponse returns no message, null is returned instead of a completion, so
          // every caller must test for null before reading the result.
          if (resp == null)
              return null;
          // Only the RFH2 folder text is kept; it is the string parsed into the XML document
          // below.
          rfh2Response = resp.getDniRFH2Folder();
          if (trc != null)
              trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
        }
        catch (MQException mqe)
        {
            // Same trace format as the send failure, but it names the response queue instead of
            // the queue manager.
            if (trc != null)
              trc.printString("CommUtilities.receiveResponse(): MQException",
                  new StringBuffer()
                              .append("Service:").append(SERVICE)
                              .append(", MQQueue:").append(responseQueue.name.trim())
                              .append(",completionCode:").append(mqe.completionCode)
                              .append(",reasonCode:") .append(mqe.reasonCode)
                              .toString());
            mqe.printStackTrace();
            throw new DniException(mqe);
        }

      // Parsing and completion building run outside the try block, so their errors are not handled
      // by the MQException path and reach the caller directly.
      Document    doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
      // functionName ties the completion to the function the request was sent for; the public
      // response methods always pass their own function constant.
      DniServiceCompletion  servCompl =
          ServiceUtilities.buildServiceCompletion(doc, SERVICE, functionName, locale);

      return servCompl;
    }

    /**
     * Sends backup with optional sag and destination parameters; a null argument leaves that
     * parameter out, so with both null an empty parameter array is sent.
     */
    public static byte[] backup_request
      ( MQQueueManager mqm
      , MQQueue        responseQueue
      , DniString      userid
      , DniString      destInstance
      , DniString      destOu
      , DniString      sag
      , DniString      destination
      , DniTraceInfo   trc
      ) throws DniException
    {
        // Parameters are added in a fixed order, sag first, and only for non-null arguments; the
        // same pattern is used by every request method below.
        ArrayList   paramList = new ArrayList();
        if (sag != null)
            paramList.add(new DniXMLParameter("sag", sag));
        if (destination != null)
            paramList.add(new DniXMLParameter("destination", destination));

        // toArray fills the presized array and returns it, so params holds exactly
        // paramList.size() entries, zero when every optional argument is null.
        DniXMLParameter[]   params = new DniXMLParameter[paramList.size()];
        params = (DniXMLParameter[])paramList.toArray(params);

        return sagOperatingCommand_request
                  ( mqm, responseQueue
                  , userid, destInstance, destOu
                  , params
                  , FUNCTION_BACKUP
                  , trc
                  );
    }

    /**
     * Completion-only answer for backup; returns null when no response message is returned for the
     * correlation id.
     */
    public static DniServiceCompletion backup_response(
          MQQueue   responseQueue
        , byte[]    correlationId
        , Locale    locale
        , int       timeout
        , DniTraceInfo   trc
        ) throws DniException
    {
        return sagOperatingCommand_standardResponse
                  ( responseQueue
                  , correlationId
                  , locale
                  , timeout
                  , FUNCTION_BACKUP
                  , trc
                  );
    }

    /**
     * Sends disable with up to three optional parameters named sag, type and n, each left out when
     * null; read the answer with disable_response using the returned correlation id.
     */
    public static byte[] disable_request
      ( MQQueueManager mqm
      , MQQueue responseQueue
      , DniString  userid
      , DniString  destInstance
      , DniString  destOu
      , DniString  sag
      , DniString  type
      , DniString  n
      , DniTraceInfo   trc
      ) throws DniException
    {
        ArrayList   paramList = new ArrayList();
        if (sag != null)
            paramList.add(new DniXMLParameter("sag", sag));
        if (type != null)
            paramList.add(new DniXMLParameter("type", type));
        if (n != null)
            paramList.add(new DniXMLParameter("n", n));

        DniXMLParameter[]   params = new DniXMLParameter[paramList.size()];
        params = (DniXMLParameter[])paramList.toArray(params);

        return sagOperatingCommand_request
                  ( mqm, responseQueue
                  , userid, destInstance, destOu
                  , params
                  , FUNCTION_DISABLE
                  , trc
                  );
    }

    /**
     * Completion-only answer for disable; null when no response message is returned.
     */
    public static DniServiceCompletion disable_response(
          MQQueue   responseQueue
        , byte[]    correlationId
        , Locale    locale
        , int       timeout
        , DniTraceInfo trc
        ) throws DniException
    {
        return sagOperatingCommand_standardResponse
                  ( responseQueue
                  , correlationId
                  , locale
                  , timeout
                  , FUNCTION_DISABLE
                  , trc
                  );
    }

    /**
     * Sends enable with the same optional sag, type and n parameters as disable_request; read the
     * answer with enable_response.
     */
    public static byte[] enable_request
      ( MQQueueManager mqm
      , MQQueue responseQueue
      , DniString  userid
      , DniString  destInstance
      , DniString  destOu
      , DniString  sag
      , DniString  type
      , DniString  n
      , DniTraceInfo   trc
      ) throws DniException
    {
        ArrayList   paramList = new ArrayList();
        if (sag != null)
            paramList.add(new DniXMLParameter("sag", sag));
        if (type != null)
            paramList.add(new DniXMLParameter("type", type));
        if (n != null)
            paramList.add(new DniXMLParameter("n", n));

        DniXMLParameter[]   params = new DniXMLParameter[paramList.size()];
        params = (DniXMLParameter[])paramList.toArray(params);

        return sagOperatingCommand_request
                  ( mqm, responseQueue
                  , userid, destInstance, destOu
                  , params
                  , FUNCTION_ENABLE
                  , trc
                  );
    }

    /**
     * Completion-only answer for enable; null when no response message is returned.
     */
    public static DniServiceCompletion enable_response(
          MQQueue   responseQueue
        , byte[]    correlationId
        , Locale    locale
        , int       timeout
        , DniTraceInfo trc
        ) throws DniException
    {
        return sagOperatingCommand_standardResponse
                  ( responseQueue
                  , correlationId
                  , locale
                  , timeout
                  , FUNCTION_ENABLE
                  , trc
                  );
    }

    /**
     * Sends getRoutingRules with optional sag, snl, epf and pwd; because this function can carry
     * pwd, sagOperatingCommand_request keeps the request text and the send out of the trace.
     */
    public static byte[] getRoutingRules_request
      ( MQQueueManager mqm
      , MQQueue responseQueue
      , DniString  userid
      , DniString  destInstance
      , DniString  destOu
      , DniString  sag
      , DniString  snl
      , DniString  epf
      , DniString  pwd
      , DniTraceInfo trc
      ) throws DniException
    {
        ArrayList   paramList = new ArrayList();
        if (sag != null)
            paramList.add(new DniXMLParameter("sag", sag));
        if (snl != null)
            paramList.add(new DniXMLParameter("snl", snl));
        if (epf != null)
            paramList.add(new DniXMLParameter("epf", epf));
        if (pwd != null)
            paramList.add(new DniXMLParameter("pwd", pwd));

        DniXMLParameter[]   params = new DniXMLParameter[paramList.size()];
        params = (DniXMLParameter[])paramList.toArray(params);

        return sagOperatingCommand_request
                  ( mqm, responseQueue
                  , userid, destInstance, destOu
                  , params
                  , FUNCTION_GETROUTINGRULES
                  , trc
                  );
    }

    /**
     * Receives like the standard response but hands the parsed document to extractRoutingRules,
     * which returns the completion plus, on success, the snl id and the rules text; returns null
     * when no message is returned.
     */
    public static DnfSagOp_GetRoutingRulesResult getRoutingRules_response(
          MQQueue   responseQueue
        , byte[]    correlationId
        , Locale    locale
        , int       timeout
        , DniTraceInfo trc
        ) throws DniException
    {
        String      rfh2Response       = null;
        try
        {
          DniResponseMessage resp =
              CommUtilities.receiveResponse(responseQueue, correlationId, timeout, trc);
          if (resp == null)
              return null;
          rfh2Response = resp.getDniRFH2Folder();
          if (trc != null)
              trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
        }
        catch (MQException mqe)
        {
            if (trc != null)
              trc.printString("CommUtilities.receiveResponse(): MQException",
                  new StringBuffer()
                              .append("Service:").append(SERVICE)
                              .append(", MQQueue:").append(responseQueue.name.trim())
                              .append(",completionCode:").append(mqe.completionCode)
                              .append(",reasonCode:") .append(mqe.reasonCode)
                              .toString());
            mqe.printStackTrace();
            throw new DniException(mqe);
        }

      // As in the standard response, parse failures are outside the try block and are not routed
      // through the MQException handler.
      Document    doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
      DnfSagOp_GetRoutingRulesResult result =
          extractRoutingRules(doc, SERVICE, FUNCTION_GETROUTINGRULES, locale);

      return result;
    }

    /**
     * Always returns a result holding the service completion; the snl id and rules description are
     * set only when the completion code is CODE_OK, otherwise they keep the result object's
     * initial values.
     */
    private static DnfSagOp_GetRoutingRulesResult extractRoutingRules
    ( Document       doc
    , DniString      service
    , DniString      function
    , Locale         locale
    ) throws DniException
    {
        DnfSagOp_GetRoutingRulesResult    retVal = new DnfSagOp_GetRoutingRulesResult();
        int                                             entityType = 0;

        DniServiceCompletion    servCompl = ServiceUtilities.buildServiceCompletion(doc, SERVICE, function, locale);
        retVal.setServiceCompletion(servCompl);

        // Only on a successful completion does the walk below run; it descends from the ComIbmDni
        // root through the Function, service and function elements named by the constants,
        // throwing RESPONSE_ERROR if the root name differs.
        if (servCompl.getCompletionCode().equals(DniServiceCompletion.CODE_OK))
        {
            Node    node = doc.getDocumentElement();
            // level 1 folder name must be <ComIbmDni>
            if (!(node.getNodeName().equals(DniConst.COMIBMDNI.getDatarepresentation())))
                throw new DniException(DniException.RESPONSE_ERROR, "No <ComIbmDni> folder found!");

            node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.FUNCTION.getDatarepresentation());
            node = ServiceUtilities.getUniqueMandatoryChildElement(node, service.getDatarepresentation());
            node = ServiceUtilities.getUniqueMandatoryChildElement(node, function.getDatarepresentation());

            // The snl id is read from the Request element echoed in the response, not from the
            // Response element.
            Node    requestNode = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.REQUEST.getDatarepresentation());

            Node    helperNode = ServiceUtilities.getUniqueMandatoryChildElement(requestNode, "snl");
            retVal.setSnlID(ServiceUtilities.getTextValueForNode(helperNode));

            // From the function element the walk continues through Response and Completion to
            // PcResult, whose text becomes the rules description.
            node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.RESPONSE.getDatarepresentation());
            node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.COMPLETION.getDatarepresentation());
            node = ServiceUtilities.getUniqueMandatoryChildElement(node, "PcResult");
            retVal.setRulesDescription(ServiceUtilities.getTextValueForNode(node));
    }

    return retVal;
  }

    /**
     * Sends getstate with optional sag and level; the request is identical to getstate_b_request,
     * and the two differ only in how the answer is read.
     */
    public static byte[] getstate_a_request
      ( MQQueueManager mqm
      , MQQueue responseQueue
      , DniString  userid
      , DniString  destInstance
      , DniString  destOu
      , DniString  sag
      , DniString  level
      , DniTraceInfo trc
      ) throws DniException
    {
        ArrayList   paramList = new ArrayList();
        if (sag != null)
            paramList.add(new DniXMLParameter("sag", sag));
        if (level != null)
            paramList.add(new DniXMLParameter("level", level));

        DniXMLParameter[]   params = new DniXMLParameter[paramList.size()];
        params = (DniXMLParameter[])paramList.toArray(params);

        return sagOperatingCommand_request
                  ( mqm, responseQueue
                  , userid, destInstance, destOu
                  , params
                  , FUNCTION_GETSTATE
                  , trc
                  );
    }

    /**
     * Reads a getstate answer in flat form: the echoed level and a DnfSagOp_SagInstance with an
     * optional plug-in list. Returns null when no message is returned.
     */
    public static DnfSagOp_GetState_aResult getstate_a_response(
          MQQueue   responseQueue
        , byte[]    correlationId
        , Locale    locale
        , int       timeout
        , DniTraceInfo trc
        ) throws DniException
    {
        String      rfh2Response       = null;
        try
        {
          DniResponseMessage resp =
              CommUtilities.receiveResponse(responseQueue, correlationId, timeout, trc);
          if (resp == null)
              return null;
          rfh2Response = resp.getDniRFH2Folder();
          if (trc != null)
              trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
        }
        catch (MQException mqe)
        {
            if (trc != null)
              trc.printString("CommUtilities.receiveResponse(): MQException",
                  new StringBuffer()
                              .append("Service:").append(SERVICE)
                              .append(", MQQueue:").append(responseQueue.name.trim())
                              .append(",completionCode:").append(mqe.completionCode)
                              .append(",reasonCode:") .append(mqe.reasonCode)
                              .toString());
            mqe.printStackTrace();
            throw new DniException(mqe);
        }

      Document    doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
      DniServiceCompletion  servCompl =
          ServiceUtilities.buildServiceCompletion(doc, SERVICE, FUNCTION_GETSTATE, locale);

      // Both stay null on a non-OK completion; the result object is still built so the caller can
      // read the completion.
      DniString   level = null;
      DnfSagOp_SagInstance    sagState = null;

      if (servCompl.getCompletionCode().equals(DniServiceCompletion.CODE_OK))
      {
        // The level comes from the echoed request because this method does not receive the level
        // that was sent; extractSagState branches on it.
        level = extractLevel(doc, SERVICE, FUNCTION_GETSTATE, locale);
        sagState = extractSagState(level, doc, SERVICE, FUNCTION_GETSTATE, locale);
      }

      return new DnfSagOp_GetState_aResult(level, sagState, servCompl);
    }

    /**
     * Walks ComIbmDni, Function, service, function and Request, and returns the text of the level
     * element as a DniString; throws a RESPONSE_ERROR DniException if the root element is not
     * ComIbmDni.
     */
    private static DniString extractLevel
    ( Document       doc
    , DniString      service
    , DniString      function
    , Locale         locale
    ) throws DniException
    {
      Node    node = doc.getDocumentElement();

      // level 1 folder name must be <ComIbmDni>
      if (!(node.getNodeName().equals(DniConst.COMIBMDNI.getDatarepresentation())))
          throw new DniException(DniException.RESPONSE_ERROR, "No <ComIbmDni> folder found!");

      node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.FUNCTION.getDatarepresentation());
      node = ServiceUtilities.getUniqueMandatoryChildElement(node, service.getDatarepresentation());
      node = ServiceUtilities.getUniqueMandatoryChildElement(node, function.getDatarepresentation());
      node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.REQUEST.getDatarepresentation());
      node = ServiceUtilities.getUniqueMandatoryChildElement(node, "level");

      return new DniString(ServiceUtilities.getTextValueForNode(node));
    }

    /**
     * Builds the SAG instance from a getstate response: its name comes from the echoed sagname,
     * its state from a trailing Status element of Completion, and, when that state is running, a
     * plug-in list whose shape depends on level. At PlugIn level each StatusEntry becomes a
     * plug-in without executables; at Executable level consecutive entries that share a
     * ParentPlugIn are grouped into one plug-in with its executables.
     */
    private static DnfSagOp_SagInstance extractSagState
    ( DniString      level
    , Document       doc
    , DniString      service
    , DniString      function
    , Locale         locale
    ) throws DniException
    {
        DniServiceCompletion                svcComp = null;
      DnfSagOp_SagInstance  retVal = new DnfSagOp_SagInstance();

      // piList collects plug-ins in response order; execList collects the executables of the group
      // currently being read and is cleared each time the parent name changes.
      ArrayList       piList = new ArrayList();
      int             piState = 0;
      // previousPiName and previousPiState describe the open group; a null previousPiName means no
      // Executable entry has been read yet.
      int             previousPiState = 0;
      String          piStateAsString = null;
      String          piName = null;
      String          previousPiName = null;
      ArrayList       execList = new ArrayList();
      int             execState = 0;
      String          execStateAsString = null;
      String          execName = null;


      Node    statusEntry = null;
      Node    n = null;
      Node    node = doc.getDocumentElement();

      // level 1 folder name must be <ComIbmDni>
      if (!(node.getNodeName().equals(DniConst.COMIBMDNI.getDatarepresentation())))
          throw new DniException(DniException.RESPONSE_ERROR, "No <ComIbmDni> folder found!");

      node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.FUNCTION.getDatarepresentation());
      node = ServiceUtilities.getUniqueMandatoryChildElement(node, service.getDatarepresentation());
      node = ServiceUtilities.getUniqueMandatoryChildElement(node, function.getDatarepresentation());

      Node    sagNameNode = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.REQUEST.getDatarepresentation());
      sagNameNode = ServiceUtilities.getUniqueMandatoryChildElement(sagNameNode, "sagname");
        // The instance name comes from the sagname element of the echoed request.
        retVal.setName(ServiceUtilities.getTextValueForNode(sagNameNode));

        node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.RESPONSE.getDatarepresentation());
        // The children of Response are captured before node moves on to Completion; both
        // StatusEntry loops below iterate over this list.
        NodeList    nodeList = node.getChildNodes();

      node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.COMPLETION.getDatarepresentation());
      // s holds the instance state used for branching; it stays 0 when a Status text matches none
      // of the four known states.
      int     s = 0;

      // node now points at the completion element
        // Check the business completion
      if (node.getLastChild().getNodeName().equals("Status"))
          {
              // Only the last child of Completion is examined. Text such as partial or out of
              // order matches no branch, so 0 is stored as the state.
              String    status = ServiceUtilities.getTextValueForNode(node.getLastChild());
              if (status.equals(SAG_SYSTEM_STATE_STOPPED))
                s = DnfSagOp_SagInstance.STATE_STOPPED;
             else
              if (status.equals(SAG_SYSTEM_STATE_STARTED))
                  s = DnfSagOp_SagInstance.STATE_RUNNING;
             else
                  if (status.equals(SAG_SYSTEM_STATE_STOPPING))
                      s = DnfSagOp_SagInstance.STATE_STOPPING;
             else
                  if (status.equals(SAG_SYSTEM_STATE_STARTING))
                      s = DnfSagOp_SagInstance.STATE_STARTING;
              // setState is reached only when a Status element was found; without one, s is set to
              // running for the branching below, but the instance's own state is never set.
              retVal.setState(s);
          }
          else
        s = DnfSagOp_SagInstance.STATE_RUNNING;

        // Plug-in entries are read only when s is running, so a stopped or unmatched state yields
        // no plug-in list.
        if ( level.equals(LEVEL_PLUGIN) && s == DnfSagOp_SagInstance.STATE_RUNNING)
        {
            // The loop starts at index 1, so the first child of Response is never examined; only
            // children named StatusEntry are used, and text or other element nodes are skipped.
            for(int i=1 ; i<nodeList.getLength() ; i++)
            {
                statusEntry = nodeList.item(i);
                if (statusEntry.getNodeName().equals("StatusEntry"))
              {
                  n = ServiceUtilities.getUniqueMandatoryChildElement(statusEntry, "PlugIn");
                  piName = ServiceUtilities.getTextValueForNode(n);
                  n = ServiceUtilities.getUniqueMandatoryChildElement(statusEntry, "Status");
                  piStateAsString = ServiceUtilities.getTextValueForNode(n);
                  // Mapping example: Status 'Running' gives STATE_RUNNING and 'Partial' gives
                  // STATE_PARTIAL, while lower-case 'running' matches nothing and gives
                  // STATE_NOT_DEFINED.
                  if (piStateAsString.equals(SAG_PI_EXEC_STATE_RUNNING))
                      piState = DnfSagOp_SagPlugIn.STATE_RUNNING;
                  else
                      if (piStateAsString.equals(SAG_PI_EXEC_STATE_STOPPED))
                          piState = DnfSagOp_SagPlugIn.STATE_STOPPED;
                      else
                          if (piStateAsString.equals(SAG_PI_STATE_PARTIAL))
                              piState = DnfSagOp_SagPlugIn.STATE_PARTIAL;
              else
                  piState = DnfSagOp_SagPlugIn.STATE_NOT_DEFINED;

                // At this level each StatusEntry yields one plug-in with a null executable array,
                // in response order.
                piList.add(new DnfSagOp_SagPlugIn(piName, piState, null));
          }
            }
        }

        // Example: entries (A,e1), (A,e2), (B,e3) seed A and add e1 and e2; the change to B emits
        // plug-in A with [e1,e2] and starts B with e3, which the block after the loop emits.
        // Entries (A,x), (B,y), (A,z) yield three plug-ins, since only consecutive names are
        // merged.
        if ( level.equals(LEVEL_EXECUTABLE) && s == DnfSagOp_SagInstance.STATE_RUNNING)
        {
            for(int i=1 ; i<nodeList.getLength() ; i++)
            {
                statusEntry = nodeList.item(i);
                if (statusEntry.getNodeName().equals("StatusEntry"))
                {
                    n = ServiceUtilities.getUniqueMandatoryChildElement(statusEntry, "Executable");
                    execName = ServiceUtilities.getTextValueForNode(n);
                    n = ServiceUtilities.getUniqueMandatoryChildElement(statusEntry, "Status");
                    execStateAsString = ServiceUtilities.getTextValueForNode(n);
                    // An executable's Status is mapped from Running or Stopped only; any other
                    // text becomes STATE_NOT_DEFINED.
                    if (execStateAsString.equals(SAG_PI_EXEC_STATE_RUNNING))
                        execState = DnfSagOp_SagExecutable.STATE_RUNNING;
                    else
                        if (execStateAsString.equals(SAG_PI_EXEC_STATE_STOPPED))
                            execState = DnfSagOp_SagExecutable.STATE_STOPPED;
            else
                execState = DnfSagOp_SagExecutable.STATE_NOT_DEFINED;

                    n = ServiceUtilities.getUniqueMandatoryChildElement(statusEntry, "ParentPlugIn");
                    piName = ServiceUtilities.getTextValueForNode(n);

                    // ParentPlugInStatus is optional; when it is missing, piState becomes 0 for
                    // this entry.
                    n = ServiceUtilities.getOptionalChildElement(statusEntry, "ParentPlugInStatus");
                    if (n != null)
                    {
                        piStateAsString = ServiceUtilities.getTextValueForNode(n);
                        if (piStateAsString.equals(SAG_PI_EXEC_STATE_RUNNING))
                            piState = DnfSagOp_SagPlugIn.STATE_RUNNING;
                        else
                            if (piStateAsString.equals(SAG_PI_EXEC_STATE_STOPPED))
                                piState = DnfSagOp_SagPlugIn.STATE_STOPPED;
                            else
                                if (piStateAsString.equals(SAG_PI_STATE_PARTIAL))
                                    piState = DnfSagOp_SagPlugIn.STATE_PARTIAL;
            else
                piState = DnfSagOp_SagPlugIn.STATE_NOT_DEFINED;
                    }
            else
              piState = 0;

                    // set the previous PlugIn name for comparison
                    if(previousPiName == null)
                    {
                        // Seeds the running plug-in from the first StatusEntry, so the first name
                        // change flushes a group that has executables.
                        previousPiName = piName;
                        previousPiState = piState;
                    }

                    // this is so we start a new PlugIn when it changes and set the
                    // executable list for the previous PlugIn
                    if (!piName.equals(previousPiName))
                    {
                        DnfSagOp_SagExecutable[] executables = new DnfSagOp_SagExecutable[execList.size()];
                        executables = (DnfSagOp_SagExecutable[])execList.toArray(executables);

                        piList.add(new DnfSagOp_SagPlugIn(previousPiName, previousPiState, executables));
                        // Clearing after toArray leaves the emitted plug-in intact, because
                        // toArray copied the references into its own array.
                        execList.clear();
                        previousPiName = piName;
                        // A group's state comes from its first entry: later entries with the same
                        // parent name change piState, but it is copied into previousPiState only
                        // when a group is seeded or the name changes.
                        previousPiState = piState;
                    }

                    // The current executable is added after any flush, so it lands in the group of
                    // its own parent name.
                    execList.add(new DnfSagOp_SagExecutable(execName, execState));
                }
            }

            // add the executables collected for the last PlugIn
            if (execList.size() > 0)
            {
                // Every StatusEntry adds an executable after any flush, so execList is empty here
                // only when no StatusEntry was read, and then no plug-in is added.
                DnfSagOp_SagExecutable[] executables = new DnfSagOp_SagExecutable[execList.size()];
                executables = (DnfSagOp_SagExecutable[])execList.toArray(executables);

                piList.add(new DnfSagOp_SagPlugIn(previousPiName, previousPiState, executables));
            }
        }

        // setPlugIns is called only with a non-empty array, so an instance without plug-ins keeps
        // the value its constructor left for that list.
        if (piList.size() > 0)
        {
            DnfSagOp_SagPlugIn[] plugIns = new DnfSagOp_SagPlugIn[piList.size()];
            plugIns = (DnfSagOp_SagPlugIn[])piList.toArray(plugIns);
            retVal.setPlugIns(plugIns);
        }


        return retVal;
    }

    /**
     * Same request as getstate_a_request; pair it with getstate_b_response to get the tree form of
     * the answer.
     */
    public static byte[] getstate_b_request
      ( MQQueueManager mqm
      , MQQueue responseQueue
      , DniString  userid
      , DniString  destInstance
      , DniString  destOu
      , DniString  sag
      , DniString  level
      , DniTraceInfo trc
      ) throws DniException
    {
        ArrayList   paramList = new ArrayList();
        if (sag != null)
            paramList.add(new DniXMLParameter("sag", sag));
        if (level != null)
            paramList.add(new DniXMLParameter("level", level));

        DniXMLParameter[]   params = new DniXMLParameter[paramList.size()];
        params = (DniXMLParameter[])paramList.toArray(params);

        return sagOperatingCommand_request
                  ( mqm, responseQueue
                  , userid, destInstance, destOu
                  , params
                  , FUNCTION_GETSTATE
                  , trc
                  );
    }

    /**
     * Reads a getstate answer as a Swing tree: the echoed level plus a DefaultMutableTreeNode
     * rooted at the SAG system, both null unless the completion is CODE_OK. Returns null when no
     * message is returned.
     */
    public static DnfSagOp_GetState_bResult getstate_b_response(
          MQQueue   responseQueue
        , byte[]    correlationId
        , Locale    locale
        , int       timeout
        , DniTraceInfo trc
        ) throws DniException
    {
        String      rfh2Response       = null;
        try
        {
          DniResponseMessage resp =
              CommUtilities.receiveResponse(responseQueue, correlationId, timeout, trc);
          if (resp == null)
              return null;
          rfh2Response = resp.getDniRFH2Folder();
          if (trc != null)
              trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
        }
        catch (MQException mqe)
        {
            if (trc != null)
              trc.printString("CommUtilities.receiveResponse(): MQException",
                  new StringBuffer()
                              .append("Service:").append(SERVICE)
                              .append(", MQQueue:").append(responseQueue.name.trim())
                              .append(",completionCode:").append(mqe.completionCode)
                              .append(",reasonCode:") .append(mqe.reasonCode)
                              .toString());
            mqe.printStackTrace();
            throw new DniException(mqe);
        }

      Document    doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
      DniServiceCompletion  servCompl =
          ServiceUtilities.buildServiceCompletion(doc, SERVICE, FUNCTION_GETSTATE, locale);

      DniString   level = null;
      DefaultMutableTreeNode  sagSystemStateTree = null;

      if (servCompl.getCompletionCode().equals(DniServiceCompletion.CODE_OK))
      {
        level = extractLevel(doc, SERVICE, FUNCTION_GETSTATE, locale);
		sagSystemStateTree = extractSagSystemState(level, doc, SERVICE, FUNCTION_GETSTATE, locale);
      }

      return new DnfSagOp_GetState_bResult(level, sagSystemStateTree, servCompl);
	}

	/**
	 * Builds a tree whose root holds the SAG system named by the echoed sagname, with the state
	 * from the Status element of Completion. At Overview or Detailed level every StatusEntry
	 * becomes a node under its Parent, or under the root when no Parent is given. Parents not yet
	 * seen as entries are created as placeholders and filled in later; one map from name to tree
	 * node is shared by parents and entries.
	 */
	private static DefaultMutableTreeNode extractSagSystemState
    ( DniString      level
    , Document       doc
    , DniString      service
    , DniString      function
    , Locale         locale
    ) throws DniException
    {
        DniServiceCompletion    svcComp       = null ;
		DefaultMutableTreeNode	retVal        = null ;
		int						status		  = 0    ;
		String					statusAsString= null ;

		// The root system object starts with a null first argument; setName below gives it the
		// sagname from the request.
		DnfSagOp_SagSystem		sagSystem	  = new DnfSagOp_SagSystem(null, "SAG" , 0);

		Node					statusEntry   = null;
		Node					n             = null;

		Node					node          = doc.getDocumentElement();
		NodeList				nodeList      = null;

		// level 1 folder name must be <ComIbmDni>
		if (!(node.getNodeName().equals(DniConst.COMIBMDNI.getDatarepresentation())))
			throw new DniException(DniException.RESPONSE_ERROR, "No <ComIbmDni> folder found!");

		node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.FUNCTION.getDatarepresentation());
		node = ServiceUtilities.getUniqueMandatoryChildElement(node, service.getDatarepresentation());
		node = ServiceUtilities.getUniqueMandatoryChildElement(node, function.getDatarepresentation());

		Node	sagNameNode = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.REQUEST.getDatarepresentation());
		sagNameNode = ServiceUtilities.getUniqueMandatoryChildElement(sagNameNode, "sagname");
		sagSystem.setName(ServiceUtilities.getTextValueForNode(sagNameNode));

		node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.RESPONSE.getDatarepresentation());
		// The children of Response are captured before node moves into Completion; the StatusEntry
		// loop reads this list.
		nodeList = node.getChildNodes();

		node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.COMPLETION.getDatarepresentation());

		// Check the business completion
		node = ServiceUtilities.getUniqueMandatoryChildElement(node, "Status");

		// Unlike extractSagState, Status is mandatory here and is found by name rather than as the
		// last child; text matching none of the four states leaves the root state as constructed.
		statusAsString = ServiceUtilities.getTextValueForNode(node);

		if (statusAsString.equals(SAG_SYSTEM_STATE_STOPPED))
		{
			sagSystem.setState(DnfSagOp_SagSystem.STATE_STOPPED);
		}
			else if (statusAsString.equals(SAG_SYSTEM_STATE_STARTED))
			{
			sagSystem.setState(DnfSagOp_SagSystem.STATE_STARTED);
			}
			else if (statusAsString.equals(SAG_SYSTEM_STATE_STOPPING))
			{
			sagSystem.setState(DnfSagOp_SagSystem.STATE_STOPPING);
			}
			else if (statusAsString.equals(SAG_SYSTEM_STATE_STARTING))
			{
			sagSystem.setState(DnfSagOp_SagSystem.STATE_STARTING);
			}

		//Set the SAG system object as the root
		DefaultMutableTreeNode rootTreeNode = new DefaultMutableTreeNode(sagSystem);

		// At any other level the tree is just the root, with no children.
		if(level.equals(LEVEL_OVERVIEW) || level.equals(LEVEL_DETAILED))
		{
			// parentSystemMap maps a name to its tree node for both parent placeholders and
			// entries already placed; this is how a later entry finds the node of an earlier
			// parent or of a repeated name.
			HashMap parentSystemMap = new HashMap();

			DefaultMutableTreeNode parentTreeNode = null;
			DefaultMutableTreeNode thisTreeNode   = null;
			DnfSagOp_SagSystem thisSystem		  = null;

			String name = null;
			String parentName = null;
			String description = null;
			statusAsString = null;

      // The loop starts at index 1, so the first child of Response is never read; only StatusEntry
      // elements are processed, in document order.
      for (int i=1 ; i<nodeList.getLength() ; i++)
      {
   		 statusEntry   = nodeList.item(i);

  		 if (statusEntry.getNodeName().equals("StatusEntry"))
		 {
			 //Add the parent of the execution context (parentless items
			 //get added to SAG system object)
			n = ServiceUtilities.getOptionalChildElement(statusEntry, "Parent");

			// With a Parent element the entry goes under that parent's node, which is created as a
			// placeholder child of the root the first time the name is seen.
			if(n != null)
			{
			 // A parent named Core is stored under the name KERNEL. This renaming applies only to
			 // Parent text, so an entry whose Name is Core does not match that placeholder.
			 parentName = ServiceUtilities.getTextValueForNode(n);

			 //Core is a special case parent of other system stuff
			 if(parentName.equals("Core")){ parentName = "KERNEL"; }

			 if(parentSystemMap.get(parentName) == null)
			 {
				 // Placeholder system: the parent name, no description and state 0, until an entry
				 // with the same Name fills it in.
				 DnfSagOp_SagSystem ss = new DnfSagOp_SagSystem(parentName, null, 0);

				 parentTreeNode = new DefaultMutableTreeNode(ss);
				 rootTreeNode.add(parentTreeNode);

				 parentSystemMap.put(parentName, parentTreeNode);
			 }
			 else
			 {
				parentTreeNode = (DefaultMutableTreeNode)parentSystemMap.get(parentName);
			 }
			}
			else
			{
				// With no Parent element the entry hangs directly under the root.
				parentTreeNode = rootTreeNode;
			}

			 n = ServiceUtilities.getUniqueMandatoryChildElement(statusEntry, "Name");
			 name = ServiceUtilities.getTextValueForNode(n);

  			 n = ServiceUtilities.getUniqueMandatoryChildElement(statusEntry, "Status");
			 statusAsString = ServiceUtilities.getTextValueForNode(n);

			 // Entry states use the four lower-case system strings; any other text, for example
			 // partial, becomes STATE_NOT_DEFINED.
			 if (statusAsString.equals(SAG_SYSTEM_STATE_STARTED))
			 {
				status = DnfSagOp_SagSystem.STATE_STARTED;
			 }
			 else if (statusAsString.equals(SAG_SYSTEM_STATE_STOPPED))
			 {
				status = DnfSagOp_SagSystem.STATE_STOPPED;
			 }
			 else if (statusAsString.equals(SAG_SYSTEM_STATE_STOPPING))
			 {
				status = DnfSagOp_SagSystem.STATE_STOPPING;
			 }
			 else if (statusAsString.equals(SAG_SYSTEM_STATE_STARTING))
			 {
				status = DnfSagOp_SagSystem.STATE_STARTING;
			 }
			 else
			 {
				status = DnfSagOp_SagSystem.STATE_NOT_DEFINED;
			 }

			 n = ServiceUtilities.getUniqueMandatoryChildElement(statusEntry, "Description");
			 description = ServiceUtilities.getTextValueForNode(n);

			 // Example: entry A with Parent Core creates placeholder KERNEL under the root and A
			 // beneath it; a later entry named KERNEL with no Parent finds that node, sets its
			 // description and state, and reinserts it at index 0 of the root. A repeated entry
			 // name takes the same path and is updated and moved in place.
			 if(parentSystemMap.get(name) != null)
			 {
				thisTreeNode = (DefaultMutableTreeNode)parentSystemMap.get(name);
				thisSystem   = (DnfSagOp_SagSystem)thisTreeNode.getUserObject();
				thisSystem.setDescription(description);
				thisSystem.setState(status);
				try {
 				 // DefaultMutableTreeNode.insert detaches the node from its current parent first,
 				 // so the node is moved, not copied. It throws IllegalArgumentException when the
 				 // node is an ancestor of the new parent; that is caught and printed, and the loop
 				 // goes on with the next entry.
 				 parentTreeNode.insert(thisTreeNode, 0); }
				catch(Exception e) {
					System.out.println(new StringBuffer().append("exception: ").append(e.getMessage()).toString());
					    e.printStackTrace();
					}
			 }
			 else
			 {
				 // For a name seen for the first time, a new node is appended after the existing
				 // children of its parent and registered in the map.
				 thisSystem = new DnfSagOp_SagSystem(name, description, status);
   	 			 thisTreeNode = new DefaultMutableTreeNode(thisSystem);
				 parentTreeNode.add(thisTreeNode);

				 parentSystemMap.put(name, thisTreeNode);
			 }
		 }
	   }
	  }

      // The root is returned even when no entries were read.
      return rootTreeNode;
    }


    /**
     * Sends list with optional sag and type; extractEntities later reads the type back from the
     * echoed request to choose the entity type of every listed item.
     */
    public static byte[] list_request
      ( MQQueueManager mqm
      , MQQueue responseQueue
      , DniString  userid
      , DniString  destInstance
      , DniString  destOu
      , DniString  sag
      , DniString  type
      , DniTraceInfo trc
      ) throws DniException
    {
        ArrayList   paramList = new ArrayList();
        if (sag != null)
            paramList.add(new DniXMLParameter("sag", sag));
        if (type != null)
            paramList.add(new DniXMLParameter("type", type));

        DniXMLParameter[]   params = new DniXMLParameter[paramList.size()];
        params = (DniXMLParameter[])paramList.toArray(params);

        return sagOperatingCommand_request
                  ( mqm, responseQueue
                  , userid, destInstance, destOu
                  , params
                  , FUNCTION_LIST
                  , trc
                  );
    }

    /**
     * Unlike the other response methods, the completion is built inside extractEntities and
     * returned together with the entities; null is returned when no message is returned.
     */
    public static DnfSagOp_ListResult list_response(
          MQQueue   responseQueue
        , byte[]    correlationId
        , Locale    locale
        , int       timeout
        , DniTraceInfo trc
        ) throws DniException
    {
        String      rfh2Response       = null;
        try
        {
          DniResponseMessage resp =
              CommUtilities.receiveResponse(responseQueue, correlationId, timeout, trc);
          if (resp == null)
              return null;
          rfh2Response = resp.getDniRFH2Folder();
          if (trc != null)
              trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
        }
        catch (MQException mqe)
        {
            if (trc != null)
              trc.printString("CommUtilities.receiveResponse(): MQException",
                  new StringBuffer()
                              .append("Service:").append(SERVICE)
                              .append(", MQQueue:").append(responseQueue.name.trim())
                              .append(",completionCode:").append(mqe.completionCode)
                              .append(",reasonCode:") .append(mqe.reasonCode)
                              .toString());
            mqe.printStackTrace();
            throw new DniException(mqe);
        }

      Document    doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
      DnfSagOp_ListResult result = extractEntities(doc, SERVICE, FUNCTION_LIST, locale);

      return result;
    }

    /**
     * Returns the completion and, only on CODE_OK, the sag name and type echoed in the request
     * plus a sorted array of entities built from the EntityProfile children of the Completion
     * element.
     */
    private static DnfSagOp_ListResult extractEntities
    ( Document       doc
    , DniString      service
    , DniString      function
    , Locale         locale
    ) throws DniException
    {
      DnfSagOp_ListResult   retVal = new DnfSagOp_ListResult();
      int                                                entityType = 0;

      DniServiceCompletion    servCompl = ServiceUtilities.buildServiceCompletion(doc, SERVICE, function, locale);
      retVal.setServiceCompletion(servCompl);

      if (servCompl.getCompletionCode().equals(DniServiceCompletion.CODE_OK))
      {
        Node    node = doc.getDocumentElement();
        // level 1 folder name must be <ComIbmDni>
        if (!(node.getNodeName().equals(DniConst.COMIBMDNI.getDatarepresentation())))
            throw new DniException(DniException.RESPONSE_ERROR, "No <ComIbmDni> folder found!");

        node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.FUNCTION.getDatarepresentation());
        node = ServiceUtilities.getUniqueMandatoryChildElement(node, service.getDatarepresentation());
        node = ServiceUtilities.getUniqueMandatoryChildElement(node, function.getDatarepresentation());

        Node    requestNode = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.REQUEST.getDatarepresentation());

        Node    helperNode = ServiceUtilities.getUniqueMandatoryChildElement(requestNode, "sag");
        retVal.setSagName(ServiceUtilities.getTextValueForNode(helperNode));

        helperNode = ServiceUtilities.getUniqueMandatoryChildElement(requestNode, "type");
        String  reqType = ServiceUtilities.getTextValueForNode(helperNode);
        retVal.setRequestType(reqType);
        // Type texts ep, mp, mqc and su map to entity type codes, su through the literal 7; any
        // other text leaves entityType at 0 for every entity in the list.
        if (reqType.equals(TYPE_EP.getDatarepresentation()))
            entityType = DnfSagCfg_Entity.TYPE_ENDPOINT;
        else if (reqType.equals(TYPE_MP.getDatarepresentation()))
            entityType = DnfSagCfg_Entity.TYPE_MESSAGEPARTNER;
        else if (reqType.equals(TYPE_MQC.getDatarepresentation()))
            entityType = DnfSagCfg_Entity.TYPE_MQCONNECTION;
        else if (reqType.equals(TYPE_SU.getDatarepresentation()))
            entityType = 7;

        node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.RESPONSE.getDatarepresentation());
        // Here the entity profiles are children of Completion, not of Response as the StatusEntry
        // elements are in getstate.
        node = ServiceUtilities.getOptionalChildElement(node, DniConst.COMPLETION.getDatarepresentation());

        // TreeSet keeps entities in their natural order and drops any that compare equal to one
        // already added, so the array may be shorter than the number of profiles.
        TreeSet   entityList = new TreeSet();

        Node      EntityProfile = null;
        Node      n = null;
        String    entityName = null;
        int       entityState = 0;

        NodeList   nodeList = node.getChildNodes();
        // Like the getstate loops, this one starts at index 1 and reads only children named
        // EntityProfile.
        for(int i=1 ; i<nodeList.getLength() ; i++)
        {
          EntityProfile = nodeList.item(i);
          if (EntityProfile.getNodeName().equals("EntityProfile"))
          {
            n = ServiceUtilities.getUniqueMandatoryChildElement(EntityProfile, "Entity");
            entityName = ServiceUtilities.getTextValueForNode(n);

            n = ServiceUtilities.getUniqueMandatoryChildElement(EntityProfile, "Enabled");
            String buffer = ServiceUtilities.getTextValueForNode(n);
            if (buffer.equals(ENTITY_DISABLED))
              entityState = DnfSagCfg_Entity.STATE_DISABLED;
            else if(buffer.equals(ENTITY_ENABLED))
              entityState = DnfSagCfg_Entity.STATE_ENABLED;
            // Each entity gets the type chosen from the request and the DATA_SOURCE_SAG source
            // tag.
            entityList.add(new DnfSagCfg_Entity(entityName, entityType, entityState, DnfSagCfg_Entity.DATA_SOURCE_SAG));
          }
        }
        // setEntities is called only when at least one entity was collected.
        if (entityList.size() > 0)
        {
          DnfSagCfg_Entity[]  entities = new DnfSagCfg_Entity[entityList.size()];
          entities = (DnfSagCfg_Entity[])entityList.toArray(entities);
          retVal.setEntities(entities);
        }
    }
    return retVal;
  }

    /**
     * Sends reroute with optional sag, to, epf and pwd; as with getRoutingRules, the pwd makes
     * sagOperatingCommand_request keep the request text and the send out of the trace.
     */
    public static byte[] reroute_request
      ( MQQueueManager mqm
      , MQQueue responseQueue
      , DniString  userid
      , DniString  destInstance
      , DniString  destOu
      , DniString  sag
      , DniString  to
      , DniString  epf
      , DniString  pwd
      , DniTraceInfo trc
      ) throws DniException
    {
        ArrayList   paramList = new ArrayList();
        if (sag != null)
            paramList.add(new DniXMLParameter("sag", sag));
        if (to != null)
            paramList.add(new DniXMLParameter("to", to));
        if (epf != null)
            paramList.add(new DniXMLParameter("epf", epf));
        if (pwd != null)
            paramList.add(new DniXMLParameter("pwd", pwd));

        DniXMLParameter[]   params = new DniXMLParameter[paramList.size()];
        params = (DniXMLParameter[])paramList.toArray(params);

        return sagOperatingCommand_request
                  ( mqm, responseQueue
                  , userid, destInstance, destOu
                  , params
                  , FUNCTION_REROUTE
                  , trc
                  );
    }

    /**
     * Completion-only answer for reroute; null when no response message is returned.
     */
    public static DniServiceCompletion reroute_response(
          MQQueue   responseQueue
        , byte[]    correlationId
        , Locale    locale
        , int       timeout
        , DniTraceInfo trc
        ) throws DniException
    {
        return sagOperatingCommand_standardResponse
                  ( responseQueue
                  , correlationId
                  , locale
                  , timeout
                  , FUNCTION_REROUTE
                  , trc
                  );
    }

    /**
     * Sends start with optional sag and mode parameters, each left out when null; read the answer
     * with start_response.
     */
    public static byte[] start_request
      ( MQQueueManager mqm
      , MQQueue responseQueue
      , DniString  userid
      , DniString  destInstance
      , DniString  destOu
      , DniString  sag
      , DniString  mode
      , DniTraceInfo trc
      ) throws DniException
    {
        ArrayList   paramList = new ArrayList();
        if (sag != null)
            paramList.add(new DniXMLParameter("sag", sag));
        if (mode != null)
            paramList.add(new DniXMLParameter("mode", mode));

        DniXMLParameter[]   params = new DniXMLParameter[paramList.size()];
        params = (DniXMLParameter[])paramList.toArray(params);

        return sagOperatingCommand_request
                  ( mqm, responseQueue
                  , userid, destInstance, destOu
                  , params
                  , FUNCTION_START
                  , trc
                  );
    }

    /**
     * Completion-only answer for start; null when no response message is returned.
     */
    public static DniServiceCompletion start_response(
          MQQueue   responseQueue
        , byte[]    correlationId
        , Locale    locale
        , int       timeout
        , DniTraceInfo trc
        ) throws DniException
    {
        return sagOperatingCommand_standardResponse
                  ( responseQueue
                  , correlationId
                  , locale
                  , timeout
                  , FUNCTION_START
                  , trc
                  );
    }

    /**
     * Sends stop with optional sag and mode parameters, each left out when null; read the answer
     * with stop_response.
     */
    public static byte[] stop_request
      ( MQQueueManager mqm
      , MQQueue responseQueue
      , DniString  userid
      , DniString  destInstance
      , DniString  destOu
      , DniString  sag
      , DniString  mode
      , DniTraceInfo trc
      ) throws DniException
    {
        ArrayList   paramList = new ArrayList();
        if (sag != null)
            paramList.add(new DniXMLParameter("sag", sag));
        if (mode != null)
            paramList.add(new DniXMLParameter("mode", mode));

        DniXMLParameter[]   params = new DniXMLParameter[paramList.size()];
        params = (DniXMLParameter[])paramList.toArray(params);

        return sagOperatingCommand_request
                  ( mqm, responseQueue
                  , userid, destInstance, destOu
                  , params
                  , FUNCTION_STOP
                  , trc
                  );
    }

    /**
     * Completion-only answer for stop; null when no response message is returned.
     */
    public static DniServiceCompletion stop_response(
          MQQueue   responseQueue
        , byte[]    correlationId
        , Locale    locale
        , int       timeout
        , DniTraceInfo trc
        ) throws DniException
    {
        return sagOperatingCommand_standardResponse
                  ( responseQueue
                  , correlationId
                  , locale
                  , timeout
                  , FUNCTION_STOP
                  , trc
                  );
    }

}
