/*
 * Reads the DigestRef, DigestAlgorithm and DigestValue child texts of a Sw:Reference node into
 * public fields, and writes them back as XML in that fixed order.
 */
package com.ibm.dnf.swift.snp;

import org.w3c.dom.Node;

import com.ibm.dnf.util.XMLSerializable;

/** A digest reference of a signature manifest (Sw:Reference). */
public class SwReference implements XMLSerializable
{
	public String digestRef;
	public String digestAlgorithm;
	public String digestValue;

	public void initialize(Node node)
	{
		digestRef = SwGbl.childText(node, "Sw:DigestRef");
		digestAlgorithm = SwGbl.childText(node, "Sw:DigestAlgorithm");
		digestValue = SwGbl.childText(node, "Sw:DigestValue");
	}

	public StringBuffer appendXML(StringBuffer buffer)
	{
		buffer.append("<Sw:Reference>");
		SwGbl.append(buffer, "Sw:DigestRef", digestRef);
		SwGbl.append(buffer, "Sw:DigestAlgorithm", digestAlgorithm);
		SwGbl.append(buffer, "Sw:DigestValue", digestValue);
		// Returns the same buffer it was given, so calls can be chained.
		return buffer.append("</Sw:Reference>");
	}
}
