/*
 * Reads a store-and-forward delivery notification from its DOM element into public fields and
 * writes it back as XML. initialize walks the direct children by full prefixed name, so order is
 * free, unknown children are skipped and a repeated one overwrites. Only Sw:AckSwiftTime is
 * converted, from text to a Date. Its ParseException ends initialize, and the fields read before
 * it stay set.
 */
package com.ibm.dnf.swift.snp;

import java.text.ParseException;
import java.util.Date;

import org.w3c.dom.Node;

import com.ibm.dnf.util.XMLSerializable;

/**
 * A delivery notification of a store-and-forward message (Sw:NotifySnFRequestHandle): the
 * message's reference, whether the receiver accepted it, when, and why.
 */
public class SwNotifySnFRequestHandle implements XMLSerializable
{
	public String snfRef;
	public String acceptStatus;
	public Date ackSwiftTime;
	public String ackDescription;
	public String ackInfo;

	/** @exception ParseException Sw:AckSwiftTime is not a network time. */
	public void initialize(Node node) throws ParseException
	{
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			String name = child.getNodeName();
			if (name.equals("Sw:SnFRef"))
				snfRef = SwGbl.text(child);
			else if (name.equals("Sw:AcceptStatus"))
				acceptStatus = SwGbl.text(child);
			else if (name.equals("Sw:AckSwiftTime"))
				ackSwiftTime = SwGbl.parseTime(SwGbl.text(child));
			else if (name.equals("Sw:AckDescription"))
				ackDescription = SwGbl.text(child);
			else if (name.equals("Sw:AckInfo"))
				ackInfo = SwGbl.text(child);
		}
	}

	public StringBuffer appendXML(StringBuffer buffer)
	{
		buffer.append("<Sw:NotifySnFRequestHandle>");
		SwGbl.append(buffer, "Sw:SnFRef", snfRef);
		SwGbl.append(buffer, "Sw:AcceptStatus", acceptStatus);
		// The Date is written back as text through SwGbl.getTimeStr.
		SwGbl.append(buffer, "Sw:AckSwiftTime", SwGbl.getTimeStr(ackSwiftTime));
		SwGbl.append(buffer, "Sw:AckDescription", ackDescription);
		SwGbl.append(buffer, "Sw:AckInfo", ackInfo);
		return buffer.append("</Sw:NotifySnFRequestHandle>");
	}
}
