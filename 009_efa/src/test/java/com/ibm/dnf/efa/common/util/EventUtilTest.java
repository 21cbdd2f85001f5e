/*
 * Checks EventUtil: createEvents builds an event chain from a message id and an exception, and
 * logEvents writes that chain as text. With both given, the outer event references the exception's
 * event, which hangs below it; with no message id the exception's event comes back alone, and with
 * neither, null. Logging is captured by a handler on a private logger.
 */
package com.ibm.dnf.efa.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.optionset.HeaderFields;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class EventUtilTest {

	@Test
	public void createEventsNestsTheExceptionAndCompletesEveryEvent() {
		HeaderFields header = new HeaderFields("BG1", "MG1", "EXT1");
		// Its id and parameters become the nested event.
		MsgValidationException cause = new MsgValidationException("DNFO0442E", new String[] { "G1" });

		EventData event = EventUtil.createEvents(header, "SEND", "DNF_O_FT", "DNFO1131E",
				new String[] { "MSG1", "INITIATED", EventUtil.MSGID_EVTUTIL_REF_NESTED_ID }, cause);

		assertEquals("DNFO1131E", event.getEventId());
		// the reference to the nested event now names it
		assertArrayEquals(new String[] { "MSG1", "INITIATED", "DNFO0442E" }, event.getParameters());
		EventData nested = event.getNested();
		assertEquals("DNFO0442E", nested.getEventId());
		assertArrayEquals(new String[] { "G1" }, nested.getParameters());
		assertNull(nested.getNested());
		// Header, search key and service given to createEvents reach both events, and each gets
		// the component DnfEfa.
		for (EventData e : new EventData[] { event, nested }) {
			assertSame(header, e.getHeaderFields());
			assertEquals("SEND", e.getSearchKey());
			assertEquals("DNF_O_FT", e.getService());
			assertEquals("DnfEfa", e.getComponent());
		}
	}

	@Test
	public void withoutMessageIdTheExceptionsEventsAreReturned() {
		EventData event = EventUtil.createEvents(null, "RECEIVE", "DNF_O_FT", null, null,
				new MsgValidationException("DNFO0442E", new String[] { "G2" }));

		assertEquals("DNFO0442E", event.getEventId());
		assertEquals("RECEIVE", event.getSearchKey());
		// With neither message id nor exception there is nothing to report.
		assertNull(EventUtil.createEvents(null, "RECEIVE", "DNF_O_FT", null, null, null));
	}

	@Test
	public void logEventsWritesOneLineOfTextPerEvent() {
		Logger logger = Logger.getLogger("EventUtilTest");
		final List<String> lines = new ArrayList<String>();
		// Without parent handlers the records reach only the list below.
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			// getMessage returns the raw message, so the assertions show logEvents hands over
			// finished text, not a pattern with parameters.
			public void publish(LogRecord r) { lines.add(r.getMessage()); }
			public void flush() { }
			public void close() { }
		});
		EventData event = EventUtil.createRawEvent("DNFO1131E", new String[] { "MSG1", "INITIATED", "DNFO0442E" });
		event.setNested(EventUtil.createRawEvent("DNFO0442E", new String[] { "G1" }));

		// The prefix starts each line; the outer event is logged first, then its nested one.
		EventUtil.logEvents(logger, Level.WARNING, "FSM 7: ", event);

		assertEquals(2, lines.size());
		assertEquals("FSM 7: DNFO1131E Restart of transfer 'MSG1' in state 'INITIATED' failed; see event 'DNFO0442E'.",
				lines.get(0));
		assertEquals("FSM 7: DNFO0442E SAG MP option set group 'G1' does not exist.", lines.get(1));
	}
}
