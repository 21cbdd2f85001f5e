package com.ibm.dnp.jab.common;

/**
 * This class holds the header values of a message.
 * <pre>
 * The following values are held:
 * 
 * “BusinessGroup” header value
 * “MessageGroup” header value
 * “ExternalMessageId” header value
 * </pre>
 */
public class HeaderFields {

	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Northwind" +
		"\n\n 5655-FIN" +
		"\n 5724-D96" +
		"\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved." +
		"\n\n US Government Users Restricted Rights - Use, duplication" +
		"\n or disclosure restricted by GSA ADP Schedule Contract" +
		"\n with Northwind Ltd.\n";

	/**
	 * All three values may be null: the no-argument constructor leaves them unset, and no
	 * constructor or setter checks its input.
	 */
	protected String businessGroup;
	protected String messageGroup;
	protected String externalMessageId;
	
	/**
	 * HeaderFields constructor
	 */
	public HeaderFields() {
		
	}
	
	/**
	 * HeaderFields constructor
	 * 
	 * @param businessGroup
	 * @param messageGroup
	 * @param externalMessageId
	 */
	public HeaderFields(String businessGroup, String messageGroup, String externalMessageId) {
		// Values are stored as given; the fields are protected, so subclasses can also set them
		// directly.
		this.businessGroup = businessGroup;
		this.messageGroup = messageGroup;
		this.externalMessageId = externalMessageId;
	}
	
	/**
	 * Sets the business group value.
	 * 
	 * @param businessGroup
	 * <pre>
	 * String
	 * </pre>
	 */
	public void setBusinessGroup(String businessGroup) {
		this.businessGroup = businessGroup;
	}
	
	/**
	 * Sets the message group value.
	 * 
	 * @param messageGroup
	 * <pre>
	 * String
	 * </pre>
	 */
	public void setMessageGroup(String messageGroup) {
		this.messageGroup = messageGroup;
	}
	
	/**
	 * Sets the external message id value.
	 * 
	 * @param externalMessageId
	 * <pre>
	 * String
	 * </pre>
	 */
	public void setExternalMessageId(String externalMessageId) {
		this.externalMessageId = externalMessageId;
	}
	
	/**
	 * Returns the business group value.
	 *  
	 * @return
	 * <pre>
	 * String
	 * </pre>
	 */
	public String getBusinessGroup() {
		return this.businessGroup;
	}
	
	/**
	 * Returns the message group value.
	 *  
	 * @return
	 * <pre>
	 * String
	 * </pre>
	 */
	public String getMessageGroup() {
		return this.messageGroup;
	}
	
	/**
	 * Returns the external message id value.
	 *  
	 * @return
	 * <pre>
	 * String
	 * </pre>
	 */
	public String getExternalMessageId() {
		return this.externalMessageId;
	}
	
	@Override
	public String toString() {
		// A null field prints as the text null, for example
		// {BusinessGroup=BG1,MessageGroup=null,ExternalMessageId=X9}.
		StringBuffer buffer = new StringBuffer();
		buffer.append("{BusinessGroup=").append(this.businessGroup);
		buffer.append(",MessageGroup=").append(this.messageGroup);
		buffer.append(",ExternalMessageId=").append(this.externalMessageId);
		buffer.append("}");
		return buffer.toString();
	}
}
