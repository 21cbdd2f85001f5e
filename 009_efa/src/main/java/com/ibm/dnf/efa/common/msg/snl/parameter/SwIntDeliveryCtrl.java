/*
 * Holds one set of delivery-control settings as a mutable bean and renders them as log text.
 * Constructors fill the fields through the public setters, so a change to a setter also affects
 * construction. The Boolean fields for direct addressing and delivery notification start at FALSE,
 * and the other fields start at null. toString prints only seven fields and skips any that are
 * null.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * SwInt complex datatype : DeliveryCtrl
 */
public class SwIntDeliveryCtrl {

	static final String copyright = "\n" +
	"/*\n" +
	" * Licensed materials - Property of IBM\n" +
	" *\n" +
	" * 5655-FIN\n" +
	" * 5724-D96\n" +
	" *\n" +
	" * (C) Copyright IBM Corp. 2002, 2009\n" +
	" *\n" +
	" * US Government Users Restricted Rights - Use, duplication\n" +
	" * or disclosure restricted by GSA ADP Schedule Contract\n" +
	" * with IBM Corp.\n" +
	" */\n";
	
	/**
	 * Fully qualified class name, written as the first line of the toString output.
	 */
	private static final String sourceClass = SwIntDeliveryCtrl.class.getName();
	
	/** DeliveryMode */
	protected String swIntDeliveryMode = null;
	
	/** SNLEP */
	protected String swIntSNLEP = null;
	
	/** DirectAddressing */
	protected Boolean swIntDirectAddressing = Boolean.FALSE;
	
	/** NotifQueue */
	protected String swIntNotifQueue = null;
	
	/** DeliveryNotif */
	protected Boolean swDeliveryNotif = Boolean.FALSE;
	
	/** OverdueWarningDelay */
	protected Integer swOverdueWarningDelay = null;	
	
	/** OverdueTime */
	protected String swOverdueTime = null;
	
	/** DeliveryNotificationViaSystemMessage */
	protected Boolean swDeliveryNotificationViaSystemMessage = null;
	
	/** ThirdPartyList */
	protected SwThirdPartyList swThirdPartyList = null;
	
	/** InputChannelCtrl */
	protected SwInputChannelCtrl swInputChannelCtrl = null;
	
	/**
	 * Default Constructor
	 */
	public SwIntDeliveryCtrl() {
	}
	
	// Constructor
	public SwIntDeliveryCtrl(String swIntDeliveryMode, String swIntSNLEP, 
							 Boolean swIntDirectAddressing, String swIntNotifQueue,
							 Boolean swDeliveryNotif, 
							 Integer swOverdueWarningDelay, String swOverdueTime) {
		// Each setter runs regardless of its argument, so a null Boolean replaces the FALSE
		// default with null, and that field then disappears from toString.
		setSwIntDeliveryMode(swIntDeliveryMode);
		setSwIntSNLEP(swIntSNLEP);
		setSwIntDirectAddressing(swIntDirectAddressing);
		setSwIntNotifQueue(swIntNotifQueue);
		setSwDeliveryNotif(swDeliveryNotif);
		setSwOverdueWarningDelay(swOverdueWarningDelay);
		setSwOverdueTime(swOverdueTime);
	}
	
	// Constructor with the system message flag and the third party list
	public SwIntDeliveryCtrl(String swIntDeliveryMode, String swIntSNLEP, 
							 Boolean swIntDirectAddressing, String swIntNotifQueue,
							 Boolean swDeliveryNotif, Boolean swDeliveryNotificationViaSystemMessage,
							 Integer swOverdueWarningDelay, String swOverdueTime,
							 SwThirdPartyList swThirdPartyList) {
		// The seven-argument constructor runs first, and the two extra values are set after it.
		// swInputChannelCtrl is left null here and can only be set through its setter.
		this(swIntDeliveryMode, swIntSNLEP, swIntDirectAddressing, swIntNotifQueue,
				swDeliveryNotif, swOverdueWarningDelay, swOverdueTime);
		setSwDeliveryNotificationViaSystemMessage(swDeliveryNotificationViaSystemMessage);
		setSwThirdPartyList(swThirdPartyList);
	}
	
	public String getSwIntDeliveryMode() {
		return swIntDeliveryMode;
	}

	public void setSwIntDeliveryMode(String swIntDeliveryMode) {
		this.swIntDeliveryMode = swIntDeliveryMode;
	}

	public String getSwIntSNLEP() {
		return swIntSNLEP;
	}

	public void setSwIntSNLEP(String swIntSNLEP) {
		this.swIntSNLEP = swIntSNLEP;
	}

	/**
	 * Returns the boxed value, which can be null after the setter or a constructor receives null.
	 * Unboxing it in a boolean test would then throw NullPointerException.
	 */
	public Boolean isSwIntDirectAddressing() {
		return swIntDirectAddressing;
	}

	public void setSwIntDirectAddressing(Boolean swIntDirectAddressing) {
		this.swIntDirectAddressing = swIntDirectAddressing;
	}

	public String getSwIntNotifQueue() {
		return swIntNotifQueue;
	}

	public void setSwIntNotifQueue(String swIntNotifQueue) {
		this.swIntNotifQueue = swIntNotifQueue;
	}

	public Boolean isSwDeliveryNotif() {
		return swDeliveryNotif;
	}

	public void setSwDeliveryNotif(Boolean swDeliveryNotif) {
		this.swDeliveryNotif = swDeliveryNotif;
	}

	/**
	 * May be null when no delay was given, so callers must check before unboxing to int.
	 */
	public Integer getSwOverdueWarningDelay() {
		return swOverdueWarningDelay;
	}

	public void setSwOverdueWarningDelay(Integer swOverdueWarningDelay) {
		this.swOverdueWarningDelay = swOverdueWarningDelay;
	}

	public String getSwOverdueTime() {
		return swOverdueTime;
	}

	public void setSwOverdueTime(String swOverdueTime) {
		this.swOverdueTime = swOverdueTime;
	}	
	
	/**
	 * The system-message flag, third-party list and input channel control have setters but no
	 * getters, and toString does not print them.
	 */
	public void setSwDeliveryNotificationViaSystemMessage(Boolean swDeliveryNotificationViaSystemMessage) {
		this.swDeliveryNotificationViaSystemMessage = swDeliveryNotificationViaSystemMessage;
	}

	public void setSwThirdPartyList(SwThirdPartyList swThirdPartyList) {
		this.swThirdPartyList = swThirdPartyList;
	}

	public void setSwInputChannelCtrl(SwInputChannelCtrl swInputChannelCtrl) {
		this.swInputChannelCtrl = swInputChannelCtrl;
	}
	
	/**
	 * Builds one line per non-null field as label, colon, value and LINE_FEED, in a fixed order
	 * after the class-name line. For example, a default-constructed instance yields the class
	 * name, then "SwInt:DirectAddressing:false", then "Sw:DeliveryNotif:false".
	 */
	public String toString(){

		final StringBuffer logText = new StringBuffer();
		
		logText.append(SwIntDeliveryCtrl.sourceClass)
		   .append(StringUtil.LINE_FEED);
		
		// The null checks keep absent fields out of the output instead of printing "null".
		if( swIntDeliveryMode != null ){
			logText.append("SwInt:DeliveryMode")
			.append(":")
			.append(swIntDeliveryMode)
			.append(StringUtil.LINE_FEED);
		}
		if( swIntSNLEP != null ){
			logText.append("SwInt:SNLEP")
			.append(":")
			.append(swIntSNLEP)
			.append(StringUtil.LINE_FEED);
		}
		if( swIntDirectAddressing != null ){
			logText.append("SwInt:DirectAddressing")
			.append(":")
			.append(swIntDirectAddressing)
			.append(StringUtil.LINE_FEED);
		}
		
		if( swIntNotifQueue != null ){
			logText.append("SwInt:NotifQueue")
			.append(":")
			.append(swIntNotifQueue)
			.append(StringUtil.LINE_FEED);
		}
		// The last three labels use the "Sw:" prefix rather than "SwInt:", matching the field
		// names.
		if( swDeliveryNotif != null ){
			logText.append("Sw:DeliveryNotif")
			.append(":")
			.append(swDeliveryNotif)
			.append(StringUtil.LINE_FEED);
		}
		if( swOverdueWarningDelay != null ){
			logText.append("Sw:OverdueWarningDelay")
			.append(":")
			.append(swOverdueWarningDelay)
			.append(StringUtil.LINE_FEED);
		}
		if( swOverdueTime != null ){
			logText.append("Sw:OverdueTime")
			.append(":")
			.append(swOverdueTime)
			.append(StringUtil.LINE_FEED);
		}
		// The string ends with a trailing LINE_FEED whenever at least one field was printed.
		return logText.toString();
	}
}
