package com.ibm.dnf.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Parses XML text into a DOM tree and returns its root element. Element names keep their
 * prefixes as written (the parser is not namespace aware), comments are dropped and CDATA
 * sections become text. A parser that cannot be set up gives an InitializationException; text
 * that is not well-formed or has another root element gives an ExecutionException.
 */
public class DomParser {
	private DocumentBuilder builder;

	/** Parses the stream, naming it source in error messages, and closes it. */
	public synchronized Node parseStream(InputStream is, String expectedRoot, String source)
		throws InitializationException, ExecutionException {
		if (is == null)
			throw new ExecutionException("com.ioException", new Object[] { source + " not found" });
		try {
			return parse(new InputSource(is), expectedRoot, source);
		} finally {
			try {
				is.close();
			} catch (IOException ex) {
				// nothing was lost: the document is read
			}
		}
	}

	/** Parses the text. expectedRoot null accepts any root element. */
	public synchronized Node parseString(String xml, String expectedRoot)
		throws InitializationException, ExecutionException {
		String source = expectedRoot != null ? expectedRoot : "XML text";
		if (xml == null)
			throw new ExecutionException("com.xmlParseError", new Object[] { source, "no text" });
		return parse(new InputSource(new StringReader(xml)), expectedRoot, source);
	}

	private Node parse(InputSource input, String expectedRoot, String source)
		throws InitializationException, ExecutionException {
		Document doc;
		try {
			doc = getBuilder().parse(input);
		} catch (SAXException ex) {
			throw new ExecutionException("com.xmlParseError", new Object[] { source, ex.getMessage() });
		} catch (IOException ex) {
			throw new ExecutionException("com.ioException", new Object[] { ex.getMessage() });
		}
		Node root = doc.getDocumentElement();
		if (expectedRoot != null && !expectedRoot.equals(root.getNodeName()))
			throw new ExecutionException("com.xmlTagNotFound", new Object[] { expectedRoot, source });
		return root;
	}

	private DocumentBuilder getBuilder() throws InitializationException {
		if (builder == null) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(false);
			factory.setIgnoringComments(true);
			factory.setCoalescing(true);
			try {
				builder = factory.newDocumentBuilder();
			} catch (ParserConfigurationException ex) {
				throw new InitializationException("com.xmlParserNotAvailable", new Object[] { ex.getMessage() });
			}
			// Errors are thrown to the caller instead of being printed.
			builder.setErrorHandler(new ErrorHandler() {
				public void warning(SAXParseException ex) {
				}

				public void error(SAXParseException ex) throws SAXException {
					throw ex;
				}

				public void fatalError(SAXParseException ex) throws SAXException {
					throw ex;
				}
			});
		}
		return builder;
	}
}
