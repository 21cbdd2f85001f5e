/*
 * Reverse lookups over the shared MessageID instance's responses map. Both methods find the key
 * whose value equals the argument: one returns that key, the other returns that key's entry in
 * events. Each falls back to returning its argument when no entry matches.
 */
package com.ibm.dnf.efa.common;

import java.util.Map;

public class MessageIDUtil extends MessageID {
	static final String copyright = 	"\n" +
	"/*\n" +
	" * Licensed materials - Property of Example Vendor\n" +
	" *\n" +
	" * 5655-FIN\n" +
	" * 5724-D96\n" +
	" *\n" +
	" * (C) Copyright Example Vendor 2002, 2011\n" +
	" *\n" +
	" * US Government Users Restricted Rights - Use, duplication\n" +
	" * or disclosure restricted by GSA ADP Schedule Contract\n" +
	" * with Example Vendor.\n" +
	" */\n";

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private MessageIDUtil() {
		super();
	}

	public static String getResponseIdForValue(String value) {
		// This is a linear scan, and when values are duplicated the first entry in iteration order
		// wins.
		for (Map.Entry<String, String> entry : getInstance().responses.entrySet()) {
			if (entry.getValue().equals(value)) {
				return entry.getKey();
			}
		}
		return value;
	}

	public static String getEventIdForResponseId(String responseId) {
		for (Map.Entry<String, String> entry : getInstance().responses.entrySet()) {
			if (entry.getValue().equals(responseId)) {
				return getInstance().events.get(entry.getKey());
			}
		}
		return responseId;
	}
}
