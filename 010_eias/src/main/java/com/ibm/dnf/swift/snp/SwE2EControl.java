/*
 * Reads a message id and an optional PD indication from a DOM node's children, then writes them
 * back as XML under a caller-chosen element name; initialize fills the fields that appendXML
 * serializes.
 */
package com.ibm.dnf.swift.snp;

import org.w3c.dom.Node;

/** End-to-end control of a request or response (Sw:RequestE2EControl, Sw:ResponseE2EControl). */
public class SwE2EControl
{
	public String msgId;
	public SwPDIndication pdIndication;

	public void initialize(Node node)
	{
		// Only direct children are scanned; unknown names are ignored, and a repeated element
		// overwrites the earlier value.
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			String name = child.getNodeName();
			if (name.equals("Sw:MsgId"))
				msgId = SwGbl.text(child);
			else if (name.equals("Sw:PDIndication")) {
				pdIndication = new SwPDIndication();
				pdIndication.initialize(child);
			}
		}
	}

	/** Appends the control as element elementName. */
	public StringBuffer appendXML(StringBuffer buffer, String elementName)
	{
		buffer.append('<').append(elementName).append('>');
		SwGbl.append(buffer, "Sw:MsgId", msgId);
		SwGbl.append(buffer, pdIndication);
		// Returns the same buffer so appends can be chained.
		return buffer.append("</").append(elementName).append('>');
	}
}
