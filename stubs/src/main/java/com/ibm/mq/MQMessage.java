/*
 * Stand-in for the MQ client's MQMessage: the message descriptor (MQMD) fields as public fields
 * and the message data as a buffer with a read/write position. Integers are read and written in
 * the byte order that the encoding field names (low digit 2: reversed, otherwise normal).
 */
package com.ibm.mq;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Keeps the descriptor as public fields and the data in a byte buffer that doubles in size when a
 * write would pass its end, with one position shared by reads and writes, so writing past the end
 * extends the length and a read must be preceded by a seek back. readInt4 and writeInt4 check the
 * encoding field at each call, so changing encoding between a write and a read changes the byte
 * order. store and load write and read the whole message, and MQQueue uses them for its queue
 * files.
 */
public class MQMessage
{
  public int report = 0;
  public int messageType = MQC.MQMT_DATAGRAM;
  public int expiry = MQC.MQEI_UNLIMITED;
  public int feedback = 0;
  public int encoding = MQC.MQENC_NATIVE;
  public int characterSet = MQC.MQCCSID_UTF_8;
  public String format = MQC.MQFMT_NONE;
  public int priority = MQC.MQPRI_PRIORITY_AS_Q_DEF;
  public int persistence = MQC.MQPER_PERSISTENCE_AS_Q_DEF;
  public byte[] messageId = new byte[24];
  public byte[] correlationId = new byte[24];
  public int backoutCount = 0;
  public String replyToQueueName = "";
  public String replyToQueueManagerName = "";
  public String userId = "";
  public String applicationIdData = "";
  public int putApplicationType = 0;
  public String putApplicationName = "";
  public GregorianCalendar putDateTime = null;
  public String applicationOriginData = "";
  public int messageFlags = 0;
  public int offset = 0;
  public int originalLength = -1;

  private byte[] data = new byte[256];
  private int length = 0;
  private int position = 0;

  /** Empties the data buffer; the descriptor fields stay. */
  public void clearMessage() throws IOException
  {
    length = 0;
    position = 0;
  }

  /** Bytes left to read from the current position. */
  public int getDataLength() throws IOException
  {
    return length - position;
  }

  public int getDataOffset() throws IOException
  {
    return position;
  }

  public void setDataOffset(int offset) throws IOException
  {
    seek(offset);
  }

  public void seek(int offset) throws EOFException
  {
    if (offset < 0 || offset > length)
    {
      throw new EOFException("Offset " + offset + " outside the message data (" + length + " bytes)");
    }
    position = offset;
  }

  public void readFully(byte[] b) throws IOException
  {
    if (b.length > length - position)
    {
      throw new EOFException("Only " + (length - position) + " bytes left, " + b.length + " asked");
    }
    System.arraycopy(data, position, b, 0, b.length);
    position += b.length;
  }

  public int readInt4() throws IOException
  {
    byte[] b = new byte[4];
    readFully(b);
    if (reversed())
    {
      return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }
    return (b[3] & 0xff) | (b[2] & 0xff) << 8 | (b[1] & 0xff) << 16 | (b[0] & 0xff) << 24;
  }

  public void writeInt4(int v) throws IOException
  {
    if (reversed())
    {
      write(new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) });
    }
    else
    {
      write(new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v });
    }
  }

  public void writeByte(int v) throws IOException
  {
    write(new byte[] { (byte) v });
  }

  /** Writes at the current position, overwriting or extending the data. */
  public void write(byte[] b) throws IOException
  {
    if (position + b.length > data.length)
    {
      data = Arrays.copyOf(data, Math.max(data.length * 2, position + b.length));
    }
    System.arraycopy(b, 0, data, position, b.length);
    position += b.length;
    length = Math.max(length, position);
  }

  private boolean reversed()
  {
    return (encoding & 0x0f) == 2;
  }

  /** Writes the descriptor and the data, as a queue file holds them. */
  void store(DataOutputStream out) throws IOException
  {
    out.writeInt(report);
    out.writeInt(messageType);
    out.writeInt(expiry);
    out.writeInt(feedback);
    out.writeInt(encoding);
    out.writeInt(characterSet);
    out.writeUTF(format);
    out.writeInt(priority);
    out.writeInt(persistence);
    out.write(messageId);
    out.write(correlationId);
    out.writeInt(backoutCount);
    out.writeUTF(replyToQueueName);
    out.writeUTF(replyToQueueManagerName);
    out.writeUTF(userId);
    out.writeUTF(applicationIdData);
    out.writeInt(putApplicationType);
    out.writeUTF(putApplicationName);
    out.writeLong(putDateTime.getTimeInMillis());
    out.writeUTF(applicationOriginData);
    out.writeInt(messageFlags);
    out.writeInt(offset);
    out.writeInt(originalLength);
    out.writeInt(length);
    out.write(data, 0, length);
  }

  /** Reads what store wrote: replaces the descriptor and the data, position at the start. */
  void load(DataInputStream in) throws IOException
  {
    report = in.readInt();
    messageType = in.readInt();
    expiry = in.readInt();
    feedback = in.readInt();
    encoding = in.readInt();
    characterSet = in.readInt();
    format = in.readUTF();
    priority = in.readInt();
    persistence = in.readInt();
    messageId = new byte[24];
    in.readFully(messageId);
    correlationId = new byte[24];
    in.readFully(correlationId);
    backoutCount = in.readInt();
    replyToQueueName = in.readUTF();
    replyToQueueManagerName = in.readUTF();
    userId = in.readUTF();
    applicationIdData = in.readUTF();
    putApplicationType = in.readInt();
    putApplicationName = in.readUTF();
    putDateTime = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
    putDateTime.setTimeInMillis(in.readLong());
    applicationOriginData = in.readUTF();
    messageFlags = in.readInt();
    offset = in.readInt();
    originalLength = in.readInt();
    clearMessage();
    byte[] b = new byte[in.readInt()];
    in.readFully(b);
    write(b);
    position = 0;
  }
}
