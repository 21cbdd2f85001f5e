/*
 * Stand-in for the MQ client's MQRFH2 header class: reads and writes an MQ rules-and-formatting
 * header version 2 with its name/value folders. Layout: "RFH ", version 2, struct length (header
 * and folders), encoding and CCSID of the data that follows, format (8 characters), flags,
 * name/value CCSID, then per folder its length (padded with blanks to a multiple of 4) and text.
 */
package com.ibm.mq.headers;

import com.ibm.mq.MQC;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MQRFH2
{
  private int encoding = MQC.MQENC_NATIVE;
  private int codedCharSetId = MQC.MQCCSI_INHERIT;
  private String format = MQC.MQFMT_NONE;
  private int flags = 0;
  private int nameValueCCSID = MQC.MQCCSID_UTF_8;
  private String[] folders = new String[0];

  public MQRFH2()
  {
  }

  /** Reads a header written with normal (big-endian) integers and ASCII characters. */
  public MQRFH2(DataInput in) throws MQDataException, IOException
  {
    this(in, MQC.MQENC_NATIVE, 819);
  }

  /**
   * Reads a header whose integers are in the given encoding and whose characters are in the given
   * CCSID; the input is left at the first byte after the header.
   */
  public MQRFH2(DataInput in, int encoding, int characterSet) throws MQDataException, IOException
  {
    boolean reversed = (encoding & 0x0f) == 2;
    Charset chars = charset(characterSet, reversed, "ISO-8859-1");
    byte[] id = new byte[4];
    in.readFully(id);
    int version = readInt(in, reversed);
    int length = readInt(in, reversed);
    if (!"RFH ".equals(new String(id, chars)) || version != 2 || length < 36)
    {
      throw new MQDataException(MQC.MQCC_FAILED, MQC.MQRC_HEADER_ERROR, this);
    }
    this.encoding = readInt(in, reversed);
    this.codedCharSetId = readInt(in, reversed);
    byte[] fmt = new byte[8];
    in.readFully(fmt);
    this.format = new String(fmt, chars);
    this.flags = readInt(in, reversed);
    this.nameValueCCSID = readInt(in, reversed);
    Charset folderChars = charset(nameValueCCSID, reversed, "UTF-8");
    List<String> list = new ArrayList<String>();
    int left = length - 36;
    while (left >= 4)
    {
      int size = readInt(in, reversed);
      if (size < 0 || size > left - 4)
      {
        throw new MQDataException(MQC.MQCC_FAILED, MQC.MQRC_HEADER_ERROR, this);
      }
      byte[] text = new byte[size];
      in.readFully(text);
      list.add(stripPadding(new String(text, folderChars)));
      left -= 4 + size;
    }
    in.skipBytes(left);
    folders = list.toArray(new String[list.size()]);
  }

  public void setCodedCharSetId(int ccsid)
  {
    this.codedCharSetId = ccsid;
  }

  /** The MQ format name of the data that follows the header. */
  public void setFormat(String format)
  {
    this.format = format;
  }

  public void setFolderStrings(String[] folders)
  {
    this.folders = folders.clone();
  }

  public String[] getFolderStrings()
  {
    return folders.clone();
  }

  /** Writes the header with normal (big-endian) integers, as DataOutput does. */
  public void write(DataOutput out) throws IOException
  {
    Charset folderChars = charset(nameValueCCSID, false, "UTF-8");
    byte[][] texts = new byte[folders.length][];
    int length = 36;
    for (int i = 0; i < folders.length; i++)
    {
      byte[] text = folders[i].getBytes(folderChars);
      int padded = (text.length + 3) / 4 * 4;
      texts[i] = Arrays.copyOf(text, padded);
      Arrays.fill(texts[i], text.length, padded, (byte) ' ');
      length += 4 + padded;
    }
    out.writeBytes("RFH ");
    out.writeInt(2);
    out.writeInt(length);
    out.writeInt(encoding);
    out.writeInt(codedCharSetId);
    out.writeBytes((format + MQC.MQFMT_NONE).substring(0, 8));
    out.writeInt(flags);
    out.writeInt(nameValueCCSID);
    for (byte[] text : texts)
    {
      out.writeInt(text.length);
      out.write(text);
    }
  }

  public String toString()
  {
    return "MQRFH2 " + Arrays.asList(folders);
  }

  private static int readInt(DataInput in, boolean reversed) throws IOException
  {
    int v = in.readInt();
    return reversed ? Integer.reverseBytes(v) : v;
  }

  /** Drops the blanks and NULs that pad a folder to a multiple of 4 bytes. */
  private static String stripPadding(String s)
  {
    int end = s.length();
    while (end > 0 && (s.charAt(end - 1) == ' ' || s.charAt(end - 1) == 0))
    {
      end--;
    }
    return s.substring(0, end);
  }

  private static Charset charset(int ccsid, boolean reversed, String otherwise)
  {
    try
    {
      String name = CCSID.getCodepage(ccsid);
      if (name.equals("UTF-16"))
      {
        name = reversed ? "UTF-16LE" : "UTF-16BE";
      }
      return Charset.forName(name);
    }
    catch (IOException e)
    {
      return Charset.forName(otherwise);
    }
  }
}
