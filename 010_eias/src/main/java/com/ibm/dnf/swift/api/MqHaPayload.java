package com.ibm.dnf.swift.api;

import com.ibm.dnf.mq.msg.MqBaseDataDescription;
import com.ibm.dnf.mq.msg.MqDataDescription;
import com.ibm.dnf.mq.msg.MqMessageException;
import com.ibm.dnf.mq.msg.MqMessageOps;
import com.ibm.dnf.swift.snp.SwGblStatusAttributes;
import com.ibm.dnf.util.ByteArrayInputOutput;
import com.ibm.mq.constants.MQConstants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * A gateway payload in MQHA form: an optional fixed-width envelope, then the letter (an XML
 * primitive). The envelope starts with its version, "01". A response then has an indicator, 'F'
 * for an envelope or 'T' for a status. The envelope is application id 20, context id 300, message
 * format 20, sender 20, sender authentication 80, receiver 20, local authentication 260,
 * application status 20, MQ correlation id 24 and letter length 9 characters; a status is
 * severity 10, code 30, data 260, text 260 and action 260. Fields are padded with blanks.
 * Without envelope and status the payload is the letter alone.
 */
public class MqHaPayload extends MqBaseDataDescription
{
    /** The only envelope version. */
    public static final String VERSION_01 = "01";

    private static final int[] envelopeWidths = { 20, 300, 20, 20, 80, 20, 260, 20, 24, 9 };
    private static final int[] statusWidths = { 10, 30, 260, 260, 260 };

    public String version;
    public SwGblStatusAttributes status;

    private boolean fRequest;
    private MqHaEnvelope envelope;
    private String letter;

    /**
     * Reads a payload from io, whose description is dataDesc. It has an envelope or status if it
     * starts with version "01"; one cut short or with an indicator other than 'F' or 'T' is refused.
     */
    public MqHaPayload(boolean fRequest, ByteArrayInputOutput io, MqDataDescription dataDesc)
        throws MqHaException, MqMessageException, IOException
    {
        super(dataDesc.getEncoding(), dataDesc.getCCSID(), dataDesc.getFormat());
        this.fRequest = fRequest;
        charsetName = dataDesc.getCharsetName();
        int iStart = io.getPosition();
        if (io.available() >= 2 && io.readString(2).equals(VERSION_01))
        {
            version = VERSION_01;
            char indicator = fRequest ? 'F' : io.available() > 0 ? io.readString(1).charAt(0) : ' ';
            if (indicator == 'T')
            {
                String[] fields = readFields(io, statusWidths);
                status = new SwGblStatusAttributes();
                status.severity = fields[0];
                status.code = fields[1];
                status.text = fields[3];
                status.action = fields[4];
            }
            else if (indicator == 'F')
            {
                String[] fields = readFields(io, envelopeWidths);
                envelope = new MqHaEnvelope(fields[0]);
                envelope.contextId = fields[1];
                envelope.msgFormat = fields[2];
                envelope.sender = fields[3];
                envelope.senderAuth = fields[4];
                envelope.receiver = fields[5];
                envelope.localAuth = fields[6];
                envelope.applicationStatus = fields[7];
            }
            else
                throw new MqHaException("The MQHA response indicator is '" + indicator + "', not 'F' or 'T'.");
        }
        else
            io.setPosition(iStart);
        letter = io.readString(io.available());
    }

    private static String[] readFields(ByteArrayInputOutput io, int[] widths)
        throws MqHaException, IOException
    {
        String[] fields = new String[widths.length];
        for (int i = 0; i < widths.length; i++)
        {
            if (io.available() < widths[i])
                throw new MqHaException("The MQHA envelope is cut short.");
            fields[i] = io.readString(widths[i]).trim();
            if (fields[i].length() == 0)
                fields[i] = null;
        }
        return fields;
    }

    /** An empty payload in the given CCSID and charset. */
    public MqHaPayload(boolean fRequest, int iCCSID, String charsetName)
    {
        super(0, iCCSID, MQConstants.MQFMT_NONE);
        this.fRequest = fRequest;
        this.charsetName = charsetName;
    }

    /** A copy of another payload, as a request or as a response. */
    public MqHaPayload(boolean fRequest, MqHaPayload payload)
    {
        super(payload.iEncoding, payload.getCCSID(), payload.format);
        this.fRequest = fRequest;
        charsetName = payload.charsetName;
        version = payload.version;
        status = payload.status;
        envelope = payload.envelope;
        letter = payload.letter;
    }

    public MqHaEnvelope getEnvelope()
    {
        return envelope;
    }

    public void setEnvelope(MqHaEnvelope envelope)
    {
        this.envelope = envelope;
    }

    public String getLetter()
    {
        return letter;
    }

    public void setLetter(String letter)
    {
        this.letter = letter;
    }

    /** Sets the charset the payload is written in, and the CCSID with it. */
    public void setCharsetName(String charsetName)
    {
        this.charsetName = charsetName;
        iCCSID = MqMessageOps.getCCSID(charsetName);
    }

    /** The payload's MQ format: none with an envelope or status, a string for a letter alone. */
    public String getFormat()
    {
        return envelope != null || status != null ? MQConstants.MQFMT_NONE : MQConstants.MQFMT_STRING;
    }

    /** The payload's bytes in its charset: version, indicator, envelope or status, letter. */
    public byte[] serialize()
        throws UnsupportedEncodingException, IOException
    {
        String charset = getCharsetName();
        byte[] letterBytes = (letter != null ? letter : "").getBytes(charset);
        StringBuffer head = new StringBuffer();
        if (envelope != null || status != null)
        {
            head.append(pad(version != null ? version : VERSION_01, 2));
            if (!fRequest)
                head.append(status != null ? 'T' : 'F');
            if (status != null)
                appendFields(head, statusWidths, new String[] {
                    status.severity, status.code, null, status.text, status.action });
            else
                appendFields(head, envelopeWidths, new String[] {
                    envelope.applicationId, envelope.contextId, envelope.msgFormat, envelope.sender,
                    envelope.senderAuth, envelope.receiver, envelope.localAuth,
                    envelope.applicationStatus, null, Integer.toString(letterBytes.length) });
        }
        byte[] headBytes = head.toString().getBytes(charset);
        byte[] payload = new byte[headBytes.length + letterBytes.length];
        System.arraycopy(headBytes, 0, payload, 0, headBytes.length);
        System.arraycopy(letterBytes, 0, payload, headBytes.length, letterBytes.length);
        return payload;
    }

    private static void appendFields(StringBuffer head, int[] widths, String[] fields)
    {
        for (int i = 0; i < widths.length; i++)
            head.append(pad(fields[i], widths[i]));
    }

    /** The value cut or padded with blanks to the width. */
    private static String pad(String value, int iWidth)
    {
        StringBuffer padded = new StringBuffer(value != null ? value : "");
        padded.setLength(Math.min(padded.length(), iWidth));
        while (padded.length() < iWidth)
            padded.append(' ');
        return padded.toString();
    }
}
