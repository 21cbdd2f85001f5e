package com.ibm.dnf.util;

/** Base64 text of binary data, as MQ ids are carried in XML. */
public final class Base64 {
	private Base64() {
	}

	/**
	 * The standard Base64 text of data; with fLineBreaks the text is broken into lines of 76
	 * characters. Null gives null.
	 */
	public static String encodeToString(byte[] data, boolean fLineBreaks) {
		if (data == null)
			return null;
		return fLineBreaks ? java.util.Base64.getMimeEncoder().encodeToString(data)
			: java.util.Base64.getEncoder().encodeToString(data);
	}
}
