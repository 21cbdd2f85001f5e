package com.ibm.dnp.jab.was.impl;

import com.ibm.dni.sec.SecurityImplementation;
import com.ibm.dnp.jab.common.COspec;
import com.ibm.dnp.jab.common.CommandData;
import com.ibm.dnp.jab.common.CommandException;
import com.ibm.dnp.jab.common.ConfigurationException;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.EventException;
import com.ibm.dnp.jab.common.HeaderFields;
import com.ibm.dnp.jab.common.JabMessages;
import com.ibm.dnp.jab.common.RoleDefIf;
import com.ibm.dnp.jab.common.SimpleMessageData;
import com.ibm.dnp.jab.common.TimeoutException;
import com.ibm.dnp.jab.was.RemoteProviderService;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LogUtil;
import com.ibm.dnp.nlsutil.MessageConst;
import com.ibm.dnp.util.services.AbstractPermService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * This class implements the WebSphere specific part of the
 * RemoteProviderService.
 * @see com.ibm.dnp.jab.was.RemoteProviderService
 */
public class RemoteProviderSvcImpl
    extends AbstractPermService
    implements RemoteProviderService
{
    private static final String COPYRIGHT = "\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

    ////////////////////////////////////////////////////////////////////////
    // class data

    /** class name for traces */
    private static final String CLS = RemoteProviderSvcImpl.class.getName();

    /** trace logger */
    private static final Logger LOGGER = Logger.getLogger(CLS);

    ////////////////////////////////////////////////////////////////////////
    // constants

    /** default timeout for commands (in milliseconds) */
    protected static final long COMMAND_TIMEOUT_MS = 30000L;

    /** JNDI name for the DNI instance name */
    protected static final String JNDI_INSTANCE = "java:comp/env/dniInstance";

    ////////////////////////////////////////////////////////////////////////
    // instance data

    /** DNI instance name */
    protected String instance_name = null;

    /** messaging adapter */
    protected MessagingAdapter messaging_adapter;

    /** time stamper */
    protected Timestamper time_stamper = new Timestamper();

    ////////////////////////////////////////////////////////////////////////
    // public methods

    /** final initialization step */
    public final void init()
        throws LocException
    {
        // The adapter must exist before any service method runs. Until then messaging_adapter is
        // null, and every call fails with NullPointerException.
        initMessagingAdapter();
    } // init

    /** initialize the messaging adapter */
    protected void initMessagingAdapter()
        throws LocException
    {
        // Subclasses may override this to supply another adapter; the default creates a
        // JmsAdapter.
        messaging_adapter = new JmsAdapter();
    } // initMessagingAdapter

    /**
     * Asynchronously stores an event message
     *
     * @param ou organizational unit
     * @param event event information
     * @param transactional indicates if a transaction scope should be 
     * exploited, if available
     *
     * @exception EventException if an exception occurs
     *
     * @throws IllegalArgumentException if any argument is invalid
     * @throws UnsupportedOperationException if <code>transactional</code> is
     * <code>true</code> and not supported
     */
    public final void store(String ou,
                            com.ibm.dnp.jab.common.EventData event,
                            boolean transactional)
        throws com.ibm.dnp.jab.common.EventException
    {
        if (ou == null)
        {
            throw new IllegalArgumentException("OU is null");
        }
        if (ou.length() < 1)
        {
            throw new IllegalArgumentException("OU is empty");
        }
        if (event == null)
        {
            throw new IllegalArgumentException("EventData is null");
        }
        // Transactional storage is never supported here. A true value is always rejected, after
        // the argument checks.
        if (transactional)
        {
            throw new UnsupportedOperationException("transactional");
        }

        // The single event is wrapped as a one-element list so both store variants share
        // storeEvents.
        storeEvents(ou, Collections.singletonList(event));
    } // store

    /**
     * Asynchronously stores event messages
     *
     * @param ou organizational unit
     * @param events event messages
     * @param transactional indicates if a transaction scope should be 
     * exploited, if available
     *
     * @exception EventException if an exception occurs
     *
     * @throws IllegalArgumentException if any argument is invalid
     * @throws UnsupportedOperationException if <code>transactional</code> is
     * <code>true</code> and not supported
     */
    public final void store(String ou,
                            List<EventData> events,
                            boolean transactional)
        throws EventException
    {
        if (ou == null)
        {
            throw new IllegalArgumentException("OU is null");
        }
        if (ou.length() < 1)
        {
            throw new IllegalArgumentException("OU is empty");
        }
        if (events == null)
        {
            throw new IllegalArgumentException("List<EventData> is null");
        }
        // Only the list itself is checked. Null elements inside it are skipped later without
        // error.
        if (events.isEmpty())
        {
            throw new IllegalArgumentException("List<EventData> is empty");
        }
        if (transactional)
        {
            throw new UnsupportedOperationException("transactional");
        }

        storeEvents(ou, events);
    } // store

    /**
     * Checks if the remote provider service supports a command
     *
     * @param ou organizational unit
     * @param service command service
     *
     * @return true if the service is available, false otherwise
     *
     * @exception CommandException if an exception occurs
     *
     * @throws IllegalArgumentException if any argument is invalid
     */
    public boolean isAvailable(String ou,
                               String service)
        throws com.ibm.dnp.jab.common.CommandException
    {
        if (ou == null)
        {
            throw new IllegalArgumentException("OU is null");
        }
        if (ou.length() < 1)
        {
            throw new IllegalArgumentException("OU is empty");
        }
        if (service == null)
        {
            throw new IllegalArgumentException("service is null");
        }
        if (service.length() < 1)
        {
            throw new IllegalArgumentException("service is empty");
        }

        MessagingSession session = null;
        try
        {
            try
            {
                session = messaging_adapter.createSession();
                // There are at most two attempts, each on a newly created session. If both fail,
                // the caller sees the first attempt's exception, not the retry's.
                return session.canSendRequests(getInstanceName(), ou, service);
            }
            catch (LocException e)
            {
                closeCommandSession(session, false); // exhaust on failure

                try
                {
                    // retry once with a new session
                    session = messaging_adapter.createSession();
                    return session.canSendRequests(getInstanceName(), ou, service);
                }
                catch (LocException e_retry)
                {
                    closeCommandSession(session, false); // exhaust on failure
                    session = null;

                    // report the exception of the first attempt
                    throw CommandException.wrap(e);
                } // retry
            }
        }
        finally
        {
            // This also runs on success, with rethrow on. If the close fails, the CommandException
            // replaces the value being returned.
            closeCommandSession(session, true);
        }
    } // isAvailable

    /**
     * Executes a synchronous command
     *
     * @param userId user id
     * @param ou organizational unit
     * @param service command service
     * @param command invocation parameters
     *
     * @return command response
     *
     * @exception CommandException if an exception occurs
     * @exception TimeoutException if the remote request times out
     *
     * @throws IllegalArgumentException if any argument is invalid
     */
    public SimpleMessageData execute(String userId,
                                     String ou,
                                     String service,
                                     CommandData command)
        throws com.ibm.dnp.jab.common.CommandException,
               com.ibm.dnp.jab.common.TimeoutException
    {
        return execute(userId, ou, service, command, null);
    } // execute

    /**
     * Executes a synchronous command
     *
     * @param userId user id
     * @param ou organizational unit
     * @param service command service
     * @param command invocation parameters
     * @param credentials credentials for user identification.
     * If null, no credentials are used.
     * Use the following keywords for making the request:
     * <ul>
     * <li>MAC
     * <li>ExpirationTimestamp
     * </ul>
     *
     * @return command response
     *
     * @exception CommandException if an exception occurs
     * @exception TimeoutException if the remote request times out
     *
     * @throws IllegalArgumentException if any argument is invalid
     */
    public SimpleMessageData execute(String userId,
                                     String ou,
                                     String service,
                                     CommandData command,
                                     Map<String, String> credentials)
        throws com.ibm.dnp.jab.common.CommandException,
               com.ibm.dnp.jab.common.TimeoutException
    {
        if (userId == null)
        {
            throw new IllegalArgumentException("UserID is null");
        }
        if (userId.length() < 1)
        {
            throw new IllegalArgumentException("UserID is empty");
        }
        // The 100-character cap is checked only in the public methods; executeCommands does not
        // repeat it.
        if (userId.length() > 100)
        {
            throw new IllegalArgumentException("UserID is too long; allowed: 100 chars");
        }
        if (ou == null)
        {
            throw new IllegalArgumentException("OU is null");
        }
        if (ou.length() < 1)
        {
            throw new IllegalArgumentException("OU is empty");
        }
        if (service == null)
        {
            throw new IllegalArgumentException("service is null");
        }
        if (service.length() < 1)
        {
            throw new IllegalArgumentException("service is empty");
        }
        if (command == null)
        {
            throw new IllegalArgumentException("command is null");
        }

        List<SimpleMessageData> response = null;
        List<CommandData> commands = Collections.singletonList(command);

        try
        {
            // A CommandException from the first attempt triggers exactly one more attempt with the
            // same arguments. Each attempt opens and closes its own session. An exception from the
            // second attempt reaches the caller, and the first one is dropped.
            response = executeCommands(userId, ou, service, commands, false, credentials);
        }
        catch (CommandException retry)
        {
            // the only allowed exception here is com.ibm.dnp.jab.common.CommandException
            response = executeCommands(userId, ou, service, commands, false, credentials);
        }

        // A single command was sent, so its reply is the first list element.
        return response.get(0);
    } // execute

    /**
     * Executes commands
     *
     * @param userId user id
     * @param ou organizational unit
     * @param service command service
     * @param commands list of command data for invocation
     * @param combined indicator if the commands should be combined within
     * one command message.
     *
     * @return list of command response
     *
     * @exception CommandException if an exception occurs
     * @exception TimeoutException if the remote request times out
     *
     * @throws IllegalArgumentException if any argument is invalid
     */
    public List<SimpleMessageData> execute(String userId,
                                           String ou,
                                           String service,
                                           List<CommandData> commands,
                                           boolean combined)
        throws com.ibm.dnp.jab.common.CommandException,
               com.ibm.dnp.jab.common.TimeoutException
    {
        return execute(userId, ou, service, commands, combined, null);
    } // execute

    /**
     * Executes commands
     *
     * @param userId user id
     * @param ou organizational unit
     * @param service command service
     * @param commands list of command data for invocation
     * @param combined indicator if the commands should be combined within
     * one command message.
     * @param credentials credentials for user identification.
     * If null, no credentials are used.
     * Use the following keywords for making the request:
     * <ul>
     * <li>MAC
     * <li>ExpirationTimestamp
     * </ul>
     *
     * @return list of command response
     *
     * @exception CommandException if an exception occurs
     * @exception TimeoutException if the remote request times out
     *
     * @throws IllegalArgumentException if any argument is invalid
     */
    public List<SimpleMessageData> execute(String userId,
                                           String ou,
                                           String service,
                                           List<CommandData> commands,
                                           boolean combined,
                                           Map<String, String> credentials)
        throws com.ibm.dnp.jab.common.CommandException,
               com.ibm.dnp.jab.common.TimeoutException
    {
        if (userId == null)
        {
            throw new IllegalArgumentException("UserID is null");
        }
        if (userId.length() < 1)
        {
            throw new IllegalArgumentException("UserID is empty");
        }
        if (userId.length() > 100)
        {
            throw new IllegalArgumentException("UserID is too long; allowed: 100 chars");
        }
        if (ou == null)
        {
            throw new IllegalArgumentException("OU is null");
        }
        if (ou.length() < 1)
        {
            throw new IllegalArgumentException("OU is empty");
        }
        if (service == null)
        {
            throw new IllegalArgumentException("service is null");
        }
        if (service.length() < 1)
        {
            throw new IllegalArgumentException("service is empty");
        }
        if (commands == null)
        {
            throw new IllegalArgumentException("commands is null");
        }
        if (commands.size() < 1)
        {
            throw new IllegalArgumentException("commands is empty");
        }

        List<SimpleMessageData> response = null;
        try
        {
            response = executeCommands(userId, ou, service, commands, combined, credentials);
        }
        catch (CommandException retry)
        {
            // the only allowed exception here is com.ibm.dnp.jab.common.CommandException
            response = executeCommands(userId, ou, service, commands, combined, credentials);
        }

        return response;
    } // execute

    /**
     * Waits for a response and retrieves it. If no response is available
     * in time, a TimeoutException is thrown.
     *
     * @param message_id message id identifying the response
     *
     * @return command response
     *
     * @exception CommandException if an exception occurs
     * @exception TimeoutException if the remote request times out
     *
     * @throws IllegalArgumentException if any argument is invalid
     */
    public SimpleMessageData waitForAndGetResponse(String message_id)
        throws com.ibm.dnp.jab.common.CommandException,
               com.ibm.dnp.jab.common.TimeoutException
    {
        if (message_id == null)
        {
            throw new IllegalArgumentException("MsgID is null");
        }
        if (message_id.length() < 1)
        {
            throw new IllegalArgumentException("MsgID is empty");
        }

        SimpleMessageData response = null;
        MessagingSession session = null;
        try
        {
            session = messaging_adapter.createSession();
            response = session.receiveReply(message_id);
        }
        catch (TimeoutException e)
        {
            // The session is closed quietly (a close failure is only logged) and the reference is
            // cleared. The finally block then skips a second close, and a close error cannot hide
            // the timeout. The timeout is rethrown unchanged, so callers can tell it apart from
            // other failures.
            closeCommandSession(session, false); // exhaust on failure
            session = null;

            throw e;
        }
        catch (LocException e)
        {
            closeCommandSession(session, false); // exhaust on failure
            session = null;

            throw CommandException.wrap(e);
        }
        finally
        {
            // This is reached on success too, with rethrow on. A failing close then surfaces as
            // CommandException even though a reply was received.
            closeCommandSession(session, true);
        }

        return response;
    } // waitForAndGetResponse

    /**
     * Retrieves configuration data.
     *
     * @param ou organizational unit
     * @param cos_name configuration object set name
     *
     * @return configuration data, <br/><em>map of map: 
     *      configuration object name => key value map</em>
     *
     * @exception ConfigurationException if an exception occurs
     * @exception TimeoutException if the remote request times out
     *
     * @throws IllegalArgumentException if any argument is invalid
     */
    public Map<String, Map<String, String>> getConfigurationObjectSet(String ou,
                                                                      String cos_name)
        throws com.ibm.dnp.jab.common.ConfigurationException,
               com.ibm.dnp.jab.common.TimeoutException
    {
        if (ou == null)
        {
            throw new IllegalArgumentException("OU is null");
        }
        if (ou.length() < 1)
        {
            throw new IllegalArgumentException("OU is empty");
        }
        if (cos_name == null)
        {
            throw new IllegalArgumentException("COS name is null");
        }
        if (cos_name.length() < 1)
        {
            throw new IllegalArgumentException("COS name is empty");
        }

        // create DNIWSA request
        XgComIbmDni dni = new XgComIbmDni();
        dni.appendVersion(null);
        // The envelope OU is fixed to SYSOU, while the requested OU goes into the nested OU
        // element built below.
        dni.appendOU("SYSOU");

        XgFunction func = new XgFunction("DNI_RCP");
        dni.append(func);

        XgRequest req = new XgRequest("reqCfg");
        func.append(req);

        req.append("COSName", cos_name);

        try
        {
            // The reply queue name tells the remote side where to answer. If it cannot be
            // obtained, the failure becomes a ConfigurationException that keeps the message
            // constant, arguments and cause.
            req.append("QueueName", messaging_adapter.getReplyQueueName());
        }
        catch (LocException e)
        {
            ConfigurationException conf = new ConfigurationException(e.getMessageConst(), e.getArguments(),
                                                          e.getCause());
            throw conf;
        }

        XgParent parent = new XgParent("OU");
        parent.append("Name", ou);

        req.append(parent);

        StringBuilder buffer = new StringBuilder(1024);
        dni.writeTo(buffer);
        String rcp_request = buffer.toString();

        // perform request
        String rcp_response = null;

        // The request string is built once, so the retry sends identical XML. There is one retry
        // on ConfigurationException, and the second attempt's exception goes to the caller.
        try
        {
            // try to send single configuration request
            rcp_response = sendSingleConfigRequest(rcp_request);
        }
        catch (ConfigurationException retry)
        {
            // the only allowed exception here is com.ibm.dnp.jab.common.ConfigurationException
            rcp_response = sendSingleConfigRequest(rcp_request);
        }

        try
        {
            // Parse failures are not retried; they are converted to ConfigurationException.
            Map<String, Map<String, String>> rcp_response_data =
                ResponseParsingUtil.processRcpResponse(ResponseParsingUtil.createDOM(rcp_response));
            return rcp_response_data;
        }
        catch (LocException e)
        {
            ConfigurationException conf = new ConfigurationException(e.getMessageConst(), e.getArguments(),
                                                          e.getCause());
            throw conf;
        }
    } // getConfigurationObjectSet

    /**
     * Retrieves security roles data.
     *
     * @param ou organizational unit
     * @param user user name
     * @param cos_specs configuration object set specification
     *  (optional, a null value may be specified)
     *
     * @return roles data as JAB role definition list
     * 
     * @exception SecurityException if an exception occurs
     * @exception TimeoutException if the remote request times out
     *
     * @throws IllegalArgumentException if any argument is invalid
     */
    public List<? extends RoleDefIf> getSecurityRoles(String ou,
                                                      String user,
                                                      Collection<? extends COspec> cos_specs)
        throws com.ibm.dnp.jab.common.SecurityException,
               com.ibm.dnp.jab.common.TimeoutException
    {
        if (ou == null)
        {
            throw new IllegalArgumentException("OU is null");
        }
        if (ou.length() < 1)
        {
            throw new IllegalArgumentException("OU is empty");
        }
        if (user == null)
        {
            throw new IllegalArgumentException("user is null");
        }
        if (user.length() < 1)
        {
            throw new IllegalArgumentException("user is empty");
        }
        if (cos_specs == null)
        {
            // Null is treated as an empty collection, which leaves out the ConfigObjectList
            // element entirely.
            cos_specs = Collections.emptyList();
        }

        // create DNIWSA request
        XgComIbmDni dni = new XgComIbmDni();
        dni.appendVersion(null);
        dni.appendOU("SYSOU");

        XgFunction func = new XgFunction("DniSecurity");
        dni.append(func);

        XgRequest req = new XgRequest("Retrieve");
        func.append(req);

        req.append("OU", ou);
        req.append("UserName", user);

        if (!cos_specs.isEmpty())
        {
            XgParent parent = new XgParent("ConfigObjectList");
            req.append(parent);
            for (COspec spec: cos_specs)
            {
                parent.append(new XgCOspec(spec));
            }
        }

        // a request to DNIWSA has to be delivered in one piece
        // so here I build the entire request at once ...
        StringBuilder buffer = new StringBuilder(2048);    // larger than for configuration
        dni.writeTo(buffer);
        String rsp_request = buffer.toString();

        // perform request
        String rsp_response = null;

        // There is one retry on SecurityException with the same request string. The second
        // attempt's exception goes to the caller.
        try
        {
            // try to send single RSP request
            rsp_response = sendSingleSecurityRequest(rsp_request);
        }
        catch (com.ibm.dnp.jab.common.SecurityException retry)
        {
            // the only allowed exception here is com.ibm.dnp.jab.common.SecurityException
            rsp_response = sendSingleSecurityRequest(rsp_request);
        }

        try
        {
            // The OU is passed to the parser as well. Parse failures are wrapped, not retried.
            return ResponseParsingUtil.processRspResponse(ou, ResponseParsingUtil.createDOM(rsp_response));
        }
        catch (LocException e)
        {
            throw com.ibm.dnp.jab.common.SecurityException.wrap(e);
        }
    } // getSecurityRoles

    ////////////////////////////////////////////////////////////////////////
    // protected methods

    /**
     * Performs the store request
     * @see #store(String,EventData,boolean)
     * @see #store(String,List,boolean)
     */
    protected void storeEvents(String ou,
                               List<EventData> events)
        throws EventException
    {
        boolean tracing = LOGGER.isLoggable(Level.FINE);

        final Date now = new Date(); // use same date for all
        XgComIbmDni dni = new XgComIbmDni();
        dni.appendVersion(null);
        dni.appendOU("SYSOU");

        XgFunction func = new XgFunction("DniEvent");
        dni.append(func);

        XgRequest req = new XgRequest("Store");
        func.append(req);

        // now handle the events, including nested ones
        MessagingSession session = null;
        StringBuilder buffer = new StringBuilder(1024);   // sufficient for most events
        try
        {
            // One session carries every message of this call, including nested events.
            session = messaging_adapter.createSession();
          
            // A null entry in the list produces no message and no error, because the inner loop
            // condition fails at once.
            for (EventData data : events)
            {
                String xml;

                // The event and then each event reached through getNested are sent as separate
                // messages, in that order. All of them carry the same timestamp. A failure stops
                // the loop, and messages already handed to the session are not withdrawn here.
                for (; data != null; data = data.getNested())
                {
                    // create event request
                    fillFromEvent(req, ou, now, data);

                    // create XML message
                    buffer.setLength(0);
                    // dni still holds the single req that fillFromEvent just refilled, so it
                    // serializes only the current event. The buffer was emptied first so messages
                    // do not pile up.
                    dni.writeTo(buffer);
                    xml = buffer.toString();

                    if (tracing)
                    {
                        LOGGER.logp(Level.FINE, CLS, "storeEvents", xml);
                    }

                    // send each event message immediately
                    session.sendEventRequest(xml);
                } // for all nested data
            } // for all toplevel data
        } 
        catch (LocException e)
        {
            closeEventSession(session, false); // exhaust on failure
            session = null;

            throw EventException.wrap(e);
        }
        finally
        {
            closeEventSession(session, true);
        }
    } // storeEvents

    /** closes the session
     *
     * @param session session to close, may be null
     * @param rethrow_exception if true, the exception will be rethrown
     *      if the close call has thrown an exception. Else the exception
     *      will be logged.
     *
     * @throws EventException if session closing fails
     *
     * @see MessagingSession#closeSession()
     */
    protected void closeEventSession(MessagingSession session, boolean rethrow_exception)
        throws EventException
    {
        // A null session, as left behind by the failure paths, makes this a no-op.
        if (session == null)
        {
            return;
        }

        try
        {
            session.closeSession();
        }
        catch (LocException e)
        {
            if (rethrow_exception)
            {
                if (e instanceof EventException)
                {
                    throw (EventException)e;
                }
                throw EventException.wrap(e);
            }
            else if (LOGGER.isLoggable(Level.CONFIG))
            {
                LOGGER.logp(Level.CONFIG, CLS, "closeEventSession",
                            "ignoring exception", e);
            }
        }
    } // closeEventSession

    /**
     * Uses the specified XML request generator to setup the event request.
     *
     * @param req XML request generator
     * @param ou organizational unit
     * @param now timestamp
     * @param event event data source
     */
    protected void fillFromEvent(XgRequest req,
                                 String ou,
                                 Date now,
                                 EventData event)
    {
        // the XgRequest object needs to be cleared before
        // starting the adaptation
        req.clear();

        // The request was cleared just before, so these elements are written in this order for
        // every event. The timestamp comes first and is the same for all events of one store call.
        req.append(time_stamper.getTimestamp(now));
        // The event id and its message code must be present. A null here throws
        // NullPointerException before this event is sent.
        req.append("EventId", event.getEventId().getMessageCode(MessageConst.CodeType.EVENT).getCode());
        req.append("OU", ou);

        String service = event.getService();
        if (service == null)
        {
            // A missing service or system id is sent as the placeholder DNI_UNKNOWN rather than
            // omitted.
            service = "DNI_UNKNOWN";
        }
        req.append("Service", service);

        String system_id = event.getSystemId();
        if (system_id == null)
        {
            system_id = "DNI_UNKNOWN";
        }
        req.append("SystemId", system_id);

        req.append("ComponentName", event.getComponent());

        HeaderFields header_fields = event.getHeaderFields();
        // The three header elements are written only when header fields exist. In that case all
        // three are appended, whatever their values.
        if (header_fields != null)
        {
            req.append("BusinessGroup", header_fields.getBusinessGroup());
            req.append("MessageGroup",  header_fields.getMessageGroup() );
            req.append("ExternalMessageId",   header_fields.getExternalMessageId()  );
        }

        req.append("SearchKey", event.getSearchKey());

        // parameters are numbered starting with 1
        Object[] params = event.getParameters();
        if (params != null)
        {
            // Numbering starts at 1, so three parameters become Parameter1, Parameter2 and
            // Parameter3. A null element is sent as the text "null", because String.valueOf turns
            // a null object into that string.
            for (int i = 0; i < params.length; i++)
            {
                req.append("Parameter"+(i+1), String.valueOf(params[i]));
            }
        }
    } // fillFromEvent

    /**
     * Sends a single configuration request.
     *
     * @param request XML request string
     *
     * @return XML response string
     *
     * @exception ConfigurationException if an exception occurs
     * @exception TimeoutException if the remote request times out
     */
    protected String sendSingleConfigRequest(String request)
        throws com.ibm.dnp.jab.common.ConfigurationException,
               com.ibm.dnp.jab.common.TimeoutException
    {
        // use FINER for using entry and exit
        LOGGER.entering(CLS, "sendSingleConfigRequest", request);

        String response = null;
        MessagingSession session = null;

        try
        {
            session = messaging_adapter.createSession();
            response = session.callRCP(request);
        }
        catch (TimeoutException e)
        {
            // The session is closed quietly and the reference cleared so the finally block does
            // not close it again. A timeout passes through unwrapped; other failures become
            // ConfigurationException.
            closeConfigSession(session, false); // exhaust on failure
            session = null;

            throw e;
        }
        catch (LocException e)
        {
            closeConfigSession(session, false); // exhaust on failure
            session = null;

            throw ConfigurationException.wrap(e);
        }
        finally
        {
            closeConfigSession(session, true);
        }

        // use FINER for using entry and exit
        LOGGER.exiting(CLS, "sendSingleConfigRequest", response);
        return response;
    } // sendSingleConfigRequest

    /** closes the session
     *
     * @param session session to close, may be null
     * @param rethrow_exception if true, the exception will be rethrown
     *      if the close call has thrown an exception. Else the exception
     *      will be logged.
     *
     * @throws ConfigurationException if session closing fails
     *
     * @see MessagingSession#closeSession()
     */
    protected void closeConfigSession(MessagingSession session, boolean rethrow_exception)
        throws ConfigurationException
    {
        if (session == null)
        {
            return;
        }

        try
        {
            session.closeSession();
        }
        catch (LocException e)
        {
            if (rethrow_exception)
            {
                if (e instanceof ConfigurationException)
                {
                    throw (ConfigurationException)e;
                }
                throw ConfigurationException.wrap(e);
            }
            else if (LOGGER.isLoggable(Level.CONFIG))
            {
                LOGGER.logp(Level.CONFIG, CLS, "closeConfigSession",
                            "ignoring exception", e);
            }
        }
    } // closeConfigSession

    /**
     * Sends a single security request.
     *
     * @param request XML request string
     *
     * @return XML response string
     *
     * @exception SecurityException if an exception occurs
     * @exception TimeoutException if the remote request times out
     */
    protected String sendSingleSecurityRequest(String request)
        throws com.ibm.dnp.jab.common.SecurityException,
               com.ibm.dnp.jab.common.TimeoutException
    {
        // use FINER for using entry and exit
        LOGGER.entering(CLS, "sendSingleSecurityRequest", request);

        String response = null;
        MessagingSession session = null;

        try
        {
            session = messaging_adapter.createSession();
            response = session.callRSP(request);
        }
        catch (TimeoutException e)
        {
            // This follows the same pattern as the configuration request, but other failures
            // become SecurityException.
            closeSecuritySession(session, false); // exhaust on failure
            session = null;

            throw e;
        }
        catch (LocException e)
        {
            closeSecuritySession(session, false); // exhaust on failure
            session = null;

            throw com.ibm.dnp.jab.common.SecurityException.wrap(e);
        }
        finally
        {
            closeSecuritySession(session, true);
        }

        // use FINER for using entry and exit
        LOGGER.exiting(CLS, "sendSingleSecurityRequest", response);
        return response;
    } // sendSingleSecurityRequest

    /** closes the session
     *
     * @param session session to close, may be null
     * @param rethrow_exception if true, the exception will be rethrown
     *      if the close call has thrown an exception. Else the exception
     *      will be logged.
     *
     * @throws SecurityException if session closing fails
     *
     * @see MessagingSession#closeSession()
     */
    protected void closeSecuritySession(MessagingSession session, boolean rethrow_exception)
        throws com.ibm.dnp.jab.common.SecurityException
    {
        if (session == null)
        {
            return;
        }

        try
        {
            session.closeSession();
        }
        catch (LocException e)
        {
            if (rethrow_exception)
            {
                if (e instanceof com.ibm.dnp.jab.common.SecurityException)
                {
                    throw (com.ibm.dnp.jab.common.SecurityException)e;
                }
                throw com.ibm.dnp.jab.common.SecurityException.wrap(e);
            }
            else if (LOGGER.isLoggable(Level.CONFIG))
            {
                LOGGER.logp(Level.CONFIG, CLS, "closeSecuritySession",
                            "ignoring exception", e);
            }
        }
    } // closeSecuritySession

    /**
     * Executes commands either in individual requests or
     * combined in one request
     */
    protected List<SimpleMessageData> executeCommands(String userId,
                                                      String ou,
                                                      String service,
                                                      List<CommandData> commands,
                                                      boolean combined)
        throws com.ibm.dnp.jab.common.CommandException,
               com.ibm.dnp.jab.common.TimeoutException
    {
        return executeCommands(userId, ou, service, commands, combined, null);
    } // executeCommands

    /**
     * Executes commands either in individual requests or
     * combined in one request
     *
     * @param userId user id
     * @param ou organizational unit
     * @param service command service
     * @param commands list of command data for invocation
     * @param combined indicator if the commands should be combined within
     * one command message.
     * @param credentials credentials for user identification.
     * If null, no credentials are used.
     * Use the following keywords for making the request:
     * <ul>
     * <li>MAC
     * <li>ExpirationTimestamp
     * </ul>
     *
     * @return list of command response
     *
     * @exception CommandException if an exception occurs
     * @exception TimeoutException if the remote request times out
     */
    protected List<SimpleMessageData> executeCommands(String userId,
                                     String ou,
                                     String service,
                                     List<CommandData> commands,
                                     boolean combined,
                                     Map<String, String> credentials)
        throws com.ibm.dnp.jab.common.CommandException,
               com.ibm.dnp.jab.common.TimeoutException
    {
        boolean tracing = LOGGER.isLoggable(Level.FINE);

        List<SimpleMessageData> response = new ArrayList<SimpleMessageData>();
        MessagingSession session = null;
        // Per-command mode keeps this 30000 ms value; combined mode scales it below.
        long timeout = COMMAND_TIMEOUT_MS;
        List<SimpleMessageData> request = new ArrayList<SimpleMessageData>();

        // create XML request messages
        XgComIbmDni dni;
        StringBuilder buffer = new StringBuilder(1024); // sufficient for most
        try
        {
            session = messaging_adapter.createSession();

            // If the user id is longer than 12 characters, encrypt it
            String userIdentifier = null;
            // Ids of up to 12 characters go to sendRequests as plain text. Longer ids (13 to 100,
            // the most the public execute methods accept) go only through encryptSecVal into every
            // message header. The threshold must match the one checked before sendRequests below.
            if ( userId .length() > 12 )
               userIdentifier = SecurityImplementation.encryptSecVal(userId);
            dni = null;
            // Combined mode builds one envelope holding one function element and one request
            // element per command. Otherwise every command gets a full envelope of its own with
            // the same header.
            if (combined)
            {
                dni = new XgComIbmDni();
                dni.appendVersion(null);
                // Command envelopes carry the caller's OU, unlike the event, configuration and
                // security requests, which use SYSOU.
                dni.appendOU(ou);
                if( userIdentifier != null )
                { dni.appendUserIdentifier(userIdentifier); }
                // Only the MAC and ExpirationTimestamp keys of the credentials map are read; other
                // keys are ignored.
                if ( credentials != null )
                {
                    dni.appendMAC(credentials.get("MAC"));
                    dni.appendExpirationTimestamp(credentials.get("ExpirationTimestamp"));
                }
                
                XgFunction func = new XgFunction(service);
                dni.append(func);

                for (CommandData data : commands)
                {
                    XgRequest req = new XgRequest(data.getName());
                    func.append(req);

                    if (data.getParameters() != null)
                        for (CommandData.Parameter param : data.getParameters())
                        {
                            // A parameter with a value is written directly, and any nested list it
                            // has is ignored. A parameter with neither a value nor a nested list
                            // is dropped. Nesting goes one level deep: only the names and values
                            // of the inner parameters are written.
                            if (param.getValue() != null)
                            {
                                req.append(param.getName(), param.getValue());
                            }
                            else if (param.getParameters() != null)
                            {
                                XgParent parent = new XgParent(param.getName());

                                for (CommandData.Parameter param2 : param.getParameters())
                                {
                                    parent.append(param2.getName(), param2.getValue());
                                }

                                req.append(parent);
                            } // parent has nested parameters
                        } // for all parameters
                } // for all commands

                buffer.setLength(0);
                dni.writeTo(buffer);
                // The combined message carries no payload. Only the per-command messages attach
                // data.getPayload().
                request.add(new SimpleMessageData(buffer.toString()));

                // one timeout for the whole combined request,
                // scaled by the number of commands
                timeout = COMMAND_TIMEOUT_MS * commands.size();
            }
            else
            {
                for (CommandData data : commands)
                {
                    dni = new XgComIbmDni();
                    dni.appendVersion(null);
                    dni.appendOU(ou);
                    if( userIdentifier != null )
                    { dni.appendUserIdentifier(userIdentifier); }
                    if ( credentials != null )
                    {
                       dni.appendMAC(credentials.get("MAC"));
                       dni.appendExpirationTimestamp(credentials.get("ExpirationTimestamp"));
                    }

                    XgFunction func = new XgFunction(service);
                    dni.append(func);

                    XgRequest req = new XgRequest(data.getName());
                    func.append(req);

                    if (data.getParameters() != null)
                        for (CommandData.Parameter param : data.getParameters())
                        {
                            if (param.getValue() != null)
                            {
                                req.append(param.getName(), param.getValue());
                            }
                            else if (param.getParameters() != null)
                            {
                                XgParent parent = new XgParent(param.getName());

                                for (CommandData.Parameter param2 : param.getParameters())
                                {
                                    parent.append(param2.getName(), param2.getValue());
                                }

                                req.append(parent);
                            } // parent has nested parameters
                        } // for all parameters

                    buffer.setLength(0);
                    dni.writeTo(buffer);
                    // In per-command mode each message carries its own command's payload.
                    SimpleMessageData current = new SimpleMessageData(buffer.toString(),
                        data.getPayload());
                    request.add(current);
                } // for all commands
            }

            if (tracing)
            {
                LOGGER.logp(Level.FINE, CLS, "executeCommands", String.valueOf(request));
            }

            String instance = getInstanceName();
            // This is the same 12-character threshold as the header step. A long user id is passed
            // here as null and reaches the remote side only in its encrypted header form. Changing
            // one check without the other would send an id in both forms, or in neither.
            if ( userId .length() > 12 )
                response = session.sendRequests(null, instance, ou, service, request, timeout);
            else
                response = session.sendRequests(userId, instance, ou, service, request, timeout);
        }
        catch (TimeoutException e)
        {
            // The session is closed quietly and the reference cleared so a close error cannot
            // replace the timeout being rethrown.
            closeCommandSession(session, false); // exhaust on failure
            session = null;

            throw e;
        }
        catch (LocException e)
        {
            closeCommandSession(session, false); // exhaust on failure
            session = null;

            throw CommandException.wrap(e);
        }
        finally
        {
            closeCommandSession(session, true);
        }

        return response;
    } // executeCommands

    /** closes the session
     *
     * @param session session to close, may be null
     * @param rethrow_exception if true, the exception will be rethrown
     *      if the close call has thrown an exception. Else the exception
     *      will be logged.
     *
     * @throws CommandException if session closing fails
     *
     * @see MessagingSession#closeSession()
     */
    protected void closeCommandSession(MessagingSession session, boolean rethrow_exception)
        throws CommandException
    {
        if (session == null)
        {
            return;
        }

        try
        {
            session.closeSession();
        }
        catch (LocException e)
        {
            // An exception that already has the command type is rethrown as is, so it is not
            // wrapped twice. Any other LocException is wrapped. With rethrow off, the failure is
            // swallowed and logged only at CONFIG.
            if (rethrow_exception)
            {
                if (e instanceof CommandException)
                {
                    throw (CommandException)e;
                }
                throw CommandException.wrap(e);
            }
            else if (LOGGER.isLoggable(Level.CONFIG))
            {
                LOGGER.logp(Level.CONFIG, CLS, "closeCommandSession",
                            "ignoring exception", e);
            }
        }
    } // closeCommandSession

    /**
     * Obtains the instance name from JNDI.
     */
    protected synchronized String getInstanceName()
        throws LocException
    {
        // The name is cached after the first successful lookup. The method is synchronized so
        // concurrent callers do not race on the field. A failure is not cached, so the next call
        // asks JNDI again. A null lookup result also leaves the field unset and causes a new
        // lookup next time.
        if (instance_name == null)
        {
            String jndi_name = null;
            try
            {
                Context init = new InitialContext();
                jndi_name = JNDI_INSTANCE;
                instance_name = (String)init.lookup(jndi_name);
            }
            catch (Exception e)
            {
                LocException loc_exc = null;
                // jndi_name is set only after the InitialContext was created. Null here therefore
                // means context creation failed; otherwise the lookup or the String cast failed.
                if (jndi_name == null)
                {
                    loc_exc = new LocException(JabMessages.JNDI_INIT_FAILED_0, e);
                }
                else
                {
                    loc_exc = new LocException(JabMessages.JNDI_LOOKUP_FAILED_1, new Object[] {jndi_name}, e);
                }

                LogUtil.log(LOGGER, CLS, "getInstanceName", loc_exc);

                throw loc_exc;
            }
        }
        return instance_name;
    } // getInstanceName
} // RemoteProviderSvcImpl
