/*
 * Wraps a received MQ message and lazily splits it into RFH2 folder strings and the remaining body
 * bytes. The first call to either getter runs ensureAlreadyParsed, which reads from the message's
 * current position and caches the results. Later calls return the cached arrays, and clearMessage
 * drops them so a reused message is parsed again. If the format is not RFH2, no folders are
 * produced and all remaining data becomes the body.
 */
package com.ibm.dni.communication;

import com.ibm.mq.MQMessage;

import java.io.IOException;
import java.util.ArrayList;

public class DniResponseMessage extends MQMessage {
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

    /**
     * Filled by ensureAlreadyParsed. dniRfh2 stays null when the format is not RFH2, and body
     * stays null when no bytes follow the header.
     */
    protected String[] dniRfh2 = null;
    protected byte[] body = null;
    protected boolean alreadyParsed = false;

    /**
     * Returns only the first folder, or null when there are none or the message is not RFH2.
     */
    public String getDniRFH2Folder() {
        String[] dniRfh2s = getDniRFH2Folders();
        if (dniRfh2s != null && dniRfh2s.length > 0) {
            return dniRfh2s[0];
        }
        return null;
    }

    public String[] getDniRFH2Folders() {
        ensureAlreadyParsed();
        return dniRfh2;
    }

    public byte[] getBody() {
        ensureAlreadyParsed();
        return body;
    }

    public void clearMessage() throws IOException {
        super.clearMessage();
        dniRfh2 = null;
        body = null;
        alreadyParsed = false;
    }

    protected void ensureAlreadyParsed() {
        if (!alreadyParsed) {
            try {
                // The 8-byte read skips the structure id and version, and the 20-byte read skips
                // encoding, coded charset, format and flags. With the length and name-value CCSID
                // fields, that is 36 bytes, so overallLength counts only the bytes of folder
                // entries.
                if (format.equals("MQHRF2  ")) {
                    byte[] barray = new byte[8];
            	    readFully(barray);
            	    int overallLength = readInt4() - 36;
            	    barray = new byte[20];
            	    readFully(barray); // dummy for other fields
                    int nameValueCCSID = readInt4();
            	    ArrayList rfh2s = new ArrayList();
                    while(overallLength > 0) {
                        if (overallLength >= 4) {
                            int length = readInt4();
                            // Example: with 16 bytes left and a folder length of 12, overallLength
                            // becomes 0 and the folder is read. With a length of 20 it becomes -8,
                            // and the else branch reads only the 12 bytes that remain and drops
                            // them.
                            overallLength -= (4 + length);
                            if (overallLength >= 0) {
                               	barray = new byte[length];
                              	readFully(barray);
                              	// Trailing zero bytes are stripped before the folder is decoded.
                              	while (length > 0 && barray[length-1] == 0) {
                                    length--;
                              	}
                                String encStr = "UTF-8";
                                // Any CCSID other than 1208 is decoded as UTF-16, with the byte
                                // order taken from the message's integer encoding.
                                if (nameValueCCSID != 1208) {
                                    // integer encoding normal means big-endian
                                    if ((encoding&0x000f) == 1) {
                                        encStr = "UnicodeBig";
                                    } else {
                                        encStr = "UnicodeLittle";
                                    }
                                }
                              	rfh2s.add(new String(barray, 0, length, encStr));
                            } else {
                            	length += overallLength;
                            	barray = new byte[length];
                            	readFully(barray);
                            	overallLength = 0;
                            }
                        } else {
                            // Fewer than 4 remaining bytes cannot hold a length field, so they are
                            // read and discarded.
                            barray = new byte[overallLength];
                            readFully(barray);
                            overallLength = 0;
                            overallLength = 0;
                        }
                    }
                    dniRfh2 = (String[])rfh2s.toArray(new String[rfh2s.size()]);
                }
                // getDataLength counts bytes not yet read, so body holds only what follows the
                // header, or the whole data when there is no RFH2.
                if (getDataLength() > 0) {
                    body = new byte[getDataLength()];
                    readFully(body);
                }
	    } catch (IOException ioe) {
	        ioe.printStackTrace();
	    }
            // Set even after an IOException, so parsing runs at most once, and the fields keep
            // whatever was read before the failure.
            alreadyParsed = true;
        }
    }
}
