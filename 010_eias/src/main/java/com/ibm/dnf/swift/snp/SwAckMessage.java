/*
 * Holds a store-and-forward acknowledgement as plain strings and writes it as one Sw:AckMessage
 * element. Each field is handed to SwGbl.append in a fixed order, whatever order it was set in.
 */
package com.ibm.dnf.swift.snp;

import com.ibm.dnf.util.XMLSerializable;

/** The acknowledgement of a store-and-forward message or notification (Sw:AckMessage). */
public class SwAckMessage implements XMLSerializable
{
	public String snfRef;
	public String snfRefType;
	public String acceptStatus;
	public String ackDescription;
	public String ackInfo;
	public String cryptoInternal;
	public String signatureValue;

	public StringBuffer appendXML(StringBuffer buffer)
	{
		buffer.append("<Sw:AckMessage>");
		SwGbl.append(buffer, "Sw:SnFRef", snfRef);
		SwGbl.append(buffer, "Sw:SnFRefType", snfRefType);
		SwGbl.append(buffer, "Sw:AcceptStatus", acceptStatus);
		SwGbl.append(buffer, "Sw:AckDescription", ackDescription);
		SwGbl.append(buffer, "Sw:AckInfo", ackInfo);
		// The last two children are in the SwSec namespace, unlike the Sw children before them.
		SwGbl.append(buffer, "SwSec:CryptoInternal", cryptoInternal);
		SwGbl.append(buffer, "SwSec:SignatureValue", signatureValue);
		return buffer.append("</Sw:AckMessage>");
	}
}
