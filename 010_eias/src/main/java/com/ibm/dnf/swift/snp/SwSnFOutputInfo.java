package com.ibm.dnf.swift.snp;

import org.w3c.dom.Node;

import com.ibm.dnf.util.XMLSerializable;

/**
 * How the store-and-forward service delivered a message (Sw:SnFOutputInfo): the session and, for
 * a message delivered before, the delivery history (its text).
 */
public class SwSnFOutputInfo implements XMLSerializable
{
	public String snfSessionId;
	public String snfPDMHistory;

	public void initialize(Node node)
	{
		snfSessionId = SwGbl.childText(node, "Sw:SnFSessionId");
		snfPDMHistory = SwGbl.childText(node, "Sw:SnFPDMHistory");
	}

	public StringBuffer appendXML(StringBuffer buffer)
	{
		buffer.append("<Sw:SnFOutputInfo>");
		SwGbl.append(buffer, "Sw:SnFSessionId", snfSessionId);
		SwGbl.append(buffer, "Sw:SnFPDMHistory", snfPDMHistory);
		return buffer.append("</Sw:SnFOutputInfo>");
	}
}
