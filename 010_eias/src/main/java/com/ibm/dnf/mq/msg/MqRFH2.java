package com.ibm.dnf.mq.msg;

import com.ibm.dnf.util.ByteArrayInputOutput;
import com.ibm.mq.MQMessage;
import com.ibm.mq.constants.MQConstants;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Vector;

/**
 * An MQRFH2 header. Its fixed part holds StrucId "RFH ", Version 2, StrucLength, the Encoding,
 * CodedCharSetId and Format of the data after the header (here: next), Flags and NameValueCCSID.
 * Then come the folders, each an XML string such as "&lt;ComIbmDni&gt;...&lt;/ComIbmDni&gt;"
 * led by its byte length and padded with blanks to a multiple of four bytes. The header's own
 * encoding and CCSID code its integers, StrucId and Format; the folders are coded in
 * NameValueCCSID, 1208 (UTF-8) unless a header read says otherwise.
 */
public class MqRFH2 extends MqBaseDataDescription
{
    private static final int iFixedLength = 36;

    /** The description of the data that follows the header. */
    public MqDataDescription next;

    /** The folders in header order; those read keep their padding, so the length stays as read. */
    private Vector<String> folders = new Vector<String>();
    private int iNameValueCCSID = MQConstants.MQCCSID_UTF_8;

    /** An empty header in the given encoding and CCSID. */
    public MqRFH2(int iEncoding, int iCCSID)
    {
        super(iEncoding, iCCSID, MQConstants.MQFMT_RF_HEADER_2);
    }

    /** An empty header coded as the description says, for example as the queue manager codes. */
    public MqRFH2(MqDataDescription dataDesc)
    {
        this(dataDesc.getEncoding(), dataDesc.getCCSID());
    }

    /**
     * Reads the header at the message's data position and leaves the position after it. The
     * description is the one of the message data; its format must name an MQRFH2 header.
     */
    public MqRFH2(MQMessage mqMessage, MqBaseDataDescription dataDesc)
        throws MqMessageException, IOException
    {
        this(dataDesc.getEncoding(), dataDesc.getCCSID());
        if (!MQConstants.MQFMT_RF_HEADER_2.equals(dataDesc.getFormat()))
            throw new MqMessageException("The data format is '" + dataDesc.getFormat() + "', not an MQRFH2 header.");
        if (mqMessage.getDataLength() < iFixedLength)
            throw new MqMessageException("The message data is too short for an MQRFH2 header.");
        byte[] fixedPart = new byte[iFixedLength];
        mqMessage.readFully(fixedPart);
        ByteArrayInputOutput io = new ByteArrayInputOutput(fixedPart, MqMessageOps.isIntegerReversed(iEncoding), getCharsetName());
        io.setPosition(8);
        int iStrucLength = io.readInt();
        if (iStrucLength < iFixedLength || iStrucLength - iFixedLength > mqMessage.getDataLength())
            throw new MqMessageException("The MQRFH2 length " + iStrucLength + " does not fit the message data.");
        byte[] rest = new byte[iStrucLength - iFixedLength];
        mqMessage.readFully(rest);
        byte[] header = Arrays.copyOf(fixedPart, iStrucLength);
        System.arraycopy(rest, 0, header, iFixedLength, rest.length);
        initialize(new ByteArrayInputOutput(header, MqMessageOps.isIntegerReversed(iEncoding), getCharsetName()));
    }

    /**
     * Reads the header from the data at the position of io, which must be coded in this header's
     * encoding and charset, and sets next to the description of the data after it.
     */
    public void initialize(ByteArrayInputOutput io)
        throws MqMessageException, IOException
    {
        int iStart = io.getPosition();
        if (io.available() < iFixedLength)
            throw new MqMessageException("The data is too short for an MQRFH2 header.");
        String strucId = io.readString(4);
        if (!strucId.equals("RFH "))
            throw new MqMessageException("The header identifier is '" + strucId + "', not 'RFH '.");
        int iVersion = io.readInt();
        if (iVersion != 2)
            throw new MqMessageException("The MQRFH2 version is " + iVersion + ", not 2.");
        int iStrucLength = io.readInt();
        if (iStrucLength < iFixedLength || iStrucLength > io.available() + 12)
            throw new MqMessageException("The MQRFH2 length " + iStrucLength + " does not fit the data.");
        MqBaseDataDescription nextDesc = next instanceof MqBaseDataDescription
            ? (MqBaseDataDescription)next : new MqBaseDataDescription(this);
        nextDesc.iEncoding = io.readInt();
        nextDesc.iCCSID = io.readInt();
        if (nextDesc.iCCSID == MQConstants.MQCCSI_INHERIT)   // the data after is coded as this header
            nextDesc.iCCSID = iCCSID;
        nextDesc.format = io.readString(8);
        nextDesc.charsetName = null;
        io.readInt();   // Flags
        iNameValueCCSID = io.readInt();
        String nameValueCharset = MqMessageOps.getCharsetName(iNameValueCCSID);
        folders.clear();
        int iEnd = iStart + iStrucLength;
        while (io.getPosition() < iEnd)
        {
            int iLength = iEnd - io.getPosition() < 4 ? -1 : io.readInt();
            if (iLength < 0 || iLength > iEnd - io.getPosition())
                throw new MqMessageException("A folder of the MQRFH2 header overruns its length " + iStrucLength + ".");
            byte[] folder = new byte[iLength];
            io.readFully(folder);
            folders.add(new String(folder, nameValueCharset));
        }
        next = nextDesc;
    }

    /** The byte length of the header as it is written now. */
    public int getLength()
    {
        int iLength = iFixedLength;
        for (int i = 0; i < folders.size(); i++)
            iLength += 4 + padded(folders.get(i)).length;
        return iLength;
    }

    /** The folder's bytes in NameValueCCSID, padded with blanks to a multiple of four. */
    private byte[] padded(String folder)
    {
        byte[] bytes = folder.getBytes(Charset.forName(MqMessageOps.getCharsetName(iNameValueCCSID)));
        byte[] result = Arrays.copyOf(bytes, (bytes.length + 3) / 4 * 4);
        Arrays.fill(result, bytes.length, result.length, (byte)' ');
        return result;
    }

    private int indexOf(String name)
    {
        for (int i = 0; i < folders.size(); i++)
            if (folders.get(i).trim().matches("<" + java.util.regex.Pattern.quote(name) + "[\\s/>][\\s\\S]*"))
                return i;
        return -1;
    }

    /** The folder with the root element name, or null; one read may end in blanks. */
    public String getFolder(String name)
    {
        int i = indexOf(name);
        return i < 0 ? null : folders.get(i);
    }

    /** Sets the folder whose root element has the name, in place of one there already. */
    public void putFolder(String name, String folder)
    {
        int i = indexOf(name);
        if (i < 0)
            folders.add(folder);
        else
            folders.set(i, folder);
    }

    /** Takes the folder with the root element name out of the header; null if there is none. */
    public String removeFolder(String name)
    {
        int i = indexOf(name);
        return i < 0 ? null : folders.remove(i);
    }

    /** All folders in header order. */
    public String[] getFolders()
    {
        return folders.toArray(new String[folders.size()]);
    }

    public void setNextDataDesc(MqDataDescription dataDesc)
    {
        next = dataDesc;
    }

    /** Writes the header at the position of io, in this header's encoding and charset. */
    public void serialize(ByteArrayInputOutput io)
        throws IOException
    {
        MqDataDescription nextDesc = next != null ? next : new MqBaseDataDescription(this);
        io.writeString("RFH ");
        io.writeInt(2);
        io.writeInt(getLength());
        io.writeInt(nextDesc.getEncoding());
        io.writeInt(nextDesc.getCCSID());
        io.writeString((nextDesc.getFormat() + MQConstants.MQFMT_NONE).substring(0, 8));
        io.writeInt(0);    // Flags
        io.writeInt(iNameValueCCSID);
        for (int i = 0; i < folders.size(); i++)
        {
            byte[] folder = padded(folders.get(i));
            io.writeInt(folder.length);
            io.write(folder);
        }
    }

    /** Writes the header at the message's data position. */
    public void serialize(MQMessage mqMessage)
        throws IOException
    {
        byte[] header = new byte[getLength()];
        serialize(new ByteArrayInputOutput(header, MqMessageOps.isIntegerReversed(iEncoding), getCharsetName()));
        mqMessage.write(header);
    }
}
