package com.ibm.dnf.efa.wmb.handler.lft;

import com.ibm.dnf.efa.common.util.EfaIOException;

import java.io.ByteArrayOutputStream;

/**
 * <code>ByteArrayOutputStreamNoCopy</code> is a special {@link ByteArrayOutputStream} which returns the internal byte
 * array if the array has the correct size. This helps to avoid memory-consuming copy operations.
 * <p>
 * If the byte array has not the correct size, an exception will be thrown.
 */
public class ByteArrayOutputStreamNoCopy extends ByteArrayOutputStream {

    /**
     * @exclude
     */
    static final String copyright =
        "\n" +
        "/*\n" +
        " * Licensed materials - Property of Example Vendor\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Example Vendor Inc. 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Example Vendor Inc.\n" +
        " */\n";

    /**
     * Create a new output stream.
     *
     * @param size
     *               buffer size to use internally.
     */
    public ByteArrayOutputStreamNoCopy(int size) {
        // The size must be the exact number of bytes that will be written, or toByteArray throws.
        super(size);
    }

    /**
     * Overwrites {@link ByteArrayOutputStream#toByteArray()}.
     * <p>
     * No copy will be done!
     *
     * @return internal buffer if it is completely filled.
     *
     * @throws EfaIOException
     *                          if the internal buffer size does not fit.
     */
    @Override
    public synchronized byte[] toByteArray() {
        // Only an exactly filled buffer is returned. With size 100, writing 99 bytes throws.
        // Writing 101 grows the buffer past the count, which also throws.
        if (count != buf.length) {
            throw new EfaIOException("DNFO3705E");
        }

        // The caller receives the internal array itself, so a later reset followed by writes
        // changes its contents.
        return buf;
    }

    /**
     * Overwrites {@link Object#toString()}.
     *
     * @return <code>String</code> which gives the memory usage of this <code>ByteArrayOutputStream</code> object.
     */
    @Override
    public String toString() {
        // Reports only the byte count, never the buffer content.
        return new String(this.getClass().toString() + " [size=" + super.size() + "]");
    }
}
