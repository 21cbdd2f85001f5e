package com.ibm.dnf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The outstanding-request queue: responses take their request by id, the watchdog peeks the oldest. */
public class MemoryQueueTest {
	private static Identifiable request(final String id) {
		return new Identifiable() {
			public String getId() {
				return id;
			}
		};
	}

	@Test
	public void getByIdRemovesThatRequestAndPeekShowsTheOldest() throws Exception {
		MemoryQueue queue = new MemoryQueue("OSM");
		Identifiable first = request("01");
		Identifiable second = request("02");
		queue.putMessage(first, Queue.defaultPMO);
		queue.putMessage(second, Queue.defaultPMO);

		GetIdMessageOptions byId = new GetIdMessageOptions();
		byId.fExceptionIfNoMsgAvailable = false;
		byId.messageId = "02";
		assertSame(second, queue.getMessage(byId));
		assertNull(queue.getMessage(byId));

		GetIdMessageOptions peek = new GetIdMessageOptions();
		peek.fWait = true;
		peek.fRemove = false;
		assertSame(first, queue.getMessage(peek));
		assertSame(first, queue.getMessage(peek));

		byId.fExceptionIfNoMsgAvailable = true;
		try {
			queue.getMessage(byId);
			fail("absent id gave no exception");
		} catch (QueueException ex) {
			assertEquals("com.queueNoMessage", ex.msgKey);
		}
	}

	@Test
	public void inhibitGetEndsAWaitingGet() throws Exception {
		final MemoryQueue queue = new MemoryQueue("OSM");
		final CountDownLatch failed = new CountDownLatch(1);
		new Thread() {
			public void run() {
				GetIdMessageOptions gmo = new GetIdMessageOptions();
				gmo.fWait = true;
				try {
					queue.getMessage(gmo);
				} catch (QueueException ex) {
					failed.countDown();
				}
			}
		}.start();
		Thread.sleep(100);
		queue.setInhibitGet(1);
		assertTrue(failed.await(5, TimeUnit.SECONDS));
	}
}
