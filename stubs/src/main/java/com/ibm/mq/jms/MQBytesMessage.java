/*
 * Stand-in for the MQ JMS provider's bytes message: a javax.jms.BytesMessage whose body is the
 * data of an MQ message of the MQ stand-in and whose header fields and JMS_IBM_* properties map to
 * that message's descriptor. Message and correlation ids read "ID:" and 48 hex digits.
 */
package com.ibm.mq.jms;

import com.ibm.mq.MQC;
import com.ibm.mq.MQMessage;
import com.ibm.mq.headers.CCSID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageEOFException;
import javax.jms.MessageFormatException;
import javax.jms.MessageNotReadableException;
import javax.jms.MessageNotWriteableException;

class MQBytesMessage implements BytesMessage
{
  private final Map<String, Object> properties = new LinkedHashMap<String, Object>();
  private String messageId;
  private long timestamp;
  private byte[] correlationId;
  private Destination replyTo;
  private Destination destination;
  private int deliveryMode = DeliveryMode.PERSISTENT;
  private boolean redelivered;
  private String type;
  private long expiration;
  private long deliveryTime;
  private int priority = 4;

  private ByteArrayOutputStream written = new ByteArrayOutputStream();
  private DataOutputStream out = new DataOutputStream(written);
  private byte[] body;
  private DataInputStream in;

  /** Builds the MQ message that carries this message to a queue. */
  MQMessage toMQMessage(MQQueue queue) throws JMSException, IOException
  {
    MQMessage message = new MQMessage();
    message.write(getBodyBytes());
    Object format = properties.get("JMS_IBM_Format");
    message.format = format == null ? MQC.MQFMT_NONE : (String) format;
    message.priority = priority;
    message.persistence = deliveryMode == DeliveryMode.PERSISTENT ? 1 : 0;
    message.expiry = expiration == 0 ? MQC.MQEI_UNLIMITED
        : (int) Math.max(1, (expiration - System.currentTimeMillis()) / 100);
    message.messageType = replyTo == null ? MQC.MQMT_DATAGRAM : MQC.MQMT_REQUEST;
    message.replyToQueueName = replyTo == null ? "" : ((MQQueue) replyTo).getBaseQueueName();
    message.correlationId = correlationId;
    if (queue.isMdWriteEnabled())
    {
      if (propertyExists("JMS_IBM_MQMD_UserIdentifier"))
      {
        message.userId = getStringProperty("JMS_IBM_MQMD_UserIdentifier");
      }
      if (propertyExists("JMS_IBM_MQMD_Report"))
      {
        message.report = getIntProperty("JMS_IBM_MQMD_Report");
      }
      if (propertyExists("JMS_IBM_MQMD_MsgType"))
      {
        message.messageType = getIntProperty("JMS_IBM_MQMD_MsgType");
      }
    }
    return message;
  }

  /** A received message: the MQ data is the body, in read-only mode. */
  static MQBytesMessage fromMQMessage(MQMessage message, Destination destination) throws IOException
  {
    MQBytesMessage result = new MQBytesMessage();
    message.setDataOffset(0);
    byte[] data = new byte[message.getDataLength()];
    message.readFully(data);
    result.body = data;
    result.in = new DataInputStream(new ByteArrayInputStream(data));
    result.messageId = toId(message.messageId);
    result.correlationId = Arrays.equals(message.correlationId, new byte[24]) ? null : message.correlationId;
    result.timestamp = message.putDateTime.getTimeInMillis();
    result.replyTo = message.replyToQueueName.trim().length() == 0 ? null : new MQQueue(message.replyToQueueName);
    result.destination = destination;
    result.deliveryMode = message.persistence == 1 ? DeliveryMode.PERSISTENT : DeliveryMode.NON_PERSISTENT;
    result.redelivered = message.backoutCount > 0;
    result.priority = message.priority;
    result.expiration = message.expiry > 0 ? System.currentTimeMillis() + message.expiry * 100L : 0;
    result.properties.put("JMS_IBM_Format", message.format);
    result.properties.put("JMS_IBM_Encoding", message.encoding);
    try
    {
      result.properties.put("JMS_IBM_Character_Set", CCSID.getCodepage(message.characterSet));
    }
    catch (IOException e)
    {
      // an unknown CCSID leaves the property out
    }
    return result;
  }

  static String toId(byte[] id)
  {
    return "ID:" + HexFormat.of().formatHex(id);
  }

  /** "ID:" and hex digits give those bytes; other text gives its UTF-8 bytes. */
  static byte[] fromId(String id)
  {
    if (id.startsWith("ID:") && id.length() % 2 == 1 && id.substring(3).matches("[0-9a-fA-F]*"))
    {
      return HexFormat.of().parseHex(id, 3, id.length());
    }
    return id.getBytes(StandardCharsets.UTF_8);
  }

  private byte[] getBodyBytes()
  {
    return body != null ? body : written.toByteArray();
  }

  private DataInputStream reader() throws JMSException
  {
    if (in == null)
    {
      throw new MessageNotReadableException("The message body is write-only");
    }
    return in;
  }

  private DataOutputStream writer() throws JMSException
  {
    if (out == null)
    {
      throw new MessageNotWriteableException("The message body is read-only");
    }
    return out;
  }

  private static JMSException failure(IOException e)
  {
    JMSException j = e instanceof EOFException ? new MessageEOFException("End of the message body")
        : new JMSException(e.toString());
    j.setLinkedException(e);
    return j;
  }

  // Header fields

  public String getJMSMessageID() throws JMSException { return messageId; }
  public void setJMSMessageID(String id) throws JMSException { messageId = id; }
  public long getJMSTimestamp() throws JMSException { return timestamp; }
  public void setJMSTimestamp(long t) throws JMSException { timestamp = t; }
  public byte[] getJMSCorrelationIDAsBytes() throws JMSException { return correlationId; }
  public void setJMSCorrelationIDAsBytes(byte[] id) throws JMSException { correlationId = id; }
  public void setJMSCorrelationID(String id) throws JMSException { correlationId = id == null ? null : fromId(id); }
  public String getJMSCorrelationID() throws JMSException { return correlationId == null ? null : toId(correlationId); }
  public Destination getJMSReplyTo() throws JMSException { return replyTo; }
  public void setJMSReplyTo(Destination d) throws JMSException { replyTo = d; }
  public Destination getJMSDestination() throws JMSException { return destination; }
  public void setJMSDestination(Destination d) throws JMSException { destination = d; }
  public int getJMSDeliveryMode() throws JMSException { return deliveryMode; }
  public void setJMSDeliveryMode(int mode) throws JMSException { deliveryMode = mode; }
  public boolean getJMSRedelivered() throws JMSException { return redelivered; }
  public void setJMSRedelivered(boolean r) throws JMSException { redelivered = r; }
  public String getJMSType() throws JMSException { return type; }
  public void setJMSType(String t) throws JMSException { type = t; }
  public long getJMSExpiration() throws JMSException { return expiration; }
  public void setJMSExpiration(long e) throws JMSException { expiration = e; }
  public long getJMSDeliveryTime() throws JMSException { return deliveryTime; }
  public void setJMSDeliveryTime(long t) throws JMSException { deliveryTime = t; }
  public int getJMSPriority() throws JMSException { return priority; }
  public void setJMSPriority(int p) throws JMSException { priority = p; }

  // Properties: numbers and booleans convert from their text as JMS allows

  public void clearProperties() throws JMSException { properties.clear(); }
  public boolean propertyExists(String name) throws JMSException { return properties.containsKey(name); }
  public Object getObjectProperty(String name) throws JMSException { return properties.get(name); }
  public String getStringProperty(String name) throws JMSException
  {
    Object value = properties.get(name);
    return value == null ? null : value.toString();
  }
  /**
   * Any value's text is read as a boolean here, so an int property gives false. JMS instead throws
   * MessageFormatException when a numeric property is read as a boolean.
   */
  public boolean getBooleanProperty(String name) throws JMSException { return Boolean.valueOf(getStringProperty(name)); }
  public byte getByteProperty(String name) throws JMSException { return Byte.parseByte(number(name)); }
  public short getShortProperty(String name) throws JMSException { return Short.parseShort(number(name)); }
  public int getIntProperty(String name) throws JMSException { return Integer.parseInt(number(name)); }
  public long getLongProperty(String name) throws JMSException { return Long.parseLong(number(name)); }
  public float getFloatProperty(String name) throws JMSException { return Float.parseFloat(number(name)); }
  public double getDoubleProperty(String name) throws JMSException { return Double.parseDouble(number(name)); }
  public Enumeration getPropertyNames() throws JMSException { return Collections.enumeration(properties.keySet()); }
  public void setBooleanProperty(String name, boolean v) throws JMSException { properties.put(name, v); }
  public void setByteProperty(String name, byte v) throws JMSException { properties.put(name, v); }
  public void setShortProperty(String name, short v) throws JMSException { properties.put(name, v); }
  public void setIntProperty(String name, int v) throws JMSException { properties.put(name, v); }
  public void setLongProperty(String name, long v) throws JMSException { properties.put(name, v); }
  public void setFloatProperty(String name, float v) throws JMSException { properties.put(name, v); }
  public void setDoubleProperty(String name, double v) throws JMSException { properties.put(name, v); }
  public void setStringProperty(String name, String v) throws JMSException { properties.put(name, v); }
  /**
   * Any object is stored here. JMS setObjectProperty accepts only Boolean, Byte, Short, Integer,
   * Long, Float, Double and String, and throws MessageFormatException for other types.
   */
  public void setObjectProperty(String name, Object v) throws JMSException { properties.put(name, v); }

  /**
   * Every non-boolean value is converted through its text, so a long or float read as an int
   * either parses or fails with NumberFormatException. JMS allows only its listed conversions,
   * such as int to long or String to int, and throws MessageFormatException for others such as
   * long to int.
   */
  private String number(String name) throws JMSException
  {
    Object value = properties.get(name);
    if (value instanceof Boolean)
    {
      throw new MessageFormatException("Property " + name + " is a boolean");
    }
    return String.valueOf(value);
  }

  public void acknowledge() throws JMSException
  {
    // received messages are taken off the queue at once (auto-acknowledge)
  }

  public void clearBody() throws JMSException
  {
    body = null;
    in = null;
    written = new ByteArrayOutputStream();
    out = new DataOutputStream(written);
  }

  /**
   * In JMS a message with no body returns null from getBody for any type, and isBodyAssignableTo
   * gives true. This stub returns an empty byte[] instead and rejects every type to which byte[]
   * cannot be assigned.
   */
  public <T> T getBody(Class<T> c) throws JMSException
  {
    if (!isBodyAssignableTo(c))
    {
      throw new MessageFormatException("A bytes message body is a byte[]");
    }
    return c.cast(getBodyBytes().clone());
  }

  public boolean isBodyAssignableTo(Class c) throws JMSException
  {
    return c.isAssignableFrom(byte[].class);
  }

  // Body

  public long getBodyLength() throws JMSException
  {
    reader();
    return body.length;
  }

  public void reset() throws JMSException
  {
    body = getBodyBytes();
    in = new DataInputStream(new ByteArrayInputStream(body));
    out = null;
  }

  public int readBytes(byte[] b) throws JMSException
  {
    return readBytes(b, b.length);
  }

  public int readBytes(byte[] b, int length) throws JMSException
  {
    try
    {
      return reader().read(b, 0, length);
    }
    catch (IOException e)
    {
      throw failure(e);
    }
  }

  public boolean readBoolean() throws JMSException { try { return reader().readBoolean(); } catch (IOException e) { throw failure(e); } }
  public byte readByte() throws JMSException { try { return reader().readByte(); } catch (IOException e) { throw failure(e); } }
  public int readUnsignedByte() throws JMSException { try { return reader().readUnsignedByte(); } catch (IOException e) { throw failure(e); } }
  public short readShort() throws JMSException { try { return reader().readShort(); } catch (IOException e) { throw failure(e); } }
  public int readUnsignedShort() throws JMSException { try { return reader().readUnsignedShort(); } catch (IOException e) { throw failure(e); } }
  public char readChar() throws JMSException { try { return reader().readChar(); } catch (IOException e) { throw failure(e); } }
  public int readInt() throws JMSException { try { return reader().readInt(); } catch (IOException e) { throw failure(e); } }
  public long readLong() throws JMSException { try { return reader().readLong(); } catch (IOException e) { throw failure(e); } }
  public float readFloat() throws JMSException { try { return reader().readFloat(); } catch (IOException e) { throw failure(e); } }
  public double readDouble() throws JMSException { try { return reader().readDouble(); } catch (IOException e) { throw failure(e); } }
  public String readUTF() throws JMSException { try { return reader().readUTF(); } catch (IOException e) { throw failure(e); } }

  public void writeBoolean(boolean v) throws JMSException { try { writer().writeBoolean(v); } catch (IOException e) { throw failure(e); } }
  public void writeByte(byte v) throws JMSException { try { writer().writeByte(v); } catch (IOException e) { throw failure(e); } }
  public void writeShort(short v) throws JMSException { try { writer().writeShort(v); } catch (IOException e) { throw failure(e); } }
  public void writeChar(char v) throws JMSException { try { writer().writeChar(v); } catch (IOException e) { throw failure(e); } }
  public void writeInt(int v) throws JMSException { try { writer().writeInt(v); } catch (IOException e) { throw failure(e); } }
  public void writeLong(long v) throws JMSException { try { writer().writeLong(v); } catch (IOException e) { throw failure(e); } }
  public void writeFloat(float v) throws JMSException { try { writer().writeFloat(v); } catch (IOException e) { throw failure(e); } }
  public void writeDouble(double v) throws JMSException { try { writer().writeDouble(v); } catch (IOException e) { throw failure(e); } }
  public void writeUTF(String v) throws JMSException { try { writer().writeUTF(v); } catch (IOException e) { throw failure(e); } }
  public void writeBytes(byte[] v) throws JMSException { try { writer().write(v); } catch (IOException e) { throw failure(e); } }
  public void writeBytes(byte[] v, int off, int len) throws JMSException { try { writer().write(v, off, len); } catch (IOException e) { throw failure(e); } }

  /**
   * JMS writeObject also takes Boolean, Byte, Short, Character, Integer, Long, Float, Double and
   * String, writing each like the matching write call, and throws NullPointerException for null.
   * This stub takes only byte[] and throws MessageFormatException for everything else, null
   * included.
   */
  public void writeObject(Object v) throws JMSException
  {
    if (v instanceof byte[])
    {
      writeBytes((byte[]) v);
    }
    else
    {
      throw new MessageFormatException("Only byte[] objects are written by the stand-in");
    }
  }
}
