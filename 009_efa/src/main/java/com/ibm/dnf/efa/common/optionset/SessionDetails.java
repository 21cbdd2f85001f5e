package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.optionset.en.EfaOrderByEnum;

import java.util.Date;

/**
 * Session Details as they are in Vault
 */
public class SessionDetails {
	/**
	 * This is a plain holder with no validation. Every field starts as null, and setters keep the
	 * reference they are given.
	 */
	static final String copyright = "\n/*\n" + " * Licensed materials - Property of Acme\n *\n" + " * 5655-FIN\n" + " * 5724-D96\n" + " *\n" + " * (C) Copyright Acme Corp. 2002, 2011\n" + " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Acme Corp.\n" + " */\n";

	/** Queue name */
	protected String queueName;
	/** Session status */
	protected FSMStateEnum sessionStatus;
	/** Session ID */
	protected String sessionId;
	/** Highest Order Sequence Number */
	protected Integer highestOSN;
	/** User */
	protected String userDN;
	/** recovery mode */
	protected Boolean recoveryMode;
	/** Order by */
	protected EfaOrderByEnum order;
	/** last activity */
	protected Date lastActivity;
	/** application reference */
	protected String optionSetNumber;
	/** application Identifier */
	protected String optionSetName;
	/** SnL identifier */
	protected String snlId;
	/** last status update */
	protected Date lastStatusUpdate;

	/**
	 * @return queueName
	 */
	public String getQueueName() {
		return queueName;
	}

	/**
	 * @param queueName
	 */
	public void setQueueName(final String queueName) {
		this.queueName = queueName;
	}

	/**
	 * @return sessionStatus
	 */
	public FSMStateEnum getSessionStatus() {
		return sessionStatus;
	}

	/**
	 * @param sessionStatus
	 */
	public void setSessionStatus(final FSMStateEnum sessionStatus) {
		this.sessionStatus = sessionStatus;
	}

	/**
	 * @return sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * @param sessionId
	 */
	public void setSessionId(final String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * @return leastHighestOSN
	 */
	public Integer getHighestOSN() {
		// The value is null until set.
		return highestOSN;
	}

	/**
	 * @param leastHighestOSN
	 */
	public void setHighestOSN(final Integer leastHighestOSN) {
		highestOSN = leastHighestOSN;
	}

	/**
	 * @return userDN
	 */
	public String getUserDN() {
		return userDN;
	}

	/**
	 * @param userDN
	 */
	public void setUserDN(final String userDN) {
		this.userDN = userDN;
	}

	/**
	 * @return recoveryMode
	 */
	public Boolean isRecoveryMode() {
		// The value may be null when never set. Unboxing it to boolean then throws
		// NullPointerException.
		return recoveryMode;
	}

	/**
	 * @param recoveryMode
	 */
	public void setRecoveryMode(final Boolean recoveryMode) {
		this.recoveryMode = recoveryMode;
	}

	/**
	 * @return order
	 */
	public EfaOrderByEnum getOrder() {
		return order;
	}

	/**
	 * @param order
	 */
	public void setOrder(final EfaOrderByEnum order) {
		this.order = order;
	}

	/**
	 * @return lastActivity
	 */
	public Date getLastActivity() {
		return lastActivity;
	}

	/**
	 * @param lastActivity
	 */
	public void setLastActivity(final Date lastActivity) {
		// The Date is stored by reference, so a caller that later changes it changes this object
		// too.
		this.lastActivity = lastActivity;
	}

	/**
	 * @return appReference
	 */
	public String getOptionSetNumber() {
		return optionSetNumber;
	}

	/**
	 * @param appReference
	 */
	public void setOptionSetNumber(final String appReference) {
		optionSetNumber = appReference;
	}

	/**
	 * @return appIdent
	 */
	public String getOptionSetName() {
		return optionSetName;
	}

	/**
	 * @param appIdent
	 */
	public void setOptionSetName(final String appIdent) {
		optionSetName = appIdent;
	}

	/**
	 * @return snlId
	 */
	public String getSnlId() {
		return snlId;
	}

	/**
	 * @param snlId
	 */
	public void setSnlId(final String snlId) {
		this.snlId = snlId;
	}

	/**
	 * @return lastStatusUpdate
	 */
	public Date getLastStatusUpdate() {
		return lastStatusUpdate;
	}

	/**
	 * @param lastStatusUpdate
	 */
	public void setLastStatusUpdate(final Date lastStatusUpdate) {
		// The Date is stored by reference, as in setLastActivity.
		this.lastStatusUpdate = lastStatusUpdate;
	}
}
