package com.ibm.dnf.util;

/**
 * A signal between threads that stays set until reset: waitForTrigger returns at once while it
 * is set and otherwise waits until another thread calls trigger.
 */
public class Trigger {
	public String name;
	private boolean fSet;

	public Trigger(String name) {
		this(name, false);
	}

	public Trigger(String name, boolean fSet) {
		this.name = name;
		this.fSet = fSet;
	}

	public synchronized void trigger() {
		fSet = true;
		notifyAll();
	}

	public synchronized void resetTrigger() {
		fSet = false;
	}

	/** Waits until the trigger is set. An interrupt also ends the wait and stays pending. */
	public synchronized void waitForTrigger() {
		while (!fSet) {
			try {
				wait();
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
