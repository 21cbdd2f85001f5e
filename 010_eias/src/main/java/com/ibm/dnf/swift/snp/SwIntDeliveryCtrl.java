/*
 * Reads and writes the delivery control of an InterAct request: the mode, the notification queue
 * and the delivery-notification flag.
 */
package com.ibm.dnf.swift.snp;

import org.w3c.dom.Node;

import com.ibm.dnf.util.XMLSerializable;

/** Delivery control of an InterAct request (SwInt:DeliveryCtrl). */
public class SwIntDeliveryCtrl implements XMLSerializable
{
	public String deliveryMode;
	public String notifQueue;
	public Boolean deliveryNotif;

	public void initialize(Node node)
	{
		// A repeated child overwrites the earlier one. Sw:DeliveryNotif is in the Sw namespace,
		// not SwInt, and SwGbl.bool gives true only for "true" in any case after trimming, so
		// "yes" or "1" read as false.
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			String name = child.getNodeName();
			if (name.equals("SwInt:DeliveryMode"))
				deliveryMode = SwGbl.text(child);
			else if (name.equals("SwInt:NotifQueue"))
				notifQueue = SwGbl.text(child);
			else if (name.equals("Sw:DeliveryNotif"))
				deliveryNotif = SwGbl.bool(child);
		}
	}

	public StringBuffer appendXML(StringBuffer buffer)
	{
		buffer.append("<SwInt:DeliveryCtrl>");
		SwGbl.append(buffer, "SwInt:DeliveryMode", deliveryMode);
		SwGbl.append(buffer, "SwInt:NotifQueue", notifQueue);
		SwGbl.append(buffer, "Sw:DeliveryNotif", deliveryNotif);
		return buffer.append("</SwInt:DeliveryCtrl>");
	}
}
