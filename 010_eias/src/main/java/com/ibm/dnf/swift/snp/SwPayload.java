package com.ibm.dnf.swift.snp;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ibm.dnf.util.StringOps;

/**
 * The payload of a request or response (SwInt:RequestPayload, SwInt:ResponsePayload): its type
 * (attribute type) and its data. The data is XML text kept as a string: the processors cut it
 * out of the primitive before parsing and put it back as it is.
 */
public class SwPayload
{
	private String payloadType;
	private String payloadData;

	public String getPayloadData()
	{
		return payloadData;
	}

	public void setPayloadData(String payloadData)
	{
		this.payloadData = payloadData;
	}

	public void setPayloadType(String payloadType)
	{
		this.payloadType = payloadType;
	}

	/** Reads the type; the data is set by the processor. */
	public void initialize(Node node)
	{
		String type = ((Element) node).getAttribute("type");
		payloadType = type.length() > 0 ? type : null;
	}

	/** Appends the payload as element elementName. */
	public StringBuffer appendXML(StringBuffer buffer, String elementName)
	{
		buffer.append('<').append(elementName);
		if (payloadType != null)
			buffer.append(" type=\"").append(StringOps.escape(payloadType)).append('"');
		buffer.append('>');
		appendContent(buffer);
		if (payloadData != null)
			buffer.append(payloadData);
		return buffer.append("</").append(elementName).append('>');
	}

	/** Appends what stands in the payload element before the data. */
	protected void appendContent(StringBuffer buffer)
	{
	}
}
