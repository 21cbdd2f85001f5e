/*
 * Holds a product's vendor, name and version and converts them to and from the Sw:ProductInfo
 * element. The constructor sets all three directly, and initialize replaces each with
 * SwGbl.childText of its child. SwProductList therefore builds an instance with nulls and fills it
 * from XML, and appendXML writes the three in a fixed order.
 */
package com.ibm.dnf.swift.snp;

import org.w3c.dom.Node;

import com.ibm.dnf.util.XMLSerializable;

/** The product that built a message (Sw:ProductInfo). */
public class SwProductInfo implements XMLSerializable
{
	public String vendorName;
	public String productName;
	public String productVersion;

	public SwProductInfo(String vendorName, String productName, String productVersion)
	{
		this.vendorName = vendorName;
		this.productName = productName;
		this.productVersion = productVersion;
	}

	public void initialize(Node node)
	{
		vendorName = SwGbl.childText(node, "Sw:VendorName");
		productName = SwGbl.childText(node, "Sw:ProductName");
		productVersion = SwGbl.childText(node, "Sw:ProductVersion");
	}

	public StringBuffer appendXML(StringBuffer buffer)
	{
		buffer.append("<Sw:ProductInfo>");
		SwGbl.append(buffer, "Sw:VendorName", vendorName);
		SwGbl.append(buffer, "Sw:ProductName", productName);
		SwGbl.append(buffer, "Sw:ProductVersion", productVersion);
		return buffer.append("</Sw:ProductInfo>");
	}
}
