package com.ibm.dnf.util;

/**
 * Options of Queue.getMessage. messageId null takes the oldest message, otherwise the message
 * with that id (Identifiable.getId). fWait waits until a message is there; fRemove takes it off
 * the queue rather than only looking at it. When no message is there and no wait is asked for,
 * the get throws a QueueException if fExceptionIfNoMsgAvailable is set and returns null if not.
 */
public class GetIdMessageOptions {
	public boolean fWait = false;
	public boolean fRemove = true;
	public boolean fExceptionIfNoMsgAvailable = true;
	public String messageId;
}
