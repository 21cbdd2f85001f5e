/*
 * Builds the acknowledgement sent back for a store-and-forward notification. initialize reads
 * nothing, so the caller sets the fields before appendXML writes them.
 */
package com.ibm.dnf.swift.snp;

import org.w3c.dom.Node;

import com.ibm.dnf.util.XMLRootPrimitive;

/** The answer to a SwHandleSnFRequest (Sw:HandleSnFResponse): it acknowledges the notification. */
public class SwHandleSnFResponse extends XMLRootPrimitive
{
	public String authoriserDN;
	public Boolean nrIndicator;
	public SwProductList productList;
	public SwAckMessage ackMessage;

	public String getName()
	{
		return "Sw:HandleSnFResponse";
	}

	/** Only built by the engine: nothing is read. */
	public void initialize(Node rootNode, String parent)
	{
	}

	public StringBuffer appendXML(StringBuffer buffer)
	{
		buffer.append("<Sw:HandleSnFResponse").append(SwGbl.NS_DECL).append('>');
		SwGbl.appendAuthorisationContext(buffer, authoriserDN);
		// The response, control, op-response and notify wrappers are written even when every field
		// is null. The authorisation context comes before them and is written only with an
		// authoriser DN.
		buffer.append("<Sw:SnFResponse><Sw:SnFResponseControl>");
		SwGbl.append(buffer, "SwInt:NRIndicator", nrIndicator);
		SwGbl.append(buffer, productList);
		buffer.append("</Sw:SnFResponseControl><Sw:SnFOpResponse><Sw:NotifySnFResponse>");
		SwGbl.append(buffer, ackMessage);
		return buffer.append("</Sw:NotifySnFResponse></Sw:SnFOpResponse></Sw:SnFResponse></Sw:HandleSnFResponse>");
	}
}
