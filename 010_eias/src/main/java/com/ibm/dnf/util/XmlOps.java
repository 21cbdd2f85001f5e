package com.ibm.dnf.util;

/** Text-level operations on an XML document that need no parsing. */
public final class XmlOps {
	private XmlOps() {
	}

	/** The qualified name of the root element, or null if the text holds no element. */
	public static String getXmlRootNodeName(String xml) {
		if (xml == null)
			return null;
		int at = skipProlog(xml, 0, true);
		if (at < 0 || at >= xml.length() || xml.charAt(at) != '<')
			return null;
		int end = at + 1;
		while (end < xml.length() && !isNameEnd(xml.charAt(end)))
			end++;
		return end > at + 1 ? xml.substring(at + 1, end) : null;
	}

	/** xml without its document type declaration (<!DOCTYPE ...>), if it has one. */
	public static String getXmlStringWithoutDoctype(String xml) {
		if (xml == null)
			return null;
		int at = skipProlog(xml, 0, false);
		if (at < 0 || !xml.startsWith("<!DOCTYPE", at))
			return xml;
		int end = endOfDoctype(xml, at);
		return end < 0 ? xml : xml.substring(0, at) + xml.substring(end);
	}

	/** xml without its XML declaration (<?xml ...?>) and the blanks after it, if it has one. */
	public static String getXmlStringWithoutDeclaration(String xml) {
		if (xml == null)
			return null;
		int at = skipBlanks(xml, 0);
		if (!xml.startsWith("<?xml", at) || at + 5 >= xml.length() || !Character.isWhitespace(xml.charAt(at + 5)))
			return xml;
		int end = xml.indexOf("?>", at);
		if (end < 0)
			return xml;
		return xml.substring(0, at) + xml.substring(skipBlanks(xml, end + 2));
	}

	// Skips blanks, a byte order mark, processing instructions and comments, and also the
	// document type declaration if fSkipDoctype. Returns the index of what follows, or -1 if a
	// construct is not closed.
	private static int skipProlog(String xml, int at, boolean fSkipDoctype) {
		for (;;) {
			at = skipBlanks(xml, at);
			if (at < xml.length() && xml.charAt(at) == '\uFEFF')
				at++;
			else if (xml.startsWith("<?", at)) {
				int end = xml.indexOf("?>", at);
				if (end < 0)
					return -1;
				at = end + 2;
			} else if (xml.startsWith("<!--", at)) {
				int end = xml.indexOf("-->", at);
				if (end < 0)
					return -1;
				at = end + 3;
			} else if (fSkipDoctype && xml.startsWith("<!DOCTYPE", at)) {
				at = endOfDoctype(xml, at);
				if (at < 0)
					return -1;
			} else
				return at;
		}
	}

	// The index after the '>' that closes the declaration at 'at', allowing an internal subset
	// in brackets and quoted literals; -1 if not closed.
	private static int endOfDoctype(String xml, int at) {
		boolean fInSubset = false;
		char quote = 0;
		for (int i = at + 9; i < xml.length(); i++) {
			char c = xml.charAt(i);
			if (quote != 0) {
				if (c == quote)
					quote = 0;
			} else if (c == '"' || c == '\'')
				quote = c;
			else if (c == '[')
				fInSubset = true;
			else if (c == ']')
				fInSubset = false;
			else if (c == '>' && !fInSubset)
				return i + 1;
		}
		return -1;
	}

	private static int skipBlanks(String xml, int at) {
		while (at < xml.length() && Character.isWhitespace(xml.charAt(at)))
			at++;
		return at;
	}

	static boolean isNameEnd(char c) {
		return Character.isWhitespace(c) || c == '>' || c == '/';
	}
}
