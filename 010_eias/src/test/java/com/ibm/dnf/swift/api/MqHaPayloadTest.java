/*
 * Round-trips MqHaPayload in both directions. Request and response objects are filled in,
 * serialized to bytes and read back through the read helper, which uses a UTF-8
 * ByteArrayInputOutput and a blank-format descriptor. The response test covers a status block, an
 * envelope with only an application id, and basic mode with neither. The last test requires
 * malformed bytes to throw MqHaException.
 */
package com.ibm.dnf.swift.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ibm.dnf.mq.msg.MqBaseDataDescription;
import com.ibm.dnf.swift.snp.SwGblStatusAttributes;
import com.ibm.dnf.util.ByteArrayInputOutput;

import org.junit.Test;

public class MqHaPayloadTest
{
    /**
     * é and à are two bytes each in UTF-8, so the letter's byte count and character count differ.
     */
    private static final String LETTER = "<SwInt:ExchangeRequest>d\u00e9j\u00e0</SwInt:ExchangeRequest>";

    /**
     * fRequest tells the constructor which of the two layouts, request or response, to expect.
     */
    private static MqHaPayload read(boolean fRequest, byte[] bytes) throws Exception
    {
        return new MqHaPayload(fRequest, new ByteArrayInputOutput(bytes, false, "UTF-8"),
            new MqBaseDataDescription(273, 1208, "        "));
    }

    @Test
    public void requestRoundTrip() throws Exception
    {
        MqHaPayload request = new MqHaPayload(true, 1208, "UTF-8");
        request.version = "01";
        MqHaEnvelope envelope = new MqHaEnvelope("PARTNER1");
        envelope.contextId = "CTX-1";
        envelope.msgFormat = "SwInt";
        envelope.sender = "OPER1";
        envelope.senderAuth = "AUTH1";
        envelope.receiver = "RCV1";
        envelope.localAuth = "LAU1";
        envelope.applicationStatus = "OK";
        request.setEnvelope(envelope);
        request.setLetter(LETTER);
        byte[] bytes = request.serialize();
        // The expected size is the two-byte version, 773 bytes before the letter, and the letter
        // measured in UTF-8 bytes rather than characters.
        assertEquals(2 + 773 + LETTER.getBytes("UTF-8").length, bytes.length);

        MqHaPayload back = read(true, bytes);
        assertEquals("01", back.version);
        assertEquals(LETTER, back.getLetter());
        MqHaEnvelope got = back.getEnvelope();
        assertEquals("PARTNER1", got.applicationId);
        assertEquals("CTX-1", got.contextId);
        assertEquals("SwInt", got.msgFormat);
        assertEquals("OPER1", got.sender);
        assertEquals("AUTH1", got.senderAuth);
        assertEquals("RCV1", got.receiver);
        assertEquals("LAU1", got.localAuth);
        assertEquals("OK", got.applicationStatus);
        // With an envelope present the format comes back as the blank one the descriptor passed
        // in; in the basic-mode case it is MQSTR instead.
        assertEquals("        ", back.getFormat());
    }

    @Test
    public void responseRoundTrip() throws Exception
    {
        MqHaPayload response = new MqHaPayload(false, 1208, "UTF-8");
        response.version = "01";
        response.status = new SwGblStatusAttributes();
        response.status.severity = "Fatal";
        response.status.code = "Sw.Gbl.InvalidMessage";
        response.status.text = "bad letter";
        response.status.action = "resend";
        response.setLetter("");
        MqHaPayload back = read(false, response.serialize());
        // A response that carries a status reads back without an envelope.
        assertNull(back.getEnvelope());
        assertEquals("Fatal", back.status.severity);
        assertEquals("Sw.Gbl.InvalidMessage", back.status.code);
        assertEquals("bad letter", back.status.text);
        assertEquals("resend", back.status.action);
        assertEquals("", back.getLetter());

        response.status = null;
        response.setEnvelope(new MqHaEnvelope("PARTNER1"));
        response.setLetter(LETTER);
        back = read(false, response.serialize());
        assertEquals("PARTNER1", back.getEnvelope().applicationId);
        // Envelope fields that were never set come back as null, not as empty strings.
        assertNull(back.getEnvelope().contextId);
        assertEquals(LETTER, back.getLetter());

        // without envelope (basic mode) the payload is the letter alone
        response.setEnvelope(null);
        back = read(false, response.serialize());
        // response.version is still "01", yet no version is read back, because in basic mode the
        // bytes hold the letter alone.
        assertNull(back.version);
        assertNull(back.getEnvelope());
        assertEquals(LETTER, back.getLetter());
        assertEquals("MQSTR   ", back.getFormat());
    }

    @Test
    public void malformedEnvelopeRefused() throws Exception
    {
        // Each payload starts like a versioned one but holds only a fragment before the letter,
        // tried in the response and the request direction in turn.
        assertRefused(false, "01X" + LETTER);
        assertRefused(true, "01PARTNER1 " + LETTER);
    }

    /**
     * Passes only if reading throws MqHaException; fail() throws AssertionError, which the empty
     * catch does not swallow.
     */
    private static void assertRefused(boolean fRequest, String payload) throws Exception
    {
        try
        {
            read(fRequest, payload.getBytes("UTF-8"));
            fail();
        }
        catch (MqHaException e)
        {
        }
    }
}
