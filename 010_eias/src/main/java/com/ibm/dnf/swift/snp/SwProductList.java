/*
 * Keeps SwProductInfo entries in the Vector itself, one per Sw:ProductInfo child in document
 * order, and writes them back inside Sw:ProductList through SwGbl.appendAll. Other children are
 * skipped, and initialize appends to any entries already held.
 */
package com.ibm.dnf.swift.snp;

import java.util.Vector;

import org.w3c.dom.Node;

import com.ibm.dnf.util.XMLSerializable;

/** List of SwProductInfo (Sw:ProductList). */
public class SwProductList extends Vector implements XMLSerializable
{
	private static final long serialVersionUID = 1L;

	public void initialize(Node node)
	{
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
			if (child.getNodeName().equals("Sw:ProductInfo")) {
				SwProductInfo productInfo = new SwProductInfo(null, null, null);
				productInfo.initialize(child);
				add(productInfo);
			}
	}

	public StringBuffer appendXML(StringBuffer buffer)
	{
		buffer.append("<Sw:ProductList>");
		SwGbl.appendAll(buffer, this);
		return buffer.append("</Sw:ProductList>");
	}
}
