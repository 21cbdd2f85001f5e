package com.ibm.dnf.util;

/** A queue of messages inside the program. */
public interface Queue {
	/** The put options of a plain put: the message goes to the end of the queue. */
	Object defaultPMO = new Object();

	void putMessage(Object message, Object pmo) throws QueueException;

	Object getMessage(GetIdMessageOptions gmo) throws QueueException;

	/** 1 inhibits gets: every get, waiting ones included, then fails. 0 allows them again. */
	void setInhibitGet(int inhibit);
}
