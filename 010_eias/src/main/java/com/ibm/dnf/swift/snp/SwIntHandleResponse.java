package com.ibm.dnf.swift.snp;

import java.util.Vector;

import org.w3c.dom.Node;

import com.ibm.dnf.util.XMLRootPrimitive;

/**
 * The answer to a SwIntHandleRequest (SwInt:HandleResponse); the engine sends it to acknowledge
 * a store-and-forward request. cryptos holds SwSecCrypto, signatureLists SwSecSignatureList.
 */
public class SwIntHandleResponse extends XMLRootPrimitive
{
	/** Type of a response payload that holds an acknowledgement. */
	private static final String ACK_PAYLOAD_TYPE = "swift.snf.ackresponse";

	public String authoriserDN;
	public Boolean responseCrypto;
	public Boolean nrIndicator;
	public SwProductList productList;
	public SwIntResponseHeader responseHeader;
	public SwAckMessage responsePayload;
	public Vector cryptos;
	public Vector signatureLists;

	public String getName()
	{
		return "SwInt:HandleResponse";
	}

	/** Only built by the engine: nothing is read. */
	public void initialize(Node rootNode, String parent)
	{
	}

	public StringBuffer appendXML(StringBuffer buffer)
	{
		buffer.append("<SwInt:HandleResponse").append(SwGbl.NS_DECL).append('>');
		SwGbl.appendAuthorisationContext(buffer, authoriserDN);
		buffer.append("<SwInt:Response><SwInt:ResponseControl>");
		SwGbl.append(buffer, "SwInt:ResponseCrypto", responseCrypto);
		SwGbl.append(buffer, "SwInt:NRIndicator", nrIndicator);
		SwGbl.append(buffer, productList);
		buffer.append("</SwInt:ResponseControl>");
		SwGbl.append(buffer, responseHeader);
		if (responsePayload != null) {
			buffer.append("<SwInt:ResponsePayload type=\"").append(ACK_PAYLOAD_TYPE).append("\">");
			responsePayload.appendXML(buffer);
			buffer.append("</SwInt:ResponsePayload>");
		}
		SwGbl.appendAll(buffer, cryptos);
		SwGbl.appendAll(buffer, signatureLists);
		return buffer.append("</SwInt:Response></SwInt:HandleResponse>");
	}
}
