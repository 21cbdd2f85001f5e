/*
 * Keeps SwReference entries in the Vector itself, one per Sw:Reference child in document order,
 * each filled by its own initialize. They are written back inside SwSec:Manifest through
 * SwGbl.appendAll, and other children are skipped.
 */
package com.ibm.dnf.swift.snp;

import java.util.Vector;

import org.w3c.dom.Node;

import com.ibm.dnf.util.XMLSerializable;

/** The references a signature covers (SwSec:Manifest), a list of SwReference. */
public class SwSecManifest extends Vector implements XMLSerializable
{
	private static final long serialVersionUID = 1L;

	public void initialize(Node node)
	{
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
			if (child.getNodeName().equals("Sw:Reference")) {
				SwReference reference = new SwReference();
				reference.initialize(child);
				add(reference);
			}
	}

	public StringBuffer appendXML(StringBuffer buffer)
	{
		buffer.append("<SwSec:Manifest>");
		SwGbl.appendAll(buffer, this);
		return buffer.append("</SwSec:Manifest>");
	}
}
