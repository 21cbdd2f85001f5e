/*
 * Collects the text of every SwSec:MemberRef, EncryptDN and SignDN child into three vectors and
 * writes them back grouped by kind, so interleaving is not kept: MemberRef, SignDN, MemberRef in
 * the input comes out as MemberRef, MemberRef, SignDN.
 */
package com.ibm.dnf.swift.snp;

import java.util.Vector;

import org.w3c.dom.Node;

import com.ibm.dnf.util.XMLSerializable;

/**
 * What is to be signed or encrypted (SwSec:CryptoControl): the member references (String), the
 * DNs to encrypt for and the DNs to sign with.
 */
public class SwSecCryptoControl implements XMLSerializable
{
	public Vector memberRefs;
	public Vector encryptDNs;
	public Vector signDNs;

	public void initialize(Node node)
	{
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			String name = child.getNodeName();
			if (name.equals("SwSec:MemberRef"))
				memberRefs = add(memberRefs, child);
			else if (name.equals("SwSec:EncryptDN"))
				encryptDNs = add(encryptDNs, child);
			else if (name.equals("SwSec:SignDN"))
				signDNs = add(signDNs, child);
		}
	}

	/**
	 * Creates the vector only when its first value arrives, so a field stays null if its element
	 * never occurs; the caller must store the returned vector.
	 */
	private static Vector add(Vector values, Node node)
	{
		if (values == null)
			values = new Vector();
		values.add(SwGbl.text(node));
		return values;
	}

	public StringBuffer appendXML(StringBuffer buffer)
	{
		buffer.append("<SwSec:CryptoControl>");
		append(buffer, "SwSec:MemberRef", memberRefs);
		append(buffer, "SwSec:EncryptDN", encryptDNs);
		append(buffer, "SwSec:SignDN", signDNs);
		return buffer.append("</SwSec:CryptoControl>");
	}

	private static void append(StringBuffer buffer, String name, Vector values)
	{
		// A null vector writes nothing, matching an element kind absent on input.
		if (values != null)
			for (int i = 0; i < values.size(); i++)
				SwGbl.append(buffer, name, values.get(i));
	}
}
