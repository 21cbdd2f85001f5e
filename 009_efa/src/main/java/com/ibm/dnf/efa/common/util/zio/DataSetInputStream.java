/*
 * Reads the bytes of a data set as a plain InputStream. It opens the data set through ZFileClass
 * in binary byte-seek mode and passes every read straight on to the stream that class returns. The
 * record and file lengths given to the constructor do not shape the reads; they are kept for the
 * getters and for the open-failure message. Open failures, and IllegalArgumentException from the
 * underlying stream, are turned into this program's exception types or into IOException.
 */
package com.ibm.dnf.efa.common.util.zio;

import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.util.EfaIOException;
import com.ibm.dnf.efa.common.util.FileUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataSetInputStream extends InputStream {

     static final String copyright = "\n/*\n * Licensed materials - Property of Example\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Corp. 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Corp.\n */\n";

    private static final String sourceClass = DataSetInputStream.class.getName();
    private static final transient Logger logger = Logger.getLogger(sourceClass);

    // Lengths
    protected long inputFileLength = 0;
    protected int recLength = 0;

    // The underlying InputStream
   protected InputStream inputStream;

    /**
     * The lengths are stored before the open is tried, so a failed open can report them in its
     * message.
     */
    public DataSetInputStream(String datasetName, int recLength, long fileLen) throws EfaIOException
    {
        this.recLength = recLength;
        this.inputFileLength = fileLen;


        try 
        {
            // Open the data set for binary reading with byte seeking
            ZFileClass zFileClass = new ZFileClass(FileUtil.getDatasetNameQuoted(datasetName), "rb,byteseek");
            this.inputStream = zFileClass.getInputStream();
        } 
        catch (Exception e)
        {
            // A failure whose cause is an I/O error becomes EfaIOException DNFO3705E, carrying the
            // name, both lengths and the cause's message. Anything else goes to
            // FileUtil.wrapExceptions, and when that returns null it is wrapped as DNFO9500E.
            if (e.getCause() instanceof IOException || e.getCause() instanceof FileNotFoundException)
            {
                if (logger.isLoggable(Level.SEVERE)) {
                    logger.severe("Exception: " + e);
                }

                throw new EfaIOException(
                        "DNFO3705E",
                        new String[] { datasetName,
                                       String.valueOf(recLength),
                                       String.valueOf(fileLen),
                                       e.getCause().getMessage() },
                        e.getCause());
            }
            else
            {
                EfaIOException efaIOException = FileUtil.wrapExceptions(e);

                if (efaIOException != null)
                {
                    throw efaIOException;
                }
                else
                {
                    throw new EfaWrappedException(
                            "DNFO9500E",
                            e);
                }
            }
        }
    }

    public int read() throws IOException
    {
        byte[] bb = new byte[1];
        if (read(bb, 0, 1) < 0)
        {
            return -1;
        }
        // Masking turns a byte such as 0xFF into 255 rather than -1, so only a real end of stream
        // returns -1.
        return bb[0] & 0xFF;
    }


    public int read(byte[] b, int off, int len) throws IOException
    {

        try 
        {
            // An IllegalArgumentException from the underlying stream is rethrown as an IOException
            // whose cause is that exception's own cause, so callers see only IOException.
            return inputStream.read(b, off, len);
        }
        catch (IllegalArgumentException e)
        {
            IOException ioException = new IOException();
            ioException.initCause(e.getCause());
            throw ioException;
        }
    }

    public void close() throws IOException
    {
        try 
        {
            inputStream.close();
        }
        catch (IllegalArgumentException e)
        {
            IOException ioException = new IOException();
            ioException.initCause(e.getCause());
            throw ioException;
        }
        finally
        {
            // The finally block calls close on the stream again after the first attempt, whatever
            // its outcome, and ignores any error from this second call.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (Exception ex)
                {
                    // Swallow
                }

            }
        }
    }

    public long getLength()
    {
        return inputFileLength;
    }

    public int getRecLength()
    {
        return recLength;
    }
}
