/*
 * Reads the network's answer to an InterAct request from its DOM root and writes it back; as a
 * SwPayloadContainer it exposes the response payload and that payload's element name.
 * initializeChildren recurses into SwInt:ResponseHandle, so the handle's parts and a root-level
 * status or signature list are gathered alike. appendXML writes the handle only when one of its
 * parts is set, and writes the status after it.
 */
package com.ibm.dnf.swift.snp;

import org.w3c.dom.Node;

import com.ibm.dnf.util.XMLRootPrimitive;

/**
 * The network's response to an InterAct request (SwInt:ExchangeResponse): the response handle
 * (SwInt:ResponseHandle) or, for a failed request, the status. signatureList is the response's
 * own signature list, read from the handle or from the root.
 */
public class SwIntExchangeResponse extends XMLRootPrimitive implements SwPayloadContainer
{
	public SwIntRequestDescriptor requestDescriptor;
	public SwE2EControl responseE2EControl;
	public SwIntResponseHeader responseHeader;
	public SwMValPayload responsePayload;
	public SwSecSignatureList signatureList;
	public SwGblStatus status;

	public String getName()
	{
		return "SwInt:ExchangeResponse";
	}

	public String getPayloadName()
	{
		return "SwInt:ResponsePayload";
	}

	public SwPayload getPayload()
	{
		return responsePayload;
	}

	public void initialize(Node rootNode, String parent)
	{
		initializeChildren(rootNode);
	}

	private void initializeChildren(Node node)
	{
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			String name = child.getNodeName();
			// Recursion flattens the handle: a part found both inside the handle and at the root
			// keeps whichever comes last in document order.
			if (name.equals("SwInt:ResponseHandle"))
				initializeChildren(child);
			else if (name.equals("SwInt:RequestDescriptor")) {
				requestDescriptor = new SwIntRequestDescriptor();
				requestDescriptor.initialize(child);
			} else if (name.equals("Sw:ResponseE2EControl")) {
				responseE2EControl = new SwE2EControl();
				responseE2EControl.initialize(child);
			} else if (name.equals("SwInt:ResponseHeader")) {
				responseHeader = new SwIntResponseHeader();
				responseHeader.initialize(child);
			} else if (name.equals("SwInt:ResponsePayload")) {
				responsePayload = new SwMValPayload();
				responsePayload.initialize(child);
			} else if (name.equals("SwSec:SignatureList")) {
				signatureList = new SwSecSignatureList();
				signatureList.initialize(child);
			} else if (name.equals("SwGbl:Status")) {
				status = new SwGblStatus();
				status.initialize(child);
			}
		}
	}

	public StringBuffer appendXML(StringBuffer buffer)
	{
		buffer.append("<SwInt:ExchangeResponse").append(SwGbl.NS_DECL).append('>');
		// With no handle part, e.g. a failed request that carries only a status, no empty
		// SwInt:ResponseHandle is written. A signature list read at the root is written back
		// inside the handle.
		if (requestDescriptor != null || responseE2EControl != null || responseHeader != null
			|| responsePayload != null || signatureList != null) {
			buffer.append("<SwInt:ResponseHandle>");
			SwGbl.append(buffer, requestDescriptor);
			// The E2E control and the payload are given the element name to write, the same names
			// initializeChildren matches.
			if (responseE2EControl != null)
				responseE2EControl.appendXML(buffer, "Sw:ResponseE2EControl");
			SwGbl.append(buffer, responseHeader);
			if (responsePayload != null)
				responsePayload.appendXML(buffer, "SwInt:ResponsePayload");
			SwGbl.append(buffer, signatureList);
			buffer.append("</SwInt:ResponseHandle>");
		}
		// The status is written after the handle, outside it.
		SwGbl.append(buffer, status);
		return buffer.append("</SwInt:ExchangeResponse>");
	}
}
