package com.ibm.dnf.util;

/**
 * A fixed number of slots, such as the requests that may be under way at one time. acquire takes
 * a slot and release gives it back. stop makes every acquire, waiting ones included, fail with a
 * StopRequestException until reset; the slots taken stay counted.
 */
public class Slots {
	private final int iSize;
	private int iFree;
	private boolean fStopped;

	public Slots(int iSize) {
		this.iSize = iSize;
		this.iFree = iSize;
	}

	/**
	 * Takes a slot. With fWait it waits while none is free; without, it takes one even if all are
	 * taken, so that later acquires wait until enough are given back.
	 */
	public synchronized void acquire(boolean fWait) throws StopRequestException {
		while (fWait && iFree <= 0 && !fStopped) {
			try {
				wait();
			} catch (InterruptedException ex) {
				throw new StopRequestException();
			}
		}
		if (fStopped)
			throw new StopRequestException();
		iFree--;
	}

	/** Gives a slot back. If fExceptionIfStopped and the slots are stopped, it also throws. */
	public synchronized void release(boolean fExceptionIfStopped) throws StopRequestException {
		if (iFree < iSize)
			iFree++;
		notifyAll();
		if (fStopped && fExceptionIfStopped)
			throw new StopRequestException();
	}

	/** Ends a stop. */
	public synchronized void reset() {
		fStopped = false;
	}

	public synchronized void stop() {
		fStopped = true;
		notifyAll();
	}
}
