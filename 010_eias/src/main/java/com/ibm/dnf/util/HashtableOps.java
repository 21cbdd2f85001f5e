package com.ibm.dnf.util;

import java.util.Hashtable;

import org.w3c.dom.Node;

/** Fills tables from configuration elements. */
public final class HashtableOps {
	private HashtableOps() {
	}

	/**
	 * Adds one object to table for each child of node named elemName (with any prefix), such as
	 * <pre>
	 *   &lt;Dnf:PrimitiveFactory&gt;
	 *     &lt;Dnf:Key&gt;SwInt:ExchangeRequest&lt;/Dnf:Key&gt;
	 *     &lt;Dnf:Class&gt;com.example.ExchangeRequestFactory&lt;/Dnf:Class&gt;
	 *   &lt;/Dnf:PrimitiveFactory&gt;
	 * </pre>
	 * The object is a new instance of Class, made with its public constructor without arguments,
	 * and is stored under Key. Other children are ignored. source names the configuration in
	 * error messages.
	 */
	public static void addObjects(Hashtable table, Node node, String source, String elemName)
		throws InitializationException {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE || !localName(child).equals(elemName))
				continue;
			String key = null;
			String className = null;
			for (Node field = child.getFirstChild(); field != null; field = field.getNextSibling()) {
				if (field.getNodeType() != Node.ELEMENT_NODE)
					continue;
				String value = field.getTextContent().trim();
				if (localName(field).equals("Key"))
					key = value;
				else if (localName(field).equals("Class"))
					className = value;
			}
			if (key == null || key.length() == 0)
				throw new InitializationException("com.xmlTagNotFound", new Object[] { elemName + "/Key", source });
			if (className == null || className.length() == 0)
				throw new InitializationException("com.xmlTagNotFound", new Object[] { elemName + "/Class", source });
			if (table.containsKey(key))
				throw new InitializationException("com.xmlTagFoundTwice", new Object[] { elemName + " " + key, source });
			try {
				table.put(key, Class.forName(className).getDeclaredConstructor().newInstance());
			} catch (ReflectiveOperationException | LinkageError ex) {
				throw new InitializationException("com.classNotLoadable", new Object[] { className, ex.toString() });
			}
		}
	}

	private static String localName(Node node) {
		String name = node.getNodeName();
		return name.substring(name.indexOf(':') + 1);
	}
}
