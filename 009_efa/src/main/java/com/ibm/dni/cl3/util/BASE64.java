package com.ibm.dni.cl3.util;

import java.util.Base64;

/**
 * Base64 encoding (RFC 2045 alphabet, padded, without line breaks) of byte arrays.
 */
public final class BASE64 {

	private BASE64() {
	}

	/**
	 * @return the base64 text of the bytes
	 */
	public static String base64(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	/**
	 * @return the bytes that the base64 text stands for; characters outside the alphabet (line breaks) in
	 *         the text are skipped
	 */
	public static byte[] base64(String text) {
		return Base64.getMimeDecoder().decode(text);
	}
}
