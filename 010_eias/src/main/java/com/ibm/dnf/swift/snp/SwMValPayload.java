package com.ibm.dnf.swift.snp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.w3c.dom.Node;

/**
 * A payload for message validation: the data follows an application header (AppHdr) with the
 * message reference (MsgRef), its creation time (CrDate) and, for a possible duplicate, the
 * duplicate's reference and information (Dup/Ref, Dup/Info). The header is written when msgRef
 * is set.
 */
public class SwMValPayload extends SwPayload
{
	private static final String APPHDR_NS = "urn:swift:xsd:$ahV10";

	public String msgRef;
	public String dupRef;
	public String dupInfo;
	private String crDate;

	public SwMValPayload()
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		crDate = format.format(new Date());
	}

	public void initialize(Node node)
	{
		super.initialize(node);
		for (Node header = node.getFirstChild(); header != null; header = header.getNextSibling()) {
			if (!localName(header).equals("AppHdr"))
				continue;
			for (Node child = header.getFirstChild(); child != null; child = child.getNextSibling()) {
				String name = localName(child);
				if (name.equals("MsgRef"))
					msgRef = SwGbl.text(child);
				else if (name.equals("CrDate"))
					crDate = SwGbl.text(child);
				else if (name.equals("Dup"))
					for (Node dup = child.getFirstChild(); dup != null; dup = dup.getNextSibling()) {
						if (localName(dup).equals("Ref"))
							dupRef = SwGbl.text(dup);
						else if (localName(dup).equals("Info"))
							dupInfo = SwGbl.text(dup);
					}
			}
		}
	}

	private static String localName(Node node)
	{
		String name = node.getNodeName();
		return name.substring(name.indexOf(':') + 1);
	}

	protected void appendContent(StringBuffer buffer)
	{
		if (msgRef == null)
			return;
		buffer.append("<AppHdr xmlns=\"").append(APPHDR_NS).append("\">");
		SwGbl.append(buffer, "MsgRef", msgRef);
		SwGbl.append(buffer, "CrDate", crDate);
		if (dupRef != null) {
			buffer.append("<Dup>");
			SwGbl.append(buffer, "Ref", dupRef);
			SwGbl.append(buffer, "Info", dupInfo);
			buffer.append("</Dup>");
		}
		buffer.append("</AppHdr>");
	}
}
