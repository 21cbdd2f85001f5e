/*
 * Builds an IBM MQ message whose data starts with an RFH version 2 header carrying the given
 * name/value strings, optionally followed by a body. The constructor first sizes each string
 * padded to a multiple of 4, then sets the message's encoding and format, and then writes the
 * fixed header fields and each length-prefixed string in order.
 */
package com.ibm.dni.communication;

import com.ibm.mq.MQMessage;

import java.io.IOException;

public class DniRequestMessage extends MQMessage {
  final static String copyright =
    "\n" +
    "* Licensed materials - Property of Examplesoft\n" +
    "*\n" +
    "* SupportPac: WebSphere BI for FN Command Center\n" +
    "*\n" +
    "* (C) Copyright Examplesoft Inc. 2003\n" +
    "*\n" +
    "* All rights reserved.\n" +
    "* Examplesoft provides the code AS IS without any warranty or liability.\n" +
    "* These programs have not been thoroughly tested under all conditions.\n" +
    "* Examplesoft therefore, cannot guarantee or imply reliability, serviceability\n" +
    "* or function of these programs.\n" +
    "*\n" +
    "* US Government Users Restricted Rights - Use, duplication\n" +
    "* or disclosure restricted by GSA ADP Schedule Contract\n" +
    "* with Examplesoft Inc.\n";

  /**
   * Delegates with a null body, so the message holds only the header.
   */
  public DniRequestMessage(
    String[] nameValues)
    throws IOException {
    this(nameValues, null);
  }

  public DniRequestMessage(
    String[] nameValues,
    byte[] body)
    throws IOException {
    // The padded lengths are computed up front because the total length is written into the header
    // before any string.
    int[] nameValuesLens = new int[nameValues.length];
    int length = 4 + 32;                                   // fixed header
    for (int i = 0; i < nameValues.length; i++) {
      nameValuesLens[i] = nameValues[i].length();
      // Rounds up to a multiple of 4: "abcde" has 5 characters and becomes 8, adding 4 + 8 = 12,
      // so one such string gives a total of 36 + 12 = 48.
      while (nameValuesLens[i] % 4 != 0)
        nameValuesLens[i]++;                               // value (incl. padding)
      length += 4 + nameValuesLens[i];                     // name value pair (incl. length)
    }

    // normal integer, normal decimal, IEEE normal float
    encoding = 256 + 16 + 1;
    String osName = System.getProperty("os.name");
    if (osName.startsWith("Windows"))
      encoding = 512 + 32 + 2;                             // reversed integer, reversed decimal, IEEE reversed float
    else if (osName.startsWith("z/OS"))
      encoding = 512 + 256 + 16 + 1;                       // normal integer, normal decimal, S/390 float

    format = "MQHRF2  ";
    // Discards any existing data so that the header starts at the beginning of the message.
    clearMessage();

    writeByte('R');
    writeByte('F');
    writeByte('H');
    writeByte(' ');
    writeInt4(2);                                          // header version
    writeInt4(length);
    writeInt4(encoding);
    writeInt4(437);                                        // coded character set id
    writeByte(' ');
    writeByte(' ');
    writeByte(' ');
    writeByte(' ');
    writeByte(' ');
    writeByte(' ');
    writeByte(' ');
    writeByte(' ');                                        // blank format
    writeInt4(0);
    writeInt4(1208);                                       // values are UTF-8

    for (int i = 0; i < nameValues.length; i++) {
      writeInt4(nameValuesLens[i]);
      // Positions past the end of the string are filled with spaces up to the padded length
      // written just before.
      for (int j = 0; j < nameValuesLens[i]; j++)
        if (j < nameValues[i].length())
          writeByte(nameValues[i].charAt(j));
        else
          writeByte(' ');
    }

    // The body is written after the last entry and is not counted in the header length.
    if (body != null)
      write(body);
  }
}
