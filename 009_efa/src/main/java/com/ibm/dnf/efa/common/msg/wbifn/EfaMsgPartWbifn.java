package com.ibm.dnf.efa.common.msg.wbifn;

import com.ibm.dnf.efa.common.msg.EfaMsgPart;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is an implementation for Wbifn messages within EFA.
 * 
 */

public class EfaMsgPartWbifn extends EfaMsgPart {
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
	/**
	 * Both constructors leave version at this default; only setVersion changes it.
	 */
	public static final String DEFAULT_WBIFN_VERSION = "1.0";
	protected String version = DEFAULT_WBIFN_VERSION;
	/**
	 * Null unless the six-argument constructor received a non-null request or setClientLocale was
	 * called.
	 */
	protected WbifnClientLocale clientLocale;
	protected String ou;
	protected String businessGroup;
	protected String messageGroup;
	protected String externalMessageId;
	protected String userIdentifier;
	protected String configDataLoc;
	/**
	 * Null until addHistoryEntry or setHistory runs, so readers of getHistory must handle null.
	 */
	protected List<HistoryEntry> history;
	protected WbifnMsgStandardInfo msgStandardInfo;
	protected String serviceName;
	protected String function;
	/**
	 * Request and response get a link back to this message from their setters; notification does
	 * not.
	 */
	protected WbifnRequestIf request;
	protected WbifnResponseIf response;
	protected WbifnNotificationIf notification;
	/**
	 * The three int fields stay 0 until their setters are called.
	 */
	protected int encoding;
	protected int codedCharSetId;
	protected int nameValueCCSID;
	protected String format;
	protected String messageSet;
	protected String messageType;
	protected String messageFormat;

	/**
	 * Constructs an empty Wbifn object
	 */
	public EfaMsgPartWbifn() {
		// Leaves every field null except version, which keeps DEFAULT_WBIFN_VERSION.
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param ou
	 *            The owning organization of the message (OU).
	 * @param serviceName
	 *            The name of the service or back end system receiving the message.
	 * @param function
	 *            The function being requested of the service (required, unless this is a response message or a notification).
	 * @param request
	 *            The Wbifn request to be sent (optional, will be null unless this is a request being sent).
	 * @param response
	 *            The Wbifn response returned (optional, will be null if this is not a response message).
	 * @param notification
	 *            The asynchronous notification object (optional, will be null if this is not a notification message).
	 */
	public EfaMsgPartWbifn(String ou, String serviceName, String function, WbifnRequestIf request, WbifnResponseIf response, WbifnNotificationIf notification) {

		// Only request messages get a default client locale (en, US, empty variant); responses and
		// notifications leave it null.
		if (request != null) {
			setClientLocale(new WbifnClientLocale()); // constructor with no args sets default-defaults
		}

		this.ou = ou;
		this.serviceName = serviceName;
		this.function = function;
		// Going through the setters rather than assigning the fields makes the request and
		// response point back to this message.
		setRequest(request);
		setResponse(response);
		setNotification(notification);
	}

	/**
	 * Get the business group.
	 * 
	 * @return The business group.
	 */
	public String getBusinessGroup() {
		return this.businessGroup;
	}

	/**
	 * Sets the business group.
	 * 
	 * @param businessGroup
	 *            The business group.
	 */
	public void setBusinessGroup(String businessGroup) {
		this.businessGroup = businessGroup;
	}

	/**
	 * Get the Client locale.
	 * 
	 * @return The client locale.
	 */
	public WbifnClientLocale getClientLocale() {
		return this.clientLocale;
	}

	/**
	 * Sets the client locale.
	 * 
	 * @param locale
	 *            The client locale.
	 */
	public void setClientLocale(WbifnClientLocale locale) {
		this.clientLocale = locale;
	}

	/**
	 * Get the configDataLoc.
	 * 
	 * @return The configDataLoc.
	 */
	public String getConfigDataLoc() {
		return this.configDataLoc;
	}

	/**
	 * Sets the configDataLoc.
	 * 
	 * @param configDataLoc
	 *            The configDataLoc.
	 */
	public void setConfigDataLoc(String configDataLoc) {
		this.configDataLoc = configDataLoc;
	}

	/**
	 * Get the external message id.
	 * 
	 * @return The external message id.
	 */
	public String getExternalMessageId() {
		return this.externalMessageId;
	}

	/**
	 * Sets the external message id.
	 * 
	 * @param externalMessageId
	 *            The external message id.
	 */
	public void setExternalMessageId(String externalMessageId) {
		this.externalMessageId = externalMessageId;
	}

	/**
	 * Get the user identifier.
	 * 
	 * @return The user identifier.
	 */
	public String getUserIdentifier() {
		return this.userIdentifier;
	}

	/**
	 * Sets the user identifier.
	 * 
	 * @param userIdentifier
	 *            The user identifier.
	 */
	public void setUserIdentifier(String userIdentifier) {
		this.userIdentifier = userIdentifier;
	}

	/**
	 * Get the function.
	 * 
	 * @return The function.
	 */
	public String getFunction() {
		return this.function;
	}

	/**
	 * Sets the function.
	 * 
	 * @param function
	 *            The function.
	 */
	public void setFunction(String function) {
		this.function = function;
	}

	/**
	 * Get the message group.
	 * 
	 * @return The message group.
	 */
	public String getMessageGroup() {
		return this.messageGroup;
	}

	/**
	 * Sets the message group.
	 * 
	 * @param messageGroup
	 *            The message group.
	 */
	public void setMessageGroup(String messageGroup) {
		this.messageGroup = messageGroup;
	}

	/**
	 * Get the notification.
	 * 
	 * @return The notification.
	 */
	public WbifnNotificationIf getNotification() {
		return this.notification;
	}

	/**
	 * Sets the notification.
	 * 
	 * @param notification
	 *            The notification.
	 */
	public void setNotification(WbifnNotificationIf notification) {
		this.notification = notification;
	}

	/**
	 * Get the service name.
	 * 
	 * @return The service name.
	 */
	public String getServiceName() {
		return this.serviceName;
	}

	/**
	 * Sets the service name.
	 * 
	 * @param serviceName
	 *            The service name.
	 */
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * Get the ou.
	 * 
	 * @return The ou.
	 */
	public String getOu() {
		return this.ou;
	}

	/**
	 * Sets the ou.
	 * 
	 * @param ou
	 *            The ou.
	 */
	public void setOu(String ou) {
		this.ou = ou;
	}

	/**
	 * Get the request.
	 * 
	 * @return The request.
	 */
	public WbifnRequestIf getRequest() {
		return this.request;
	}

	/**
	 * Sets the request.
	 * 
	 * @param request
	 *            The request.
	 */
	public void setRequest(WbifnRequestIf request) {
		this.request = request;
		// A null request is stored without a back-link, and a request replaced here keeps its link
		// to this message.
		if (request != null) {
			request.setWbifnMsg(this);
		}
	}

	/**
	 * Get the response.
	 * 
	 * @return The response.
	 */
	public WbifnResponseIf getResponse() {
		return this.response;
	}

	/**
	 * Sets the response.
	 * 
	 * @param response
	 *            The response.
	 */
	public void setResponse(WbifnResponseIf response) {
		this.response = response;
		// Same rule as setRequest: only a non-null response is linked back to this message.
		if (response != null) {
			response.setWbifnMsg(this);
		}
	}

	/**
	 * Get the wbifn version.
	 * 
	 * @return The wbifn version.
	 */
	public String getVersion() {
		return this.version;
	}

	/**
	 * Sets the wbifn version.
	 * 
	 * @param version
	 *            The wbifn version.
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return Returns the encoding.
	 */
	public int getEncoding() {
		return encoding;
	}

	/**
	 * @param encoding
	 *            The encoding to set.
	 */
	public void setEncoding(int encoding) {
		this.encoding = encoding;
	}

	/**
	 * @return Returns the codedCharSetId.
	 */
	public int getCodedCharSetId() {
		return codedCharSetId;
	}

	/**
	 * @param codedCharSetId
	 *            The codedCharSetId to set.
	 */
	public void setCodedCharSetId(int codedCharSetId) {
		this.codedCharSetId = codedCharSetId;
	}

	/**
	 * @return Returns the format.
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * @param format
	 *            The format to set.
	 */
	public void setFormat(String format) {
		this.format = format;
	}

	/**
	 * @return Returns the messageSet.
	 */
	public String getMessageSet() {
		return messageSet;
	}

	/**
	 * @param messageSet
	 *            The messageSet to set.
	 */
	public void setMessageSet(String messageSet) {
		this.messageSet = messageSet;
	}

	/**
	 * @return Returns the messageType.
	 */
	public String getMessageType() {
		return messageType;
	}

	/**
	 * @param messageType
	 *            The messageType to set.
	 */
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	/**
	 * @return Returns the messageFormat.
	 */
	public String getMessageFormat() {
		return this.messageFormat;
	}

	/**
	 * @param messageFormat
	 *            The messageFormat to set.
	 */
	public void setMessageFormat(String messageFormat) {
		this.messageFormat = messageFormat;
	}

	/**
	 * Get the history.
	 * 
	 * @return The history.
	 */
	public List<HistoryEntry> getHistory() {
		return history;
	}

	/**
	 * Sets the history.
	 * 
	 * @param history
	 *            The history.
	 */
	public void setHistory(List<HistoryEntry> history) {
		// Stores the caller's list itself, so later addHistoryEntry calls append to that list, and
		// an unmodifiable list makes them throw.
		this.history = history;
	}

	/**
	 * Adds a History Entry to the history.
	 * 
	 * @param he
	 *            the History Entry.
	 */
	public void addHistoryEntry(HistoryEntry he) {
		// Created on first use, so a message that never gets an entry keeps a null history.
		if (history == null) {
			history = new ArrayList<HistoryEntry>();
		}
		history.add(he);
	}

	/**
	 * Get the Msg Standard Info.
	 * 
	 * @return the Msg Standard Info.
	 */
	public WbifnMsgStandardInfo getMsgStandardInfo() {
		return msgStandardInfo;
	}

	/**
	 * Sets the Msg Standard Info.
	 * 
	 * @param info
	 *            The Msg Standard Info.
	 */
	public void setMsgStandardInfo(WbifnMsgStandardInfo info) {
		this.msgStandardInfo = info;
	}
	public int getNameValueCCSID() {
		return nameValueCCSID;
	}

	public void setNameValueCCSID(int nameValueCCSID) {
		this.nameValueCCSID = nameValueCCSID;
	}

	/**
	 * Returns the function request/notification/response object.
	 * 
	 * @return the corresponding function object.
	 */
	public Object getFunctionObject() {
		// Precedence is notification, then response, then request, and null when none is set. A
		// message holding both a request and a response reports the response.
		Object object = getNotification();
		if (object == null) {
			object = getResponse();
			if (object == null) {
				object = getRequest();
			}
		}

		return object;
	}

}
