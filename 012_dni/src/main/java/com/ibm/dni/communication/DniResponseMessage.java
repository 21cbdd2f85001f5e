package com.ibm.dni.communication;

import com.ibm.mq.MQMessage;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * This class is a subclass of {@link com.ibm.mq.MQMessage} for retrieving response
 * messages resulting from asynchronous communication support of DNI.
 *
 */
public class DniResponseMessage extends MQMessage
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

    /* Holds the value of the name/value pairs in the MQHRF2 header */
    protected String[] dniRfh2 = null;

    /* Holds the value of the body */
    protected byte[] body = null;

    /* One time indication as to whether or not this class has parsed
     * the RFH2 and body data from the buffer.  */
    protected boolean alreadyParsed = false;

    /**
     * Returns the first DniRFH2 folder.
     * This is intended strictly for DNI processing servers.
     *
     *
     * @return     value of the <code>rfh2</code> field
     */
    public String getDniRFH2Folder()
    {
       String[] dniRfh2s = getDniRFH2Folders();
       // Returns null when no MQHRF2 header was parsed.
       return (dniRfh2s != null && dniRfh2s.length > 0) ? dniRfh2s[0] : null;
    }

    /**
     * Returns the value of the name/value pairs in the MQHRF2 header. This is intended
     * strictly for DNI processing servers.
     *
     *
     * @return     value of the <code>rfh2</code> field
     */
    public String[] getDniRFH2Folders()
    {
       ensureAlreadyParsed();
       return dniRfh2;
    }

    /**
     * Returns the body of the message (if it exists).
     *
     * @return     the body of the message
     */
    public byte[] getBody()
    {
       ensureAlreadyParsed();
       return body;
    }


    /**
     * Resets the message and all data belonging to it back to it's
     * just instantiated state.
     *
     * @throws IOException
     */
    public void clearMessage() throws IOException
    {
       // Clearing also drops the parsed header and body and re-arms parsing, so a reused message
       // object parses its next contents afresh.
       super.clearMessage();
       dniRfh2 = null;
       body = null;
       alreadyParsed = false;
    }

    /**
     * Parses only once, from the current read position, which must be at the start of the data.
     * Reading advances the position, so the body is whatever remains after the header.
     */
    protected void ensureAlreadyParsed()
    {
       if (alreadyParsed == false)
       {
          try
          {
             /* Get the MQHRF2 length and data. */
             if (format.equals("MQHRF2  "))
             {
                byte barray[];
                int overallLength;
                int nameValueCCSID;

                barray = new byte[8];
                // Skips structId and version. The 8 + 4 + 20 + 4 bytes read up to the CCSID make
                // the 36 subtracted below.
                readFully(barray);

                overallLength  = readInt4();
                overallLength -= 36; /* length includes 7 words and format */
                barray = new byte[20];
                readFully(barray);

                nameValueCCSID = readInt4();

               ArrayList rfh2s = new ArrayList();
               while (overallLength > 0)
               {
                  int length;
                  if (overallLength >= 4)
                  {
                     length         = readInt4();
                     // A folder length beyond the remaining data aborts parsing, which ends in the
                     // catch below.
                     if ((length < 0) || (length > getDataLength()))
                     {
                        throw new EOFException("Invalid MQHRF2 name/value length: " + length);
                     }
                     overallLength -= 4 + length;

                     // A folder that runs past the overall length is read only up to that length
                     // and then dropped, which leaves the position at the start of the body.
                     if (overallLength >= 0)
                     {
                        barray = new byte[length];
                        readFully(barray);

                        /* Strip off anytrailing null (0x00) bytes. */
                        while ((length > 0) && (barray[length - 1] == 0))
                        {
                           length--;
                        }

                        String encStr = "UTF-8";

                        // Any CCSID other than 1208 is decoded as UTF-16, with byte order taken
                        // from this message's own encoding.
                        if (nameValueCCSID != 1208)
                        {
                           /* integer encoding bits: 1 is big-endian */
                           if ( (encoding & 0xf) == 1 )
                           {
                              encStr = "UnicodeBig";
                           }
                           else
                           {
                              encStr = "UnicodeLittle";
                           }
                        }

                        rfh2s.add(new String(barray, 0, length, encStr));
                     }
                     else
                     {
                        length        += overallLength;
                        barray         = new byte[length];
                        readFully(barray);
                        overallLength  = 0;
                     }
                  }
                  else
                  {
                     // Fewer than 4 leftover header bytes cannot hold a length word, so they are
                     // skipped.
                     barray = new byte[overallLength];
                     readFully(barray);
                     overallLength = 0;
                     overallLength = 0;
                  }
               }
               dniRfh2 = (String[])rfh2s.toArray(new String[rfh2s.size()]);
            }

            /* Get the message body data. */
             if (this.getDataLength() > 0)
             {
                // The body stays null, not empty, when nothing follows the header. Without the
                // MQHRF2 format the whole data becomes the body.
                body = new byte[this.getDataLength()];
                this.readFully(body);
             }
          }
          catch (IOException msg)
          {
             // A read failure is only printed. Parsing is still marked done below, so later
             // getters return whatever was set before the failure and there is no retry.
             msg.printStackTrace();
          }
          alreadyParsed = true;
       }
    }
}
