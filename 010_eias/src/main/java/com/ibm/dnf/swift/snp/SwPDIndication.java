/*
 * Holds the emission times of a possible duplicate as Strings in the Vector itself and converts
 * them to and from XML. initialize adds the text of every Sw:EmissionTime inside every
 * Sw:EmissionList child and appends to what the vector already holds. Several lists read in are
 * therefore written back as one.
 */
package com.ibm.dnf.swift.snp;

import java.util.Vector;

import org.w3c.dom.Node;

import com.ibm.dnf.util.XMLSerializable;

/**
 * Possible-duplicate indication (Sw:PDIndication): the emission times (String, network format)
 * of the earlier sends of a message.
 */
public class SwPDIndication extends Vector implements XMLSerializable
{
	private static final long serialVersionUID = 1L;

	public void initialize(Node node)
	{
		for (Node list = node.getFirstChild(); list != null; list = list.getNextSibling())
			if (list.getNodeName().equals("Sw:EmissionList"))
				for (Node time = list.getFirstChild(); time != null; time = time.getNextSibling())
					if (time.getNodeName().equals("Sw:EmissionTime"))
						add(SwGbl.text(time));
	}

	public StringBuffer appendXML(StringBuffer buffer)
	{
		buffer.append("<Sw:PDIndication>");
		// An empty vector writes an empty Sw:PDIndication with no Sw:EmissionList.
		if (size() > 0) {
			buffer.append("<Sw:EmissionList>");
			for (int i = 0; i < size(); i++)
				SwGbl.append(buffer, "Sw:EmissionTime", get(i));
			buffer.append("</Sw:EmissionList>");
		}
		return buffer.append("</Sw:PDIndication>");
	}
}
