package com.ibm.dnf.efa.common.msg.wbifn;

import com.ibm.dnf.efa.common.fsm.FSMEventParamsEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;

import java.util.List;
import java.util.Map;

public class FsmEventRequest extends AbstractWbifnRequest {
   static final String copyright =
      "\n" + 
      "/*\n" + 
      " * Licensed materials - Property of Example Vendor\n" + 
      " *\n" + 
      " * 5655-FIN\n" + 
      " * 5724-D96\n" + 
      " *\n" + 
      " * (C) Copyright Example Vendor 2002, 2011\n" + 
      " *\n" + 
      " * US Government Users Restricted Rights - Use, duplication\n" + 
      " * or disclosure restricted by GSA ADP Schedule Contract\n" + 
      " * with Example Vendor.\n" + 
      " */\n" + 
      "";
	private static final long serialVersionUID = -8167403865032014619L;

	protected Long fsmId;
	protected FSMEventsEnum eventType;
	protected List<ResultMessage> resultMessages;
	/**
	 * Boxed, so it can be null, which is distinct from an explicit 0.
	 */
	protected Long requestTimeoutMillis;
	/**
	 * Stored by reference, like resultMessages, so later changes the caller makes to the map show
	 * up here.
	 */
	protected Map<FSMEventParamsEnum, String> parameterMap;

	public FsmEventRequest() {
		super();
	}

	/**
	 * Does not attach the request to a message; EfaMsgPartWbifn.setRequest does that.
	 */
	public FsmEventRequest(FSMEventsEnum eventType, Long fsmId) {
		super();
		this.setEventType(eventType);
		this.setFsmId(fsmId);
	}

	public FsmEventRequest(EfaMsgPartWbifn wbifnMsg) {
		super(wbifnMsg);
	}

	/**
	 * @return the eventType
	 */
	public FSMEventsEnum getEventType() {
		return eventType;
	}

	/**
	 * @param eventType the eventType to set
	 */
	public void setEventType(FSMEventsEnum eventType) {
		this.eventType = eventType;
	}

	/**
	 * @return the fsmId
	 */
	public Long getFsmId() {
		return fsmId;
	}

	/**
	 * @param fsmId the fsmId to set
	 */
	public void setFsmId(Long fsmId) {
		this.fsmId = fsmId;
	}

	/**
	 * @return the resultMessages
	 */
	public List<ResultMessage> getResultMessages() {
		return resultMessages;
	}

	/**
	 * @param resultMessages the resultMessages to set
	 */
	public void setResultMessages(List<ResultMessage> resultMessages) {
		this.resultMessages = resultMessages;
	}

	/**
	 * @return the requestTimeoutMillis
	 */
	public Long getRequestTimeoutMillis() {
		return requestTimeoutMillis;
	}

	/**
	 * @param requestTimeoutMillis the requestTimeoutMillis to set
	 */
	public void setRequestTimeoutMillis(Long requestTimeoutMillis) {
		this.requestTimeoutMillis = requestTimeoutMillis;
	}

	/**
	 * @return the parameterMap
	 */
	public Map<FSMEventParamsEnum, String> getParameterMap() {
		return parameterMap;
	}

	/**
	 * @param parameterMap the parameterMap to set
	 */
	public void setParameterMap(Map<FSMEventParamsEnum, String> parameterMap) {
		this.parameterMap = parameterMap;
	}

	/**
	 * @param efaMsgPartWbifn the message whose request is inspected
	 * @return the event type of its FSM event request, or null if there is none
	 */
	public static FSMEventsEnum getEventType(EfaMsgPartWbifn efaMsgPartWbifn) {
		FsmEventRequest req;

		// instanceof is false for a null request, so a null message, a missing request or a
		// request of another type all yield null.
		req = efaMsgPartWbifn != null && efaMsgPartWbifn.getRequest() instanceof FsmEventRequest
				? (FsmEventRequest)efaMsgPartWbifn.getRequest()
				: null;
				return req != null ? req.getEventType() : null;
	}
}
