/*
 * Keeps SwSecSignature entries in the Vector itself, one per SwSec:Signature child in document
 * order, each read by its own initialize. They are written back inside SwSec:SignatureList through
 * SwGbl.appendAll. Other children are ignored, and initialize appends to any entries already held.
 */
package com.ibm.dnf.swift.snp;

import java.util.Vector;

import org.w3c.dom.Node;

import com.ibm.dnf.util.XMLSerializable;

/** List of SwSecSignature (SwSec:SignatureList). */
public class SwSecSignatureList extends Vector implements XMLSerializable
{
	private static final long serialVersionUID = 1L;

	public void initialize(Node node)
	{
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
			if (child.getNodeName().equals("SwSec:Signature")) {
				SwSecSignature signature = new SwSecSignature();
				signature.initialize(child);
				add(signature);
			}
	}

	public StringBuffer appendXML(StringBuffer buffer)
	{
		buffer.append("<SwSec:SignatureList>");
		SwGbl.appendAll(buffer, this);
		return buffer.append("</SwSec:SignatureList>");
	}
}
