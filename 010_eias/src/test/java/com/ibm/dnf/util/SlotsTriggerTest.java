/*
 * Tests Slots, a counted window that blocks acquire once every slot is taken, and Trigger, a flag
 * that threads wait on. Each test starts a helper thread that blocks. A CountDownLatch wait of 200
 * ms that does not fire shows the thread is still blocked. A second wait of up to 5 s then shows
 * it wakes after release, stop or trigger.
 */
package com.ibm.dnf.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The sender window (Slots) and the Trigger that starts the servers. */
public class SlotsTriggerTest {

	/** A thread that acquires one slot and counts down when it has it; stopped counts as done. */
	private static Thread acquirer(final Slots slots, final CountDownLatch acquired, final boolean[] stopped) {
		Thread t = new Thread() {
			public void run() {
				try {
					slots.acquire(true);
				} catch (StopRequestException ex) {
					stopped[0] = true;
				}
				// Counted down on both paths, so the latch only shows that the thread woke;
				// stopped[0] tells which path it took.
				acquired.countDown();
			}
		};
		t.start();
		return t;
	}

	@Test
	public void acquireBlocksAtWindowSizeUntilReleaseOrStop() throws Exception {
		Slots slots = new Slots(2);
		slots.acquire(true);
		slots.acquire(true);
		boolean[] stopped = new boolean[1];
		CountDownLatch acquired = new CountDownLatch(1);
		acquirer(slots, acquired, stopped);
		// Two acquires filled the window of two, so this third one must wait.
		assertFalse(acquired.await(200, TimeUnit.MILLISECONDS));
		slots.release(false);
		assertTrue(acquired.await(5, TimeUnit.SECONDS));
		assertFalse(stopped[0]);

		// The woken acquirer took the released slot, so the window is full again and this acquirer
		// blocks too; stopped[0] is still false, so the later true can only come from stop().
		acquired = new CountDownLatch(1);
		acquirer(slots, acquired, stopped);
		assertFalse(acquired.await(200, TimeUnit.MILLISECONDS));
		slots.stop();
		assertTrue(acquired.await(5, TimeUnit.SECONDS));
		assertTrue(stopped[0]);
	}

	@Test
	public void triggerWakesWaiterAndStaysSetUntilReset() throws Exception {
		final Trigger trigger = new Trigger("test");
		final CountDownLatch woken = new CountDownLatch(1);
		new Thread() {
			public void run() {
				trigger.waitForTrigger();
				woken.countDown();
			}
		}.start();
		assertFalse(woken.await(200, TimeUnit.MILLISECONDS));
		trigger.trigger();
		assertTrue(woken.await(5, TimeUnit.SECONDS));
		trigger.waitForTrigger();   // still set: returns at once

		// Without the reset the flag would stay set and the second waiter would return at once.
		trigger.resetTrigger();
		final CountDownLatch again = new CountDownLatch(1);
		Thread waiter = new Thread() {
			public void run() {
				trigger.waitForTrigger();
				again.countDown();
			}
		};
		waiter.start();
		assertFalse(again.await(200, TimeUnit.MILLISECONDS));
		trigger.trigger();
		assertTrue(again.await(5, TimeUnit.SECONDS));
	}
}
