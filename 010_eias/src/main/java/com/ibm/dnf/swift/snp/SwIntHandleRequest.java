/*
 * Reads an InterAct request that the network delivers from its DOM root and writes it back.
 * initializeChildren recurses into SwInt:RequestHandle and offers each child first to
 * initializeRequestPart. It then gathers the descriptor, any number of signature lists and a
 * status. appendXML writes the descriptor, shared parts and signature lists inside the handle, and
 * the status after it.
 */
package com.ibm.dnf.swift.snp;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 * An InterAct request the network delivers (SwInt:HandleRequest): the request handle
 * (SwInt:RequestHandle) and a status, if the network found a fault. signatureLists holds
 * SwSecSignatureList.
 */
public class SwIntHandleRequest extends SwIntRequestPrimitive
{
	public SwIntRequestDescriptor requestDescriptor;
	public Vector signatureLists;
	public SwGblStatus status;

	public String getName()
	{
		return "SwInt:HandleRequest";
	}

	/** Whether the request was delivered store-and-forward. */
	public boolean isSnF()
	{
		// Store-and-forward delivery is judged by whether the descriptor holds output info, not by
		// a delivery mode.
		return requestDescriptor != null && requestDescriptor.snfOutputInfo != null;
	}

	public void initialize(Node rootNode, String parent)
	{
		initializeChildren(rootNode);
	}

	private void initializeChildren(Node node)
	{
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			String name = child.getNodeName();
			// Children that the base class claims are consumed there, before the names below are
			// tried.
			if (initializeRequestPart(child))
				continue;
			if (name.equals("SwInt:RequestHandle"))
				initializeChildren(child);
			else if (name.equals("SwInt:RequestDescriptor")) {
				requestDescriptor = new SwIntRequestDescriptor();
				requestDescriptor.initialize(child);
			} else if (name.equals("SwSec:SignatureList")) {
				SwSecSignatureList signatureList = new SwSecSignatureList();
				signatureList.initialize(child);
				// Unlike the descriptor and the status, signature lists accumulate in document
				// order; the vector stays null when none appear.
				if (signatureLists == null)
					signatureLists = new Vector();
				signatureLists.add(signatureList);
			} else if (name.equals("SwGbl:Status")) {
				status = new SwGblStatus();
				status.initialize(child);
			}
		}
	}

	public StringBuffer appendXML(StringBuffer buffer)
	{
		buffer.append("<SwInt:HandleRequest").append(SwGbl.NS_DECL).append("><SwInt:RequestHandle>");
		SwGbl.append(buffer, requestDescriptor);
		appendRequestParts(buffer);
		SwGbl.appendAll(buffer, signatureLists);
		buffer.append("</SwInt:RequestHandle>");
		SwGbl.append(buffer, status);
		return buffer.append("</SwInt:HandleRequest>");
	}
}
