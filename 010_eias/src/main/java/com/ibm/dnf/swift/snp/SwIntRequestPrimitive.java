package com.ibm.dnf.swift.snp;

import java.util.Vector;

import org.w3c.dom.Node;

import com.ibm.dnf.util.XMLRootPrimitive;

/**
 * What the InterAct request primitives share (SwIntExchangeRequest, SwIntHandleRequest): the
 * request's end-to-end control, header, payload and crypto. cryptos holds SwSecCrypto.
 */
public abstract class SwIntRequestPrimitive extends XMLRootPrimitive implements SwPayloadContainer
{
	public SwE2EControl requestE2EControl;
	public SwIntRequestHeader requestHeader;
	public SwMValPayload requestPayload;
	public Vector cryptos;

	public String getPayloadName()
	{
		return "SwInt:RequestPayload";
	}

	public SwPayload getPayload()
	{
		return requestPayload;
	}

	/** Reads the child, if it is one of the shared parts; returns whether it was. */
	boolean initializeRequestPart(Node child)
	{
		String name = child.getNodeName();
		if (name.equals("Sw:RequestE2EControl")) {
			requestE2EControl = new SwE2EControl();
			requestE2EControl.initialize(child);
		} else if (name.equals("SwInt:RequestHeader")) {
			requestHeader = new SwIntRequestHeader();
			requestHeader.initialize(child);
		} else if (name.equals("SwInt:RequestPayload")) {
			requestPayload = new SwMValPayload();
			requestPayload.initialize(child);
		} else if (name.equals("SwSec:Crypto")) {
			SwSecCrypto crypto = new SwSecCrypto();
			crypto.initialize(child);
			if (cryptos == null)
				cryptos = new Vector();
			cryptos.add(crypto);
		} else
			return false;
		return true;
	}

	void appendRequestParts(StringBuffer buffer)
	{
		if (requestE2EControl != null)
			requestE2EControl.appendXML(buffer, "Sw:RequestE2EControl");
		SwGbl.append(buffer, requestHeader);
		if (requestPayload != null)
			requestPayload.appendXML(buffer, "SwInt:RequestPayload");
		SwGbl.appendAll(buffer, cryptos);
	}
}
