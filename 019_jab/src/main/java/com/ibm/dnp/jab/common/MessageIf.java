package com.ibm.dnp.jab.common;

/**
 * This MessageIf interface is the base interface for the message 
 * representations. It provides the common message characteristics.
 */
public interface MessageIf {

	// copyright string constant
	String COPYRIGHT = "\n Licensed materials - Property of Northwind" +
		"\n\n 5655-FIN" +
		"\n 5724-D96" +
		"\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved." +
		"\n\n US Government Users Restricted Rights - Use, duplication" +
		"\n or disclosure restricted by GSA ADP Schedule Contract" +
		"\n with Northwind Ltd.\n";
	
	/**
	 * Sets the message Id
	 * <pre>
	 * @param messageId
	 *             <pre>
	 *             byte[]
	 *             </pre>
	 */
	public void setMessageId(byte[] messageId);

	/**
	 * Sets the reply to queue name
	 * <pre>
	 * @param replyToQueue
	 *             <pre>
	 *             String
	 *             </pre>
	 */
	public void setReplyToQueue(String replyToQueue);

	/**
	 * Sets the reply to queue manager name
	 * <pre>
	 * @param replyToQueueManager
	 *             <pre>
	 *             String
	 *             </pre>
	 */
	public void setReplyToQueueManager(String replyToQueueManager);

	/**
	 * Sets the user id
	 * 
	 * @param userId
	 *             <pre>
	 *             String
	 *             </pre>
	 */
	public void setUserId(String userId);

	/**
	 * Returns the message id
	 * <pre>
	 * @return <pre>
	 *        byte[]
	 *        </pre>
	 */
	public byte[] getMessageId();
	/**
	 * Returns the reply to queue name
	 * <pre>
	 * @return <pre>
	 *         String
	 *         </pre>
	 */
	public String getReplyToQueue();

	/**
	 * Returns the reply to queue manager name
	 * <pre>
	 * @return <pre>
	 *         String
	 *         </pre>
	 */
	public String getReplyToQueueManager();

	/**
	 * Returns the user id
	 * <pre>
	 * @return <pre>
	 *         String
	 *         </pre>
	 */
	public String getUserId();
}
