/*
 * Holds the parameters of a check request: direction, own and correspondent BIC, service, request
 * type, timestamp and messaging service. It is filled field by field, through the six-argument
 * constructor, or from TransferOptions. In the TransferOptions case, both BICs come from the local
 * and remote DNs via getBIC8FromDn and are upper-cased.
 */
package com.ibm.dnf.efa.common.handler.rm;

import com.ibm.dnf.efa.common.optionset.TransferOptions;

public class RMInputData {

	static final String copyright = "\n/*\n * Licensed materials - Property of Example Corp.\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Corp.\n */\n";

	protected RMDirectionEnum direction;

	protected String ownBIC;

	protected String correspondentBIC;

	protected String service;

	protected MessagingServiceEnum messagingService;

	protected String requestType;

	protected Long timestamp;

	/**
	 * Returns the value of the second-to-last component of the DN, or null if there is none.
	 */
	public static final String getBIC8FromDn(String dn) {
		String BIC8 = null;
		if (dn != null) {
			// Splitting on commas keeps any spaces and drops trailing empty pieces. For
			// "cn=a,o=abcdxxyy,o=root" there are three parts, the second-to-last is "o=abcdxxyy",
			// and the text after its first '=' is "abcdxxyy". A one-part DN or a part without '='
			// gives null.
			String[] components = dn.split(",");
			if (components.length >= 2) {
				String component = components[components.length - 2];
				int index = component.indexOf('=');
				if (index >= 0) {
					BIC8 = component.substring(index + 1);
				}
			}
		}
		return BIC8;
	}

	/**
	 * Constructor with no parameters
	 */
	public RMInputData() {
	}

	public RMInputData(RMDirectionEnum direction, String ownBIC, String correspondentBIC, String service, String requestType, Long timestamp) {
		this.direction = direction;
		this.ownBIC = ownBIC;
		this.correspondentBIC = correspondentBIC;
		this.service = service;
		// Both filling constructors fix the messaging service to IA_FA; the no-argument
		// constructor leaves it null.
		this.messagingService = MessagingServiceEnum.IA_FA;
		this.requestType = requestType;
		this.timestamp = timestamp;
	}
	
	public RMInputData(RMDirectionEnum direction, TransferOptions transferOptions) {
		// transferOptions must not be null or this call throws NullPointerException. A null DN
		// only leaves the BIC null, and upper-casing is then skipped.
		this.ownBIC = getBIC8FromDn(transferOptions.getLocalDN());
		if (this.ownBIC != null) {
			this.ownBIC = this.ownBIC.toUpperCase();
		}
		this.correspondentBIC = getBIC8FromDn(transferOptions.getRemoteDN());
		if (this.correspondentBIC != null) {
			this.correspondentBIC = this.correspondentBIC.toUpperCase();
		}
		this.direction = direction;
		this.service = transferOptions.getService();
		this.messagingService = MessagingServiceEnum.IA_FA;
		this.requestType = transferOptions.getRequestType();
		// The timestamp is the construction time in epoch milliseconds, not a value taken from the
		// transfer options.
		this.timestamp = System.currentTimeMillis();
	}

	public void setDirection(RMDirectionEnum direction) {
		this.direction = direction;
	}

	public RMDirectionEnum getDirection() {
		return direction;
	}

	public void setOwnBIC(String ownBIC) {
		this.ownBIC = ownBIC;
	}

	public String getOwnBIC() {
		return ownBIC;
	}

	public void setCorrespondentBIC(String correspondentBIC) {
		this.correspondentBIC = correspondentBIC;
	}

	public String getCorrespondentBIC() {
		return correspondentBIC;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getService() {
		return service;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public Long getTimestamp() {
		return timestamp;
	}
}
