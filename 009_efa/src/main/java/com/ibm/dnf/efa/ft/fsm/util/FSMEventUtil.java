package com.ibm.dnf.efa.ft.fsm.util;

import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblDetails;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatusAttributes;
import com.ibm.dnf.efa.common.msg.wbifn.ResultMessage;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.HeaderFields;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.ft.dao.entity.ScenarioFSMData;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: Class: FSMEventUtil
 * 
 * Event helpers internal to FileTransfer, built on top of
 * com.ibm.dnf.efa.common.util.EventUtil.
 */
public class FSMEventUtil {
	
	/**
	 * Constant used for the nested event to point to a message's response id.
	 */
	public static final String MSGID_EVTUTIL_REF_NESTED_ID = "DNFO0000I";

	/**
	 * Create a EventData with msgId and parameters
	 * 
	 * @param msgId String representation of the msgId
	 * @param params String parameters of the msg
	 * @return EventData
	 */
	public static EventData createRawEvent(String msgId, String[] params) {
		return EventUtil.createRawEvent(msgId, params);
	}

	/**
	 * Create an EventData for a state object with msgId, nested event, and
	 * parameters.
	 * 
	 * @param state FSMState
	 * @param msgId String
	 * @param params String[]
	 * @param nested EventData
	 */
	public static EventData prepareEvent(FSMState state, String msgId, String[] params, EventData nested) {
		EventData eventData = null;

		// Create the event with the msgId and parameters
		eventData = EventUtil.createRawEvent(msgId, params);
		// Add the nested event
		eventData.setNested(nested);

		return completeEvents(state, eventData);
	}

	/**
	 * Creates an EventData for state, msgId, parameters and Throwable. Other
	 * state related attributes are pulled from the state to complete the
	 * EventData
	 * 
	 * @param state FSMState
	 * @param msgId String
	 * @param params String[]
	 * @param throwable Throwable
	 * @return EventData
	 */
	public static EventData prepareEventStack(FSMState state, String msgId, String[] params, Throwable throwable) {
		// The header fields stay null and the type stays UNKNOWN unless the state's data is
		// ScenarioFSMData. completeEvents derives them the same way, so keep the two in step. The
		// state and its config must not be null.
		HeaderFields fields = null;
		String fsmType = FSMTypeEnum.UNKNOWN.toString();
		String myService = state.getConfig().getCommonProperties().getService();

		if (state.getData() instanceof ScenarioFSMData) {
			ScenarioFSMData data = (ScenarioFSMData) state.getData();
			fields = new HeaderFields(data.getBusinessGroup(),
							data.getMsgGroup(), 
							data.getExtMsgId());
			fsmType = state.getType().toString();
		}

		return EventUtil.createEvents(fields, fsmType, myService, msgId, params, throwable);
	}

	/**
	 * Creates an EventData for state and Throwable. Other state related
	 * attributes are pulled from the state to complete the EventData
	 * 
	 * @param state FSMState
	 * @param throwable Throwable
	 * @return EventData
	 */
	public static EventData prepareEventStack(FSMState state, Throwable throwable) {
		// With a null msgId and null parameters, the event carries only the throwable plus the
		// state's header, type and service.
		return prepareEventStack(state, null, null, throwable); // calls other prepareEventStack()
	}

	/**
	 * Creates an event for a list of ResultMessage objects.
	 * 
	 * @param state FSMState
	 * @param list List
	 * @return EventData
	 */
	public static EventData resultListToEvent(FSMState state, List list) {
		// With no top-level message, the first ResultMessage in the list becomes the head.
		return prepareResultListEvents(state, null, null, list);
	}

	/**
	 * Prepares EventData for the SnlGlobal status details. Useful for events
	 * created with information obtained from partial success objects in SNL.
	 * SnlGlobalStatus can contain many detail nodes which are nested under
	 * their status event. Returned data is the head of the list (first event).
	 * 
	 * @param state FSMState
	 * @param statusObj SwGblStatus
	 * @return List data object head
	 */
	public static EventData prepareSNLGlobalStatusEvents(FSMState state, SwGblStatus statusObj) {

		// Returns null when statusObj is null or empty. Unlike the overload below, this chain is
		// not passed through completeEvents.
		EventData head = null;
		EventData nextEventData = null;

		if (statusObj != null) {
			for (int i = 0; i < statusObj.size(); i++) {
				SwGblStatusAttributes subObj = statusObj.getListSwGblStatusAttributes(i);
				// Track the number of details. The added details are considered nested
				// within the top level event.
				int nestedEvents = 0;

				if (subObj.getSwGblDetails() != null) {
					nestedEvents = subObj.getSwGblDetails().size();
				}
				// The eighth parameter is always MSGID_EVTUTIL_REF_NESTED_ID. The overload uses
				// "DNFO1033E" only when details exist and null otherwise.
				EventData eventData = EventUtil.createRawEvent(
								"DNFO1005E", new String[] { 
												subObj.getSwGblSeverity(), 
												subObj.getSwGblCode(),
												subObj.getSwGblParameterList(), 
												subObj.getSwGblText(), 
												subObj.getSwGblAction(), 
												String.valueOf(nestedEvents),
												state.getMsgId().toString(), 
												MSGID_EVTUTIL_REF_NESTED_ID });

				// Add the global status attribute to the EventData object
				if (nestedEvents > 0) {
					// Add on any top level global status details
					eventData.setNested(FSMEventUtil.getDataFromGlobalStatusDetail(subObj.getSwGblDetails(), state));
				}

				// Update the pointer
				if (nextEventData == null) {
					// The first status attribute starts the chain. Each later one is linked
					// through setNested on the previous one.
					head = eventData;
				} else {
					nextEventData.setNested(eventData);
				}
				// nextEventData always points at the tail of the chain.
				nextEventData = eventData;
			} // end for to loop thru status attributes
		}

		return head;
	}

	/**
	 * Prepares EventData for the SnlGlobal status details as well as the top
	 * level message passed in: msgId and parameters. Useful for events created
	 * with information obtained from partial success objects in SNL.
	 * SnlGlobalStatus can contain many detail nodes which are nested under
	 * their status event. Returned data is the head of the list (first event).
	 * 
	 * @param state FSMState
	 * @param msgId String
	 * @param parameters String[]
	 * @param statusObj SwGblStatus
	 * @return EventData head object head
	 */
	public static EventData prepareSNLGlobalStatusEvents(FSMState state, String msgId, String[] parameters,
				SwGblStatus statusObj) {

		// Create the top level event
		EventData eventData = EventUtil.createRawEvent(msgId, parameters);
		// The tail starts at the top-level event, so the first status attribute is nested directly
		// under it.
		EventData nextEventData = eventData;

		if (statusObj != null) {
			for (int i = 0; i < statusObj.size(); i++) {
				SwGblStatusAttributes subObj = statusObj.getListSwGblStatusAttributes(i);
				// Track the number of details. The added details are considered nested
				// within the top level event.
				int nestedEvents = 0;

				if (subObj.getSwGblDetails() != null) {
					nestedEvents = subObj.getSwGblDetails().size();
				}
				EventData global = EventUtil.createRawEvent(
								"DNFO1005E", new String[] { 
												subObj.getSwGblSeverity(), 
												subObj.getSwGblCode(),
												subObj.getSwGblParameterList(), 
												subObj.getSwGblText(), 
												subObj.getSwGblAction(), 
												String.valueOf(nestedEvents),
												state.getMsgId().toString(), 
												(nestedEvents > 0) ? "DNFO1033E" : null });

				// Add the global status attribute to the EventData object
				if (nestedEvents > 0) {
					// Add on any top level global status details
					global.setNested(FSMEventUtil.getDataFromGlobalStatusDetail(subObj.getSwGblDetails(), state));
				}
				nextEventData.setNested(global);
				nextEventData = global;
			} // end for to loop thru status attributes

		} // end if statusObj not equal to null

		// Complete the events
		eventData = completeEvents(state, eventData);

		return eventData;
	}

	/**
	 * Prepares EventData for a list of ResultMessage objects as well as the top
	 * level message passed in: msgId and parameters. Useful for events created
	 * with information obtained from partial success objects. Returned data is
	 * the head of the list (first event)
	 * 
	 * @param state FSMState
	 * @param msgId String
	 * @param parameters String[]
	 * @param list List
	 * @return EventData list head object
	 */
	public static EventData prepareResultListEvents(FSMState state, String msgId, String[] parameters, List list) {
		// If msgId is null and the list is null or empty, head stays null and null is passed to
		// completeEvents.
		EventData eventData = null, head = null, nextEventData = null;
		ResultMessage resultMsg = null;

		// Create the top level event
		if (msgId != null) {
			eventData = createRawEvent(msgId, parameters);
			head = eventData;
			nextEventData = eventData;
		}

		// Handle the result list
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// Every element must be a ResultMessage, otherwise the cast fails. Events are
				// chained in list order.
				resultMsg = (ResultMessage) list.get(i);
				// Create the event with the msgId and move the parameters into it.
				EventData nestedEvent = EventUtil.createRawEvent(resultMsg.getValue(), resultMsg.getParameters());
				// Add to the list of nested events
				if (nextEventData != null) {
					nextEventData.setNested(nestedEvent);
				} else {
					// Without a top-level message, the first result event becomes the head.
					head = nestedEvent;
				}
				// Save a pointer to the latest event.
				nextEventData = nestedEvent;
			}
		}

		// Complete the events
		head = completeEvents(state, head);

		return head;
	}

	/**
	 * Complete the EventData with information from the state.
	 * 
	 * @param state FSMState
	 * @param eventData EventData
	 */
	public static EventData completeEvents(FSMState state, EventData eventData) {
		HeaderFields fields = null;
		String fsmType = FSMTypeEnum.UNKNOWN.toString();
		// A null or non-scenario data object yields null header fields and the UNKNOWN type.
		String myService = state.getConfig().getCommonProperties().getService();

		if (state.getData() instanceof ScenarioFSMData) {
			ScenarioFSMData data = (ScenarioFSMData) state.getData();
			fields = new HeaderFields(data.getBusinessGroup(),
							data.getMsgGroup(), 
							data.getExtMsgId());
			fsmType = state.getType().toString();
		}

		return EventUtil.completeEvents(fields, fsmType, myService, eventData);
	}

	/**
	 * Extracts any detail messages from a global status object.
	 * 
	 * @param swGblDetailList List
	 * @param state FSMState
	 */
	public static EventData getDataFromGlobalStatusDetail(List<SwGblDetails> swGblDetailList, FSMState state) {
		EventData eventData = null;
		// swGblDetailList must not be null. Its size is read before any entry is checked.
		List list = new ArrayList(swGblDetailList.size());
		
		boolean haveData = false;
		for (int i = 0; i < swGblDetailList.size(); i++) { // build misc log list
			SwGblDetails details = swGblDetailList.get(i);
			// Null entries are skipped. Each remaining detail becomes a FAILED "DNFO1033E" result
			// with code, text, action and the state's message id as parameters.
			if (details != null) {
				String[] params = new String[] { 
							details.getSwGblCode(),
							details.getSwGblText(), 
							details.getSwGblAction(), 
							state.getMsgId().toString() };
				list.add(new ResultMessage(state.getId(), CodeEnum.FAILED, "DNFO1033E", params));
				haveData = true;
			}
		}
		// Prepare event data from the list
		if (haveData) {
			eventData = resultListToEvent(state, list);
		}
		return eventData;
	}

}
