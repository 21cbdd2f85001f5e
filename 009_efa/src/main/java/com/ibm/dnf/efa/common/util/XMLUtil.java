package com.ibm.dnf.efa.common.util;

import java.io.IOException;
import java.io.StringReader;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Some XML utility methods.
 */
public class XMLUtil
{
	static final String copyright =
	  "\n" +
	  "/*\n" +
	  " * Licensed materials - Property of Acme Systems\n" +
	  " *\n" +
	  " * 5655-FIN\n" +
	  " * 5724-D96\n" +
	  " *\n" +
	  " * (C) Copyright Acme Systems 2002, 2009\n" +
	  " *\n" +
	  " * US Government Users Restricted Rights - Use, duplication\n" +
	  " * or disclosure restricted by GSA ADP Schedule Contract\n" +
	  " * with Acme Systems.\n" +
	  " */\n";

	private static final String sourceClass = XMLUtil.class.getName();
	private static final transient Logger logger = Logger.getLogger(sourceClass);
	
	/** 
	 * Non-instantiatable class.
	 */
	private XMLUtil()
	{
		//	should never be called!
	}
	
	/**
	 * Parse an XML string.
	 * @param in is the input XML string to be parsed.
	 * @return the root Document object.
	 * @throws EfaXMLException when a parse error occurs.
	 */
	public static Document parse(String in) throws EfaXMLException
	{
		logger.entering(sourceClass, "parse");
		Document doc = null;
		
		try //	normal execution path
		{
			// A fresh factory and builder are made on every call. setFeature throws
			// ParserConfigurationException when the parser does not support a feature, so on such
			// a parser every call fails with EfaXMLException.
			DocumentBuilderFactory builderFactory= DocumentBuilderFactory.newInstance();
			builderFactory.setValidating(false);
			//	do not resolve external entities or load external DTDs
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder= builderFactory.newDocumentBuilder();
			StringReader strReader = new StringReader(in);
			// The whole input is read from memory. A null input, or any malformed or empty text,
			// ends up as EfaXMLException.
			doc= builder.parse(new InputSource(strReader));
		}
		catch(ParserConfigurationException parserException) //	error path
		{
		    logger.severe("ParserConfigurationException when creating a DOM builder: " + parserException);
			throw new EfaXMLException("", parserException);
		}
		catch (SAXException saxException) //	error path
		{
		    logger.warning("SAXException when parsing an XML string: [" + in + "]; " + saxException);
			throw new EfaXMLException("", saxException);
		} 
		catch (IOException ioException) //	error path
		{
		    logger.severe("IOException while parsing an XML string: [" + in + "]; " + ioException);
			throw new EfaXMLException("", ioException);
		}
		
		//  exit
		logger.exiting(sourceClass, "parse", new Object[]{doc});
		return doc;
	}

	/**
	 * Parse an XML string and return the value of a node. This method returns the value
	 * of the first child of the first node that it finds in the in-string with the given nodeName.
	 * @param in is the input XML string to be parsed.
	 * @param nodeName the name of the node to be searched.
	 * @return the value of the node.
	 * @throws EfaXMLException
	 */
	public static String getValueOfFirstNodeWithName(
	  String in, 
	  String nodeName) 
	  throws EfaXMLException
	{
	    logger.entering(sourceClass, "getValueOfFirstNodeWithName", new Object[]{nodeName});
		Document doc = parse(in);
		// The search starts at the document's root element, not at the document node, so only that
		// element and its descendants are searched.
		Node firstNode = doc.getDocumentElement();
		
		Node foundNode= getFirstNodeWithName(firstNode, nodeName);
		String value= null;
		// The result is the node value of the matched element's first child. For a text child that
		// is its text; for an element child DOM gives null.
		if (foundNode != null)
			value= foundNode.getNodeValue();

		//  exit
		logger.exiting(sourceClass, "getValueOfFirstNodeWithName", new Object[]{value});
		return value;
	}
	
	/**
	 * Searches for the first occurence of a node with the given name beginning
	 * with the parent node.
	 * 
	 * @param parent the parent node for the search begin.
	 * @param nodeName the name of the node to be searched.
	 * @return the first child of the node found or <code>null</code>.
	 */
	public static Node getFirstNodeWithName(
	  Node parent, 
	  String nodeName)
	{
		Node foundNode;
		
		// A name matches either exactly or after any prefix ending in a colon. For example,
		// nodeName "item" matches both "item" and "ns:item".
		if (parent.getNodeName().equals(nodeName) ||
			parent.getNodeName().endsWith(":" + nodeName)) //do terminating case
		{
			// A matching node with no children yields null here, so the caller's loop goes on to
			// the next sibling instead of stopping.
			foundNode = parent.getFirstChild();
		}
		else
		{ //do recursive case
			Node child = parent.getFirstChild();
			while (child != null)
			{
				// This is a depth-first, document-order walk, so the first match found is the one
				// returned.
				foundNode = getFirstNodeWithName(child, nodeName);
				
				if (foundNode != null)
					return foundNode;
				
				child = child.getNextSibling();
			}
			
			return null;
		}
		return foundNode;
	}
}
