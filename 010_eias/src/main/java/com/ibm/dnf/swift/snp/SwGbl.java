package com.ibm.dnf.swift.snp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import org.w3c.dom.Node;

import com.ibm.dnf.com.FolderOps;
import com.ibm.dnf.util.XMLSerializable;

/**
 * Global helpers of the network primitives: the network time format (UTC, yyyy-MM-ddTHH:mm:ssZ), the
 * namespace declarations a root element carries, and reading and writing simple elements.
 */
public class SwGbl
{
	/** Namespace declarations written on every root element. */
	static final String NS_DECL = " xmlns:Sw=\"urn:swift:snl:ns.Sw\" xmlns:SwGbl=\"urn:swift:snl:ns.SwGbl\""
		+ " xmlns:SwInt=\"urn:swift:snl:ns.SwInt\" xmlns:SwSec=\"urn:swift:snl:ns.SwSec\"";

	private static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

	/** Returns the current time in network format, e.g. 2024-01-31T23:59:59Z. */
	public static String getTimeStr()
	{
		return getTimeStr(new Date());
	}

	/** Returns the time in network format, or null for null. */
	public static String getTimeStr(Date time)
	{
		return time == null ? null : timeFormat().format(time);
	}

	/** Reads a time in network format. */
	static Date parseTime(String time) throws ParseException
	{
		return timeFormat().parse(time.trim());
	}

	private static SimpleDateFormat timeFormat()
	{
		SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		format.setLenient(false);
		return format;
	}

	/** Text of a simple element. */
	static String text(Node node)
	{
		return node.getTextContent();
	}

	/** Boolean value of a simple element; only "true" in any case is true. */
	static Boolean bool(Node node)
	{
		return Boolean.valueOf(text(node).trim());
	}

	/** Text of the first child element with the name, or null. */
	static String childText(Node node, String name)
	{
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
			if (child.getNodeName().equals(name))
				return text(child);
		return null;
	}

	/** Appends the simple element, if the value is set. */
	static void append(StringBuffer buffer, String name, Object value)
	{
		FolderOps.append(buffer, name, value);
	}

	/** Appends the part, if it is set. */
	static void append(StringBuffer buffer, XMLSerializable part)
	{
		if (part != null)
			part.appendXML(buffer);
	}

	/** Appends each part (XMLSerializable) of the list, if the list is set. */
	static void appendAll(StringBuffer buffer, Vector parts)
	{
		for (int i = 0; parts != null && i < parts.size(); i++)
			((XMLSerializable) parts.get(i)).appendXML(buffer);
	}

	/** Appends who authorised the message (SwSec:AuthorisationContext), if set. */
	static void appendAuthorisationContext(StringBuffer buffer, String userDN)
	{
		if (userDN != null) {
			buffer.append("<SwSec:AuthorisationContext>");
			append(buffer, "SwSec:UserDN", userDN);
			buffer.append("</SwSec:AuthorisationContext>");
		}
	}
}
