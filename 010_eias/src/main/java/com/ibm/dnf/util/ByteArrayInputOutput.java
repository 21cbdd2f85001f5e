package com.ibm.dnf.util;

import java.io.EOFException;
import java.io.IOException;

/**
 * Reads and writes binary data in a given byte array, at one position for both. With fSwapNumeric
 * set, int values are little-endian (as MQ stores them under a reversed integer encoding);
 * otherwise big-endian. Strings are coded in the charset given. Reads and writes stay within the
 * array: going past its end is an EOFException.
 */
public class ByteArrayInputOutput {
	private final byte[] buf;
	private final boolean fSwapNumeric;
	private final String charsetName;
	private int pos;

	public ByteArrayInputOutput(byte[] buf, boolean fSwapNumeric, String charsetName) {
		this.buf = buf;
		this.fSwapNumeric = fSwapNumeric;
		this.charsetName = charsetName;
	}

	public int getPosition() {
		return pos;
	}

	public void setPosition(int pos) {
		this.pos = pos;
	}

	/** The number of bytes between the position and the end of the array. */
	public int available() {
		return buf.length - pos;
	}

	/** Reads length bytes as text in the charset. */
	public String readString(int length) throws IOException {
		byte[] bytes = new byte[length];
		readFully(bytes);
		return new String(bytes, charsetName);
	}

	/** Writes s in the charset and returns the number of bytes written. */
	public int writeString(String s) throws IOException {
		byte[] bytes = s.getBytes(charsetName);
		write(bytes);
		return bytes.length;
	}

	private void need(int n) throws EOFException {
		if (n > buf.length - pos)
			throw new EOFException("need " + n + " bytes at offset " + pos + " of " + buf.length);
	}

	private long readNumber(int size) throws IOException {
		need(size);
		long v = 0;
		for (int i = 0; i < size; i++) {
			int b = buf[pos + (fSwapNumeric ? size - 1 - i : i)] & 0xff;
			v = (v << 8) | b;
		}
		pos += size;
		return v;
	}

	private void writeNumber(long v, int size) throws IOException {
		need(size);
		for (int i = 0; i < size; i++) {
			int shift = 8 * (fSwapNumeric ? i : size - 1 - i);
			buf[pos + i] = (byte)(v >>> shift);
		}
		pos += size;
	}

	public void readFully(byte[] b) throws IOException {
		need(b.length);
		System.arraycopy(buf, pos, b, 0, b.length);
		pos += b.length;
	}

	public int readInt() throws IOException {
		return (int)readNumber(4);
	}

	public void write(byte[] b) throws IOException {
		need(b.length);
		System.arraycopy(b, 0, buf, pos, b.length);
		pos += b.length;
	}

	public void writeInt(int v) throws IOException {
		writeNumber(v, 4);
	}
}
