package com.ibm.dnf.efa.common.util;

import com.ibm.broker.plugin.MbException;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.dao.DaoResourceUnavailableException;
import com.ibm.dnf.efa.common.fsm.FSMObjectEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblDetails;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatusAttributes;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.ResultMessage;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.HeaderFields;
import com.ibm.dnf.efa.ft.dao.entity.ScenarioFSMData;
import com.ibm.dnf.efa.ft.fsm.util.FSMUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * Utilities for events.
 * 
 */
public class EventUtil 
{
	// Logging
	private static final String sourceClass = EventUtil.class.getName();
    private final static transient Logger logger = Logger.getLogger( sourceClass );
	
    // Constants for using with method "ReasonUtil.updateNestedIds".
    public static final String MSGID_EVTUTIL_REF_NESTED_ID = "DNFO0000I";
    /**
     * Placeholder nested id for the last event of a chain, which has no nested event. A null
     * refMsgId in addSNLGlobalStatusEvents is also mapped to "." for the same meaning.
     */
    public static final String MSGID_EVTUITL_NO_NESTED_ID = ".";

    /**
     * Event ID of "DNFO9500E".
     */
    protected static String EVENTID_COMMON_INTERNAL_ERROR =
            MessageID.getInstance().getEventId(
            		"DNFO9500E");
      
    
    /**
     * Create an EventData structure from an Exception instance.<br>
     * The nested events are created from the causes of the exception if available.
     * 
     * @param th the Throwable instance.
     * 
     * @return the EventData object from the exception, or <B>null</B>.
     */
    public static EventData exception2Event(Throwable th) 
    {
    	logger.entering(sourceClass,"exception2Event", th);
    	
    	// firstEv is the head of the chain that is returned. prevEv is the last event linked so
    	// far, and each new event is hung beneath it.
    	EventData firstEv = null;
        EventData ev = null, prevEv = null;
        
        // Walks the cause chain of th, producing at most one event per cause until a stop
        // condition below ends the walk.
        while (th != null)
        {
            if (th instanceof EfaException)
            {
                final EfaException ex = (EfaException) th;
 
                // An EfaException carries its own message id and parameters, so they become the
                // event directly.
                ev = new EventData(ex.getMessageId(), ex.getParameters(),null);
                // The nested exceptions of an MbException cause become a chain of "DNFO9511E"
                // events placed beneath this event.
                if (th.getCause() != null && th.getCause() instanceof MbException)
                {
					if (logger.isLoggable(Level.INFO))
						logger.info("Throwable is a MbException!");
					
                    final MbException[] nestedEx =
                        ((MbException) th.getCause()).getNestedExceptions();

                    if (nestedEx != null && nestedEx.length > 0)
                    {
						logger.warning(
								"Found " + nestedEx.length + " exception(s) in stack.");
						
                        final List nestedExEvents =
                            new ArrayList(nestedEx.length);

                        for (int i = 0; i < nestedEx.length; ++i)
                        {
                            nestedExEvents.add((Exception) nestedEx[i]);
                        }

                        ev.setNested(prepareExceptionListEvents(
                            "DNFO9511E", nestedExEvents));
                    }
                }
            } 
            else if (prevEv != null)
            {
                // Once a chain has started, a cause that is not an EfaException ends the walk.
                // Only the outermost throwable may be of a foreign type.
                break; // We shall skip all nested cause that are not EfaException.
            }
            else
            {
                // A foreign outermost throwable becomes a generic "DNFO9500E" event whose single
                // parameter is its toString().
                ev = new EventData(
                    "DNFO9500E",
                    new String[] {th.toString()},
                    null);
            }

            if (firstEv == null)
            {
                firstEv = ev;
            }
            else
            {
                prevEv.setNested(ev);
            }
            
            // An internal event, or one equal to EVENTID_COMMON_INTERNAL_ERROR, is the last of the
            // chain. No deeper causes are converted.
            if (MessageID.getInstance().isInternal(ev.getEventId())
                || EVENTID_COMMON_INTERNAL_ERROR.equals(ev.getEventId()))
            {
                break;
            }

            prevEv = ev;
            th = th.getCause();
        }

        logger.exiting(sourceClass,
        		"exception2Event", firstEv);
        
        return firstEv;
    }
    
    /**
     * Add an exception to an EfaEvent.<br>
     * The exception event is add in the form of nested events
     * of the initial the EfaEvent.<br>
     * Nested events are created from the causes of the exception if available.
     * @param initialEvent the initial <tt>EfaEvent</tt>, or <b>null</b>.
     * @param th the Throwable instance.
     * @return the EfaEvent object passed as parameter translated in a tree of Nested Messages.
     */
    public static EventData addException2Event(EventData initialEvent, Throwable th)
    {
    	// When th is null, initialEvent is returned unchanged. When initialEvent is null, the
    	// converted event becomes the result.
    	EventData result = initialEvent;
    	if (th != null)
    	{
        	EventData event = exception2Event(th);
        	if (initialEvent != null)
        	{
        		// The converted chain becomes the nested event of initialEvent.
        		initialEvent.setNested(event);
        	}
        	else
        	{
        		result = event;
        	}
    	}
    	return result;
	}

    /**
     * Complete the EfaEvent data where information from the {@link FSMState} are used <br>
     * The nested event id is inserted for all nested msgs <br>
     * and all events that are internal are combined with their respective parent msg.
     *
     * @param fsmState the FSM state information.
     * @param eventData the msg data to complete.
     * 
     * @return the completed EfaEMsgData object passed in the 2nd parameter.
    */
    public static EventData completeEvents(FSMState fsmState, EventData eventData)
    {
        // fsmState, its config and its common properties must be non-null. Header fields are only
        // derived when the state data is a ScenarioFSMData, and a null type is reported as
        // UNKNOWN.
        return completeEvents(
        		 (fsmState.getData() instanceof ScenarioFSMData)
                      ? ((ScenarioFSMData) fsmState.getData()).createHeaderFields()
                      : null,
                 ((fsmState.getType() != null)
                      ? fsmState.getType().toString()
                      : FSMTypeEnum.UNKNOWN.toString()),
                 fsmState.getConfig().getCommonProperties().getService(),
                 eventData);
    }

    /**
     * Complete the EfaEMsgData object where information provided as parameters are used <br>
     * The nested event id is inserted for all nested msgs <br>
     * and all events that are internal are combined with their respective parent msg.
     *
     * @param headerFields the IDs of an EFA/HFA Entity Message.
     * @param searchKey the search Key for logging of a message.
     * @param service the service name.
     * @param eventData the msg data to complete.
     * 
     * @return the completed EfaEMsgData object passed in the last parameter.
    */
    public static EventData completeEvents(
                HeaderFields headerFields, 
                String searchKey,
                String service,
                EventData eventData)
    {
    	// There are two passes. The first resolves nested-id markers while the chain is still
    	// intact. The second collapses internal events and cuts the chain, so it must run after
    	// the first.
    	final MessageID msgIds = MessageID.getInstance();
        // Prepare nested Ids and messages:
        for (EventData curMsg = eventData; curMsg != null; curMsg = curMsg.getNested())
        {
            // The last event has no nested event, so its markers resolve to ".".
            String nestedId = MSGID_EVTUITL_NO_NESTED_ID;
            
            if (curMsg.getNested() != null)
            {
                nestedId = curMsg.getNested().getEventId();
            }
            
            // An internal nested event is referenced under the common internal-error id, which is
            // what the second pass turns it into.
            if (msgIds.isInternal(nestedId))
            { 
                // combined internal error msges
                nestedId = EVENTID_COMMON_INTERNAL_ERROR;
            }
            
            String[] msgParams = curMsg.getParameters();
            
            if (msgParams != null)
            {
                for (int i = 0; i < msgParams.length; i++)
                {
                    // Every parameter equal to the marker is replaced. Example: parameters {"X",
                    // "DNFO0000I"} with a nested event "DNFO1005E" become {"X", "DNFO1005E"}.
                    if (MSGID_EVTUTIL_REF_NESTED_ID.equals(msgParams[i]))
                    {
                        msgParams[i] = nestedId;
                    }
                }
            }
            
            // These are written on every event of the chain, even when the given values are null.
            curMsg.setHeaderFields(headerFields);
            curMsg.setSearchKey(searchKey);
            curMsg.setService(service);
            curMsg.setComponent("DnfEfa");
        }
        
        // Prepare concatenated messages:
        for (EventData curMsg = eventData; curMsg != null; curMsg = curMsg.getNested())
        {
            if (msgIds.isInternal(curMsg.getEventId()))
            {
                // Example: an internal event "E1" with parameters {"a", null, "b"} becomes the
                // common internal-error event with the single parameter "E1,a,b". Null parameters
                // are skipped.
                StringBuilder buff = new StringBuilder();
                
                buff.append(curMsg.getEventId());
                
                String[] params = curMsg.getParameters();
               
                if (params != null)
                {
                    for (String p : params)
                    {
                        if (p != null)
                        {
                            buff.append(',');
                            buff.append(p);
                        }
                    }
                }
                curMsg.setParameters(new String[] {buff.toString() });
                curMsg.setEventId(EVENTID_COMMON_INTERNAL_ERROR);
                // Clearing the nested event also ends this loop. Events below the first internal
                // event are dropped from the result.
                curMsg.setNested(null);
            }
        }
        return eventData;
    }


	/**
	 * Builds a chain of {@link EventData} from a list of <code>Exception</code>
	 * objects, and return them.
	 *
	 * @param eventID the event id used for each created event.
	 * @param throwables the list of <code>Exception</code> objects, or <b>null</b>.
	 *
	 * @return the first event of the chain, or <b>null</b> if none was created.
	 */
	public static EventData prepareExceptionListEvents(
		final String                   eventID,
		final List<? extends Exception> throwables)
	{
		EventData result     = null;
		EventData itemEvent  = null;
		EventData prevEvent  = null;

		// A null or empty list yields null.
		if (throwables != null)
		{
			for (Exception item : throwables)
			{
				// Each exception becomes one event whose single parameter is its message, which
				// may be null.
				itemEvent  = new EventData(
					eventID, 
					new String[] { item.getMessage() },
					null);

				// Chain all the error into a message tree.
				if (prevEvent != null)
				{
					prevEvent.setNested(itemEvent);
				}
				else
				{
					result = itemEvent;
				}

				prevEvent = itemEvent;
			}
		}

		return result;
	}//-- prepareExceptionListEvents

	
	/**
	 * Set the list of "SwGblStatus" in an EfaEvent.
	 * 
	 * @param eventData the existing <code>msgData</code>, 
	 *  <b>null</b> to generate a new one.
	 * @param swGblStatus the "SwGblStatus" list.
	 * @param refMsgId the reference MsgID for extending 
	 *  existing msgData.
	 * @return the extended msgData or a newly created one.
	 */
	public static EventData addSNLGlobalStatusEvents(
		EventData eventData, final SwGblStatus swGblStatus, String refMsgId)
	{
		if (refMsgId == null)
			refMsgId = "."; // replace "null" value by "."
		
		EventData lastMsg = eventData;
		if (swGblStatus != null)
		{
			for (int i = 0; i < swGblStatus.size(); i++) 
			{
				
				SwGblStatusAttributes curGblStatAttr = 
					swGblStatus.getListSwGblStatusAttributes(i);
				
				 // Entries whose code is in FSMUtil.IGNORE_SAG_STATUS_CODES produce no event. An
				 // entry with a null code is always kept.
				 if (curGblStatAttr.getSwGblCode() == null ||
		                     !FSMUtil.IGNORE_SAG_STATUS_CODES.contains(curGblStatAttr.getSwGblCode()))
		        {
					int detailCount = 0;
					EventData curEvent;
					List<SwGblDetails> gblDetails = 
						curGblStatAttr.getSwGblDetails();
					if (gblDetails != null) 
						detailCount = gblDetails.size();					
					// The last parameter is the nested-id marker. completeEvents later replaces it
					// with the id of the following event.
					curEvent = new EventData(
						"DNFO1005E", 
						new String[] { 
							curGblStatAttr.getSwGblSeverity(),
							curGblStatAttr.getSwGblCode(),
							curGblStatAttr.getSwGblParameterList(),
							curGblStatAttr.getSwGblText(),
							curGblStatAttr.getSwGblAction(),
							detailCount + "",
							refMsgId,
							MSGID_EVTUTIL_REF_NESTED_ID });

					// The first event becomes the head when no eventData is given. Otherwise
					// lastMsg starts at eventData itself, so the first new event is attached
					// directly beneath it.
					if (eventData == null)
						eventData = curEvent;
					else
						lastMsg.setNested(curEvent);

					lastMsg = curEvent;
					
					// Detail events follow their status event in the same flat chain. Null details
					// get no event but are still counted in detailCount.
					if (gblDetails != null)
					{
						for (SwGblDetails curDetail: gblDetails) 
						{
							if (curDetail != null)
							{
								curEvent = 
									new EventData(
										"DNFO1033E",
										new String[] {
											curDetail.getSwGblCode(),
											curDetail.getSwGblText(),
											curDetail.getSwGblAction(),
											refMsgId });
								lastMsg.setNested(curEvent);
								lastMsg = curEvent;
							}
						}//-- for Details
					}
					
		        }
			}
		}
		// Null when eventData was null and no entry produced an event.
		return eventData;
	}
	
    /**
     * Create a "DNFO1033E" event for the details in global status.<br>
     * @param gblDetails - the SNL global details.
     * @param state - The FSM state.
     * 
     * @return an EfaEventData containing the events set for the detail messages, or null, if none are given.
     */
    public static EventData getDataFromGlobalStatusDetail(
    	final List<SwGblDetails> gblDetails, final FSMState state)
    {
    	EventData eventData = null;
    	
    	// gblDetails must be non-null. Once a detail is present, state.getMsgId() must be non-null
    	// too.
    	final List <ResultMessage> resultMsges = 
    		new ArrayList<ResultMessage>(gblDetails.size());
    	
    	boolean nonNull = false;
    	final Iterator<SwGblDetails> it = gblDetails.iterator();
    	while (it.hasNext()) 
    	{
    		SwGblDetails curDetail = it.next();
    		if (curDetail != null)
    		{
    			nonNull = true;
    			final String[] msgParams = new String[] { 
    					curDetail.getSwGblCode(),
    					curDetail.getSwGblText(),
    					curDetail.getSwGblAction(),
    					state.getMsgId().toString()};
    			
        		final ResultMessage resultMsg = new ResultMessage(
                    state.getId(),
                    CodeEnum.FAILED,
                    "DNFO1033E",
                    msgParams);

    			resultMsges.add(resultMsg);
    		}
    	}
    	
    	// Only built when at least one detail is non-null. An empty or all-null list yields null.
    	if (nonNull)
    	{
    		eventData = addResultMsgsAsEvents(null, resultMsges);
    		completeEvents(state,
			        eventData);
    	}
    	return eventData;
    }

    /**
     * Generates a log message for the given event, parameters and initial event.
     *
     * @param eventId message id.
     * @param eventParams event parameters. 
     * @param eventData EventData structure | <b>null</b>.
     */
    public static void logEvent(
    					final String eventId, 
    					final String[] eventParams, 
    					final EventData eventData)
    {
    	logger.entering(sourceClass,"logEvent");

    	// Ids ending with "E" are logged at WARNING, all others at INFO.
    	Level level = eventId.endsWith("E")? Level.WARNING: Level.INFO;

    	if (logger.isLoggable(level))
    	{
    		if (eventParams == null) 
    		{
    			// When eventData is given, its message text is logged before the eventId text.
    			if (eventData != null)
    			{
	    			logger.logp(level, sourceClass, 
	    					"logEvent", 
	    					MessageID.getInstance().getMessageText(
	    							eventData.getEventId()));
    			}
    			logger.logp(level, sourceClass, 
    					"logEvent", 
    					MessageID.getInstance().getMessageText(eventId));
    		} 
    		else 
    		{
    			if (eventData != null)
    			{
	    			// The eventData text is formatted with eventParams, not with its own
	    			// parameters.
	    			logger.logp(level, sourceClass, 
	    					"logEvent", 
	    					MessageID.getInstance().getMessageText(
	    							eventData.getEventId(), 
	    							eventParams));
    			}
    			logger.logp(level, sourceClass, "logEvent", 
    					MessageID.getInstance().getMessageText(
    							eventId, eventParams));
    		}
    	}
    	
		logger.exiting(sourceClass,"logEvent");
    }

    /**
     * Create the "SNL Event" information in the EFA log depending on the given "Sw:GblStatus".<br>
     * 
     * @param fsmState the FSM state.
     * @param swGblStatus the "Sw:GblStatus" list.
     * @param notifStage <b>true</b> to create a notification event, otherwise a status event.
     * @return the created event, or <b>null</b> if the status gives no event.
     */
    public static EventData getEventForSwGblStatus(
    	final FSMState        fsmState,
    	final SwGblStatus     swGblStatus,
    	final boolean         notifStage)
    {
    	logger.entering(sourceClass,"getEventForSwGblStatus");
        if (logger.isLoggable(Level.FINE))
        	logger.fine(
                    "FSM [" + fsmState.getId() + ":" 
                         + fsmState.getType() 
                         + "] Sw:GblStatus: [" 
                         + String.valueOf(swGblStatus) + "].");
    	
    	EventData result = null;
    	// fsmState.getMsgId() must be non-null here.
    	final String msgId = fsmState.getMsgId().toString();

		 // transformations steps:
		 // 1. transform the initial message
		 // 2. and add the resulting message into a general message with the original MsgId
		// The statusEvent (EfaEventData structure generated from the "Sw:GblStatus").

		EventData statusEvent = addSNLGlobalStatusEvents(null, swGblStatus, msgId);
		// Null when swGblStatus is null or every entry is ignored.
		if (statusEvent != null)
		{
		   EventData oldStatusEvent = null;
		   EventData curStat;
		   String[] msgParams = null;
		
		    // Resulting tree: optional default error event, then the notification or status event,
		    // then the status and detail events.
		    if (notifStage)
		    {
		        msgParams = 
		                 new String[] { 
		                    (fsmState.getMsgId() != null)
		                        ? fsmState.getMsgId().toString()
		                        : "null",
		                    fsmState.getNotifState().toString(),
		                    MSGID_EVTUTIL_REF_NESTED_ID, 
		                    fsmState.getNotifCondition().toString() };
		        
		        curStat = new EventData(
		            "DNFO1084E",
		            msgParams,
		            null);
		    }
		    else
		    {
		        // String.valueOf renders a null type or object as "null".
		        msgParams =
		            new String[] { String.valueOf(fsmState.getType()),
		            String.valueOf(fsmState.getObject()),
		            fsmState.getState(), String.valueOf(swGblStatus.size()),
		            MSGID_EVTUTIL_REF_NESTED_ID};
		
		        curStat =
		            new EventData(
		            "DNFO1053I",msgParams,
		            null);
		    }
		
		    curStat.setNested(statusEvent);
		    oldStatusEvent = curStat;
		
		    // fsmState.getType() must be non-null here. Input channel states are identified by
		    // their channel name instead of a message id.
		    if (fsmState.getType().equals(FSMTypeEnum.INPUT_CHANNEL_STATE))
		    {
		        msgParams = new String[] { fsmState.getChannelName(), MSGID_EVTUTIL_REF_NESTED_ID};
		    }
		    else
		    {
		        msgParams = new String[] { fsmState.getMsgId().toString(), fsmState.getState(), MSGID_EVTUTIL_REF_NESTED_ID};
		    }
		    // Without a default error id for the type, the notification or status event is the
		    // head.
		    String errorEventId = getDefaultErrorMessageId(fsmState);
		    if (errorEventId != null) 
		    {
		        result = new EventData(errorEventId, msgParams, null);
		
		        result.setNested(oldStatusEvent);
		    }
		    else
		    {
		        result = oldStatusEvent;
		    }
		
		    // Resolves the markers and stamps the header fields through the whole tree.
		    completeEvents(fsmState, result);
		}
		
		logger.exiting(sourceClass,"getEventForSwGblStatus");
		return result;
    }

    /**
     * Logs an unavailable resource and creates the matching error event.
     *
     * @param errorEventId the id of the error event.
     * @param sourceMethod the source method name used for logging.
     * @param eventName the name of the processed event.
     * @param fsmState the FSM state.
     * @param msgParam an additional message parameter, or <b>null</b>.
     * @param resExc the resource exception.
     * @return the completed error event.
     */
    public static EventData getEventForResourceException(
        final String                         errorEventId,
        final String                         sourceMethod,
        final String                         eventName,
        final FSMState                       fsmState,
        final String                         msgParam,
        final DaoResourceUnavailableException resExc)
    {
        logger.logp(Level.WARNING, sourceClass, sourceMethod,
                "FSM [" + fsmState.getId() + ":" 
                    + fsmState.getType() + "]: Resource unavailable while processing event ["
                    + eventName + "] in state [" + fsmState.getState() + "]",
                resExc);

        EventData event = null;
        
        // A given msgParam becomes the fourth parameter. Without it the event has three.
        if (msgParam != null)
        {
	        event = new EventData(
	        		errorEventId, 
	                new String[] { (fsmState.getMsgId() != null)
	                    	? fsmState.getMsgId().toString()
	                        : "null",
	                    		fsmState.getState(), 
	                    		MSGID_EVTUTIL_REF_NESTED_ID,
	                    		msgParam },
	                    		null);
        }
        else
        {
	        event = new EventData(
			         errorEventId, 
			         new String[] { (fsmState.getMsgId() != null)
			             	? fsmState.getMsgId().toString()
			                 : "null",
			                 fsmState.getState(), 
                    		 MSGID_EVTUTIL_REF_NESTED_ID 
			                  },
			          null);
        }
        // The exception chain becomes the nested event, so completeEvents resolves the marker to
        // the id of the first exception event.
        event = addException2Event(event, resExc);
        event = completeEvents(fsmState, event);
        return event;
    }

    /**
     * Return the reasons for a message generated normally after start
     * processing an API command.<br>
     * Only nested events that have a response id are taken into account.
     * 
     * @param fsmState Instance of {@link FSMState}
     * @param eventData The received message
     * @return A list of {@link Reason}, or <b>null</b> if the message has no nested events.
     * @see ReasonUtil#updateNestedIds
     */
    public static List<Reason> getInitialReasonsForApi(
        final FSMState fsmState,
        final EventData eventData)
    {
		logger.entering(sourceClass,"getInitialReasonsForApi");
        // The top event itself never becomes a reason. Only its nested events are considered.
        EventData nestedMsg = (eventData != null) ? eventData.getNested() : null;

        List<Reason> reasons = null;

        if (nestedMsg != null)
        {
            // Nested events that all lack a response id give an empty list, not null.
            reasons = new ArrayList<Reason>();

            while (nestedMsg != null)
            {
                final String nestedResponseId =
                    MessageID.getInstance().getResponseIdForEventId(nestedMsg.getEventId());

                // Events without a response id are skipped, so there can be fewer reasons than
                // nested events.
                if (nestedResponseId != null)
                {
                    reasons.add(
                        new Reason(
                            fsmState.getId(),
                            CodeEnum.FAILED,
                            nestedMsg.getEventId(),
                            nestedMsg.getParameters()));
                }

                nestedMsg = nestedMsg.getNested();
            }

            ReasonUtil.updateNestedIds(reasons);
        }

		logger.exiting(sourceClass,"getInitialReasonsForApi");
        return reasons;
    }

    /**
     * Return the reasons for all nested events of a message.
     * 
     * @param fsmState Instance of {@link FSMState}
     * @param eventData The received message
     * @return A list of {@link Reason}, or <b>null</b> if the message has no nested events.
     * @see ReasonUtil#updateNestedIds
     */
    public static List<Reason> getReasonsForApi(
        final FSMState fsmState,
        final EventData eventData)
    {
        EventData nestedMsg = (eventData != null) ? eventData.getNested() : null;

        List<Reason> reasons = null;

        if (nestedMsg != null)
        {
            reasons = new ArrayList<Reason>();

            while (nestedMsg != null)
            {
                reasons.add(
                    new Reason(
                        fsmState.getId(),
                        CodeEnum.FAILED,
                        nestedMsg.getEventId(),
                        nestedMsg.getParameters()));

                nestedMsg = nestedMsg.getNested();
            }

            ReasonUtil.updateNestedIds(reasons);
        }

        return reasons;
    }
    
    /**
     * Get the default message ID for the given FSM Type and Object.
     * @param fsmState the FSM State.
     * @return the default message ID for the given FSM Type and Object, or <b>null</b>.
     */
    public static String getDefaultErrorMessageId(final FSMState fsmState)
    {
        String errorEventId;
        // fsmState.getType() must be non-null. A switch on a null enum throws
        // NullPointerException.
        switch(fsmState.getType())
        {
        case SEND:
            // Any object other than FILE, including null, takes the second id.
            errorEventId = ((fsmState.getObject() == FSMObjectEnum.FILE)
                    ? "DNFO1100E"
                    : "DNFO2301E");
            break;
        case RECEIVE:
            errorEventId = ((fsmState.getObject() == FSMObjectEnum.FILE)
                    ? "DNFO1220E"
                    : "DNFO2609E");
            break;
        case DOWNLOAD:
            errorEventId = "DNFO1500E";
            break;
        case RESPOND_DOWNLOAD:
            errorEventId = "DNFO1400E";
            break;
        case PROV_DOWNLOAD:
            errorEventId = "DNFO1300E";
            break;
        case INPUT_CHANNEL_STATE:
            errorEventId = "DNFO1733E";
            break;
        default:
            errorEventId = null;
        }
        return errorEventId;
    }
    
	/**
	 * Add a list of result messages as nested events to an EfaEvent .
	 * Do nothing if the ResultMsgs parameter is null or empty.
	 *
	 * @param event the EventData structure.
	 * @param resultMsgs the messages.
	 * @return the resulting EfaEMsgData object.
	 */
	public static EventData addResultMsgsAsEvents(
		EventData           event,
		List<ResultMessage> resultMsgs)
	{
		EventData         curEventData = null;
		EventData         prevEventData = event;
		
		if (resultMsgs != null)
		{
			for (ResultMessage resMsg : resultMsgs)
			{
				curEventData  = new EventData(
					resMsg.getValue(), resMsg.getUsedParameterArray());
				
				// With a given event, the first message is attached directly beneath it. Otherwise
				// the first message becomes the returned head.
				if (prevEventData != null)
					prevEventData.setNested(curEventData);
				else
					event = curEventData;
				
				prevEventData = curEventData;
			}
		}
		
		return event;
	}//-- addResultMsgsAsEvents

	/**
	 * Creates an event from a message id and its parameters, not yet completed (see
	 * completeEvents).
	 *
	 * @param msgId the message id.
	 * @param params the parameters, or <b>null</b>.
	 * @return the new event.
	 */
	public static EventData createRawEvent(String msgId, String[] params)
	{
		return new EventData(msgId, params);
	}

	/**
	 * Creates the event of a message id with the events of an exception nested beneath it, and
	 * completes the chain with the header fields, search key and service.
	 *
	 * @param headerFields the header fields, or <b>null</b>.
	 * @param searchKey the search key (the FSM type).
	 * @param service the service name.
	 * @param msgId the message id, or <b>null</b> for the exception's events alone.
	 * @param params the parameters of the message, or <b>null</b>.
	 * @param th the exception, or <b>null</b>.
	 * @return the completed event chain, or <b>null</b> when there is neither message nor exception.
	 */
	public static EventData createEvents(
		HeaderFields headerFields,
		String       searchKey,
		String       service,
		String       msgId,
		String[]     params,
		Throwable    th)
	{
		EventData event = addException2Event(
			(msgId != null) ? createRawEvent(msgId, params) : null, th);
		return (event != null) ? completeEvents(headerFields, searchKey, service, event) : null;
	}

	/**
	 * Logs each event of a chain, its nested events included, as one line: the prefix, the
	 * event id and the message text with its parameters.
	 *
	 * @param log the logger to write to.
	 * @param level the level to log at.
	 * @param prefix text put before each line, or <b>null</b>.
	 * @param eventData the first event of the chain, or <b>null</b>.
	 */
	public static void logEvents(Logger log, Level level, String prefix, EventData eventData)
	{
		if (!log.isLoggable(level))
		{
			return;
		}
		for (EventData ev = eventData; ev != null; ev = ev.getNested())
		{
			String[] params = (ev.getParameters() != null) ? ev.getParameters() : new String[0];
			String text = MessageID.getInstance().getMessageText(ev.getEventId(), params);
			log.logp(level, sourceClass, "logEvents",
				((prefix != null) ? prefix : "") + ev.getEventId() + " "
					+ ((text != null) ? text : Arrays.toString(params)));
		}
	}
}
