/*
 * Reads an InterAct request from its DOM root and writes it back. initialize takes the authoriser
 * DN and hands SwInt:Request to initializeRequest. That method offers each child first to
 * initializeRequestPart from SwIntRequestPrimitive, then reads the request control and signature
 * list itself. appendXML writes the control, then the shared parts through appendRequestParts,
 * then the signature list.
 */
package com.ibm.dnf.swift.snp;

import org.w3c.dom.Node;

/** An InterAct request sent to the network (SwInt:ExchangeRequest). */
public class SwIntExchangeRequest extends SwIntRequestPrimitive
{
	public String authoriserDN;
	public Boolean requestCrypto;
	public Boolean nrIndicator;
	public Boolean returnSignatureList;
	public SwIntDeliveryCtrl deliveryCtrl;
	public SwProductList productList;
	public SwSecSignatureList signatureList;

	public String getName()
	{
		return "SwInt:ExchangeRequest";
	}

	/** Whether the request is sent store-and-forward. */
	public boolean isSnF()
	{
		// True only if a delivery control exists and its mode equals "SnF" ignoring case, so "snf"
		// counts. A missing control or mode gives false.
		return deliveryCtrl != null && "SnF".equalsIgnoreCase(deliveryCtrl.deliveryMode);
	}

	public void initialize(Node rootNode, String parent)
	{
		for (Node child = rootNode.getFirstChild(); child != null; child = child.getNextSibling()) {
			String name = child.getNodeName();
			if (name.equals("SwSec:AuthorisationContext"))
				authoriserDN = SwGbl.childText(child, "SwSec:UserDN");
			else if (name.equals("SwInt:Request"))
				initializeRequest(child);
		}
	}

	private void initializeRequest(Node node)
	{
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			String name = child.getNodeName();
			// A child that the base class claims is consumed there and never matched below, so the
			// base class wins for any name both know.
			if (initializeRequestPart(child))
				continue;
			if (name.equals("SwInt:RequestControl"))
				initializeRequestControl(child);
			else if (name.equals("SwSec:SignatureList")) {
				signatureList = new SwSecSignatureList();
				signatureList.initialize(child);
			}
		}
	}

	private void initializeRequestControl(Node node)
	{
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			String name = child.getNodeName();
			// A flag present with any text other than "true" reads as false, while an absent flag
			// stays null.
			if (name.equals("SwInt:RequestCrypto"))
				requestCrypto = SwGbl.bool(child);
			else if (name.equals("SwInt:NRIndicator"))
				nrIndicator = SwGbl.bool(child);
			else if (name.equals("SwInt:DeliveryCtrl")) {
				deliveryCtrl = new SwIntDeliveryCtrl();
				deliveryCtrl.initialize(child);
			} else if (name.equals("Sw:ProductList")) {
				productList = new SwProductList();
				productList.initialize(child);
			} else if (name.equals("Sw:ReturnSignatureList"))
				returnSignatureList = SwGbl.bool(child);
		}
	}

	public StringBuffer appendXML(StringBuffer buffer)
	{
		buffer.append("<SwInt:ExchangeRequest").append(SwGbl.NS_DECL).append('>');
		SwGbl.appendAuthorisationContext(buffer, authoriserDN);
		// The request and control wrappers are written even if every control field is null.
		buffer.append("<SwInt:Request><SwInt:RequestControl>");
		SwGbl.append(buffer, "SwInt:RequestCrypto", requestCrypto);
		SwGbl.append(buffer, "SwInt:NRIndicator", nrIndicator);
		SwGbl.append(buffer, deliveryCtrl);
		SwGbl.append(buffer, productList);
		SwGbl.append(buffer, "Sw:ReturnSignatureList", returnSignatureList);
		buffer.append("</SwInt:RequestControl>");
		appendRequestParts(buffer);
		SwGbl.append(buffer, signatureList);
		return buffer.append("</SwInt:Request></SwInt:ExchangeRequest>");
	}
}
