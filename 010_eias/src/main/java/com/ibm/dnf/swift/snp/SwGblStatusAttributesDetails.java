/*
 * Holds the code, text and action of one status detail, read from a SwGbl:Details node and written
 * back in that order.
 */
package com.ibm.dnf.swift.snp;

import org.w3c.dom.Node;

import com.ibm.dnf.util.XMLSerializable;

/** A detail of a status entry (SwGbl:Details). */
public class SwGblStatusAttributesDetails implements XMLSerializable
{
	public String code;
	public String text;
	public String action;

	public void initialize(Node node)
	{
		// childText searches direct children only and returns the first match. A repeated child
		// therefore keeps its first value, and a missing one leaves the field null.
		code = SwGbl.childText(node, "SwGbl:Code");
		text = SwGbl.childText(node, "SwGbl:Text");
		action = SwGbl.childText(node, "SwGbl:Action");
	}

	public StringBuffer appendXML(StringBuffer buffer)
	{
		buffer.append("<SwGbl:Details>");
		SwGbl.append(buffer, "SwGbl:Code", code);
		SwGbl.append(buffer, "SwGbl:Text", text);
		SwGbl.append(buffer, "SwGbl:Action", action);
		return buffer.append("</SwGbl:Details>");
	}
}
