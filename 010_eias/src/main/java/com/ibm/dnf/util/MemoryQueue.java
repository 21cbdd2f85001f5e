package com.ibm.dnf.util;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * A Queue in memory, first in first out. A get by id finds the message whose
 * Identifiable.getId() equals GetIdMessageOptions.messageId.
 */
public class MemoryQueue implements Queue, Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	private final LinkedList<Object> messages = new LinkedList<Object>();
	private boolean fGetInhibited;

	public MemoryQueue(String name) {
		this.name = name;
	}

	public synchronized void putMessage(Object message, Object pmo) throws QueueException {
		messages.addLast(message);
		notifyAll();
	}

	/** Takes or looks at a message as gmo says (see GetIdMessageOptions). */
	public synchronized Object getMessage(GetIdMessageOptions gmo) throws QueueException {
		for (;;) {
			if (fGetInhibited)
				throw new QueueException("com.queueGetInhibited", new Object[] { name });
			for (Iterator<Object> it = messages.iterator(); it.hasNext();) {
				Object message = it.next();
				if (gmo.messageId == null || gmo.messageId.equals(((Identifiable)message).getId())) {
					if (gmo.fRemove)
						it.remove();
					return message;
				}
			}
			if (!gmo.fWait) {
				if (gmo.fExceptionIfNoMsgAvailable)
					throw new QueueException("com.queueNoMessage", new Object[] { name, gmo.messageId });
				return null;
			}
			try {
				wait();
			} catch (InterruptedException ex) {
				throw new QueueException("com.queueGetInterrupted", new Object[] { name });
			}
		}
	}

	public synchronized void setInhibitGet(int inhibit) {
		fGetInhibited = inhibit != 0;
		notifyAll();
	}
}
