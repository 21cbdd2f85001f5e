/*
 * Reads a signature element into its value, the signer's DN and a manifest, and writes them back
 * as SwSec:Signature. initialize takes the DN only from the SwSec:SignDN child of SwSec:KeyInfo.
 * It builds a new SwSecManifest for each SwSec:Manifest child, so the last one read is kept.
 */
package com.ibm.dnf.swift.snp;

import org.w3c.dom.Node;

import com.ibm.dnf.util.XMLSerializable;

/** A signature (SwSec:Signature): its value, the signer (SwSec:KeyInfo) and its manifest. */
public class SwSecSignature implements XMLSerializable
{
	public String signatureValue;
	public String signDN;
	public SwSecManifest manifest;

	public void initialize(Node node)
	{
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			String name = child.getNodeName();
			if (name.equals("SwSec:SignatureValue"))
				signatureValue = SwGbl.text(child);
			else if (name.equals("SwSec:KeyInfo"))
				signDN = SwGbl.childText(child, "SwSec:SignDN");
			else if (name.equals("SwSec:Manifest")) {
				manifest = new SwSecManifest();
				manifest.initialize(child);
			}
		}
	}

	public StringBuffer appendXML(StringBuffer buffer)
	{
		buffer.append("<SwSec:Signature>");
		SwGbl.append(buffer, "SwSec:SignatureValue", signatureValue);
		// The DN is the only content of KeyInfo that is kept, so the wrapper is written only when
		// there is a DN.
		if (signDN != null) {
			buffer.append("<SwSec:KeyInfo>");
			SwGbl.append(buffer, "SwSec:SignDN", signDN);
			buffer.append("</SwSec:KeyInfo>");
		}
		SwGbl.append(buffer, manifest);
		return buffer.append("</SwSec:Signature>");
	}
}
