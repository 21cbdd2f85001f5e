package com.ibm.dnf.efa.common.optionset;

import java.util.Date;

/**
 * Class to hold the details of an input channel
 */
public class InputChannelDetails {
	 static final String copyright =
	        "\n/*\n" +
	        " * Licensed materials - Property of Northwind Labs\n" +
	        " *\n" +
	        " * 5655-FIN\n" +
	        " * 5724-D96\n" +
	        " *\n" +
	        " * (C) Copyright Northwind Labs 2002, 2011\n" +
	        " *\n" +
	        " * US Government Users Restricted Rights - Use, duplication\n" +
	        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
	        " * with Northwind Labs.\n" +
	        " */\n";    

	/**
	 * A plain holder with no checks. Every field, numbers included, uses a reference type, so null
	 * means not set.
	 */
	protected String channelName;
	protected String channelStatus;
	protected String token;
	protected Integer windowSize;
	protected Integer freeMembers;
	protected Date lastActivity;
	protected Long nextSnFInputSeq;
	protected String sagMpOptionSet;
	protected String sagMpOptionSetGroup;
	protected String snlId;

	/**
	 * @return the channelName
	 */
	public String getChannelName() {
		return channelName;
	}

	/**
	 * @param channelName
	 *            the channelName to set
	 */
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	/**
	 * @return the channelStatus
	 */
	public String getChannelStatus() {
		return channelStatus;
	}

	/**
	 * @param channelStatus
	 *            the channelStatus to set
	 */
	public void setChannelStatus(String channelStatus) {
		this.channelStatus = channelStatus;
	}

	/**
	 * @return the token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * @param token
	 *            the token to set
	 */
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * @return the windowSize
	 */
	public Integer getWindowSize() {
		return windowSize;
	}

	/**
	 * @param windowSize
	 *            the windowSize to set
	 */
	public void setWindowSize(Integer windowSize) {
		this.windowSize = windowSize;
	}

	/**
	 * @return the freeMembers
	 */
	public Integer getFreeMembers() {
		return freeMembers;
	}

	/**
	 * @param freeMembers
	 *            the freeMembers to set
	 */
	public void setFreeMembers(Integer freeMembers) {
		this.freeMembers = freeMembers;
	}

	/**
	 * @return the lastActivity
	 */
	public Date getLastActivity() {
		// The Date is stored and returned as the same object, so the caller and this holder share
		// one mutable instance.
		return lastActivity;
	}

	/**
	 * @param lastActivity
	 *            the lastActivity to set
	 */
	public void setLastActivity(Date lastActivity) {
		this.lastActivity = lastActivity;
	}

	/**
	 * @return the nextSnFInputSeq
	 */
	public Long getNextSnFInputSeq() {
		return nextSnFInputSeq;
	}

	/**
	 * @param nextSnFInputSeq
	 *            the nextSnFInputSeq to set
	 */
	public void setNextSnFInputSeq(Long nextSnFInputSeq) {
		this.nextSnFInputSeq = nextSnFInputSeq;
	}

	/**
	 * @return the sagMpOptionSetName
	 */
	public String getSagMpOptionSetName() {
		// The method names say SagMpOptionSetName, but they read and write the field
		// sagMpOptionSet.
		return sagMpOptionSet;
	}

	/**
	 * @param sagMpOptionSetName
	 *            the sagMpOptionSetName to set
	 */
	public void setSagMpOptionSetName(String sagMpOptionSetName) {
		this.sagMpOptionSet = sagMpOptionSetName;
	}

	/**
	 * @return the snlId
	 */
	public String getSnlId() {
		return snlId;
	}

	/**
	 * @param snlId
	 *            the snlId to set
	 */
	public void setSnlId(String snlId) {
		this.snlId = snlId;
	}

	/**
	 * @return the sagMpOptionSetGroup
	 */
	public String getSagMpOptionSetGroup() {
		return sagMpOptionSetGroup;
	}

	/**
	 * @param sagMpOptionSetGroup
	 *            the sagMpOptionSetGroup to set
	 */
	public void setSagMpOptionSetGroup(String sagMpOptionSetGroup) {
		this.sagMpOptionSetGroup = sagMpOptionSetGroup;
	}

}
