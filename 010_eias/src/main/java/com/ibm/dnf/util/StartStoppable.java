package com.ibm.dnf.util;

/** A server that runs in its own thread. */
public interface StartStoppable {
	void start();

	void stop(boolean fWait);

	void waitUntilStopped();
}
