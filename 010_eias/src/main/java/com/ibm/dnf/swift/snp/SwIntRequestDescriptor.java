/*
 * Reads and writes the descriptor of an InterAct request. It turns SwInt:NonRep into a string
 * field with three states and builds the nested input info, output info and signature parts from
 * their nodes.
 */
package com.ibm.dnf.swift.snp;

import org.w3c.dom.Node;

import com.ibm.dnf.util.XMLSerializable;

/**
 * What the network tells about an InterAct request (SwInt:RequestDescriptor): its reference, the
 * non-repudiation type (SwInt:NonRep/SwInt:NRType; "" if no type is given, null without NonRep),
 * the store-and-forward input and output info and the signatures.
 */
public class SwIntRequestDescriptor implements XMLSerializable
{
	public String swiftRef;
	public String nonRep;
	public SwSnFInputInfo snfInputInfo;
	public SwSnFOutputInfo snfOutputInfo;
	public SwSecSignatureList signatureList;

	public void initialize(Node node)
	{
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			String name = child.getNodeName();
			if (name.equals("SwInt:SwiftRef"))
				swiftRef = SwGbl.text(child);
			else if (name.equals("SwInt:NonRep")) {
				String nrType = SwGbl.childText(child, "SwInt:NRType");
				// Three states: null means no SwInt:NonRep, "" means NonRep without NRType, and
				// any other value is the type; e.g. an empty <SwInt:NonRep/> gives "".
				nonRep = nrType == null ? "" : nrType;
			} else if (name.equals("Sw:SnFInputInfo")) {
				snfInputInfo = new SwSnFInputInfo();
				snfInputInfo.initialize(child);
			} else if (name.equals("Sw:SnFOutputInfo")) {
				snfOutputInfo = new SwSnFOutputInfo();
				snfOutputInfo.initialize(child);
			} else if (name.equals("SwSec:SignatureList")) {
				signatureList = new SwSecSignatureList();
				signatureList.initialize(child);
			}
		}
	}

	public StringBuffer appendXML(StringBuffer buffer)
	{
		buffer.append("<SwInt:RequestDescriptor>");
		SwGbl.append(buffer, "SwInt:SwiftRef", swiftRef);
		// The reverse of the read: null writes no NonRep at all, while "" writes the wrapper and
		// passes null rather than an empty string for NRType.
		if (nonRep != null) {
			buffer.append("<SwInt:NonRep>");
			SwGbl.append(buffer, "SwInt:NRType", nonRep.length() > 0 ? nonRep : null);
			buffer.append("</SwInt:NonRep>");
		}
		SwGbl.append(buffer, snfInputInfo);
		SwGbl.append(buffer, snfOutputInfo);
		SwGbl.append(buffer, signatureList);
		return buffer.append("</SwInt:RequestDescriptor>");
	}
}
