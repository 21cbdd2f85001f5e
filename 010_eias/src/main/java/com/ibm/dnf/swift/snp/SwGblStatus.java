/*
 * Collects the entries of a failed primitive's status in the list it is itself, a Vector.
 * initialize reads them from a SwGbl:Status node, and appendXML writes them back as one
 * SwGbl:Status element in list order.
 */
package com.ibm.dnf.swift.snp;

import java.util.Vector;

import org.w3c.dom.Node;

import com.ibm.dnf.util.XMLSerializable;

/** The failure status of a primitive (SwGbl:Status), a list of SwGblStatusAttributes. */
public class SwGblStatus extends Vector implements XMLSerializable
{
	private static final long serialVersionUID = 1L;

	public void initialize(Node node)
	{
		// Only SwGbl:StatusAttributes children are read; all others, text nodes included, are
		// skipped. Entries are appended, so a second call on the same object adds to the list
		// instead of replacing it.
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
			if (child.getNodeName().equals("SwGbl:StatusAttributes")) {
				SwGblStatusAttributes attributes = new SwGblStatusAttributes();
				attributes.initialize(child);
				add(attributes);
			}
	}

	public StringBuffer appendXML(StringBuffer buffer)
	{
		buffer.append("<SwGbl:Status>");
		SwGbl.appendAll(buffer, this);
		return buffer.append("</SwGbl:Status>");
	}
}
