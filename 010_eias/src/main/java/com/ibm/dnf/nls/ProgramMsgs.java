package com.ibm.dnf.nls;

import com.ibm.dnf.com.Parameter;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The message catalogue (ProgramMsgs.properties beside this class). Each entry reads
 * "key=ID text": the id, such as DNFE3405E, then the text with placeholders {1}, {2}, ... that are
 * filled from the parameters. A Parameter fills the placeholder of its index with its value; any
 * other object fills the placeholder of its position (from 1) with its string form.
 */
public final class ProgramMsgs {
	private static final ResourceBundle catalog = ResourceBundle.getBundle("com.ibm.dnf.nls.ProgramMsgs");

	private ProgramMsgs() {
	}

	/** The id of the message, or null if the key is null or not in the catalogue. */
	public static String getMsgId(String key) {
		String entry = getEntry(key);
		if (entry == null)
			return null;
		int blank = entry.indexOf(' ');
		return blank < 0 ? entry : entry.substring(0, blank);
	}

	public static String getMsgFragment(String key) {
		return getMsgFragment(key, null);
	}

	/** The text of the message without its id, with the parameters filled in. */
	public static String getMsgFragment(String key, Object[] parameters) {
		String entry = getEntry(key);
		if (entry == null)
			return unknownKey(key, parameters);
		int blank = entry.indexOf(' ');
		return fill(blank < 0 ? "" : entry.substring(blank + 1), parameters);
	}

	/** The same as getMsgFragment: the text without the id. */
	public static String getMsgText(String key, Object[] parameters) {
		return getMsgFragment(key, parameters);
	}

	/** The message as shown to a user: the id, a blank, the text. */
	public static String getMsg(String key, Object[] parameters) {
		String entry = getEntry(key);
		if (entry == null)
			return unknownKey(key, parameters);
		return fill(entry, parameters);
	}

	private static String getEntry(String key) {
		if (key == null)
			return null;
		try {
			return catalog.getString(key);
		} catch (MissingResourceException ex) {
			return null;
		}
	}

	private static String fill(String text, Object[] parameters) {
		StringBuilder sb = new StringBuilder(text);
		if (parameters != null)
			for (int i = 0; i < parameters.length; i++) {
				int index = parameters[i] instanceof Parameter ? ((Parameter)parameters[i]).index : i + 1;
				String placeholder = "{" + index + "}";
				String value = valueOf(parameters[i]);
				for (int at = sb.indexOf(placeholder); at >= 0; at = sb.indexOf(placeholder, at + value.length()))
					sb.replace(at, at + placeholder.length(), value);
			}
		// Placeholders that no parameter filled are left out.
		return sb.toString().replaceAll(" ?\\{[0-9]+\\}", "").trim();
	}

	private static String valueOf(Object parameter) {
		if (parameter instanceof Parameter)
			return String.valueOf(((Parameter)parameter).value);
		return String.valueOf(parameter);
	}

	// A key missing from the catalogue still shows the key and the values, so nothing is lost.
	private static String unknownKey(String key, Object[] parameters) {
		StringBuilder sb = new StringBuilder(String.valueOf(key));
		if (parameters != null)
			for (int i = 0; i < parameters.length; i++)
				sb.append(i == 0 ? " [" : ", ").append(valueOf(parameters[i])).append(i == parameters.length - 1 ? "]" : "");
		return sb.toString();
	}
}
