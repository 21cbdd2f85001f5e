/*
 * Writes bytes to a data set as variable-length records. It collects them in an internal buffer
 * and hands them to the ZFileClass output stream one record of recLength - 4 bytes at a time; the
 * shorter remainder is written at close. The constructor either creates a new VB data set sized
 * for the expected file length or, for any other disposition, reads an existing data set's options
 * and reopens it for writing with them. Callers may write chunks of any size up to one record and
 * must call close to get the last partial record out.
 */
package com.ibm.dnf.efa.common.util.zio;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.util.EfaIOException;
import com.ibm.dnf.efa.common.util.FileUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataSetOutputStream extends OutputStream {

     static final String copyright = "\n/*\n * Licensed materials - Property of Example\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Corp. 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Corp.\n */\n";

    private static final String sourceClass = DataSetOutputStream.class.getName();
    private static final transient Logger logger = Logger.getLogger(sourceClass);

    // Lengths
    protected long inputFileLength = 0;
    protected int recLength = 0;

    // Data not yet written to the output stream
    protected byte[] internalBuffer = null;
    /**
     * Count of buffered bytes not yet written. Between calls to write it stays below recLength -
     * 4, because each call that reaches that size sends one record out.
     */
    protected int watermark = 0;

    // Disposition values
    //   NEW   - must not exist - created as a VB data set
    //   other - must exist     - opened with its own attributes

    // The OutputStream
    protected OutputStream outputStream;

    // Dataset name
    protected String datasetName;

    /**
     * fileLen is the expected amount of data to write. recLength is the maximum record length; for
     * an existing data set it may be 0 so that the data set's own LRECL is used.
     */
    public DataSetOutputStream(String dataSetName, String disposition, int recLength, long fileLen) throws IOException
    {
        this.recLength = recLength;
        this.inputFileLength = fileLen;

        try 
        {

            String datasetNameQuoted = FileUtil.getDatasetNameQuoted(dataSetName);

            // Only the exact string NEW takes the create path; null or any other value opens an
            // existing data set.
            if ("NEW".equals(disposition))
            {
                // Check if dataset exists already
                // If it does, then throw an exception since there is a mis-match
                // with the "NEW" diposition
                if (ZFileClass.exists(datasetNameQuoted))
                {
                    if (logger.isLoggable(Level.WARNING))
                    {
                        String message = "Data set [" + datasetNameQuoted 
                            + "] exists although the disposition attribute is NEW.";

                        logger.logp(Level.WARNING,
                                sourceClass, "DataSetOutputStream", 
                                message,
                                new Object[] { dataSetName,
                                               disposition,
                                               String.valueOf(recLength),
                                               String.valueOf(fileLen)});
                    }
                    // An existing data set fails the NEW disposition with DNFO3606E rather than
                    // being overwritten.
                    throw new EfaIOException(
                            "DNFO3606E",
                            new String[] { datasetNameQuoted });
                }

                // Calculate block size
                // f(fileLen/(recLength - 4))

                int blockSize = (int)(fileLen/(recLength - 4));
                // The primary space is the number of recLength - 4 byte chunks needed to hold
                // fileLen, rounded up. For example, fileLen 1050 with recLength 104 gives 1050/100
                // = 10 with remainder 50, so 11.
                if (fileLen%(recLength - 4) != 0)
                {
                    // Plus one for remainder
                    blockSize ++;
                }

                if (logger.isLoggable(Level.FINE))
                {
                    String message = "Try to create a new data set with max record length ["+recLength+"] with block size["+blockSize+"].";
                    logger.logp(Level.FINE,
                            sourceClass, "DataSetOutputStream", 
                            message,
                            new Object[] { dataSetName,
                            String.valueOf(recLength),
                            String.valueOf(fileLen),
                            String.valueOf(blockSize)});
                }

                // Create the file
                // type=record  means record level i/o
                // recfm=vb     means each record is prefixed with a 4-byte record descriptor word (RDW)
                // lrecl=uuu    means max record length
                // space=(uuu,(vvv,ttt))      uuu = record length including the RDW
                //                            vvv = primary quantity
                //                            ttt = secondary quantity
                outputStream = new ZFileClass(datasetNameQuoted,
                        "wb,type=record,recfm=vb,lrecl=" + recLength + ",blksize=" + (recLength + 4)
                        + ",space=(" + (recLength + 4) + ",(" + blockSize + ",0)),noseek").getOutputStream();
            } 
            else 
            {
                if (logger.isLoggable(Level.FINE))
                {
                    String message = "Data set with record length [" + FileUtil.getDataSetLength(dataSetName) 
                                        + "] with disposition [" + (disposition != null? disposition.toString() : null) + "]";
                    logger.logp(Level.FINE,
                            sourceClass, "DataSetOutputStream", 
                            message,
                            new Object[] { dataSetName,
                                           disposition,
                                           String.valueOf(recLength),
                                           String.valueOf(fileLen)});
                }
                
                // The data set is opened for reading only to fetch its attributes. It is closed
                // before being reopened for writing with those attributes, which now carry the
                // expected data length.
                ZFileClass zFileClass = new ZFileClass(datasetNameQuoted, "rb,byteseek");

                // Get the file attributes...
                ZFileOptions fileOptions = zFileClass.getOptions();
                
                zFileClass.close();
                
                // Set the length to the amount of data to be written
                fileOptions.setLength(new Long(inputFileLength));

                // If the record length parameter is zero, we'll use the file LRECL instead.
                if (this.recLength == 0)
                {
                    // When the data set reports no LRECL, recLength stays 0.
                    if (fileOptions.getLRecl() != null)
                    {
                        this.recLength = fileOptions.getLRecl().intValue();
                    }
                }

               outputStream = new ZFileClass(fileOptions, false).getOutputStream();
            }
        }
        catch (Exception e)
        {
            if (logger.isLoggable(Level.SEVERE))
            {
                logger.logp(Level.SEVERE, sourceClass, "DataSetOutputStream", 
                        "Exception: [" + e.getMessage() + "]", e);
            }

            // Exceptions from the open are logged and passed to FileUtil.wrapExceptions. When that
            // returns null, the exception is wrapped as DNFO9500E.
            EfaIOException efaIOException = FileUtil.wrapExceptions(e);

            if (efaIOException != null)
            {
                throw efaIOException;
            }
            else
            {
                throw new EfaWrappedException("DNFO9500E", e );
            }
        }

        // The buffer is allocated after the open so it uses any LRECL taken from the data set.
        // Twice recLength holds a partly filled record (under recLength - 4 bytes) plus one
        // maximum-size chunk.
        this.internalBuffer = new byte[2 * this.recLength];
    }

    public void write(int b) throws IOException
    {
        this.write(new byte[] { (byte)b }, 0, 1);
    }

    /**
     * Rejects chunks longer than recLength - 4 and appends the rest to the buffer. Once at least
     * recLength - 4 bytes are buffered, it writes exactly that many as one record and moves the
     * leftover to the front. With recLength 104, watermark 70 and len 50, 100 bytes go out and 20
     * remain, so watermark becomes 20.
     */
    public void write(byte[] b, int off, int len) throws IOException
    {
       int maxBlocksize = recLength - 4;
        if (len > maxBlocksize)
        {
            throw new EfaIllegalArgumentException(
                    "DNFO9504E", 
                    new String[]{ "len",
                                   "1",
                                   Integer.toString(maxBlocksize) });
        }

        System.arraycopy(b, off, this.internalBuffer, this.watermark, len);
        this.watermark += len;

        // One record per call is enough, because the leftover after an allowed chunk is always
        // under one record.
        if (this.watermark >= maxBlocksize)
        {
            try {
               if (logger.isLoggable(Level.FINEST)){
                  logger.finest("Write called with len = " + len + ", preparing to write " + maxBlocksize + " bytes...");
               }
               
               outputStream.write(internalBuffer, 0, maxBlocksize);

               // Move the remaining bytes to the front of the buffer
               if (this.watermark > maxBlocksize)
               {
                  int diff = this.watermark - maxBlocksize;
                  System.arraycopy(this.internalBuffer, maxBlocksize, this.internalBuffer, 0, diff);
                  this.watermark = diff;
               }
               else
               {
                  this.watermark = 0;
               }

               if (logger.isLoggable(Level.FINEST))
               {
                  logger.finest("write Method has written " + maxBlocksize + " bytes. Watermark = " + this.watermark);
               }
            }
            catch (IllegalArgumentException e)
            {
                IOException ioException = new IOException();
                ioException.initCause(e.getCause());
                throw ioException;
            }
        }
        else
        {
            if (logger.isLoggable(Level.FINEST))
            {
                logger.finest("Write called with len = " + len + ", watermark at " + this.watermark + " bytes...");
            }
        }

    }

    public void close() throws IOException
    {

        // Leftover buffered bytes go out as one final, shorter record before the stream is flushed
        // and closed.
        if (watermark > 0)
        {
            try 
            {
                if (logger.isLoggable(Level.FINE))
                {
                    logger.logp(Level.FINE, sourceClass, "close", 
                            "Still " + this.watermark + " bytes left to write.");
                }

                // Write the last bytes out
                outputStream.write(internalBuffer, 0, this.watermark);
                watermark = 0;
                outputStream.flush();
            } 
            catch (IllegalArgumentException e)
            {
                IOException ioException = new IOException();
                ioException.initCause(e.getCause());
                throw ioException;
            }
            finally
            {
               // Closing sits in finally so the stream is closed even when the last write fails.
               // An IllegalArgumentException from close becomes an IOException, as elsewhere.
               try {
                  outputStream.close();
               }
               catch (IllegalArgumentException e)
                {
                    IOException ioException = new IOException();
                    ioException.initCause(e.getCause());
                    throw ioException;
                }
            }
        }
        else
        {

            try 
            {
               outputStream.close();
            }
            catch (IllegalArgumentException e)
            {
                IOException ioException = new IOException();
                ioException.initCause(e.getCause());
                throw ioException;
            }
        }
    }

    /**
     * Returns the expected file length given to the constructor, not a count of the bytes written.
     */
    public long getLength()
    {
        return inputFileLength;
    }

    /**
     * May differ from the constructor argument when the data set's LRECL was adopted.
     */
    public int getRecLength()
    {
        return recLength;
    }
}
