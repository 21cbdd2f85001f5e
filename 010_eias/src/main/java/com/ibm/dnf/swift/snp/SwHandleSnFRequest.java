/*
 * Reads a store-and-forward notification from its DOM root and writes it back. initializeChildren
 * walks the tree, descending through the two handle wrappers, and builds the request descriptor
 * and the notify handle from their nodes. appendXML writes both back inside the same wrappers. A
 * ParseException raised while they are built becomes an ExecutionException that carries the parse
 * message as its first parameter.
 */
package com.ibm.dnf.swift.snp;

import java.text.ParseException;

import org.w3c.dom.Node;

import com.ibm.dnf.com.Parameter;
import com.ibm.dnf.util.ExecutionException;
import com.ibm.dnf.util.XMLRootPrimitive;

/**
 * A store-and-forward notification the network delivers (Sw:HandleSnFRequest), here the delivery
 * notification of a request sent before: Sw:SnFRequestHandle holds the descriptor and, in
 * Sw:SnFOpRequestHandle, the notification.
 */
public class SwHandleSnFRequest extends XMLRootPrimitive
{
	public SwSnFRequestDescriptor snfRequestDescriptor;
	public SwNotifySnFRequestHandle notifySnFRequestHandle;

	public String getName()
	{
		return "Sw:HandleSnFRequest";
	}

	/** @exception ExecutionException The notification's time is not a network time. */
	public void initialize(Node rootNode, String parent) throws ExecutionException
	{
		try {
			initializeChildren(rootNode);
		} catch (ParseException e) {
			throw new ExecutionException("dnfe.srqp.invalidPayloadContent", new Parameter[] { new Parameter(1, e.getMessage()) });
		}
	}

	private void initializeChildren(Node node) throws ParseException
	{
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			String name = child.getNodeName();
			// Both wrappers are read by recursing with the same method, so each part is found
			// whichever wrapper holds it. A part that occurs more than once keeps the last one
			// read.
			if (name.equals("Sw:SnFRequestHandle") || name.equals("Sw:SnFOpRequestHandle"))
				initializeChildren(child);
			else if (name.equals("Sw:SnFRequestDescriptor")) {
				snfRequestDescriptor = new SwSnFRequestDescriptor();
				snfRequestDescriptor.initialize(child);
			} else if (name.equals("Sw:NotifySnFRequestHandle")) {
				notifySnFRequestHandle = new SwNotifySnFRequestHandle();
				notifySnFRequestHandle.initialize(child);
			}
		}
	}

	public StringBuffer appendXML(StringBuffer buffer)
	{
		// The wrappers are always written, even when both parts are null. The descriptor comes
		// before Sw:SnFOpRequestHandle, so an empty object gives an empty handle.
		buffer.append("<Sw:HandleSnFRequest").append(SwGbl.NS_DECL).append("><Sw:SnFRequestHandle>");
		SwGbl.append(buffer, snfRequestDescriptor);
		buffer.append("<Sw:SnFOpRequestHandle>");
		SwGbl.append(buffer, notifySnFRequestHandle);
		return buffer.append("</Sw:SnFOpRequestHandle></Sw:SnFRequestHandle></Sw:HandleSnFRequest>");
	}
}
