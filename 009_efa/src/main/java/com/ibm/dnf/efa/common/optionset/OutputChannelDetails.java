package com.ibm.dnf.efa.common.optionset;

import java.util.Date;

/**
 * Data container with common details of a SnF connector.
 */
public class OutputChannelDetails {
	static final String copyright =
		"\n/*\n" +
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
		" */\n";

	 // status of SnF conncetion, may have some of the following values :
    // DISCONNECT_REQUESTED, DISCONNECT_PENDING, DISCONNECTED,
    // CONNECT_REQUESTED, CONNECT_PENDING, CONNECTED,
    // PAUSED, SOCKET_EXCEPTION, LOGIN_FAIL, SBAP_EXCEPTION,
    // CONNECT_TIMEOUT, AUTHENTICATION_FAIL, OPERATION_FAIL
	protected String channelName;
	protected String channelStatus;
	// eg. DS1+DS2+DS3+..
	protected String deliverySubsets;
	// queue name of related SnF link
	protected String queueName;
	// name of SnF connection object
	protected String sessionId;
	/**
	 * time stamp of last activity on the SnF link
	 */
	protected Date lastActivity;
	/**
	 * last SeqNo received from the destination Finance node
	 */
	protected Integer lastSnFOutputSeq;
	/**
	 * the DN of the destination Finance node that authorized 
	 * this link to be activated 
	 */
	protected String authoriserDN;

	/**
	 * The name of options set group associated to this channel. 
	 */
	protected String sagMpOptionSet;

	/**
	 * The SnL network id that this channel is using. 
	 */
	protected String snlId;

	/**
	 * Plain holder: every field starts as null, and no setter checks its argument.
	 */
	public String getChannelName() { 
		return channelName; 
	}


	public void setChannelName(String cName) { 
		this.channelName = cName; 
	}
 

	public void setChannelStatus(String cStatus) { 
		channelStatus = cStatus; 
	}

	public String getChannelStatus() { 
		return channelStatus; 
	}


	/**
	 * Kept as one string, e.g. "DS1+DS2". It is neither split nor validated here.
	 */
	public void setDeliverySubsets(String dss) { 
		deliverySubsets = dss; 
	}

	public String getDeliverySubsets() { 
		return deliverySubsets; 
	}


	public void setQueueName(String qName) { 
		queueName = qName; 
	}

	public String getQueueName() { 
		return queueName; 
	}


	public void setSessionId(String sId) { 
		sessionId = sId; 
	}

	public String getSessionId() { 
		return sessionId; 
	}
	
	/**
	 * Keeps the caller's Date object itself, so later changes to that Date show through here.
	 */
	public void setLastActivity(Date mLastActivity) { 
		lastActivity = mLastActivity; 
	}

	/**
	 * Returns the stored Date itself, so a caller can change it in place.
	 */
	public Date getLastActivity() { 
		return lastActivity; 
	}


	public void setLastSnFOutputSeq(Integer sfoSeq) { 
		lastSnFOutputSeq = sfoSeq; 
	}
	
	public Integer getLastSnFOutputSeq() { 
		return lastSnFOutputSeq; 
	}

	public void setAuthoriserDN(String authoriserDN) { 
		this.authoriserDN = authoriserDN; 
	}
	
	public String getAuthoriserDN() { 
		return authoriserDN; 
	}

	/** 
	 * Set the name of options set group that contains options 
	 * associated with this channel (e.g. Network ID is Global 
	 * Mailbox) 
	 */
	public void setSagMpOptionSetName(final String name) {
		// The name is stored as given. It is not looked up or checked against existing option set
		// groups.
		this.sagMpOptionSet = name;
	}

	/**
	 * Returns the name of options set group that contains options 
	 * associated with this channel (e.g. Network ID is Global 
	 * Mailbox)
	 */
	public String getSagMpOptionSetName() {
		return sagMpOptionSet;
	}

	/**
	 * Get the Swift Net Link Id this output channel is using
	 */
	public String getSnlId() {
		// Null until setSnlId is called.
		return this.snlId;
	}

	/**
	 * Set the Swift Net Link Id that will be used by this output channel
	 */
	public void setSnlId(final String snlId) {
		this.snlId = snlId;
	}
}
