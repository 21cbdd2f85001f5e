package com.ibm.dnf.util;

/**
 * Finds one element (a folder) in XML text without parsing it, so that its text can be cut out
 * or kept apart. ns selects the prefix: null matches the name with any prefix or none, "" only
 * the name without a prefix, any other value only ns:name. initialize finds the first such
 * element; the other methods then cut the same text.
 */
public class XmlFolderSpec {
	public String ns;
	public String name;

	private int iStart;
	private int iContentStart;
	private int iContentEnd;
	private int iEnd;

	public XmlFolderSpec() {
	}

	public XmlFolderSpec(String ns, String name) {
		this.ns = ns;
		this.name = name;
	}

	/**
	 * Looks for the first element from index 'from' that matches ns and name, with its end tag.
	 * Comments, CDATA sections and processing instructions are skipped. Returns whether one was
	 * found.
	 */
	public boolean initialize(String xml, int from) {
		int i = from;
		for (;;) {
			int lt = xml.indexOf('<', i);
			if (lt < 0)
				return false;
			int skip = skipMarkup(xml, lt);
			if (skip != 0) {
				if (skip < 0)
					return false;
				i = skip;
				continue;
			}
			String tagName = readName(xml, lt + 1);
			int tagEnd = endOfTag(xml, lt);
			if (tagEnd < 0)
				return false;
			if (matches(tagName)) {
				iStart = lt;
				if (xml.charAt(tagEnd - 1) == '/') {
					iContentStart = iContentEnd = iEnd = tagEnd + 1;
					return true;
				}
				iContentStart = tagEnd + 1;
				return findEndTag(xml, tagName);
			}
			i = tagEnd + 1;
		}
	}

	/** The whole element, its tags included. */
	public String getFolderString(String xml) {
		return xml.substring(iStart, iEnd);
	}

	/** The text with the whole element taken out. */
	public String getStringWithoutFolder(String xml) {
		return xml.substring(0, iStart) + xml.substring(iEnd);
	}

	/** What stands between the element's start and end tags. */
	public String getFolderContentString(String xml) {
		return xml.substring(iContentStart, iContentEnd);
	}

	/** The text with the element left empty: its tags stay, its content is taken out. */
	public String getStringWithoutFolderContent(String xml) {
		return xml.substring(0, iContentStart) + xml.substring(iContentEnd);
	}

	private boolean matches(String tagName) {
		if (ns == null)
			return tagName.equals(name) || tagName.endsWith(":" + name);
		if (ns.length() == 0)
			return tagName.equals(name);
		return tagName.equals(ns + ":" + name);
	}

	// Counts nested elements of the same name until the end tag that closes the one found.
	private boolean findEndTag(String xml, String tagName) {
		int depth = 1;
		int j = iContentStart;
		for (;;) {
			int lt = xml.indexOf('<', j);
			if (lt < 0)
				return false;
			int skip = skipMarkup(xml, lt);
			if (skip != 0) {
				if (skip < 0)
					return false;
				j = skip;
			} else if (xml.startsWith("</", lt)) {
				int close = xml.indexOf('>', lt);
				if (close < 0)
					return false;
				if (readName(xml, lt + 2).equals(tagName) && --depth == 0) {
					iContentEnd = lt;
					iEnd = close + 1;
					return true;
				}
				j = close + 1;
			} else {
				int tagEnd = endOfTag(xml, lt);
				if (tagEnd < 0)
					return false;
				if (readName(xml, lt + 1).equals(tagName) && xml.charAt(tagEnd - 1) != '/')
					depth++;
				j = tagEnd + 1;
			}
		}
	}

	// For a comment, CDATA section, processing instruction or declaration at lt: the index after
	// it, or -1 if it is not closed. For anything else 0.
	private static int skipMarkup(String xml, int lt) {
		String close;
		if (xml.startsWith("<!--", lt))
			close = "-->";
		else if (xml.startsWith("<![CDATA[", lt))
			close = "]]>";
		else if (xml.startsWith("<?", lt))
			close = "?>";
		else if (xml.startsWith("<!", lt))
			close = ">";
		else
			return 0;
		int end = xml.indexOf(close, lt + 2);
		return end < 0 ? -1 : end + close.length();
	}

	private static String readName(String xml, int at) {
		int end = at;
		while (end < xml.length() && !XmlOps.isNameEnd(xml.charAt(end)))
			end++;
		return xml.substring(at, end);
	}

	// The index of the '>' that closes the tag at lt; quoted attribute values may hold '>'.
	private static int endOfTag(String xml, int lt) {
		char quote = 0;
		for (int i = lt + 1; i < xml.length(); i++) {
			char c = xml.charAt(i);
			if (quote != 0) {
				if (c == quote)
					quote = 0;
			} else if (c == '"' || c == '\'')
				quote = c;
			else if (c == '>')
				return i;
		}
		return -1;
	}
}
