package com.ibm.dnf.efa.common.util;

import com.ibm.dnf.efa.common.msg.MsgTransformationException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * EfaUtility class for building, reading and formatting XML documents using the W3C DOM API
 */
public class EfaDOMUtil {
	static final String copyright = 
		"\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n"
		+ " * (C) Copyright Example Vendor 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n"
		+ " * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor.\n */\n";
	
	private static final String sourceClass = EfaDOMUtil.class.getName();
	private static final transient Logger logger = Logger.getLogger(sourceClass);
		
	/**
	 * Not null-checked here; the lookup methods below need a document set first or they throw
	 * NullPointerException.
	 */
	protected Document document;
	
	public static final String XML_PATH_SEPARATOR = "/"; 
	
	public static final String VERSION = 
		"<?xml version='1.0' encoding='UTF-8'?>";
	public static final byte[] VERSION_BYTE = VERSION.getBytes();
	
	// traversal state shared by getValueByPath and traverse
	private short count = 1;
	private String result;
	
	public EfaDOMUtil() {
	}
	
	public EfaDOMUtil(Document doc) {
		setDocument(doc);
	}
	
	/**
	 * @return document
	 */
	public Document getDocument() {
		return document;
	}
	
	/**
	 * set document
	 * @param doc
	 */
	public void setDocument(Document doc) {
		this.document = doc;
	}

	/**
	 * To add the new element to the XML document
	 * @param name The name of the new element
	 * @return <code>Element</code>
	 */
	public Element addElement(String name) {
		return addElement(null, name, null);
	}
	
	/**
	 * To add the new element as the first level element of the Parent element
	 * @param parent The Parent node
	 * @param name The name of the new element
	 * @return <code>Element</code>
	 */
	public Element addElement(Node parent, String name) {
		return addElement(parent, name, null);
	}
	
	/**
	 * To add the new element as the first level element of the Parent element
	 * @param parent The Parent node
	 * @param name The name of the new element
	 * @param value The value to be assigned to the element
	 * @return <code>Element</code>
	 */
	public Element addElement(Node parent, String name, String value) {
		return addElementNAttrib(parent, name, value, null, null);
	}

	/**
	 * To add the new element as the first level element of the Parent element
	 * @param parent The Parent node
	 * @param name The name of the new element
	 * @param value The value to be assigned to the element
	 * @return <code>Element</code>
	 */
	public Element addElement(Node parent, String name, int value) {
		return addElement(parent,name, String.valueOf(value));
	}

	/**
	 * To add the new element as the first level element of the Parent element
	 * @param parent The Parent node
	 * @param name The name of the new element
	 * @param value The value to be assigned to the element
	 * @return <code>Element</code>
	 */
	public Element addElement(Node parent, String name, boolean value) {
		// Writes "TRUE" or "FALSE"; getBoolValueByPath reads these back as true and false because
		// Boolean.valueOf ignores case.
		return addElement(parent, name, String.valueOf(value).toUpperCase());
	}
	
	
	/**
	 * Creates the element in this document, sets the attribute only when attribName is non-null,
	 * and appends it under parent, or as the document element when parent is null.
	 */
	public Element addElementNAttrib(Node parent, 
			String name, String value, String attribName, String attribValue) {
		if (null == document) {
			throw new NullPointerException("XML Document not set!");
		}

		// create the element
		Element element = document.createElement(name);		
		if (null != attribName) {
			element.setAttribute(attribName, attribValue);
		}		
		if (null != parent) {
			parent.appendChild(element);
		} else {
			// DOM allows one document element, so a second call with a null parent throws a
			// DOMException.
			document.appendChild(element);
		}
		if (null != value) {
			element.appendChild(document.createTextNode(value));
		}
		return element;
	}	
	
	public Element addElementNAttrib(Node parent, 
			String name, String value, String attribName, int attribValue) {
		return addElementNAttrib(parent, name, value, attribName, String.valueOf(attribValue));
	}
	
	public Element addElementNAttrib(Node parent, 
			String name, String value, String attribName, boolean attribValue) {
		return addElementNAttrib(parent, name, value, attribName, String.valueOf(attribValue).toUpperCase());
	}
	
	/**
	 * return the value of the xml element specified by path 
	 * by looping through the xml document
	 * @param path
	 * @return the text value of the element, or null if not found
	 */
	public String getValueByPath(String path) {
		// tokens[0] must name the root element; the remaining tokens are walked below it.
		String[] tokens = path.split(XML_PATH_SEPARATOR);
		result = null; 
		if (null != document && !StringUtil.isBlank(path)) {
			Node cur = document.getFirstChild();
			// Skips top-level nodes before the root, such as comments or processing instructions.
			if ((null != cur) && (!cur.getNodeName().equals(tokens[0]))) {
				while ((null != cur) && (!cur.getNodeName().equals(tokens[0]))) {
					cur = getNextSiblingElement(cur);
				}
			}
			
			// Starts at 1 because tokens[0] has already been matched by the root.
			count = 1;
			if (null != cur) {
				traverse(cur, tokens);
			}
			
			if (result != null)
				return result.replaceAll("\r\n\t", ""); //$NON-NLS-1$ //$NON-NLS-2$
			return result;
		}		
		return null;
	}
		
	public Element addChildElement(Node parent, Node child) {
		if (null == document) {
			throw new NullPointerException("XML Document not set!");
		}
		if (null == child) {
			return null;
		}
		
		// import node to the document
		Node n = document.importNode(child, true);
		
		if (null != parent) {
			parent.appendChild(n);
		} else {
			document.appendChild(n);
		}
		// The child must be an Element node, otherwise this cast throws ClassCastException.
		return (Element) n;
	}
	
	/**
	 * get the integer value of the xml element specified by path
	 * @param path
	 * @return the value if the path is valid, or 0 otherwise
	 */
	public Integer getIntegerValueByPath(String path) {
		String ret = getValueByPath(path);
		// Text that is not a whole decimal number throws NumberFormatException; only a missing
		// value gives 0.
		return null == ret? Integer.valueOf("0"):Integer.valueOf(ret);
	}
	
	/**
	 * get the long value of the xml element specified by path
	 * @param path
	 * @return the value if the path is valid, or 0 otherwise
	 */
	public Long getLongValueByPath(String path) {
		String ret = getValueByPath(path);
		return null == ret? Long.valueOf("0"):Long.valueOf(ret);
	}
	
	/**
	 * get the boolean value of the xml element specified by path
	 * @param path
	 * @return the value if the path is valid, or false otherwise
	 */
	public Boolean getBoolValueByPath(String path) {
		String ret = getValueByPath(path);
		// Only "true" in any case gives TRUE; any other text gives FALSE.
		return null == ret? Boolean.FALSE : Boolean.valueOf(ret);
	}
	
	/**
	 * Get the string representation of the in-mem DOM tree 
	 * in xml document format
	 * @return the xml document as string
	 * @exception TransformerException 
	 */
	public String getXMLFormedString()
	throws TransformerException {
		return getXMLFormedString( true, true, null );
	}
	
	/**
	 * Get the string representation of the in-mem DOM tree 
	 * in xml document format
	 * @param omitXmlDecl ignored; the transformer declaration is always omitted
	 * @param formatted ignored; the output is always indented
	 * @return the xml document as string
	 * @exception TransformerException 
	 */
	public String getXMLFormedString(boolean omitXmlDecl, boolean formatted)
	throws TransformerException {
		return getXMLFormedString( true, true, document );
	}	
	
	/**
	 * Get the string representation of the in-mem DOM tree 
	 * in xml document format, prefixed with VERSION
	 * @param omitXmlDecl if omit the ?<xml header?>
	 * @param formatted if format text element
	 * @param node the node being stringified
	 * @return the xml document as string
	 * @exception TransformerException 
	 */
	public String getXMLFormedString(
		boolean omitXmlDecl, boolean formatted, Node node )
	throws TransformerException {
		Transformer xformer = TransformerFactory.newInstance().newTransformer();
		
		xformer.setOutputProperty(
				OutputKeys.OMIT_XML_DECLARATION, omitXmlDecl?"yes":"no");
	
		xformer.setOutputProperty(
				OutputKeys.INDENT, formatted?"yes":"no");	
		
		Writer writer = new StringWriter();
		StreamResult sr = new StreamResult(writer);
		Source sc = null;
		if( null == node ){
			sc = new DOMSource(document);
		}else{
			sc = new DOMSource(node);
		}
			
		xformer.transform(sc, sr);
		
		// VERSION is always prepended, whatever omitXmlDecl says.
		return VERSION.concat(writer.toString());
	}
		
	/**
     * To get the NodeList of the elements with the given tag name in XML document 
     * If no element matches, it will return an empty NodeList
     * @param  eleName the tag name of the elements
     * @return <code>NodeList</code>
     */
	
	public NodeList getElementsByName( String eleName ){
		// The returned NodeList is live and reflects later changes to the document.
		return document.getElementsByTagName( eleName );
	}

	/**
     * To tell if elements with the given tag name exist in XML document.
     * @param  eleName the tag name of the elements
     * @return <code>Boolean</code>
     */
	
	public Boolean hasElementsByName( String eleName ){
		return document.getElementsByTagName( eleName ).getLength() > 0;
	}
	
	/**
     * To get the first child of the element with the specified name
     * 
     * @param  path Specify the path of the element excluding the requested element
     * @return <code>Element</code>
     */
	public Element  getFirstChildElement(String path) {
		
		Element nd = getFirstElementByName( document, path );
		// The path starts at the root element name, e.g. "a/b" returns the first element child of
		// the first b under a.
		return (null != nd)? getFirstChildElement(nd) : null;
	}

	/**
     * To get the element with the specified name
     * @param  path Specify the path of the element from the root level element
     * @return <code>Element</code>
     */
	public Element  getElement(String path) {
		return getFirstElementByName( document, path );
	}
	
	/**
	 * To get the string of the "<any>" field if existing.
	 * @param eleName the name of the element
	 * @param path the path prefix of the element
	 * @return the content of the element, or null if not found
	 * @throws TransformerException
	 */
	public String getXmlAnyString(String eleName, String path)
		throws TransformerException{
			
		// path is concatenated directly, so it must end with the separator, e.g. "a/b/" plus "c"
		// looks up "a/b/c".
		Element anyElement = getFirstElementByName(document, path+eleName);
		if (null == anyElement) {
			return null;
		}
		String content = 
				getXMLFormedString(true, false, anyElement);

		int startPos = content.indexOf("<"+eleName);
		int endPos = content.indexOf("</"+eleName+">");
	
		// Returns the text between the end of the opening tag and the closing tag; a self-closing
		// element has no closing tag and gives null.
		return (startPos >= 0 && endPos >= 0)
			? content.substring(startPos + content.substring(startPos).
				indexOf(">") + 1, endPos) : null ;
	}
	
	/**
	 * To get the first element with the given name specified by path
	 * @param nd
	 * @param path the path delimited by slash
	 * @return the element, or null if not found
	 */
	public static Element getFirstElementByName(Node nd, String path) {
		// StringTokenizer drops empty tokens, so "/a//b" is walked as "a/b".
		StringTokenizer st = new StringTokenizer(path, XML_PATH_SEPARATOR);
		Node child, node = nd;
		
		while(st.hasMoreTokens()) {
			String token = st.nextToken();
			// Searches only the children of the current node, so each token goes one level deeper.
			child = node.getFirstChild();
			
			while(null != child) {
				if((child.getNodeType() == Node.ELEMENT_NODE) && 	token.equals(child.getNodeName())) {
					node = child;
					break;
				}
				child = child.getNextSibling();
			}
			// The inner loop ran out without a match, so the path does not exist.
			if (null == child) {
				return null;
			}
		}
		return (Element) node;
	}

	public static Element getFirstChildElement(Node n) {
		if(null != n) {
			Node child = n.getFirstChild();
			while(null != child) {
				if(child.getNodeType() == Node.ELEMENT_NODE) {	
					return (Element) child;
				}
				child = child.getNextSibling();
			}
		}
		return null;
	}

	public static Element getNextSiblingElement(Node n) {
		if((null != n)) {
			Node next = n.getNextSibling();
			while
(null != next) {
				if(next.getNodeType() == Node.ELEMENT_NODE) {	
					return (Element) next;
				}
				next = next.getNextSibling();
			}
		}
		return null;
	}

	public static String getAttribute(Node n, String name) {
		if((null != n) && n.getNodeType() == Node.ELEMENT_NODE) {
			Element ele = (Element) n;
			if(ele.hasAttribute(name)) {
				return ele.getAttribute(name);
			}
		}
		return null;
	}

	public static String print(Node n, boolean omitXmlDecl, boolean formatted) {
		StringWriter stringWriter = new StringWriter();
        
		try {
			Transformer serializer = TransformerFactory.newInstance().newTransformer();
			serializer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitXmlDecl?"yes":"no");
			serializer.setOutputProperty(OutputKeys.INDENT, formatted?"yes":"no");	

			StreamResult stream = new StreamResult(stringWriter);
	        Source s = new DOMSource(n);
	        serializer.transform(s, stream);

		} catch (TransformerException e) { 
			// On failure the partly written output, possibly empty, is returned instead of an
			// exception.
			logger.log(Level.WARNING, "Error printing XML", e);		
		}
		return stringWriter.toString();
	}
	
	public static Node string2XML(String xml) {
		logger.entering(sourceClass, "string2XML", xml);
		
		Document result = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// setFeature throws ParserConfigurationException when the parser does not know a
			// feature, so such a parser reports DNFO1089E for every input.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			result = factory.newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
			// Returns the document element, not the Document.
			return result.getDocumentElement();
		} catch (SAXException e) {
			logger.log(Level.WARNING, "XML input is not valid", e);
			throw new MsgTransformationException("DNFO1089E", new String[] {"Invalid XML input: " + e.toString()});
		} catch (ParserConfigurationException e) {
			logger.log(Level.WARNING, "Parser configuration error", e);		
			throw new MsgTransformationException("DNFO1089E", new String[] {"Parser configuration error: " + e.toString()});
		} catch (IOException e) {
			logger.log(Level.WARNING, "IO error occurred when parsing XML input", e);		
			throw new MsgTransformationException("DNFO1089E", new String[] {"I/O error when parsing XML input: " + e.toString()});
		} finally{
			logger.exiting(sourceClass, "string2XML", (null != result && null != result.getDocumentElement())? result.getDocumentElement().toString(): null);
		}
	}

	private void traverse(
			Node cur,
			String[] tokens) {
	
		// count is the index of the token matched at this depth.
		if (count >= tokens.length) {
			return;
		}
		NodeList childs = cur.getChildNodes();
		
		for (int i =0; i < childs.getLength(); i++) {	
			// The result == null test stops the scan once the first value is found.
			if((count < tokens.length) && (result == null) &&
					(childs.item(i).getNodeName().indexOf(tokens[count]) >= 0) && 
					childs.item(i).hasChildNodes()){
				Node nd = childs.item(i).getFirstChild();
				if ((nd.getNodeType() == Node.TEXT_NODE) && 
						!StringUtil.isBlank(nd.getNodeValue()) && tokens.length-1 == count) {
					result = nd.getNodeValue();
					break;
				} else {
					// count is raised for the child's level and restored afterwards so later
					// siblings are tested against the same token.
					count++;
					traverse(childs.item(i), tokens);
					count--;
				}
			}		
		}	
	}

	/**
	 * Unlike getValueByPath, this collects every match and compares names exactly; e.g. "a/b" on
	 * <a><b>1</b><b>2</b></a> adds "1" and "2".
	 */
	public void addValuesByPath(List<String> list, String path) {
		if (null != document && !StringUtil.isBlank(path)) {
			final String[] tokens = path.split(XML_PATH_SEPARATOR);
			for (Node cur = document.getFirstChild(); (null != cur) ; cur = getNextSiblingElement(cur)) {
				if ((cur.getNodeName().equals(tokens[0]))) {
					addValuesByPath(cur, list, tokens, 1);
				}
			}
		}
	}
	
	private void addValuesByPath(Node parent, List<String> list, final String[] tokens, int idx) {
		if (idx < tokens.length) {
			for (Node cur = getFirstChildElement(parent) ; (null != cur) ; cur = getNextSiblingElement(cur)) {
				if (cur.getNodeName().equals(tokens[idx])) {
					addValuesByPath(cur, list, tokens, idx+1);
				}
			}
		} else {
			// Only a text node that is the first child counts; an empty element or one starting
			// with a child element adds nothing.
			final Node tn = parent.getFirstChild();
			if ((null != tn) && (tn.getNodeType() == Node.TEXT_NODE)) {
				final String val = tn.getNodeValue();
				if (null != val) {
					list.add(val.replaceAll("\r\n\t", ""));
				}
			}
		}
	}	
}
