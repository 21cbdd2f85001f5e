package com.ibm.dnf.efa.wmb.handler.event;

import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.event.EventException;
import com.ibm.dnf.efa.common.handler.event.EventHandlerIf;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.optionset.HeaderFields;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.wmb.EfaMbException;
import com.ibm.dnf.efa.wmb.RequestContext;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.handler.AbstractWbifnHandler;
import com.ibm.dnf.efa.wmb.handler.ExceptionData;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stores events by creating a message and propagating this message either
 * to the event terminal or to the MQ output terminal.
 *
 */
public class EventHandler extends AbstractWbifnHandler implements EventHandlerIf {

    /**
     * @exclude
     */
    static final String copyright =
        "\n" +
        "/*\n" +
        " * Licensed materials - Property of Example Vendor\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Example Vendor Inc. 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Example Vendor Inc.\n" +
        " */\n";

    /** Class of this object. */
    private static final String clazz = EventHandler.class.getName();

    /** Logger of this class. */
    private static final transient Logger logger = Logger.getLogger(clazz);

    /** Locator for the MQ Destination Data XML tag */
    private static final transient String MQ_DATA_PATH = "ComIbmDni/DestinationData";

    /**
     * Implements {@link EventHandlerIf#store(String,EventData,CommonProperties,boolean)}.
     */
    public void store(String ou, EventData eventData, CommonProperties commonProperties, boolean asynch) {
        // Parameters are logged before validation, so a rejected call still shows its inputs in
        // the entry trace.
        logger.entering(clazz, "store", new Object[] { ou, eventData, commonProperties, new Boolean(asynch) });

        // check input data
        if (ou == null) {
            logger.logp(Level.SEVERE, clazz, "store", "No OU");
            throw new EventException("DNFO3500E");
        }

        if (eventData == null) {
            logger.logp(Level.SEVERE, clazz, "store", "No data");
            throw new EventException("DNFO3501E");
        }

        if (eventData.getEventId() == null) {
            logger.logp(Level.SEVERE, clazz, "store", "No event ID");
            throw new EventException("DNFO3502E", "eventId");
        }

        if (commonProperties == null) {
            logger.logp(Level.SEVERE, clazz, "store", "No options");
            throw new EventException("DNFO3503E");
        }

        if (commonProperties.getSchemaEvent() == null) {
            logger.logp(Level.SEVERE, clazz, "store", "No schema name");
            throw new EventException("DNFO3504E", "schemaEvent");
        }

        // The instance name is only needed for the direct queue send, because it is the first part
        // of the queue name; asynchronous calls may leave it null.
        if (!asynch && commonProperties.getInstance() == null) {
            logger.logp(Level.SEVERE, clazz, "store", "No instance name");
            throw new EventException("DNFO3504E", "instance");
        }

        int i = 1;
        // Logs every event of the nested chain, numbered from 1. IDs ending in "E" go to WARNING
        // and all others to INFO.
        for (EventData curEventData = eventData; curEventData != null; curEventData =
            curEventData.getNested(), i += 1) {
            // A nested event without ID is logged at INFO here; its own store call below refuses it.
            logger.log(((curEventData.getEventId() != null && curEventData.getEventId().endsWith("E"))
                ? Level.WARNING : Level.INFO), i + ":"
                + curEventData.getEventId() + " "
                + MessageID.getInstance().getMessageText(curEventData.getEventId(), curEventData.getParameters()));
        }

        // Declared outside the try so the finally block can clean up. It stays null if
        // createStandardAssembly fails, and cleanup must accept that.
        MbMessageAssembly assembly = null;
        try {
            assembly = createStandardAssembly(ou);

            // The asynchronous path passes the schema name as config data and leaves queue
            // selection to whatever is wired to the "event" terminal.
            if (asynch) {
                // send via the event terminal
                create(getGlobalEnvironment(assembly), "ComIbmDni/ConfigDataLoc", "msg");
                Map configData = new HashMap();
                configData.put("SchemaEvent", commonProperties.getSchemaEvent());
                enrich(assembly, new ConfigData(configData), 2);

                RequestData requestData = createRequest(ou, eventData);
                enrich(assembly, requestData, 2);

                propagate(assembly, "event");
            } else {
                // send event directly to the event queue
                RequestData requestData = createRequest(ou, eventData);
                enrich(assembly, requestData, 2);

                // The synchronous path writes the MQ destination into the local environment before
                // propagating to "mqOut".
                MbElementIf tmpElement = add(getLocalEnvironment(assembly), "Destination/MQ/DestinationData");

                // Example: instance "INST" and OU "OU1" give the queue "INST.OU1.DNI_R_EVENT".
                add(tmpElement, "queueName", commonProperties.getInstance() + "."
                    + ou + ".DNI_R_EVENT");

                add(tmpElement, "transactionMode", "no");

                propagate(assembly, "mqOut");
            }

            // Runs after either propagation path, so a failure recorded on the assembly raises
            // DNFO3510E before any nested event is sent.
            check(assembly);

            // Nested events are stored one by one through recursion, and only after the parent was
            // sent without error. Each level builds and cleans up its own assembly.
            EventData nestedEventData = eventData.getNested();
            if (nestedEventData != null) {
                // recursive call to transmit nested event data
                store(ou, nestedEventData, commonProperties, asynch);
            }
        } catch (EventException e) {
            // An EventException, including one from a nested store, is rethrown unchanged. Any
            // other EfaException is wrapped as DNFO3510E.
            logger.logp(Level.WARNING, clazz, "store", "Exception in EventHandler", e);
            throw e;
        } catch (EfaException e) {
            logger.logp(Level.WARNING, clazz, "store", "Exception in EventHandler", e);
            throw new EventException("DNFO3510E", e);
        } finally {
            // Runs on success and on failure, so the DestinationData element and the message are
            // reset in both cases.
            cleanup(assembly);
        }

        logger.exiting(clazz, "store");
    }

    /**
     * Implements {@link EventHandlerIf#store(String,List,CommonProperties,boolean)}.
     */
    public void store(String ou, List<EventData> eventDataList, CommonProperties commonProperties, boolean asynch) {
        logger.entering(clazz, "store", new Object[] { ou, eventDataList, commonProperties, new Boolean(asynch) });

        // An empty list is rejected with the same code as a null single event.
        if (eventDataList == null || eventDataList.size() == 0) {
            logger.logp(Level.WARNING, clazz, "store", "No data");
            throw new EventException("DNFO3501E");
        }

        // Events are sent in list order, and the loop stops at the first failure. Events already
        // sent are not undone.
        for (Iterator<EventData> iter = eventDataList.iterator(); iter.hasNext();) {
            EventData eventData = iter.next();
            store(ou, eventData, commonProperties, asynch);
        }

        logger.exiting(clazz, "store");
    }

    /**
     * Creates the request data to store the given event.
     */
    protected RequestData createRequest(String ou, EventData aEventData) throws EfaMbException {
        logger.entering(clazz, "createRequest", new Object[] { ou, aEventData });

        RequestData request = null;

        request = new RequestData("DniEvent", "Store", new HashMap());

        Map params = request.getParameters();

        // use ordinal of RequestContext to create a timestamp with milliseconds and ordinal
        // undercover the format of the timestamp is as follows:
        // yyyy-MM-ddTHH:mm:ss.SSS000-999
        // remark: The value of RequestContext.getInstance().getDateCount results in
        // the 'ordinal'. It is filled with as much leading '0' as it is necessary to
        // fill it up to a value of three.
        int ordinal = RequestContext.getInstance().getDateCount();
        // Caps the ordinal at three digits: 7 becomes "007", and 1500 becomes "999". Several
        // events past 999 therefore share the same timestamp suffix.
        ordinal = Math.min(ordinal, 999);

        Date cdate = RequestContext.getInstance().getCreationDate();

        HashMap timestamp = new HashMap();
        params.put("TimeStamp", timestamp);

        NumberFormat formatter = new DecimalFormat("000");

        String format = "yyyy-MM-dd'T'HH:mm:ss.SSS";
        String tz = "UTC";
        // The result is the 23-character UTC timestamp followed by the 3-digit ordinal, 26
        // characters in all.
        String tZjson = DateFormatUtil.format(format, tz, cdate) + formatter.format(ordinal);

        timestamp.put("", tZjson);
        timestamp.put("@dnidt", "dateTime");

        params.put("EventId", aEventData.getEventId());

        params.put("OU", ou);

        String srv = aEventData.getService();
        // A missing service or system ID is stored as "DNI_UNKNOWN", while the component name is
        // stored as given, even when it is null.
        if (srv == null) {
            srv = "DNI_UNKNOWN";
        }
        params.put("Service", srv);

        String sysId = aEventData.getSystemId();
        if (sysId == null) {
            sysId = "DNI_UNKNOWN";
        }
        params.put("SystemId", sysId);

        params.put("ComponentName", aEventData.getComponent());

        // These lookups are optional. If one fails, the puts after it are skipped too and the
        // request is still sent.
        try {
            params.put("MessageFlow", getMessageFlow());
            params.put("ExecutionGroup", getExecutionGroup());
            params.put("Broker", getBroker());
        } catch (EfaMbException ee) {
            // ignored
        }

        HeaderFields hf = aEventData.getHeaderFields();
        // Header fields are added only when present, so those keys are absent rather than null.
        if (hf != null) {
            params.put("BusinessGroup", hf.getBusinessGroup());
            params.put("MessageGroup", hf.getMessageGroup());
            params.put("ExternalMessageId", hf.getExternalMessageId());
        }

        params.put("SearchKey", aEventData.getSearchKey());

        String[] percentVars = aEventData.getParameters();
        if (percentVars != null) {
            // Fill the 'parameter' XML tags with all the message parameters, numbered starting with '1'
            for (int i = 0, len = percentVars.length; i < len; i++) {
                // Parameters are numbered from 1, so an array of three gives Parameter1 to
                // Parameter3.
                params.put("Parameter" + (i + 1), percentVars[i]);
            }
        }

        logger.exiting(clazz, "createRequest", request);

        return request;
    }

    /**
     * Checks the exception data on the assembly and throws an exception if the message contains an exceptions.
     *
     * @param assembly
     *                 <code>MbMessageAssembly</code> to check.
     *
     * @throws EventException
     *                 if the exception list of the assembly contains an exception.
     */
    private void check(MbMessageAssembly assembly) throws EventException {

        // The guard avoids rendering the whole assembly as text unless FINER tracing is on.
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(clazz, "check", toText(assembly));
        }

        ExceptionData exData = getExceptionData(assembly);
        if (exData != null) {
            logger.logp(Level.FINE, clazz, "check", "Exception {0}", exData);
            // The exception data goes only to the FINE log; the thrown exception carries no cause.
            throw new EventException("DNFO3510E");
        }

        logger.exiting(clazz, "check");
    }

    /**
     * Removes the <code>ComIbmDni/DestinationData</code> part from the global environment.
     * Resets the message.
     *
     * @param assembly
     *                 (optional) <code>MbMessageAssembly</code> to be cleaned up.
     */
    @Override
    protected void cleanup(MbMessageAssembly assembly) {
        logger.entering(clazz, "cleanup");

        // remove DestinationData element from global environment
        try {
            // Any failure here, including a null assembly, is ignored so that the base cleanup
            // below still runs.
            MbElementIf cleanupMbElement = getGlobalEnvironment(assembly).getFirstElementByPath(MQ_DATA_PATH);

            if (cleanupMbElement != null) {
                cleanupMbElement.detach();
            }
        } catch (Exception ee) {
            ; // do nothing since this error does not harm the handler
        }

        // Runs whether or not the DestinationData element could be detached.
        super.cleanup(assembly);

        logger.exiting(clazz, "cleanup");
    }
}
