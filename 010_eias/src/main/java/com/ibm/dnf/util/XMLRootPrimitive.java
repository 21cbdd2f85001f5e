package com.ibm.dnf.util;

import org.w3c.dom.Node;

/**
 * A whole XML document held as an object: it is read from the DOM tree of its root element and
 * written back, root element included, by appendXML.
 */
public abstract class XMLRootPrimitive implements XMLSerializable {

	/** The qualified name of the root element, for example "SwInt:ExchangeRequest". */
	public abstract String getName();

	/**
	 * Reads the fields from the root element rootNode. parent names the document in error
	 * messages.
	 */
	public abstract void initialize(Node rootNode, String parent)
		throws InitializationException, ExecutionException;

	/** The XML document of this primitive. */
	public String toXmlString() {
		return appendXML(new StringBuffer()).toString();
	}
}
