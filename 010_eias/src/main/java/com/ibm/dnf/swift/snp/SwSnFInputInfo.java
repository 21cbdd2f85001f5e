package com.ibm.dnf.swift.snp;

import org.w3c.dom.Node;

import com.ibm.dnf.util.XMLSerializable;

/** Where the store-and-forward service took a request in (Sw:SnFInputInfo). */
public class SwSnFInputInfo implements XMLSerializable
{
	private String snfInputTime;

	public void initialize(Node node)
	{
		snfInputTime = SwGbl.childText(node, "Sw:SnFInputTime");
	}

	/** The input time as the network gave it (Sw:SnFInputTime), or null. */
	public String getSnFInputTimeString()
	{
		return snfInputTime;
	}

	public StringBuffer appendXML(StringBuffer buffer)
	{
		buffer.append("<Sw:SnFInputInfo>");
		SwGbl.append(buffer, "Sw:SnFInputTime", snfInputTime);
		return buffer.append("</Sw:SnFInputInfo>");
	}
}
