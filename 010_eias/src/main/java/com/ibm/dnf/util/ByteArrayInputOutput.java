package com.ibm.dnf.util;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Reads and writes binary data in a given byte array, as a DataInput and a DataOutput sharing
 * one position. With fSwapNumeric set, short, int and long values are little-endian (as MQ
 * stores them under a reversed integer encoding); otherwise big-endian. Strings are coded in the
 * charset given. Reads and writes stay within the array: going past its end is an EOFException.
 */
public class ByteArrayInputOutput implements DataInput, DataOutput {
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

	// DataInput

	public void readFully(byte[] b) throws IOException {
		readFully(b, 0, b.length);
	}

	public void readFully(byte[] b, int off, int len) throws IOException {
		need(len);
		System.arraycopy(buf, pos, b, off, len);
		pos += len;
	}

	public int skipBytes(int n) {
		int skipped = Math.max(0, Math.min(n, buf.length - pos));
		pos += skipped;
		return skipped;
	}

	public boolean readBoolean() throws IOException {
		return readByte() != 0;
	}

	public byte readByte() throws IOException {
		need(1);
		return buf[pos++];
	}

	public int readUnsignedByte() throws IOException {
		return readByte() & 0xff;
	}

	public short readShort() throws IOException {
		return (short)readNumber(2);
	}

	public int readUnsignedShort() throws IOException {
		return (int)readNumber(2);
	}

	public char readChar() throws IOException {
		return (char)readNumber(2);
	}

	public int readInt() throws IOException {
		return (int)readNumber(4);
	}

	public long readLong() throws IOException {
		return readNumber(8);
	}

	public float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	public double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	public String readLine() {
		if (pos >= buf.length)
			return null;
		StringBuilder sb = new StringBuilder();
		while (pos < buf.length) {
			char c = (char)(buf[pos++] & 0xff);
			if (c == '\n')
				break;
			if (c == '\r') {
				if (pos < buf.length && buf[pos] == '\n')
					pos++;
				break;
			}
			sb.append(c);
		}
		return sb.toString();
	}

	public String readUTF() throws IOException {
		return DataInputStream.readUTF(this);
	}

	// DataOutput

	public void write(int b) throws IOException {
		need(1);
		buf[pos++] = (byte)b;
	}

	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		need(len);
		System.arraycopy(b, off, buf, pos, len);
		pos += len;
	}

	public void writeBoolean(boolean v) throws IOException {
		write(v ? 1 : 0);
	}

	public void writeByte(int v) throws IOException {
		write(v);
	}

	public void writeShort(int v) throws IOException {
		writeNumber(v, 2);
	}

	public void writeChar(int v) throws IOException {
		writeNumber(v, 2);
	}

	public void writeInt(int v) throws IOException {
		writeNumber(v, 4);
	}

	public void writeLong(long v) throws IOException {
		writeNumber(v, 8);
	}

	public void writeFloat(float v) throws IOException {
		writeInt(Float.floatToIntBits(v));
	}

	public void writeDouble(double v) throws IOException {
		writeLong(Double.doubleToLongBits(v));
	}

	public void writeBytes(String s) throws IOException {
		for (int i = 0; i < s.length(); i++)
			write(s.charAt(i));
	}

	public void writeChars(String s) throws IOException {
		for (int i = 0; i < s.length(); i++)
			writeChar(s.charAt(i));
	}

	public void writeUTF(String s) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DataOutputStream(bytes).writeUTF(s);
		write(bytes.toByteArray());
	}
}
