package com.ibm.dnf.util;

/** String helpers for configuration values and XML text. */
public final class StringOps {
	private StringOps() {
	}

	/**
	 * Replaces each ${name} in s by the system property name. A placeholder whose property is not
	 * set stays as it is. Null gives null.
	 */
	public static String resolveString(String s) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder();
		int from = 0;
		for (int start = s.indexOf("${"); start >= 0; start = s.indexOf("${", from)) {
			int end = s.indexOf('}', start + 2);
			if (end < 0)
				break;
			String value = System.getProperty(s.substring(start + 2, end));
			sb.append(s, from, start).append(value != null ? value : s.substring(start, end + 1));
			from = end + 1;
		}
		return sb.append(s.substring(from)).toString();
	}

	/**
	 * "true", "yes" and "1" give true, "false", "no" and "0" give false, ignoring case and
	 * surrounding blanks; anything else, null included, gives fDefault.
	 */
	public static boolean toBoolean(String s, boolean fDefault) {
		if (s == null)
			return fDefault;
		String v = s.trim();
		if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equals("1"))
			return true;
		if (v.equalsIgnoreCase("false") || v.equalsIgnoreCase("no") || v.equals("0"))
			return false;
		return fDefault;
	}

	/** s with the XML special characters written as entities, so it can stand in XML text. */
	public static String escape(String s) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
