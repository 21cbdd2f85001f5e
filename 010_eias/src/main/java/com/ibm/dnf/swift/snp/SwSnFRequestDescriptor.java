/*
 * Parses a Sw:SnFRequestDescriptor element into a non-repudiation type and nested output info, and
 * writes them back as XML in the same element order.
 */
package com.ibm.dnf.swift.snp;

import org.w3c.dom.Node;

import com.ibm.dnf.util.XMLSerializable;

/**
 * What the network tells about a store-and-forward notification (Sw:SnFRequestDescriptor): the
 * non-repudiation type (as in SwIntRequestDescriptor) and the output info.
 */
public class SwSnFRequestDescriptor implements XMLSerializable
{
	public String nonRep;
	public SwSnFOutputInfo snfOutputInfo;

	public void initialize(Node node)
	{
		// Children with other names are skipped, and a repeated child overwrites the value read
		// earlier.
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			String name = child.getNodeName();
			if (name.equals("SwInt:NonRep")) {
				String nrType = SwGbl.childText(child, "SwInt:NRType");
				// An empty string, not null, marks a NonRep element that has no NRType, so
				// appendXML still writes the NonRep wrapper.
				nonRep = nrType == null ? "" : nrType;
			} else if (name.equals("Sw:SnFOutputInfo")) {
				snfOutputInfo = new SwSnFOutputInfo();
				snfOutputInfo.initialize(child);
			}
		}
	}

	public StringBuffer appendXML(StringBuffer buffer)
	{
		buffer.append("<Sw:SnFRequestDescriptor>");
		if (nonRep != null) {
			buffer.append("<SwInt:NonRep>");
			// Passes null for the empty-string case, the counterpart of the mapping in initialize.
			SwGbl.append(buffer, "SwInt:NRType", nonRep.length() > 0 ? nonRep : null);
			buffer.append("</SwInt:NonRep>");
		}
		SwGbl.append(buffer, snfOutputInfo);
		return buffer.append("</Sw:SnFRequestDescriptor>");
	}
}
