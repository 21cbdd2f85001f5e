/*
 * Checks how MessageID turns an ID and parameters into text, both directly and through
 * MsgValidationException and Reason, and how an event ID leads back to its response ID.
 */
package com.ibm.dnf.efa.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;

import org.junit.Test;

public class MessageIDTest {

	@Test
	public void exceptionsAndReasonsCarryTheFormattedText() {
		assertEquals("SAG MP option set group 'G1' does not exist.",
				new MsgValidationException("DNFO0442E", new String[] { "G1" }).getMessage());

		// The parameters come in the order channel, state, command, yet the text names the command
		// first: 'Close' … 'CH1' … 'CLOSED'. This shows the parameters are not placed in the order
		// they are given. Reason keeps the ID as its value and the formatted text as its
		// explanation.
		Reason reason = new Reason(1L, CodeEnum.FAILED, "DNFO0520E", new String[] { "CH1", "CLOSED", "Close" });
		assertEquals("DNFO0520E", reason.getValue());
		assertEquals("Command 'Close' is not permitted for channel 'CH1' in state 'CLOSED'.", reason.getExplanation());
	}

	@Test
	public void parametersFillTheirPlaceholdersByName() {
		MessageID ids = MessageID.getInstance();
		// a missing parameter leaves its placeholder empty
		assertEquals("Channel '' does not exist.", ids.getMessageText("DNFO0519I", new String[0]));
		// A null parameter array gives null, whereas an empty array gives the text with its
		// placeholder left empty.
		assertNull(ids.getMessageText("DNFO0519I", null));
		// An unknown ID gives null.
		assertNull(ids.getMessageText("DNFO9999E", new String[] { "x" }));
	}

	@Test
	public void mqErrorEventShowsTheReasonCode() {
		assertEquals("WebSphere MQ error for queue 'SAG.LFT' on queue manager 'QM1'; MQ completion code='2', MQ reason code='2009'.",
				MessageID.getInstance().getMessageText("DNFO3251E", new String[] { "SAG.LFT", "QM1", "2", "2009" }));
	}

	@Test
	public void anEventLeadsToTheResponseOfTheSameLookupId() {
		// DNFO0302E is stored as event template DNFO0352E and as response template DNFO0302E
		EventData event = new EventData("DNFO0302E", null);
		assertEquals("DNFO0352E", event.getEventId());
		assertEquals("DNFO0302E", MessageID.getInstance().getResponseIdForEventId(event.getEventId()));
		// an event without response
		assertNull(MessageID.getInstance().getResponseIdForEventId("DNFO1131E"));
	}
}
