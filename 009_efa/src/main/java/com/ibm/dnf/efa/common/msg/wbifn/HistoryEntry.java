package com.ibm.dnf.efa.common.msg.wbifn;

import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.msg.wbifn.en.HistoryFunctionEnum;
import com.ibm.dnf.efa.common.util.DateFormatUtil;

public class HistoryEntry {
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
	protected String userId;
	/**
	 * Fixed values written by the four-argument constructor; the no-argument constructor leaves
	 * every field null.
	 */
	public static final String COMPONENT_DNF = "DNF";
	protected String component;
	public static final String SERVICE_MSIF = "MSIF";
	protected String service;
	protected String serviceInformation;
	protected String timeStamp;
	protected String queueName;
	public static final String QUEUE_TYPE_MQ = "MQ";
	protected String queueType;
	protected String queueManager;
	protected String destination;
	protected HistoryFunctionEnum function;
	protected CodeEnum functionResult;

	/**
	 * Constructs an empty HistoryEntry object
	 */
	public HistoryEntry() {
		// All fields stay null until the setters fill them.
		super();
	}

	/**
	 * Constructs a HistoryEntry object
	 * 
	 * @param queueName
	 *            The queue name
	 * @param qmgrName
	 *            The queue manager name
	 */
	public HistoryEntry(HistoryFunctionEnum function, CodeEnum functionResult, String queueName, String qmgrName) {
		super();
		// Records the account running this JVM, not any user carried in the message.
		this.setUserId(System.getProperty("user.name"));
		this.setComponent(COMPONENT_DNF);
		this.setService(SERVICE_MSIF);
		// Taken when the entry is built, so it marks creation time, not the time it is added to a
		// message's history.
		this.setTimeStamp(DateFormatUtil.getUTC());
		// Queue type is always MQ here, whatever queue and manager names are passed.
		this.setQueueType(QUEUE_TYPE_MQ);
		this.setQueueName(queueName);
		// serviceInformation and destination are not set by this constructor and stay null.
		this.setQueueManager(qmgrName);
		this.setFunction(function);
		this.setFunctionResult(functionResult);
	}

	/**
	 * Get the user id.
	 * 
	 * @return The user id.
	 */
	public String getUserId() {
		return this.userId;
	}

	/**
	 * Sets the user id.
	 * 
	 * @param userId
	 *            The user id.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Get the component.
	 * 
	 * @return The component.
	 */
	public String getComponent() {
		return this.component;
	}

	/**
	 * Sets the component.
	 * 
	 * @param component
	 *            The component.
	 */
	public void setComponent(String component) {
		this.component = component;
	}

	/**
	 * Get the service.
	 * 
	 * @return The service.
	 */
	public String getService() {
		return this.service;
	}

	/**
	 * Sets the service.
	 * 
	 * @param service
	 *            The service.
	 */
	public void setService(String service) {
		this.service = service;
	}

	/**
	 * Get the service information.
	 * 
	 * @return The service information.
	 */
	public String getServiceInformation() {
		return this.serviceInformation;
	}

	/**
	 * Sets the service information.
	 * 
	 * @param serviceInformation
	 *            The service information.
	 */
	public void setServiceInformation(String serviceInformation) {
		this.serviceInformation = serviceInformation;
	}

	/**
	 * Get the time stamp.
	 * 
	 * @return The time stamp.
	 */
	public String getTimeStamp() {
		return this.timeStamp;
	}

	/**
	 * Sets the time stamp.
	 * 
	 * @param timeStamp
	 *            The time stamp.
	 */
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * Get the queue name.
	 * 
	 * @return The queue name.
	 */
	public String getQueueName() {
		return this.queueName;
	}

	/**
	 * Sets the queue name.
	 * 
	 * @param queueName
	 *            The queue name.
	 */
	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	/**
	 * Get the queue type.
	 * 
	 * @return The queue type.
	 */
	public String getQueueType() {
		return this.queueType;
	}

	/**
	 * Sets the queue type.
	 * 
	 * @param queueType
	 *            The queue type.
	 */
	public void setQueueType(String queueType) {
		this.queueType = queueType;
	}

	/**
	 * Get the queue manager.
	 * 
	 * @return The queue manager.
	 */
	public String getQueueManager() {
		return this.queueManager;
	}

	/**
	 * Sets the queue manager.
	 * 
	 * @param queueManager
	 *            The queue manager.
	 */
	public void setQueueManager(String queueManager) {
		this.queueManager = queueManager;
	}

	/**
	 * Get the destination.
	 * 
	 * @return The destination.
	 */
	public String getDestination() {
		return this.destination;
	}

	/**
	 * Sets the destination.
	 * 
	 * @param destination
	 *            The destination.
	 */
	public void setDestination(String destination) {
		this.destination = destination;
	}

	/**
	 * Get the function.
	 * 
	 * @return The function.
	 */
	public HistoryFunctionEnum getFunction() {
		return this.function;
	}

	/**
	 * Sets the function.
	 * 
	 * @param function
	 *            The function.
	 */
	public void setFunction(HistoryFunctionEnum function) {
		this.function = function;
	}

	/**
	 * Get the function result.
	 * 
	 * @return The function result.
	 */
	public CodeEnum getFunctionResult() {
		return this.functionResult;
	}

	/**
	 * Sets the function result.
	 * 
	 * @param functionResult
	 *            The function result.
	 */
	public void setFunctionResult(CodeEnum functionResult) {
		this.functionResult = functionResult;
	}

}
