/*
 * Parses a SwSec:Crypto node by scanning its direct children into a nested SwSecCryptoControl and
 * the CryptoInternal text, then writes both back between SwSec:Crypto tags with the control first.
 */
package com.ibm.dnf.swift.snp;

import org.w3c.dom.Node;

import com.ibm.dnf.util.XMLSerializable;

/** Crypto of a request or response (SwSec:Crypto): its control and the network's internal data. */
public class SwSecCrypto implements XMLSerializable
{
	public SwSecCryptoControl cryptoControl;
	public String cryptoInternal;

	public void initialize(Node node)
	{
		// Children with other names are ignored; if a name repeats, the later child replaces the
		// earlier value.
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			String name = child.getNodeName();
			if (name.equals("SwSec:CryptoControl")) {
				cryptoControl = new SwSecCryptoControl();
				cryptoControl.initialize(child);
			} else if (name.equals("SwSec:CryptoInternal"))
				cryptoInternal = SwGbl.text(child);
		}
	}

	public StringBuffer appendXML(StringBuffer buffer)
	{
		buffer.append("<SwSec:Crypto>");
		SwGbl.append(buffer, cryptoControl);
		SwGbl.append(buffer, "SwSec:CryptoInternal", cryptoInternal);
		return buffer.append("</SwSec:Crypto>");
	}
}
