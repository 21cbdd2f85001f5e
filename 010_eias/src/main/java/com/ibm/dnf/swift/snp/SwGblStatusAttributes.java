/*
 * Reads one status entry from its DOM node and writes it back, keeping single-valued children as
 * strings and repeatable ones in lists. parameters holds strings and details holds
 * SwGblStatusAttributesDetails; each list is created only when its first child appears, so both
 * stay null for an entry without them. appendXML writes the children in a fixed order (severity,
 * code, parameters, text, action, details), whatever order they were read in.
 */
package com.ibm.dnf.swift.snp;

import java.util.Vector;

import org.w3c.dom.Node;

import com.ibm.dnf.util.XMLSerializable;

/**
 * A status entry (SwGbl:StatusAttributes): severity, code, parameters (String), text, action and
 * the details (SwGblStatusAttributesDetails), if any.
 */
public class SwGblStatusAttributes implements XMLSerializable
{
	public String severity;
	public String code;
	public Vector parameters;
	public String text;
	public String action;
	public Vector details;

	public void initialize(Node node)
	{
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			String name = child.getNodeName();
			// A repeated single-valued child overwrites the earlier one, so the last wins; unknown
			// children are ignored.
			if (name.equals("SwGbl:Severity"))
				severity = SwGbl.text(child);
			else if (name.equals("SwGbl:Code"))
				code = SwGbl.text(child);
			else if (name.equals("SwGbl:Parameter")) {
				if (parameters == null)
					parameters = new Vector();
				parameters.add(SwGbl.text(child));
			} else if (name.equals("SwGbl:Text"))
				text = SwGbl.text(child);
			else if (name.equals("SwGbl:Action"))
				action = SwGbl.text(child);
			else if (name.equals("SwGbl:Details")) {
				if (details == null)
					details = new Vector();
				SwGblStatusAttributesDetails detail = new SwGblStatusAttributesDetails();
				detail.initialize(child);
				details.add(detail);
			}
		}
	}

	/** The parameters separated by ", ", or "" if there are none. */
	public String getParametersString()
	{
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; parameters != null && i < parameters.size(); i++) {
			// The separator goes before every item but the first, e.g. parameters A, B and C give
			// "A, B, C".
			if (i > 0)
				buffer.append(", ");
			buffer.append(parameters.get(i));
		}
		return buffer.toString();
	}

	public StringBuffer appendXML(StringBuffer buffer)
	{
		buffer.append("<SwGbl:StatusAttributes>");
		SwGbl.append(buffer, "SwGbl:Severity", severity);
		SwGbl.append(buffer, "SwGbl:Code", code);
		// Each parameter becomes its own SwGbl:Parameter element, in list order.
		for (int i = 0; parameters != null && i < parameters.size(); i++)
			SwGbl.append(buffer, "SwGbl:Parameter", parameters.get(i));
		SwGbl.append(buffer, "SwGbl:Text", text);
		SwGbl.append(buffer, "SwGbl:Action", action);
		SwGbl.appendAll(buffer, details);
		return buffer.append("</SwGbl:StatusAttributes>");
	}
}
