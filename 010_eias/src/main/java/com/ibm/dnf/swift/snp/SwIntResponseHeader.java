/*
 * Reads and writes an InterAct response header that keeps only the responder, taken with
 * SwGbl.childText of SwInt:Responder and written back inside SwInt:ResponseHeader.
 */
package com.ibm.dnf.swift.snp;

import org.w3c.dom.Node;

import com.ibm.dnf.util.XMLSerializable;

/** Header of an InterAct response (SwInt:ResponseHeader). */
public class SwIntResponseHeader implements XMLSerializable
{
	public String responder;

	public void initialize(Node node)
	{
		responder = SwGbl.childText(node, "SwInt:Responder");
	}

	public StringBuffer appendXML(StringBuffer buffer)
	{
		buffer.append("<SwInt:ResponseHeader>");
		SwGbl.append(buffer, "SwInt:Responder", responder);
		return buffer.append("</SwInt:ResponseHeader>");
	}
}
