package com.ibm.dnf.rma.web;

import com.ibm.dnf.rma.common.AbstractQueryAnswer;
import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.RMAMessages;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.HeaderFields;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.LocRuntimeException;
import com.ibm.dnp.nlsutil.MessageConst;
import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;

import java.util.logging.Logger;

/**
*
* This is a utility class to generate event data for logging
*
**/
public class EventUtil
{
    
    private final static String CLAZZ = EventUtil.class.getName();
    
    private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);
    
    protected static final String COMPONENT = "DNFLA";
    
    protected static final String SERVICE = "DNF_L_UI";
    
    /**
     * Creates new EventData instance with given identifier of message.
     * 
     * @param msgid is identifier of message for this EventData instance
     * @return new EventData instance with given identifier of message
     */
    
    public static EventData createEventData(final MessageConst msgid)
    {
        // Null arguments are passed through unchanged to the EventData constructor.
        return createEventData(msgid, null);
    }
    
    /**
     * Creates new EventData instance with given identifier of message and arguments.
     * 
     * @param msgid is identifier of message for this EventData instance
     * @param args are arguments of message for this EventData instance
     * @return new EventData instance with given identifier of message and arguments.
     */
    
    public static EventData createEventData(
        final MessageConst msgid,
        final Object [] args,
        final Authorisation authorisation)
    {
    	LOGGER.entering(CLAZZ, "createEventData", new Object [] {msgid, args, authorisation});
     	// With no search key given, events are filed under "RMERROR".
     	final EventData eventData = createEventData(msgid, args, authorisation, "RMERROR");
        LOGGER.exiting(CLAZZ, "createEventData", eventData);
        return eventData;
    }
    
    /**
     * Creates new EventData instance with given identifier of message and arguments.
     * 
     * @param msgid is identifier of message for this EventData instance
     * @param args are arguments of message for this EventData instance
     * @return new EventData instance with given identifier of message and arguments.
     */
    
    public static EventData createEventData(
    	final MessageConst msgid,
        final Object [] args,
        final Authorisation authorisation,
        final String searchKey)
    {
    	LOGGER.entering(CLAZZ, "createEventData", new Object [] {msgid, args, authorisation});
     	final EventData eventData = createEventData(msgid, args, searchKey);
     	
     	// Builds "ownBic-correspondentBic-service-typeId"; for example, names "AAA" and "BBB",
     	// service "S" and type id "T" give "AAA-BBB-S-T". The authorisation, both BICs and the
     	// type must be non-null or this throws NullPointerException.
     	final String businessGroup = authorisation.getOwnBic().getName() +'-'+ authorisation.getCorrespondentBic().getName() 
     		+'-'+ authorisation.getService() +'-'+ authorisation.getType().getId();
 		
     	// A new HeaderFields replaces any header fields the event already had; only the business
     	// group is set on it.
     	final HeaderFields headerFields = new HeaderFields();
     	headerFields.setBusinessGroup(businessGroup);
     	eventData.setHeaderFields(headerFields);
     	           	
        LOGGER.exiting(CLAZZ, "createEventData", eventData);
        return eventData;
    }
    
    
    public static EventData createEventData(
        final MessageConst msgid,
        final Object [] args,
        final AbstractQueryAnswer<?> queryAnswer)
    {
    	LOGGER.entering(CLAZZ, "createEventData", new Object [] {msgid, args, queryAnswer});
     	// Goes through the two-argument overload, so the search key is always "RMERROR" here.
     	final EventData eventData = createEventData(msgid, args);
     	
     	// Same business group format as the Authorisation overload, taken from the query answer;
     	// the same non-null requirements apply.
     	final String businessGroup = queryAnswer.getOwnBic().getName() +'-'+ queryAnswer.getCorrespondentBic().getName() 
     		+'-'+ queryAnswer.getService() +'-'+ queryAnswer.getType().getId();
 		
     	final HeaderFields headerFields = new HeaderFields();
     	headerFields.setBusinessGroup(businessGroup);
     	eventData.setHeaderFields(headerFields);
     	           	
        LOGGER.exiting(CLAZZ, "createEventData", eventData);
        return eventData;
    }
    /**
     * Creates new EventData instance with given identifier of message and arguments.
     * 
     * @param msgid is identifier of message for this EventData instance
     * @param args are arguments of message for this EventData instance
     * @return new EventData instance with given identifier of message and arguments.
     */
    
    public static EventData createEventData(final MessageConst msgid, final Object [] args)
    {
        LOGGER.entering(CLAZZ, "createEventData", new Object [] {msgid, args});
        final EventData eventData = createEventData(msgid, args, "RMERROR");
        LOGGER.exiting(CLAZZ, "createEventData", eventData);
        return eventData;
    }

    /**
     * Creates new EventData instance with given identifier of message and arguments.
     * 
     * @param msgid is identifier of message for this EventData instance
     * @param args are arguments of message for this EventData instance
     * @return new EventData instance with given identifier of message and arguments.
     */
    
    public static EventData createEventData(final MessageConst msgid, final Object [] args, final String searchKey)
    {
        LOGGER.entering(CLAZZ, "createEventData", new Object [] {msgid, args});
        final EventData eventData = new EventData(msgid, args);
        eventData.setService(SERVICE);
        String processName = null;
        // The system id is set only when the admin service and its process name are both
        // available; otherwise it is left as EventData's constructor set it.
        AdminService adminService = AdminServiceFactory.getAdminService();
        if (adminService != null ) {
        	processName = adminService.getProcessName();
        }
        if (processName != null ) {
        	// For example, process name "server1" gives system id "WAS_server1".
        	eventData.setSystemId("WAS_" + processName);
        }
        // Every event built by this class carries the same component and service constants,
        // whichever overload created it.
        eventData.setComponent(COMPONENT);
        eventData.setSearchKey(searchKey);
            
        LOGGER.exiting(CLAZZ, "createEventData", eventData);
        return eventData;
    }
    
    /**
     * Creates new EventData instance with given identifier of message and arguments, and nested given locException, which is to be mapped to EventData.
     * 
     * @param msgid is identifier of message for this EventData instance
     * @param args are arguments of message for this EventData instance
     * @param locException is LocException instance nested into EventData.
     * @return new EventData instance with given identifier of message and arguments, and nested given locException, which is to be mapped to EventData.
     */
    
    public static EventData createEventData(
        final MessageConst msgid, final Object [] args, final LocException locException)
    {
        LOGGER.entering(CLAZZ, "createEventData", new Object [] {msgid, args, locException});
        final EventData eventData = createEventData(msgid, args);
        // locException must be non-null, since mapToEventData reads its message constant at once.
        eventData.setNested(mapToEventData(locException));
         LOGGER.exiting(CLAZZ, "createEventData", eventData);
        return eventData;
    }
    
    /**
     * Maps LocException instance to EventData. Uses the value obtained by getMessageConst() as
     * identifier of message, and arguments obtained by getArguments().
     * Each cause obtained by getCause() that is a LocMessage is nested as EventData in turn; the first
     * cause that is not a LocMessage is nested as an internal error and ends the mapping.
     * 
     * @param locException is LocException instance to be mapped to EventData.
     * @return new EventData instance, representing given locException.
     */
    
    public static EventData mapToEventData(final LocException locException)
    {
        LOGGER.entering(CLAZZ, "mapToEventData", locException);
        final EventData topEvent =
            createEventData(locException.getMessageConst(), locException.getArguments());
        EventData currentEvent = topEvent;
        Throwable throwable = locException.getCause();
        // Walks the cause chain in order, appending one nested event per LocMessage cause. For
        // example, a LocException caused by a LocMessage caused by an IOException maps to top,
        // then the LocMessage event, then one internal-error event.
        while (throwable != null)
        {
            if (throwable instanceof LocMessage)
            {
                final LocMessage locMessage = (LocMessage)throwable;
                currentEvent.setNested(createEventData(locMessage.getMessageConst(),
                    locMessage.getArguments()));
                // Moves to the event just nested so the next cause is attached below it, keeping
                // the nested events in the same order as the cause chain.
                currentEvent = currentEvent.getNested();
                throwable = throwable.getCause();
            }
            else
            {
                // Any cause that is not a LocMessage maps to the argument-less internal error
                // message, so its own text and its causes are not carried over.
                currentEvent.setNested(createEventData(RMAMessages.RMT_INTERNAL_ERROR_0));
                // Ends the walk, so nothing below the first non-LocMessage cause is mapped.
                throwable = null;
            }
        }
        LOGGER.exiting(CLAZZ, "mapToEventData", topEvent);
        return topEvent;
    }
    
    /**
     * Maps LocRuntimeException instance to EventData. Uses the value obtained by getMessageConst() as
     * identifier of message, and arguments obtained by getArguments().
     * Each cause obtained by getCause() that is a LocMessage is nested as EventData in turn; the first
     * cause that is not a LocMessage is nested as an internal error and ends the mapping.
     * 
     * @param locRuntimeException is LocRuntimeException instance to be mapped to EventData.
     * @return new EventData instance, representing given locRuntimeException.
     */
    
    public static EventData mapToEventData(
        final LocRuntimeException locRuntimeException)
    {
        LOGGER.entering(CLAZZ, "mapToEventData", locRuntimeException);
        // Same mapping as the LocException overload; the two loops must be kept in step.
        final EventData topEvent =
            createEventData(locRuntimeException.getMessageConst(),
            locRuntimeException.getArguments());
        EventData currentEvent = topEvent;
        Throwable throwable = locRuntimeException.getCause();
        while (throwable != null)
        {
            if (throwable instanceof LocMessage)
            {
                final LocMessage locMessage = (LocMessage)throwable;
                currentEvent.setNested(createEventData(locMessage.getMessageConst(),
                    locMessage.getArguments()));
                currentEvent = currentEvent.getNested();
                throwable = throwable.getCause();
            }
            else
            {
                currentEvent.setNested(
                    createEventData(RMAMessages.RMT_INTERNAL_ERROR_0));
                throwable = null;
            }
        }
        LOGGER.exiting(CLAZZ, "mapToEventData", topEvent);
        return topEvent;
    }
}
