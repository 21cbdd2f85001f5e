/*
 * Client-side wrappers that send commands for the DNF_ILC_CMD service over MQ and turn the replies
 * into result objects. Each command has a request method and a matching response method. The
 * request method collects its non-null optional arguments as XML parameters, builds a request
 * string and sends it, returning bytes. The response method uses those bytes as the correlation id
 * while it waits on the same response queue, parses the RFH2 folder of the reply into a DOM
 * document and builds a service completion; query also walks that document in buildQueryResult,
 * and listlt reuses the system-admin list call instead. The convenience methods open a response
 * queue per call, run request then response with the default timeout, and close the queue in a
 * finally block.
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
import com.ibm.dni.api.datatypes.DniTime;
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
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Holds only static methods and static name constants, so it is used without an instance and keeps
 * no per-call state. Callers either use a convenience method or pair a *_request call with the
 * matching *_response call themselves, which lets them supply their own response queue and
 * timeout.
 */
public class DnfIlcCmd
{
    static final String copyright =
        "\n" +
        "* Licensed materials - Property of IBM\n" +
        "*\n" +
        "* SupportPac: WebSphere BI for FN Command Center\n" +
        "*\n" +
        "* (C) Copyright IBM Corp. 2003\n" +
        "*\n" +
        "* All rights reserved.\n" +
        "* IBM provides the code AS IS without any warranty or liability.\n" +
        "* These programs have not been thoroughly tested under all conditions.\n" +
        "* IBM therefore, cannot guarantee or imply reliability, serviceability\n" +
        "* or function of these programs.\n" +
        "*\n" +
        "* US Government Users Restricted Rights - Use, duplication\n" +
        "* or disclosure restricted by GSA ADP Schedule Contract\n" +
        "* with IBM Corp.\n";

    /**
     * Service name written into every request built by createRequestStringForCommand, passed to
     * sendRequest, looked up as the service folder under <Function> by buildQueryResult, and
     * included in MQ error trace text. The field is public and not final, so assigning it changes
     * all of these uses at once.
     */
    public static DniString SERVICE = new DniString("DNF_ILC_CMD");
    /**
     * Function names, one per command. Each is passed to createRequestStringForCommand when
     * sending and to buildServiceCompletion when reading the reply; for query, buildQueryResult
     * also requires a child element with exactly this name under the service folder.
     */
    public static DniString FUNCTION_ABORT = new DniString("abort");
    public static DniString FUNCTION_LOGIN = new DniString("login");
    public static DniString FUNCTION_LOGOUT = new DniString("logout");
    public static DniString FUNCTION_QUERY = new DniString("query");
    public static DniString FUNCTION_QUIT = new DniString("quit");
    public static DniString FUNCTION_SELECT = new DniString("select");
    /**
     * Holds the same text as SERVICE and is handed only to DniSysAdmin.list_ou_request, by
     * listlt_request.
     */
    public static DniString FIN_CT = new DniString("DNF_ILC_CMD");

    /**
     * Reads a saved response from a fixed local XML file, parses it and runs buildQueryResult for
     * the query function, so the parsing can be exercised without a queue manager. The result is
     * discarded, and any failure, including a missing file, escapes as the declared Exception.
     */
    public static void main( String[] args ) throws Exception
    {
        // read in local xml-file with response contents
        StringBuffer xmlBuilder = new StringBuffer();
        BufferedReader br = new BufferedReader( new FileReader( "C:\\develop\\dni_01_01\\responses\\23-18-02.xml" ) );
        // ready() is checked before each readLine. readLine drops line terminators, so consecutive
        // lines are concatenated directly and text content split across lines loses the break
        // between its parts.
        while( br.ready() )
            xmlBuilder.append( br.readLine() );
        br.close();

        // parse the XML String
        Document doc = ServiceUtilities.returnParsedXMLString( xmlBuilder.toString() );

        DniServiceCompletion servCompl = null;

        // servCompl is null here, and buildQueryResult only hands it to the DnfIlcCmd_QueryResult
        // constructor without reading it, so no completion has to be built for this run.
        DnfIlcCmd.buildQueryResult( doc, DnfIlcCmd.SERVICE, DnfIlcCmd.FUNCTION_QUERY, null );

    } //end of main

    /**
     * Builds and sends an abort command and returns the bytes that sendRequest yields; the caller
     * passes them, with the same responseQueue, to abort_response to collect the reply. ltname is
     * added only when non-null and force only when true, so with both absent the request carries
     * no parameters at all. MQ failures while sending are traced, printed and rethrown as
     * DniException, and a failure to build the message becomes an INTERNAL_ERROR DniException.
     */
    public static byte[] abort_request( MQQueueManager mqm, MQQueue responseQueue, DniString userid, DniString destInstance, DniString destOu, DniString ltname, boolean force, DniTraceInfo trc ) throws DniException
    {
        ArrayList paramList = new ArrayList(); //we have only optional parameters 

        // Parameters are appended in a fixed order, ltname before force, and that is the order of
        // the array handed to createRequestStringForCommand.
        if ( ltname != null )
            paramList.add( new DniXMLParameter( "ltname", ltname ) );

        // force is a flag: when true it is sent as a parameter named force whose value is also the
        // text force; when false nothing is sent, rather than a false value.
        if ( force )
            paramList.add( new DniXMLParameter( "force", new DniString( "force" ) ) );

        // Sizing the typed array to the list length lets toArray fill and return that same array,
        // and the cast to DniXMLParameter[] holds because the runtime array type comes from the
        // argument. An empty list gives a zero-length array, not null.
        DniXMLParameter[] params = new DniXMLParameter[ paramList.size() ];
        params = (DniXMLParameter[]) paramList.toArray( params );

        // destOu is used both here, inside the request text, and again in the sendRequest call
        // below, so the same value governs the command content and its routing arguments.
        String request = ServiceUtilities.createRequestStringForCommand( destOu, SERVICE, FUNCTION_ABORT, params );
        // Every trace call in this class is guarded like this, so trc may be null and tracing is
        // then skipped entirely.
        if ( trc != null )
            trc.printString( "ServiceUtilities.createRequestStringForCommand(): Request ", request );
        try {
            // DniRequestMessage takes an array of request strings, so the single command is
            // wrapped as a one-element array.
            String[] requests = new String[ 1 ];
            requests[ 0 ] = request;
            DniRequestMessage msg = null;
            try {
                // An IOException while building the message becomes a DniException with
                // INTERNAL_ERROR and the exception's localized message. Being a DniException, it
                // is not caught by the MQException handler below and leaves the method directly.
                msg = new DniRequestMessage( requests );
            } catch ( java.io.IOException ioe ) {
                throw new DniException(  DniException.INTERNAL_ERROR, ioe.getLocalizedMessage() );
            }

            // The returned bytes are what abort_response later matches as correlationId, so they
            // must be kept by the caller along with this responseQueue.
            return CommUtilities.sendRequest( mqm, responseQueue, userid, msg, destInstance, destOu, SERVICE, trc );
        } catch ( MQException mqe ) {
            // The send-failure trace names the service, the trimmed queue manager name and the MQ
            // completion and reason codes.
            if ( trc != null )
                trc.printString( "CommUtilities.sendRequest(): MQException",
                    "Service:" + SERVICE + ", MQManager:" + mqm.name.trim() + ",completionCode:" + mqe.completionCode + ",reasonCode:" + mqe.reasonCode );

            // The stack trace goes to standard error whether or not tracing is on; the MQException
            // is then wrapped so callers only have to handle DniException.
            mqe.printStackTrace();
            throw new DniException( mqe );
        }

    } //end of abort_request method

    /**
     * Waits up to timeout on responseQueue for the reply whose correlation id matches the bytes
     * from abort_request, then parses the RFH2 folder of that reply and builds a completion for
     * the abort function. A null return means no reply arrived in time, so callers must test for
     * null before using the result; MQ errors while receiving are traced, printed and wrapped in
     * DniException.
     */
    public static DniServiceCompletion abort_response( MQQueue responseQueue, byte[] correlationId, java.util.Locale locale, int timeout, DniTraceInfo trc ) throws DniException
    {
        // Declared outside the try so the text is still in scope for parsing after the receive
        // block; it only gets there holding a value, because the no-reply case returns early.
        String rfh2Response = null;
        try {
            DniResponseMessage resp = CommUtilities.receiveResponse( responseQueue, correlationId, timeout, trc );
            if ( resp == null ) {
                return null; //a timeout occured !
            }
            // Only the RFH2 folder string of the reply is kept; it is the XML parsed below.
            rfh2Response = resp.getDniRFH2Folder();
            if ( trc != null )
                trc.printString( "DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response );
        } catch ( MQException mqe ) {
            // In the receive handler the trace names the response queue instead of the queue
            // manager, because no manager is passed to the response methods.
            if ( trc != null )
                trc.printString( "CommUtilities.receiveResponse(): MQException",
                    "Service:" + SERVICE + ", MQQueue:" + responseQueue.name.trim() + ",completionCode:" + mqe.completionCode + ",reasonCode:" + mqe.reasonCode );
            mqe.printStackTrace();
            throw new DniException( mqe );
        }

        // parse the XML String
        Document doc = ServiceUtilities.returnParsedXMLString( rfh2Response );

        // Parsing happens outside the try, so a malformed reply is not traced here and whatever
        // returnParsedXMLString throws passes to the caller. The completion is built with
        // FUNCTION_ABORT, the same function name the request was sent with.
        DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion( doc, SERVICE, FUNCTION_ABORT, locale );
        return servCompl;

    } //end of abort_response method

    // convenience method
    public static DniServiceCompletion abort( MQQueueManager mqm, DniString userid, DniString destInstance, DniString destOu, DniString ltname, boolean force, java.util.Locale locale, DniTraceInfo trc ) throws DniException
    {
        // Starts as null so the finally block can still run if buildResponseQueue fails; in that
        // case closeResponseQueue receives null.
        MQQueue responseQueue = null;
        try {
            // A fresh response queue is built from the queue manager and userid for this single
            // call and released in the finally block below.
            responseQueue = CommUtilities.buildResponseQueue( mqm, userid );
            byte[] correlId = abort_request( mqm, responseQueue, userid, destInstance, destOu, ltname, force, trc );
            // The bytes from the request go straight to the response side on the same queue with
            // DniConst.DEFAULT_TIMEOUT; a null from abort_response, meaning no reply in time, is
            // returned unchanged.
            return abort_response( responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc );
        } catch ( MQException mqe ) {
            // abort_request and abort_response are declared to throw only DniException, so this
            // handler catches MQException from buildResponseQueue.
            throw new DniException( mqe );
        } finally {
            // Runs on every exit path: normal return, a null timeout result and any exception.
            CommUtilities.closeResponseQueue( responseQueue );
        }
    } //end of abort convenience method

    /**
     * Asks for the list through DniSysAdmin.list_ou_request rather than building a command string
     * with createRequestStringForCommand. ou and FIN_CT are forwarded with eight null arguments
     * and the strings D and O as they stand, and the returned bytes are meant for listlt_response
     * on the same queue.
     */
    public static byte[] listlt_request( MQQueueManager mqm, MQQueue responseQueue, DniString userid, DniString destInstance, DniString destOu, DniString ou, DniTraceInfo trc ) throws DniException
    {
        return DniSysAdmin.list_ou_request( mqm, responseQueue, userid, destInstance, destOu, ou, FIN_CT,
            null, null, null, null, null, null, null, null, new DniString( "D" ), new DniString( "O" ), trc );
    } //end of listlt_request method

    public static DnfIlcCmd_ListLtResult listlt_response( MQQueue responseQueue, byte[] correlationId, java.util.Locale locale, int timeout, DniTraceInfo trc ) throws DniException
    {
        // Reuses the generic list reader; a null result means the wait timed out and is passed on
        // as null.
        DniSysSecAdmin_ListResult lr = DniSysAdmin.list_response( responseQueue, correlationId, locale, timeout, trc );
        if ( lr == null ) {
            return null; // a timeout occured 
        }

        // getRows gives one ArrayList per row; a null array is treated as zero rows, so the caller
        // gets an empty name array rather than null.
        ArrayList rows[] = lr.getRows();
        int rowcount = 0;
        if ( rows != null )
            rowcount = rows.length;

        DniString[] lts = new DniString[ rowcount ];
        for( int i = 0; i < rowcount; i++ ) {
            // Only the first element of each row is read: it is cast to DniXMLParameter and its
            // value's text is trimmed, so a row whose first value is " ABC " yields ABC. Further
            // elements are ignored, and a row with no elements would throw
            // IndexOutOfBoundsException.
            lts[ i ] = new DniString( ( (DniXMLParameter) rows[ i ].get( 0 ) ).getValue().getDatarepresentation().trim() );
        }
        // The completion from the list response travels with the names, so callers can check
        // status and data from one object.
        return new DnfIlcCmd_ListLtResult( lts, lr.getServiceCompletion() );
    } //end of listlt_response method

    // convenience method
    public static DnfIlcCmd_ListLtResult listlt( MQQueueManager mqm, DniString userid, DniString destInstance, DniString destOu, DniString ou, java.util.Locale locale, DniTraceInfo trc ) throws DniException
    {
        // Same life cycle as the abort convenience method: one response queue per call, built here
        // and released in finally.
        MQQueue responseQueue = null;
        try {
            responseQueue = CommUtilities.buildResponseQueue( mqm, userid );
            byte[] correlId = listlt_request( mqm, responseQueue, userid, destInstance, destOu, ou, trc );
            // A null return from listlt_response, meaning timeout, reaches the caller unchanged.
            return listlt_response( responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc );
        } catch ( MQException mqe ) {
            // Wraps MQ failures from building the response queue; the request and response steps
            // already report their own errors as DniException.
            throw new DniException( mqe );
        } finally {
            CommUtilities.closeResponseQueue( responseQueue );
        }
    } // end listlt convenience method

    /**
     * Sends a logout command with optional ltname and timeday parameters and returns the bytes
     * logout_response needs. It differs from quit_request only in the function name, so both build
     * identical parameter lists for the same arguments.
     */
    public static byte[] logout_request( MQQueueManager mqm, MQQueue responseQueue, DniString userid, DniString destInstance, DniString destOu, DniString ltname, DniString timeday, DniTraceInfo trc ) throws DniException
    {
        ArrayList paramList = new ArrayList(); //we have only optional parameters 

        // ltname precedes timeday in the parameter array whenever both are given; with neither,
        // the command carries no parameters.
        if ( ltname != null )
            paramList.add( new DniXMLParameter( "ltname", ltname ) );

        if ( timeday != null )
            paramList.add( new DniXMLParameter( "timeday", timeday ) );

        // Same typed-array conversion as in abort_request; an empty list gives a zero-length
        // array.
        DniXMLParameter[] params = new DniXMLParameter[ paramList.size() ];
        params = (DniXMLParameter[]) paramList.toArray( params );

        // Request text is built for FUNCTION_LOGOUT; destOu also travels to sendRequest below.
        String request = ServiceUtilities.createRequestStringForCommand( destOu, SERVICE, FUNCTION_LOGOUT, params );
        if ( trc != null )
            trc.printString( "ServiceUtilities.createRequestStringForCommand(): Request ", request );
        try {
            String[] requests = new String[ 1 ];
            requests[ 0 ] = request;
            DniRequestMessage msg = null;
            try {
                // A message-building failure surfaces as INTERNAL_ERROR, separate from the MQ
                // error path handled below.
                msg = new DniRequestMessage( requests );
            } catch ( java.io.IOException ioe ) {
                throw new DniException(  DniException.INTERNAL_ERROR, ioe.getLocalizedMessage() );
            }

            // Returns the id to pass to logout_response together with this responseQueue.
            return CommUtilities.sendRequest( mqm, responseQueue, userid, msg, destInstance, destOu, SERVICE, trc );
        } catch ( MQException mqe ) {
            // Send-failure trace with the trimmed queue manager name and the MQ completion and
            // reason codes.
            if ( trc != null )
                trc.printString( "CommUtilities.sendRequest(): MQException",
                    "Service:" + SERVICE + ", MQManager:" + mqm.name.trim() + ",completionCode:" + mqe.completionCode + ",reasonCode:" + mqe.reasonCode );

            // Printed to standard error even with tracing off, then rethrown wrapped in
            // DniException.
            mqe.printStackTrace();
            throw new DniException( mqe );
        }

    } //end of logout_request method

    /**
     * Works like abort_response for the logout function: waits with the given timeout, returns
     * null if nothing matching arrives, otherwise parses the RFH2 folder and builds a completion
     * for FUNCTION_LOGOUT.
     */
    public static DniServiceCompletion logout_response( MQQueue responseQueue, byte[] correlationId, java.util.Locale locale, int timeout, DniTraceInfo trc ) throws DniException
    {
        String rfh2Response = null;
        try {
            DniResponseMessage resp = CommUtilities.receiveResponse( responseQueue, correlationId, timeout, trc );
            if ( resp == null ) {
                return null; //a timeout occured !
            }
            // The reply's RFH2 folder is the only part used.
            rfh2Response = resp.getDniRFH2Folder();
            if ( trc != null )
                trc.printString( "DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response );
        } catch ( MQException mqe ) {
            if ( trc != null )
                trc.printString( "CommUtilities.receiveResponse(): MQException",
                    "Service:" + SERVICE + ", MQQueue:" + responseQueue.name.trim() + ",completionCode:" + mqe.completionCode + ",reasonCode:" + mqe.reasonCode );
            mqe.printStackTrace();
            throw new DniException( mqe );
        }

        // parse the XML String
        Document doc = ServiceUtilities.returnParsedXMLString( rfh2Response );

        // Uses FUNCTION_LOGOUT so the completion is read for the same function the request named.
        DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion( doc, SERVICE, FUNCTION_LOGOUT, locale );
        return servCompl;

    } //end of logout_response method

    // convenience method
    public static DniServiceCompletion logout( MQQueueManager mqm, DniString userid, DniString destInstance, DniString destOu, DniString ltname, DniString timeday, java.util.Locale locale, DniTraceInfo trc ) throws DniException
    {
        MQQueue responseQueue = null;
        try {
            // Per-call response queue, closed in finally whatever happens.
            responseQueue = CommUtilities.buildResponseQueue( mqm, userid );
            byte[] correlId = logout_request( mqm, responseQueue, userid, destInstance, destOu, ltname, timeday, trc );
            // Default timeout; a null completion means no reply arrived in time.
            return logout_response( responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc );
        } catch ( MQException mqe ) {
            throw new DniException( mqe );
        } finally {
            // Also runs when the response timed out, so the queue is not left open after a null
            // result.
            CommUtilities.closeResponseQueue( responseQueue );
        }
    } //end of logout convenience method

    /**
     * Sends a quit command. Arguments and behaviour match logout_request except that the function
     * name is FUNCTION_QUIT, and the matching reader is quit_response, which builds its completion
     * for that same function.
     */
    public static byte[] quit_request( MQQueueManager mqm, MQQueue responseQueue, DniString userid, DniString destInstance, DniString destOu, DniString ltname, DniString timeday, DniTraceInfo trc ) throws DniException
    {
        ArrayList paramList = new ArrayList(); //we have only optional parameters 

        // Optional ltname first, then optional timeday; each is sent only when non-null.
        if ( ltname != null )
            paramList.add( new DniXMLParameter( "ltname", ltname ) );

        if ( timeday != null )
            paramList.add( new DniXMLParameter( "timeday", timeday ) );

        DniXMLParameter[] params = new DniXMLParameter[ paramList.size() ];
        params = (DniXMLParameter[]) paramList.toArray( params );

        // Request string for FUNCTION_QUIT with the collected parameters, possibly none.
        String request = ServiceUtilities.createRequestStringForCommand( destOu, SERVICE, FUNCTION_QUIT, params );
        if ( trc != null )
            trc.printString( "ServiceUtilities.createRequestStringForCommand(): Request ", request );
        try {
            String[] requests = new String[ 1 ];
            requests[ 0 ] = request;
            DniRequestMessage msg = null;
            try {
                msg = new DniRequestMessage( requests );
            } catch ( java.io.IOException ioe ) {
                throw new DniException(  DniException.INTERNAL_ERROR, ioe.getLocalizedMessage() );
            }

            // Returned bytes identify this request when quit_response waits on the same
            // responseQueue.
            return CommUtilities.sendRequest( mqm, responseQueue, userid, msg, destInstance, destOu, SERVICE, trc );
        } catch ( MQException mqe ) {
            if ( trc != null )
                trc.printString( "CommUtilities.sendRequest(): MQException",
                    "Service:" + SERVICE + ", MQManager:" + mqm.name.trim() + ",completionCode:" + mqe.completionCode + ",reasonCode:" + mqe.reasonCode );

            mqe.printStackTrace();
            // MQ failures during the send reach the caller only as DniException.
            throw new DniException( mqe );
        }

    } //end of quit_request method

    /**
     * Reads the quit reply: null when the wait times out, otherwise a completion built from the
     * parsed RFH2 folder for FUNCTION_QUIT.
     */
    public static DniServiceCompletion quit_response( MQQueue responseQueue, byte[] correlationId, java.util.Locale locale, int timeout, DniTraceInfo trc ) throws DniException
    {
        String rfh2Response = null;
        try {
            DniResponseMessage resp = CommUtilities.receiveResponse( responseQueue, correlationId, timeout, trc );
            if ( resp == null ) {
                return null; //a timeout occured !
            }
            rfh2Response = resp.getDniRFH2Folder();
            if ( trc != null )
                trc.printString( "DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response );
        } catch ( MQException mqe ) {
            if ( trc != null )
                trc.printString( "CommUtilities.receiveResponse(): MQException",
                    "Service:" + SERVICE + ", MQQueue:" + responseQueue.name.trim() + ",completionCode:" + mqe.completionCode + ",reasonCode:" + mqe.reasonCode );
            mqe.printStackTrace();
            throw new DniException( mqe );
        }

        // parse the XML String
        Document doc = ServiceUtilities.returnParsedXMLString( rfh2Response );

        // Completion for FUNCTION_QUIT from the parsed reply document.
        DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion( doc, SERVICE, FUNCTION_QUIT, locale );
        return servCompl;

    } //end of quit_response method

    // convenience method
    public static DniServiceCompletion quit( MQQueueManager mqm, DniString userid, DniString destInstance, DniString destOu, DniString ltname, DniString timeday, java.util.Locale locale, DniTraceInfo trc ) throws DniException
    {
        // Null until buildResponseQueue succeeds, so the finally block can run even on an early
        // failure.
        MQQueue responseQueue = null;
        try {
            responseQueue = CommUtilities.buildResponseQueue( mqm, userid );
            byte[] correlId = quit_request( mqm, responseQueue, userid, destInstance, destOu, ltname, timeday, trc );
            // Request and response share this queue and the returned correlation bytes.
            return quit_response( responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc );
        } catch ( MQException mqe ) {
            // Only buildResponseQueue failures arrive here as MQException.
            throw new DniException( mqe );
        } finally {
            CommUtilities.closeResponseQueue( responseQueue );
        }
    } //end of quit convenience method

    /**
     * Sends a login command; each of ltname, lsn, skey1, skey2 and window is added only when
     * non-null, in that order. For example, with only lsn and window set the request carries two
     * parameters, lsn then window, and with none set it carries none.
     */
    public static byte[] login_request( MQQueueManager mqm, MQQueue responseQueue, DniString userid, DniString destInstance, DniString destOu, DniString ltname, DniString lsn, DniString skey1, DniString skey2, DniString window, DniTraceInfo trc ) throws DniException
    {
        ArrayList paramList = new ArrayList(); //we have only optional parameters 

        if ( ltname != null )
            paramList.add( new DniXMLParameter( "ltname", ltname ) );

        if ( lsn != null )
            paramList.add( new DniXMLParameter( "lsn", lsn ) );

        // skey1 and skey2 are independent checks, so either can be sent without the other.
        if ( skey1 != null )
            paramList.add( new DniXMLParameter( "skey1", skey1 ) );

        if ( skey2 != null )
            paramList.add( new DniXMLParameter( "skey2", skey2 ) );

        if ( window != null )
            paramList.add( new DniXMLParameter( "window", window ) );

        // Typed array in list order, zero-length if no argument was given.
        DniXMLParameter[] params = new DniXMLParameter[ paramList.size() ];
        params = (DniXMLParameter[]) paramList.toArray( params );

        // Request string for FUNCTION_LOGIN, routed by destOu.
        String request = ServiceUtilities.createRequestStringForCommand( destOu, SERVICE, FUNCTION_LOGIN, params );
        if ( trc != null )
            trc.printString( "ServiceUtilities.createRequestStringForCommand(): Request ", request );
        try {
            String[] requests = new String[ 1 ];
            requests[ 0 ] = request;
            DniRequestMessage msg = null;
            try {
                msg = new DniRequestMessage( requests );
            } catch ( java.io.IOException ioe ) {
                throw new DniException(  DniException.INTERNAL_ERROR, ioe.getLocalizedMessage() );
            }

            // Correlation bytes for login_response, which must wait on this same responseQueue.
            return CommUtilities.sendRequest( mqm, responseQueue, userid, msg, destInstance, destOu, SERVICE, trc );
        } catch ( MQException mqe ) {
            if ( trc != null )
                trc.printString( "CommUtilities.sendRequest(): MQException",
                    "Service:" + SERVICE + ", MQManager:" + mqm.name.trim() + ",completionCode:" + mqe.completionCode + ",reasonCode:" + mqe.reasonCode );

            mqe.printStackTrace();
            // Wrapped after trace and stack-trace output, as in the other send methods.
            throw new DniException( mqe );
        }

    } //end of login_request method

    /**
     * Reads the login reply with the caller's timeout: null when nothing matching arrives,
     * otherwise a completion built for FUNCTION_LOGIN from the RFH2 folder.
     */
    public static DniServiceCompletion login_response( MQQueue responseQueue, byte[] correlationId, java.util.Locale locale, int timeout, DniTraceInfo trc ) throws DniException
    {
        String rfh2Response = null;
        try {
            DniResponseMessage resp = CommUtilities.receiveResponse( responseQueue, correlationId, timeout, trc );
            if ( resp == null ) {
                return null; //a timeout occured !
            }
            rfh2Response = resp.getDniRFH2Folder();
            if ( trc != null )
                trc.printString( "DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response );
        } catch ( MQException mqe ) {
            if ( trc != null )
                trc.printString( "CommUtilities.receiveResponse(): MQException",
                    "Service:" + SERVICE + ", MQQueue:" + responseQueue.name.trim() + ",completionCode:" + mqe.completionCode + ",reasonCode:" + mqe.reasonCode );
            mqe.printStackTrace();
            throw new DniException( mqe );
        }

        // parse the XML String
        Document doc = ServiceUtilities.returnParsedXMLString( rfh2Response );

        // Completion for FUNCTION_LOGIN from the parsed reply document.
        DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion( doc, SERVICE, FUNCTION_LOGIN, locale );
        return servCompl;

    } //end of login_response method

    // convenience method
    public static DniServiceCompletion login( MQQueueManager mqm, DniString userid, DniString destInstance, DniString destOu, DniString ltname, DniString lsn, DniString skey1, DniString skey2, DniString window, java.util.Locale locale, DniTraceInfo trc ) throws DniException
    {
        // Null until the queue exists, so the finally block can run even if building it fails.
        MQQueue responseQueue = null;
        try {
            responseQueue = CommUtilities.buildResponseQueue( mqm, userid );
            // All five optional login arguments pass through unchanged; null ones are left out of
            // the request.
            byte[] correlId = login_request( mqm, responseQueue, userid, destInstance, destOu, ltname, lsn, skey1, skey2, window, trc );
            return login_response( responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc );
        } catch ( MQException mqe ) {
            // MQ errors here come from building the response queue.
            throw new DniException( mqe );
        } finally {
            // Queue released on success, timeout or failure.
            CommUtilities.closeResponseQueue( responseQueue );
        }
    } //end of login convenience method

    /**
     * Sends a select command with seven optional parameters: ltname, ssn, skey1, skey2, window,
     * state and delivery, each added only when non-null and in that order. With only state and
     * delivery given, for example, the request carries exactly two parameters, state then
     * delivery.
     */
    public static byte[] select_request( MQQueueManager mqm, MQQueue responseQueue, DniString userid, DniString destInstance, DniString destOu, DniString ltname, DniString ssn, DniString skey1, DniString skey2, DniString window, DniString state, DniString delivery, DniTraceInfo trc ) throws DniException
    {
        ArrayList paramList = new ArrayList(); //we have only optional parameters 

        if ( ltname != null )
            paramList.add( new DniXMLParameter( "ltname", ltname ) );

        // ssn takes the position that lsn has in login_request; the rest of the shared parameters
        // keep the same order.
        if ( ssn != null )
            paramList.add( new DniXMLParameter( "ssn", ssn ) );

        if ( skey1 != null )
            paramList.add( new DniXMLParameter( "skey1", skey1 ) );

        if ( skey2 != null )
            paramList.add( new DniXMLParameter( "skey2", skey2 ) );

        if ( window != null )
            paramList.add( new DniXMLParameter( "window", window ) );

        // state and delivery are appended last, after the parameters select shares with login.
        if ( state != null )
            paramList.add( new DniXMLParameter( "state", state ) );

        if ( delivery != null )
            paramList.add( new DniXMLParameter( "delivery", delivery ) );

        // Typed array in list order, zero-length if every argument was null.
        DniXMLParameter[] params = new DniXMLParameter[ paramList.size() ];
        params = (DniXMLParameter[]) paramList.toArray( params );

        // Request string for FUNCTION_SELECT.
        String request = ServiceUtilities.createRequestStringForCommand( destOu, SERVICE, FUNCTION_SELECT, params );
        if ( trc != null )
            trc.printString( "ServiceUtilities.createRequestStringForCommand(): Request ", request );
        try {
            String[] requests = new String[ 1 ];
            requests[ 0 ] = request;
            DniRequestMessage msg = null;
            try {
                msg = new DniRequestMessage( requests );
            } catch ( java.io.IOException ioe ) {
                throw new DniException(  DniException.INTERNAL_ERROR, ioe.getLocalizedMessage() );
            }

            // Correlation bytes for select_response on the same queue.
            return CommUtilities.sendRequest( mqm, responseQueue, userid, msg, destInstance, destOu, SERVICE, trc );
        } catch ( MQException mqe ) {
            if ( trc != null )
                trc.printString( "CommUtilities.sendRequest(): MQException",
                    "Service:" + SERVICE + ", MQManager:" + mqm.name.trim() + ",completionCode:" + mqe.completionCode + ",reasonCode:" + mqe.reasonCode );

            mqe.printStackTrace();
            throw new DniException( mqe );
        }

    } //end of select_request method

    /**
     * Reads the select reply: null on timeout, otherwise a completion for FUNCTION_SELECT built
     * from the parsed RFH2 folder.
     */
    public static DniServiceCompletion select_response( MQQueue responseQueue, byte[] correlationId, java.util.Locale locale, int timeout, DniTraceInfo trc ) throws DniException
    {
        String rfh2Response = null;
        try {
            DniResponseMessage resp = CommUtilities.receiveResponse( responseQueue, correlationId, timeout, trc );
            if ( resp == null ) {
                return null; //a timeout occured !
            }
            rfh2Response = resp.getDniRFH2Folder();
            if ( trc != null )
                trc.printString( "DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response );
        } catch ( MQException mqe ) {
            if ( trc != null )
                trc.printString( "CommUtilities.receiveResponse(): MQException",
                    "Service:" + SERVICE + ", MQQueue:" + responseQueue.name.trim() + ",completionCode:" + mqe.completionCode + ",reasonCode:" + mqe.reasonCode );
            mqe.printStackTrace();
            throw new DniException( mqe );
        }

        // parse the XML String
        Document doc = ServiceUtilities.returnParsedXMLString( rfh2Response );

        // Completion for FUNCTION_SELECT.
        DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion( doc, SERVICE, FUNCTION_SELECT, locale );
        return servCompl;

    } //end of select_response method

    // convenience method
    public static DniServiceCompletion select( MQQueueManager mqm, DniString userid, DniString destInstance, DniString destOu, DniString ltname, DniString ssn, DniString skey1, DniString skey2, DniString window, DniString state, DniString delivery, java.util.Locale locale, DniTraceInfo trc ) throws DniException
    {
        // Null until built, so the finally block can still run on an early failure.
        MQQueue responseQueue = null;
        try {
            responseQueue = CommUtilities.buildResponseQueue( mqm, userid );
            byte[] correlId = select_request( mqm, responseQueue, userid, destInstance, destOu, ltname, ssn, skey1, skey2, window, state, delivery, trc );
            // Default timeout; a null result from select_response means no reply arrived and is
            // passed back as is.
            return select_response( responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc );
        } catch ( MQException mqe ) {
            throw new DniException( mqe );
        } finally {
            // Released on every exit path, including the timeout case.
            CommUtilities.closeResponseQueue( responseQueue );
        }
    } //end of select convenience method

    /**
     * Sends a query command whose only parameter is an optional ltname, and returns the
     * correlation bytes for query_response.
     */
    public static byte[] query_request( MQQueueManager mqm, MQQueue responseQueue, DniString userid, DniString destInstance, DniString destOu, DniString ltname, DniTraceInfo trc ) throws DniException
    {
        ArrayList paramList = new ArrayList(); //we have an optional parameter 

        if ( ltname != null )
            paramList.add( new DniXMLParameter( "ltname", ltname ) );

        // With ltname null this is a zero-length array, so the query goes out with no parameters.
        DniXMLParameter[] params = new DniXMLParameter[ paramList.size() ];
        params = (DniXMLParameter[]) paramList.toArray( params );

        // Request string for FUNCTION_QUERY; buildQueryResult later looks for a folder with this
        // same function name in the reply.
        String request = ServiceUtilities.createRequestStringForCommand( destOu, SERVICE, FUNCTION_QUERY, params );
        if ( trc != null )
            trc.printString( "ServiceUtilities.createRequestStringForCommand(): Request ", request );
        try {
            String[] requests = new String[ 1 ];
            requests[ 0 ] = request;
            DniRequestMessage msg = null;
            try {
                msg = new DniRequestMessage( requests );
            } catch ( java.io.IOException ioe ) {
                throw new DniException(  DniException.INTERNAL_ERROR, ioe.getLocalizedMessage() );
            }

            // Returned bytes tie this request to query_response on the same queue.
            return CommUtilities.sendRequest( mqm, responseQueue, userid, msg, destInstance, destOu, SERVICE, trc );
        } catch ( MQException mqe ) {
            if ( trc != null )
                trc.printString( "CommUtilities.sendRequest(): MQException",
                    "Service:" + SERVICE + ", MQManager:" + mqm.name.trim() + ",completionCode:" + mqe.completionCode + ",reasonCode:" + mqe.reasonCode );

            mqe.printStackTrace();
            throw new DniException( mqe );
        }

    } //end of query_request method

    /**
     * Like the other response readers up to the completion, but returns a DnfIlcCmd_QueryResult:
     * the completion plus the values buildQueryResult copies out of the same reply document. A
     * null return means the wait timed out and no result was built.
     */
    public static DnfIlcCmd_QueryResult query_response( MQQueue responseQueue, byte[] correlationId, java.util.Locale locale, int timeout, DniTraceInfo trc ) throws DniException
    {
        String rfh2Response = null;
        try {
            DniResponseMessage resp = CommUtilities.receiveResponse( responseQueue, correlationId, timeout, trc );
            if ( resp == null ) {
                return null; //a timeout occured !
            }
            rfh2Response = resp.getDniRFH2Folder();
            if ( trc != null )
                trc.printString( "DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response );
        } catch ( MQException mqe ) {
            if ( trc != null )
                trc.printString( "CommUtilities.receiveResponse(): MQException",
                    "Service:" + SERVICE + ", MQQueue:" + responseQueue.name.trim() + ",completionCode:" + mqe.completionCode + ",reasonCode:" + mqe.reasonCode );
            mqe.printStackTrace();
            throw new DniException( mqe );
        }

        // parse the XML String
        Document doc = ServiceUtilities.returnParsedXMLString( rfh2Response );

        // The completion is built first because buildQueryResult only stores it in the result;
        // both read the same parsed document.
        DniServiceCompletion servCompl = ServiceUtilities.buildServiceCompletion( doc, SERVICE, FUNCTION_QUERY, locale );
        // buildQueryResult throws DniException with RESPONSE_ERROR when the document root is not
        // the expected folder, so a reply that parses but has the wrong root fails here instead of
        // returning a result.
        DnfIlcCmd_QueryResult qrslt = DnfIlcCmd.buildQueryResult( doc, SERVICE, FUNCTION_QUERY, servCompl );
        return qrslt;

    } //end of query_response method

    // convenience method
    public static DnfIlcCmd_QueryResult query( MQQueueManager mqm, DniString userid, DniString destInstance, DniString destOu, DniString ltname, java.util.Locale locale, DniTraceInfo trc ) throws DniException
    {
        // Null until built, so the finally block can run even when buildResponseQueue fails.
        MQQueue responseQueue = null;
        try {
            // Fresh response queue for this query, from the queue manager and userid.
            responseQueue = CommUtilities.buildResponseQueue( mqm, userid );
            byte[] correlId = query_request( mqm, responseQueue, userid, destInstance, destOu, ltname, trc );
            // Default timeout; a null result on timeout reaches the caller unchanged.
            return query_response( responseQueue, correlId, locale, DniConst.DEFAULT_TIMEOUT, trc );
        } catch ( MQException mqe ) {
            throw new DniException( mqe );
        } finally {
            // Closed on every exit, whether a result, null or an exception comes back.
            CommUtilities.closeResponseQueue( responseQueue );
        }
    } //end of query convenience method

    /**
     * Walks the reply document from its root through <Function>, the service folder and the
     * function folder to the Response folder, then copies the optional tags found there into a new
     * DnfIlcCmd_QueryResult that already holds servCompl. The root must be named as
     * DniConst.COMIBMDNI or a RESPONSE_ERROR DniException is thrown, and each of the four folders
     * on the path is fetched with getUniqueMandatoryChildElement. Below Response every tag is
     * optional: when a tag or sub-folder is missing its setter is simply not called, so a bare
     * Response folder yields a result carrying only the completion.
     */
    protected static DnfIlcCmd_QueryResult buildQueryResult( Document doc, DniString service, DniString function, DniServiceCompletion servCompl ) throws DniException
    {
        // instantiate the object to be returned
        DnfIlcCmd_QueryResult rslt = new DnfIlcCmd_QueryResult( servCompl );

        // everything happens inside the <ComIbmDni> and <Function> folder
        Node node = doc.getDocumentElement();

        // test if its <ComIbmDni> folder 
        if ( ! ( node.getNodeName().equals( DniConst.COMIBMDNI.getDatarepresentation() ) ) )
            throw new DniException( DniException.RESPONSE_ERROR, "No <ComIbmDni> folder found!" );

        // get child node <Function>
        node = ServiceUtilities.getUniqueMandatoryChildElement( node, DniConst.FUNCTION.getDatarepresentation() );

        // from <Function> folder get next folder, which is <SERVICE> 
        node = ServiceUtilities.getUniqueMandatoryChildElement( node, service.getDatarepresentation() );

        // from <SERVICE> folder get next folder, which is <FUNCTION> 
        node = ServiceUtilities.getUniqueMandatoryChildElement( node, function.getDatarepresentation() );

        // from <FUNCTION> folder get the next folder, which is the 
        // <RESPONSE> folder
        Node responseNode = ServiceUtilities.getUniqueMandatoryChildElement( node, DniConst.RESPONSE.getDatarepresentation() );

        // Holds each tag's value first as returned by buildDniXMLParameterForTag and then, after
        // conversion, as the type the setter needs, which is why it is declared Object.
        Object value;

        // the <StartDT> tag
        node = ServiceUtilities.getOptionalChildElement( responseNode, "StartDT" );
        // StartDT is optional; when present its value is either a DniString to convert or used as
        // returned.
        if ( node != null ) {
            value = ServiceUtilities.buildDniXMLParameterForTag( node ).getValue();

            // A DniString is passed to transformFsmTimestamp with empty strings on either side of
            // its text, and the result is wrapped in a DniTimestamp. Any other value type is cast
            // as is at the setter, so it must already be a DniTimestamp.
            if ( value instanceof DniString )
                value = new DniTimestamp( LocaleSupport.transformFsmTimestamp( DniUtilities.EMPTY_STRING, ( (DniPrimitiveDatatype) value ).getDatarepresentation(), DniUtilities.EMPTY_STRING ) );

            rslt.setStartDateTime( (DniTimestamp) value );
        } // end if

        // the <QueryTm> tag
        node = ServiceUtilities.getOptionalChildElement( responseNode, "QueryTm" );
        // QueryTm follows the same pattern as StartDT but produces a DniTime.
        if ( node != null ) {
            value = ServiceUtilities.buildDniXMLParameterForTag( node ).getValue();

            // The string form is read with Locale.GERMANY; buildQueryResult takes no locale
            // parameter, so the caller's locale plays no part in this conversion.
            if ( value instanceof DniString )
                value = new DniTime( LocaleSupport.transformTime( DniUtilities.EMPTY_STRING, ( (DniPrimitiveDatatype) value ).getDatarepresentation(), DniUtilities.EMPTY_STRING, java.util.Locale.GERMANY ) );

            rslt.setQueryTime( (DniTime) value );
        } // end if

        // the <SystemDate> tag
        node = ServiceUtilities.getOptionalChildElement( responseNode, "SystemDate" );
        // SystemDate works the same way and becomes a DniDate.
        if ( node != null ) {
            value = ServiceUtilities.buildDniXMLParameterForTag( node ).getValue();

            // Date text is read with Locale.US, a different locale from the one used for QueryTm
            // just above.
            if ( value instanceof DniString )
                value = new DniDate( LocaleSupport.transformDate( DniUtilities.EMPTY_STRING, ( (DniPrimitiveDatatype) value ).getDatarepresentation(), DniUtilities.EMPTY_STRING, java.util.Locale.US ) );

            rslt.setSystemDate( (DniDate) value );
        } // end if

        // 2nd layer, enclosed in <Names> folder
        Node namesNode = ServiceUtilities.getOptionalChildElement( responseNode, "Names" );
        // The Names sub-folder is optional as a whole; when it is absent none of the four name
        // setters runs.
        if ( namesNode != null ) {
            // the <DniName> tag
            node = ServiceUtilities.getOptionalChildElement( namesNode, "DniName" );
            // Each name is copied as the text of its value into a fresh DniString, whatever
            // datatype the parameter builder chose, and unlike the listlt names it is not trimmed.
            if ( node != null )
                rslt.setInstanceName( new DniString( ServiceUtilities.buildDniXMLParameterForTag( node ).getValue().getDatarepresentation() ) );

            // the <OrgUnit> tag
            node = ServiceUtilities.getOptionalChildElement( namesNode, "OrgUnit" );
            // OrgUnit feeds setOuName with the same copy-as-text rule.
            if ( node != null )
                rslt.setOuName( new DniString( ServiceUtilities.buildDniXMLParameterForTag( node ).getValue().getDatarepresentation() ) );

            // the <MqManager> tag
            node = ServiceUtilities.getOptionalChildElement( namesNode, "MqManager" );
            if ( node != null )
                rslt.setMqmName( new DniString( ServiceUtilities.buildDniXMLParameterForTag( node ).getValue().getDatarepresentation() ) );

            // the <ltname> tag
            node = ServiceUtilities.getOptionalChildElement( namesNode, "ltname" );
            // The tag name ltname matches the parameter name the send methods use for the same
            // value.
            if ( node != null )
                rslt.setLtName( new DniString( ServiceUtilities.buildDniXMLParameterForTag( node ).getValue().getDatarepresentation() ) );
        } // end if

        // 2nd layer, enclosed in <SessionInfo> folder
        Node sessionNode = ServiceUtilities.getOptionalChildElement( responseNode, "SessionInfo" );
        // SessionInfo holds fifteen optional numeric tags, and each one goes through the same
        // three-way conversion before its setter runs.
        if ( sessionNode != null ) {
            // the <APCSessionNumber> tag
            node = ServiceUtilities.getOptionalChildElement( sessionNode, "APCSessionNumber" );
            if ( node != null ) {

                // buildDniXMLParameterForTag may already give a DniInt, in which case it is stored
                // without conversion.
                value = ServiceUtilities.buildDniXMLParameterForTag( node ).getValue();

                if ( ! ( value instanceof DniInt ) ) //convert unless we already got a DniInt
                {
                    // The emptiness test runs on the untrimmed text: an empty value becomes DniInt
                    // 0 without calling transformLong, but a value of only spaces passes this test
                    // and reaches transformLong as an empty string after trim. Otherwise the
                    // trimmed text is parsed with Locale.US, so " 42 " is handed over as 42.
                    if ( ( (DniPrimitiveDatatype) value ).getDatarepresentation().length() == 0 )
                        value = new DniInt( "0" );
                    else
                        value = new DniInt( LocaleSupport.transformLong( DniUtilities.EMPTY_STRING, ( (DniPrimitiveDatatype) value ).getDatarepresentation().trim(), DniUtilities.EMPTY_STRING, java.util.Locale.US ) );
                } // end if
                // The cast relies on value now being a DniInt: each branch above either assigns a
                // new one or keeps the one returned.
                rslt.setApcSessionNumber( (DniInt) value );
            } // end if

            // the <FINSessionNumber> tag
            node = ServiceUtilities.getOptionalChildElement( sessionNode, "FINSessionNumber" );
            // FINSessionNumber uses the same conversion; its presence is independent of
            // APCSessionNumber.
            if ( node != null ) {

                value = ServiceUtilities.buildDniXMLParameterForTag( node ).getValue();

                if ( ! ( value instanceof DniInt ) ) //convert unless we already got a DniInt
                {
                    if ( ( (DniPrimitiveDatatype) value ).getDatarepresentation().length() == 0 )
                        value = new DniInt( "0" );
                    else
                        value = new DniInt( LocaleSupport.transformLong( DniUtilities.EMPTY_STRING, ( (DniPrimitiveDatatype) value ).getDatarepresentation().trim(), DniUtilities.EMPTY_STRING, java.util.Locale.US ) );
                } // end if
                rslt.setFinSessionNumber( (DniInt) value );
            } // end if

            // the <FinWsz> tag
            node = ServiceUtilities.getOptionalChildElement( sessionNode, "FinWsz" );
            // FinWsz is stored through setFinWindowSize; as with the other counts, an empty value
            // gives 0 rather than leaving the field unset.
            if ( node != null ) {

                value = ServiceUtilities.buildDniXMLParameterForTag( node ).getValue();

                if ( ! ( value instanceof DniInt ) ) //convert unless we already got a DniInt
                {
                    if ( ( (DniPrimitiveDatatype) value ).getDatarepresentation().length() == 0 )
                        value = new DniInt( "0" );
                    else
                        value = new DniInt( LocaleSupport.transformLong( DniUtilities.EMPTY_STRING, ( (DniPrimitiveDatatype) value ).getDatarepresentation().trim(), DniUtilities.EMPTY_STRING, java.util.Locale.US ) );
                } // end if
                rslt.setFinWindowSize( (DniInt) value );
            } // end if

            // the <ApcIsnMsg> tag
            node = ServiceUtilities.getOptionalChildElement( sessionNode, "ApcIsnMsg" );
            // The Msg and Ack tags for Isn and Osn, eight in all for Apc and Fin, follow one after
            // another with the identical conversion and a setter of the matching name.
            if ( node != null ) {

                value = ServiceUtilities.buildDniXMLParameterForTag( node ).getValue();

                if ( ! ( value instanceof DniInt ) ) //convert unless we already got a DniInt
                {
                    if ( ( (DniPrimitiveDatatype) value ).getDatarepresentation().length() == 0 )
                        value = new DniInt( "0" );
                    else
                        value = new DniInt( LocaleSupport.transformLong( DniUtilities.EMPTY_STRING, ( (DniPrimitiveDatatype) value ).getDatarepresentation().trim(), DniUtilities.EMPTY_STRING, java.util.Locale.US ) );
                } // end if

                rslt.setApcIsnMsg( (DniInt) value );
            } // end if

            // the <ApcIsnAck> tag
            node = ServiceUtilities.getOptionalChildElement( sessionNode, "ApcIsnAck" );
            // Each Ack tag is looked up on its own, so a reply may carry the Msg value without the
            // Ack value or the reverse.
            if ( node != null ) {

                value = ServiceUtilities.buildDniXMLParameterForTag( node ).getValue();

                if ( ! ( value instanceof DniInt ) ) //convert unless we already got a DniInt
                {
                    if ( ( (DniPrimitiveDatatype) value ).getDatarepresentation().length() == 0 )
                        value = new DniInt( "0" );
                    else
                        value = new DniInt( LocaleSupport.transformLong( DniUtilities.EMPTY_STRING, ( (DniPrimitiveDatatype) value ).getDatarepresentation().trim(), DniUtilities.EMPTY_STRING, java.util.Locale.US ) );
                } // end if

                rslt.setApcIsnAck( (DniInt) value );
            } // end if

            // the <ApcOsnMsg> tag
            node = ServiceUtilities.getOptionalChildElement( sessionNode, "ApcOsnMsg" );
            if ( node != null ) {

                value = ServiceUtilities.buildDniXMLParameterForTag( node ).getValue();

                if ( ! ( value instanceof DniInt ) ) //convert unless we already got a DniInt
                {
                    if ( ( (DniPrimitiveDatatype) value ).getDatarepresentation().length() == 0 )
                        value = new DniInt( "0" );
                    else
                        value = new DniInt( LocaleSupport.transformLong( DniUtilities.EMPTY_STRING, ( (DniPrimitiveDatatype) value ).getDatarepresentation().trim(), DniUtilities.EMPTY_STRING, java.util.Locale.US ) );
                } // end if

                rslt.setApcOsnMsg( (DniInt) value );
            } // end if

            // the <ApcOsnAck> tag
            node = ServiceUtilities.getOptionalChildElement( sessionNode, "ApcOsnAck" );
            // Last of the four Apc Msg/Ack tags; the Fin group below repeats the pattern.
            if ( node != null ) {

                value = ServiceUtilities.buildDniXMLParameterForTag( node ).getValue();

                if ( ! ( value instanceof DniInt ) ) //convert unless we already got a DniInt
                {
                    if ( ( (DniPrimitiveDatatype) value ).getDatarepresentation().length() == 0 )
                        value = new DniInt( "0" );
                    else
                        value = new DniInt( LocaleSupport.transformLong( DniUtilities.EMPTY_STRING, ( (DniPrimitiveDatatype) value ).getDatarepresentation().trim(), DniUtilities.EMPTY_STRING, java.util.Locale.US ) );
                } // end if

                rslt.setApcOsnAck( (DniInt) value );
            } // end if

            // the <FinIsnMsg> tag
            node = ServiceUtilities.getOptionalChildElement( sessionNode, "FinIsnMsg" );
            if ( node != null ) {

                value = ServiceUtilities.buildDniXMLParameterForTag( node ).getValue();

                if ( ! ( value instanceof DniInt ) ) //convert unless we already got a DniInt
                {
                    if ( ( (DniPrimitiveDatatype) value ).getDatarepresentation().length() == 0 )
                        value = new DniInt( "0" );
                    else
                        value = new DniInt( LocaleSupport.transformLong( DniUtilities.EMPTY_STRING, ( (DniPrimitiveDatatype) value ).getDatarepresentation().trim(), DniUtilities.EMPTY_STRING, java.util.Locale.US ) );
                } // end if

                rslt.setFinIsnMsg( (DniInt) value );
            } // end if

            // the <FinIsnAck> tag
            node = ServiceUtilities.getOptionalChildElement( sessionNode, "FinIsnAck" );
            // A value that is already a DniInt is stored unchanged; only string-like values are
            // trimmed and parsed.
            if ( node != null ) {

                value = ServiceUtilities.buildDniXMLParameterForTag( node ).getValue();

                if ( ! ( value instanceof DniInt ) ) //convert unless we already got a DniInt
                {
                    if ( ( (DniPrimitiveDatatype) value ).getDatarepresentation().length() == 0 )
                        value = new DniInt( "0" );
                    else
                        value = new DniInt( LocaleSupport.transformLong( DniUtilities.EMPTY_STRING, ( (DniPrimitiveDatatype) value ).getDatarepresentation().trim(), DniUtilities.EMPTY_STRING, java.util.Locale.US ) );
                } // end if

                rslt.setFinIsnAck( (DniInt) value );
            } // end if

            // the <FinOsnMsg> tag
            node = ServiceUtilities.getOptionalChildElement( sessionNode, "FinOsnMsg" );
            if ( node != null ) {

                value = ServiceUtilities.buildDniXMLParameterForTag( node ).getValue();

                if ( ! ( value instanceof DniInt ) ) //convert unless we already got a DniInt
                {
                    if ( ( (DniPrimitiveDatatype) value ).getDatarepresentation().length() == 0 )
                        value = new DniInt( "0" );
                    else
                        value = new DniInt( LocaleSupport.transformLong( DniUtilities.EMPTY_STRING, ( (DniPrimitiveDatatype) value ).getDatarepresentation().trim(), DniUtilities.EMPTY_STRING, java.util.Locale.US ) );
                } // end if

                rslt.setFinOsnMsg( (DniInt) value );
            } // end if

            // the <FinOsnAck> tag
            node = ServiceUtilities.getOptionalChildElement( sessionNode, "FinOsnAck" );
            if ( node != null ) {

                value = ServiceUtilities.buildDniXMLParameterForTag( node ).getValue();

                if ( ! ( value instanceof DniInt ) ) //convert unless we already got a DniInt
                {
                    if ( ( (DniPrimitiveDatatype) value ).getDatarepresentation().length() == 0 )
                        value = new DniInt( "0" );
                    else
                        value = new DniInt( LocaleSupport.transformLong( DniUtilities.EMPTY_STRING, ( (DniPrimitiveDatatype) value ).getDatarepresentation().trim(), DniUtilities.EMPTY_STRING, java.util.Locale.US ) );
                } // end if

                rslt.setFinOsnAck( (DniInt) value );
            } // end if

            // the <ApcIsn> tag
            node = ServiceUtilities.getOptionalChildElement( sessionNode, "ApcIsn" );
            // ApcIsn, ApcOsn, FinIsn and FinOsn are separate tags from the Msg and Ack ones above
            // and have their own setters.
            if ( node != null ) {

                value = ServiceUtilities.buildDniXMLParameterForTag( node ).getValue();

                if ( ! ( value instanceof DniInt ) ) //convert unless we already got a DniInt
                {
                    if ( ( (DniPrimitiveDatatype) value ).getDatarepresentation().length() == 0 )
                        value = new DniInt( "0" );
                    else
                        value = new DniInt( LocaleSupport.transformLong( DniUtilities.EMPTY_STRING, ( (DniPrimitiveDatatype) value ).getDatarepresentation().trim(), DniUtilities.EMPTY_STRING, java.util.Locale.US ) );
                } // end if

                rslt.setApcIsn( (DniInt) value );
            } // end if

            // the <ApcOsn> tag
            node = ServiceUtilities.getOptionalChildElement( sessionNode, "ApcOsn" );
            if ( node != null ) {

                value = ServiceUtilities.buildDniXMLParameterForTag( node ).getValue();

                if ( ! ( value instanceof DniInt ) ) //convert unless we already got a DniInt
                {
                    if ( ( (DniPrimitiveDatatype) value ).getDatarepresentation().length() == 0 )
                        value = new DniInt( "0" );
                    else
                        value = new DniInt( LocaleSupport.transformLong( DniUtilities.EMPTY_STRING, ( (DniPrimitiveDatatype) value ).getDatarepresentation().trim(), DniUtilities.EMPTY_STRING, java.util.Locale.US ) );
                } // end if

                rslt.setApcOsn( (DniInt) value );
            } // end if

            // the <FinIsn> tag
            node = ServiceUtilities.getOptionalChildElement( sessionNode, "FinIsn" );
            if ( node != null ) {

                value = ServiceUtilities.buildDniXMLParameterForTag( node ).getValue();

                if ( ! ( value instanceof DniInt ) ) //convert unless we already got a DniInt
                {
                    if ( ( (DniPrimitiveDatatype) value ).getDatarepresentation().length() == 0 )
                        value = new DniInt( "0" );
                    else
                        value = new DniInt( LocaleSupport.transformLong( DniUtilities.EMPTY_STRING, ( (DniPrimitiveDatatype) value ).getDatarepresentation().trim(), DniUtilities.EMPTY_STRING, java.util.Locale.US ) );
                } // end if

                rslt.setFinIsn( (DniInt) value );
            } // end if

            // the <FinOsn> tag
            node = ServiceUtilities.getOptionalChildElement( sessionNode, "FinOsn" );
            // Last tag of the SessionInfo block; nothing after it reads sessionNode.
            if ( node != null ) {

                value = ServiceUtilities.buildDniXMLParameterForTag( node ).getValue();

                if ( ! ( value instanceof DniInt ) ) //convert unless we already got a DniInt
                {
                    if ( ( (DniPrimitiveDatatype) value ).getDatarepresentation().length() == 0 )
                        value = new DniInt( "0" );
                    else
                        value = new DniInt( LocaleSupport.transformLong( DniUtilities.EMPTY_STRING, ( (DniPrimitiveDatatype) value ).getDatarepresentation().trim(), DniUtilities.EMPTY_STRING, java.util.Locale.US ) );
                } // end if

                rslt.setFinOsn( (DniInt) value );
            } // end if

        } //end if

        // 2nd layer, enclosed in <SnfFsmInfo> folder
        Node fsmInfoNode = ServiceUtilities.getOptionalChildElement( responseNode, "SnfFsmInfo" );
        // SnfFsmInfo mixes two text states with two numeric counts, and the whole sub-folder is
        // optional.
        if ( fsmInfoNode != null ) {
            // the <FsmAlState> tag
            node = ServiceUtilities.getOptionalChildElement( fsmInfoNode, "FsmAlState" );
            // States are kept as text, without trimming or conversion.
            if ( node != null )
                rslt.setAlState( new DniString( ServiceUtilities.buildDniXMLParameterForTag( node ).getValue().getDatarepresentation() ) );

            // the <FsmSlState> tag
            node = ServiceUtilities.getOptionalChildElement( fsmInfoNode, "FsmSlState" );
            if ( node != null )
                rslt.setSlState( new DniString( ServiceUtilities.buildDniXMLParameterForTag( node ).getValue().getDatarepresentation() ) );

            // the <FsmSlUserSn> tag
            node = ServiceUtilities.getOptionalChildElement( fsmInfoNode, "FsmSlUserSn" );
            // FsmSlUserSn uses the same numeric conversion as the session counts, so an empty
            // value is stored as 0.
            if ( node != null ) {

                value = ServiceUtilities.buildDniXMLParameterForTag( node ).getValue();

                if ( ! ( value instanceof DniInt ) ) //convert unless we already got a DniInt
                {
                    if ( ( (DniPrimitiveDatatype) value ).getDatarepresentation().length() == 0 )
                        value = new DniInt( "0" );
                    else
                        value = new DniInt( LocaleSupport.transformLong( DniUtilities.EMPTY_STRING, ( (DniPrimitiveDatatype) value ).getDatarepresentation().trim(), DniUtilities.EMPTY_STRING, java.util.Locale.US ) );
                } // end if

                rslt.setSlUserSn( (DniInt) value );
            } // end if

            // the <FsmSlSysSn> tag
            node = ServiceUtilities.getOptionalChildElement( fsmInfoNode, "FsmSlSysSn" );
            // FsmSlSysSn is converted the same way and read independently of FsmSlUserSn.
            if ( node != null ) {

                value = ServiceUtilities.buildDniXMLParameterForTag( node ).getValue();

                if ( ! ( value instanceof DniInt ) ) //convert unless we already got a DniInt
                {
                    if ( ( (DniPrimitiveDatatype) value ).getDatarepresentation().length() == 0 )
                        value = new DniInt( "0" );
                    else
                        value = new DniInt( LocaleSupport.transformLong( DniUtilities.EMPTY_STRING, ( (DniPrimitiveDatatype) value ).getDatarepresentation().trim(), DniUtilities.EMPTY_STRING, java.util.Locale.US ) );
                } // end if

                rslt.setSlSysSn( (DniInt) value );
            } // end if

        } //end if

        // The result is returned however few optional tags were present; a wrong root, a missing
        // mandatory folder or a failed conversion ends the method with an exception instead.
        return rslt;

    } //end of buildQueryResult method

} // end of class DnfIlcCmd
