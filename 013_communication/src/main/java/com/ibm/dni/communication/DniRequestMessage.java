/*
 * Builds an outgoing MQ message that begins with an RFH2 header. The header is a fixed 36-byte
 * part followed by one length-prefixed folder per name/value string, each padded with spaces to a
 * multiple of four bytes. An optional body follows the header. The descriptor format marks the
 * data as RFH2, and the header's length field covers the fixed part and all folders but not the
 * body.
 */
package com.ibm.dni.communication;

import com.ibm.mq.MQMessage;

import java.io.IOException;

public class DniRequestMessage extends MQMessage {
    static final String copyright =
    "\n* Licensed materials - Property of IBM\n" +
      "*\n" +
      "* SupportPac: WebSphere BI for FN Command Center\n" +
      "*\n" +
      "* (C) Copyright IBM Corp. 2003\n" +
      "*\n" +
      "* All rights reserved.\n" +
      "* IBM provides the code AS IS without any warranty or liability.\n" +
      "* These programs have not been thoroughly tested under all conditions.\n" +
      "* IBM therefore, cannot guarantee or imply reliability, serviceability\n" +
      "* or function of these programs.\n" +
      "*\n" +
      "* US Government Users Restricted Rights - Use, duplication\n" +
      "* or disclosure restricted by GSA ADP Schedule Contract\n" +
      "* with IBM Corp.\n";

    public DniRequestMessage(String[] nameValues) throws IOException {
        this(nameValues, null);
    }

    public DniRequestMessage(String[] nameValues, byte[] body) throws IOException {
        int[] nameValuesLens = new int[nameValues.length];

        // 36 bytes of fixed header, matching the fields written below. Example: a single 10-char
        // folder pads to 12, so length = 36 + 4 + 12 = 52.
        int length = 8 + 20 + 4 + 4;
        for (int i = 0; i < nameValues.length; i++) {
            nameValuesLens[i] = nameValues[i].length();
            // Rounds up to the next multiple of four; a length that is already a multiple,
            // including zero, is left unchanged.
            while ((nameValuesLens[i] % 4) != 0) {
                nameValuesLens[i]++;
            }
            length += 4 + nameValuesLens[i];
        }
        encoding = 273;
        String osName = System.getProperty("os.name");
        if (osName.startsWith("Windows")) {
            encoding = 546;
        }
        else if (osName.startsWith("z/OS")) {
            encoding = 785;
        }
	System.out.println("print out encoding" + encoding ) ;
	encoding = 546 ;
	System.out.println("print out hardcode encoding" + encoding ) ;
        characterSet = 819;    // ISO8859-1
        format = "MQHRF2  ";
        // Clears any existing data so the header starts at byte 0.
        clearMessage();
        writeByte('R');
        writeByte('F');
        writeByte('H');
        writeByte(' ');
        writeInt4(2);
        writeInt4(length);
        writeInt4(encoding);
        writeInt4(437);    // CodedCharSetId
        writeByte(' ');    // Format (blank, 8 bytes)
        writeByte(' ');
        writeByte(' ');
        writeByte(' ');
        writeByte(' ');
        writeByte(' ');
        writeByte(' ');
        writeByte(' ');
        writeInt4(0);      // Flags
        writeInt4(1208);   // NameValueCCSID: UTF-8

        // Each folder is written as its padded length, then the string's chars one byte each, then
        // spaces to fill out that length.
        for (int i = 0; i < nameValues.length; i++) {
            writeInt4(nameValuesLens[i]);
            for (int j = 0; j < nameValuesLens[i]; j++) {
                if (j < nameValues[i].length()) {
                    writeByte(nameValues[i].charAt(j));
                } else {
                    writeByte(' ');
                }
            }
        }

        // The body follows the header unchanged; a null body gives a header-only message.
        if (body != null) {
            write(body);
        }
    } // end of public DniRequestMessage

}
