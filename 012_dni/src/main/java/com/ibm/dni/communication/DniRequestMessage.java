package com.ibm.dni.communication;

import com.ibm.mq.MQMessage;

import java.io.IOException;

/**
 * This class is a subclass of {@link com.ibm.mq.MQMessage} for creating request messages
 * for use with the asynchronous communication support of DNI.
 *
 */
public class DniRequestMessage extends MQMessage
{
    static final String copyright =
       "\n* Licensed materials - Property of IBM"
      +"\n*"
      +"\n* SupportPac: WebSphere BI for FN Command Center"
      +"\n*"
      +"\n* (C) Copyright IBM Corp. 2005"
      +"\n*"
      +"\n* All rights reserved."
      +"\n* IBM provides the code AS IS without any warranty or liability."
      +"\n* These programs have not been thoroughly tested under all conditions."
      +"\n* IBM therefore, cannot guarantee or imply reliability, serviceability"
      +"\n* or function of these programs."
      +"\n*"
      +"\n* US Government Users Restricted Rights - Use, duplication"
      +"\n* or disclosure restricted by GSA ADP Schedule Contract"
      +"\n* with IBM Corp."
      +"\n";

    /**
     * Creates a message of type MQHRF2 from some name/value folders
     * without a body.
     *
     * @param    nameValues               Name/value folder strings
     *
     * @throws   IOException
     */
    public DniRequestMessage(String nameValues[])
        throws IOException
    {
        this(nameValues, null);
    }

    /**
     * Creates a message of type MQHRF2 from some name/value folders,
     * followed by an optional body.
     *
     * @param    nameValues               Name/value folder strings
     * @param    body                     Message Body
     *
     * @throws   IOException
     */
    public DniRequestMessage(String nameValues[], byte[] body)
        throws IOException
    {
        // The header is eight fields totalling 36 bytes. Each folder adds a 4-byte length word
        // plus its text padded with spaces to a multiple of 4. For example, one 11-character
        // folder pads to 12, giving 36 + 4 + 12 = 52.
        int[] nameValuesLens = new int[nameValues.length];
        int length = 4             /* structId                             */
                   + 4             /* version                              */
                   + 4             /* overall length                       */
                   + 4             /* encoding         (filled in later)   */
                   + 4             /* ccsid                                */
                   + 8             /* format                               */
                   + 4             /* flags                                */
                   + 4             /* nameValue CCSID                      */
                   ;
        for (int i = 0; i < nameValues.length; i++)
        {
            nameValuesLens[i] = nameValues[i].length();
            while (nameValuesLens[i] % 4 != 0) {  nameValuesLens[i]++;  }
            length += 4 + nameValuesLens[i];
        }

        /* For encoding, default to big-endian (0x111), and then resolve
           the other possibilities further down in the constructor. */
        encoding = 273;

        // The declared encoding follows the local platform, and the integer writes below follow
        // this encoding.
        String osName = System.getProperty("os.name");
        if (osName.startsWith("Windows"))
        {
            /* little-endian (0x222) */
            encoding = 546;
        }
        else if (osName.startsWith("z/OS"))
        {
            /* big-endian with S/390 floating point (0x311) */
            encoding = 785;
        }

        /* codePage=819 is ISO 8859-1 */
        characterSet = 819;

        format = "MQHRF2  ";

        // The buffer is emptied before writing so the header always starts at offset 0.
        clearMessage();

        /* Write the MQHRF2 which consists of
         * structId                             "RFH "       4 bytes
         * version                              2            4 bytes
         * overall length                       36+?         4 bytes
         * encoding                             encoding     4 bytes
         * ccsid                                437          4 bytes
         * format                               "        "   8 bytes
         * flags                                0            4 bytes
         * nameValue CCSID                      1208         4 bytes
         * nameValue length and data
         */
        writeByte('R');
        writeByte('F');
        writeByte('H');
        writeByte(' ');

        writeInt4(2); /* version is 2 */

        // The overall length covers only the header and its folders, not the body.
        // DniResponseMessage uses it to find where the body starts.
        writeInt4(length);

        writeInt4(encoding);

        writeInt4(437);

        // A blank format field means the body after the header carries no MQ format name.
        writeByte(' ');
        writeByte(' ');
        writeByte(' ');
        writeByte(' ');
        writeByte(' ');
        writeByte(' ');
        writeByte(' ');
        writeByte(' ');

        writeInt4(0);

        // Folders are declared as 1208, which DniResponseMessage decodes as UTF-8.
        writeInt4( 1208 );

        for (int i = 0; i < nameValues.length; i++)
        {
            writeInt4(nameValuesLens[i]);
            for (int j = 0; j < nameValuesLens[i]; j++)
            {
                if (j < nameValues[i].length())
                {
                    // Each char is written as a single byte, keeping only its low 8 bits. The
                    // padding counts chars, so folder text must be single-byte characters for the
                    // length word to match the bytes written.
                    writeByte(nameValues[i].charAt(j));
                }
                else
                {
                    writeByte(' ');
                }
            }
        }

        // A null body leaves the message as header only.
        if (body != null)
        {
            write(body);
        }
    }
}
