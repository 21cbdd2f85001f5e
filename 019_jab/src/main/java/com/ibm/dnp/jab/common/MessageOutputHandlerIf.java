package com.ibm.dnp.jab.common;

/**
 * MessageOutputHandlerIf
 * <pre>
 *	Interface that needs to be implemented by the specific implementations
 *	for sending (outbound) messages to message queues.
 *	
 *	It also provides an interface method for doing a backout on a message queue.
 * </pre>
 * 
 * @param <T>
 *            <pre>
 *            T extends MessageIf
 *            </pre>
 */
public interface MessageOutputHandlerIf<T extends MessageIf> {

	// copyright string constant
	String COPYRIGHT = "\n Licensed materials - Property of Northwind" +
		"\n\n 5655-FIN" +
		"\n 5724-D96" +
		"\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved." +
		"\n\n US Government Users Restricted Rights - Use, duplication" +
		"\n or disclosure restricted by GSA ADP Schedule Contract" +
		"\n with Northwind Ltd.\n";

	/**
     * send
     * 
     * This method sends a message on to a message queue.
     * 
	 * @param qmgrName
	 *            <pre>
	 *            String - the name of the queue manager
	 *            </pre>
	 * @param qName
	 *            <pre>
	 *            String - the name of the queue
	 *            </pre>
	 * @param message
	 *            <pre>
	 *            T - the message to send
	 *            </pre>
 	 * @param keepOpen
     *            <pre>
     *            boolean - keep open after sending
     *            </pre>
	 * @throws IllegalArgumentException
	 *             <pre>
	 *             thrown to signal that one of the method parameters is invalid
	 *             </pre>
	 * @throws MessageOutputException
	 *             <pre>
	 *             thrown to signal that the message could not be sent
	 *             </pre>
	 */
	void send(String qmgrName, String qName, T message, boolean keepOpen) throws IllegalArgumentException,
			MessageOutputException;

	/**
     * reply
     * 
     * This method sends a message on to a reply message queue.
     * 
	 * @param message
	 *            <pre>
	 *            T
	 *            </pre>
 	 * @param keepOpen
     *            <pre>
     *            boolean - keep open after sending
     *            </pre>
	 * @throws IllegalArgumentException
	 *             <pre>
	 *             thrown to signal that one of the method parameters is invalid
	 *             </pre>
	 * @throws MessageOutputException
	 *             <pre>
	 *             thrown to signal that the reply could not be sent
	 *             </pre>
	 */
	void reply(T message, boolean keepOpen) throws IllegalArgumentException, MessageOutputException;

	/**
     * backout
     * 
     * This method performs a backout on the message queue with the specified name
     * 
	 * @param qName
	 *            <pre>
	 *            String - the name of the queue
	 *            </pre>
	 * @throws MessageOutputException
	 *             <pre>
	 *             thrown to signal that the backout failed
	 *             </pre>
	 */
	void backout(String qName) throws MessageOutputException;
}
