package com.ibm.dnf.efa.common.handler.event;

import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.optionset.HeaderFields;
import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class containing EFA event relevant data.<br>
 * The class will be used to collect all data the event handler will need to request<br>
 * the writing of the event.
 * 
 *
 */
public class EventData {

	static final String copyright =
	"\n/*\n * Licensed materials - Property of Example Corp\n *\n * 5655-FIN\n * 5724-D96\n *\n"
	+ " * (C) Copyright Example Corp. 2002, 2011\n *\n"
	+ " * US Government Users Restricted Rights - Use, duplication\n"
	+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
	+ " * with Example Corp.\n */\n";
	
	
	/** Keep trace of this class. */
	private static final String sourceClass = EventData.class.getName();
	private static final Logger logger = Logger.getLogger(sourceClass);

	
	/** Maximum length allowed for parameters before they get truncated. */
	public static final int MAX_PARAMETER_LENGTH = 800;
	/** String that gets suffixed to truncated parameters. */
	public static final String CUT_OFF_STRING = "...";

	/** ID of the event. */
	protected String eventId;
	
	/** Name of the service the event belongs to.<br> Wildcards "*" and "%" are allowed.<br>
	    Only used if eventId is not defined. */
	protected String service;
	
	/** Name of the system the event belongs to.<br> Wildcards "*" and "%" are allowed.<br>
	    Only used if eventId is not defined. */
	protected String systemId;
	
	/** Name of the component the event belongs to.<br> Wildcards "*" and "%" are allowed.<br>
    	Only used if eventId is not defined. */
	protected String component;
	
	/**
	 * Header fields to identify the business event.<br>
	 * <strong>Note:</strong> Must be set, if the options given in the services
	 * options set names the corresponding fields/columns. 
	 */
	protected HeaderFields headerFields;

	/** Search-Keyfield for the event.<br>
	    Some optionsets require a unique ID as search key. The key shall be written
	    along with the event ID. */
	protected String searchKey;
	
	/** The parameters the event.<br>
	    Must be defined along with the appropriate event ID.<br><br>
	    <strong>Notes:</strong>
	    <ul>
	      <li>The maximum length of each parameter is 800 characters. Longer values will be truncated.</li>
	    </ul> */
	protected String[] parameters;

	/** Nested EventData. Used if there is a requirement to write several related events at
	    the same time. */
	protected EventData nested;
	
	
	/**
	 * The default constructor.
	 * 
	 * @param messageId ID of the message that is to be converted into an optionset eventId.
	 * @param parameters Parameters for the event (i.e. message).
	 */
	public EventData(String messageId, String[] parameters) {
		// The message ID is converted first, then the parameters are truncated in place in the
		// caller's array.
		setMessageId(messageId);
		setParameters(parameters);
	}

	
	/**
	 * Constructor that allows to set an event and a nested event.
	 * 
	 * @param messageId ID of the message that is to be converted into an optionset eventId.
	 * @param parameters Parameters for the event (i.e. message).
	 * @param nested Nested EventData, related to this EventData.
	 */
	public EventData(String messageId, String[] parameters, EventData nested) {
		// nested may be null. It is stored by reference, not copied.
		setMessageId(messageId);
		setParameters(parameters);
		setNested(nested);
	}
	
	
	/**
	 * Sets the message description of the event and tries to convert it 
	 * into the optionset ID.<br>
	 * If the conversion fails - the messageId is used.
	 * 
	 * @param messageId Message ID of the original EFA message.
	 * 
	 * @see com.ibm.dnf.efa.common.MessageID
	 */
	public void setMessageId(String messageId) {
		// A null lookup result means there is no mapping, so the raw messageId is kept. eventId is
		// null only if the lookup returns null and messageId is null as well.
		eventId = MessageID.getInstance().getEventId(messageId);
		if (eventId == null) {
			// Conversion not possible.
			// Assume ID equals the original message ID.
			eventId = messageId;
		}
	}
	

	
	/**
	 * Sets the event ID.
	 * 
	 * @param eventId Name of the event. 
	 */
	public void setEventId(String eventId) {
		// Unlike setMessageId, this sets the value directly with no MessageID conversion.
		this.eventId = eventId;
	}
	
	
	/**
	 * Sets the service. Used if no specific eventId is defined.
	 * 
	 * @param service Name of the service.
	 */
	public void setService(String service) {
		this.service = service;
	}
	
	
	/**
	 * Sets the system ID the event belongs to. Used if no specific eventId is defined.
	 * 
	 * @param systemId Name of the system.
	 */
	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}
	
	
	/**
	 * Sets the name of the component the event belongs to. Used if no specific eventId is defined.
	 * 
	 * @param component Name of the component.
	 */
	public void setComponent(String component) {
		this.component = component;
	}
	
	
	/**
	 * Sets the header fields for the event.</p>
	 * Can be <code>null</code> if optionsets for header fields are not used. 
	 * 
	 * @param headerFields HeaderFields identifying this business fields.
	 */
	public void setHeaderFields(HeaderFields headerFields) {
		this.headerFields = headerFields;
	}
	
	
	/**
	 * Sets the search key of the event.<br>
	 * This field is only necessary if the optionset used to write the event
	 * defines the use of a unique key.</p>
	 * Otherwise it can be <code>null</code>.
	 * 
	 * @param searchKey Unique key identifying the business event.
	 * Can be <code>null</code>, if the optionset does not require it.
	 */
	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}
	
	
	/**
	 * Sets the parameters for the event.<br>
	 * Can be <code>null</code>, if no declared parameters are necessary.
	 * 
	 * @param parameters Parameters of this event.
	 */
	public void setParameters(String[] parameters) {
		if (parameters != null) {
			for (int i = 0; i < parameters.length; i++ ) {
				// Blank values skip the length check because of the short-circuit. A longer value
				// becomes its first 800 characters plus "...". For example, 1000 characters become
				// 803.
				if (!StringUtil.isBlank(parameters[i]) && parameters[i].length() > MAX_PARAMETER_LENGTH) {
					// Parameter numbers in the warning start at 1, so index 0 is reported as
					// Parameter1.
					logger.logp(Level.WARNING, sourceClass, "setParameters", "Parameter{0} of event is too long. Length={1}. Will cut off after {2} characters.", 
																			 new Object[] { Integer.toString(i+1),
																							Integer.toString(parameters[i].length()),
																							Integer.toString(MAX_PARAMETER_LENGTH) });
					// The caller's array element is overwritten, so the caller sees the truncated
					// value too.
					parameters[i] = parameters[i].substring(0, MAX_PARAMETER_LENGTH) + CUT_OFF_STRING; 
				}
			}
		}
		// The array is kept by reference, not copied. A null argument leaves parameters null.
		// Changes the caller makes later bypass truncation.
		this.parameters = parameters;
	}

	
	/**
	 * Sets the nested event.<br>
	 * The nested event must provide all data necessary to identify the underlying business event of the transaction.
	 * 
	 * @param nested EventData, identifying the underlying event of the original event.
	 */
	public void setNested(EventData nested) {
		this.nested = nested;
	}
	
	
	/** @return the eventId - Name of the event to be used to access its corresponding optionset. */
	public String getEventId() {
		return eventId;
	}


	/** @return the service - Name of the service for selection of the corresponding optionset. */
	public String getService() {
		return service;
	}


	/** @return the systemId - Name of the system for selection of the corresponding optionset. */
	public String getSystemId() {
		return systemId;
	}


	/** @return the component - Name of the component for selection of the corresponding optionset. */
	public String getComponent() {
		return component;
	}


	/** @return the headerFields - HeaderFields identifying this business event. <br>
	    Can be <code>null</code>, if optionsets for business identifying not needed. */
	public HeaderFields getHeaderFields() {
		return headerFields;
	}


	/** @return the searchKey - Key used to identify the underlying business event of this event. */
	public String getSearchKey() {
		return searchKey;
	}


	/** @return the parameters - Parameters, declared in the optionsets of this event. */
	public String[] getParameters() {
		// Returns the stored array itself, so changes made by callers affect this event.
		return parameters;
	}


	/** @return the nested - Nested EventData if defined. */
	public EventData getNested() {
		return nested;
	}

	
	/** 
	 * Returns a string representation of the event-data.
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("{EventId=").append(eventId);
		buffer.append(",Service=").append(service);
		buffer.append(",SystemId=").append(systemId);
		buffer.append(",Component=").append(component);
		buffer.append(",HeaderFields=").append(headerFields);
		buffer.append(",SearchKey=").append(searchKey);
		buffer.append(",Parameters=");
			// Both a null array and an empty array print as "null".
			if (parameters != null && parameters.length > 0) {
				buffer.append(Arrays.asList(parameters));
			} else {
				// The cast selects String.valueOf(Object), which returns "null". Without it,
				// valueOf(char[]) is chosen and throws NullPointerException.
				buffer.append(String.valueOf((String)null));
			}
		// Nested data prints through its own toString, so the nested chain must not loop back on
		// itself, or the recursion never ends.
		buffer.append(",Nested=").append(nested);
		buffer.append("}");
		return buffer.toString();
	}

}
