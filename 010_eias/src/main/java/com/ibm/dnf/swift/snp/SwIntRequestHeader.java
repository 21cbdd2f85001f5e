/*
 * Reads an InterAct request header from its DOM element into six public strings and writes them
 * back as XML text. initialize matches each direct child by its full prefixed name. Children may
 * therefore come in any order, unknown ones are skipped, and a repeated child overwrites the
 * earlier value. appendXML writes the six elements in one fixed order through SwGbl.append.
 */
package com.ibm.dnf.swift.snp;

import org.w3c.dom.Node;

import com.ibm.dnf.util.XMLSerializable;

/** Header of an InterAct request (SwInt:RequestHeader). */
public class SwIntRequestHeader implements XMLSerializable
{
	public String requestor;
	public String responder;
	public String serviceName;
	public String requestType;
	public String priority;
	public String userRequestRef;

	public void initialize(Node node)
	{
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			String name = child.getNodeName();
			// Names are compared with their prefix as written, so the same element under another
			// prefix is not recognised.
			if (name.equals("SwInt:Requestor"))
				requestor = SwGbl.text(child);
			else if (name.equals("SwInt:Responder"))
				responder = SwGbl.text(child);
			else if (name.equals("SwInt:Service"))
				serviceName = SwGbl.text(child);
			else if (name.equals("SwInt:RequestType"))
				requestType = SwGbl.text(child);
			else if (name.equals("SwInt:Priority"))
				priority = SwGbl.text(child);
			else if (name.equals("SwInt:RequestRef"))
				userRequestRef = SwGbl.text(child);
		}
	}

	public StringBuffer appendXML(StringBuffer buffer)
	{
		buffer.append("<SwInt:RequestHeader>");
		SwGbl.append(buffer, "SwInt:Requestor", requestor);
		SwGbl.append(buffer, "SwInt:Responder", responder);
		SwGbl.append(buffer, "SwInt:Service", serviceName);
		SwGbl.append(buffer, "SwInt:RequestType", requestType);
		SwGbl.append(buffer, "SwInt:Priority", priority);
		SwGbl.append(buffer, "SwInt:RequestRef", userRequestRef);
		return buffer.append("</SwInt:RequestHeader>");
	}
}
