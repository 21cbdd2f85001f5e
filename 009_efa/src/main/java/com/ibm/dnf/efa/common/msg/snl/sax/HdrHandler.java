/*
 * Supplies a payload handler for the header that overrides nothing, so every SAX event it receives
 * is processed by the inherited AbstractPayloadHandler logic.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * Reads the snl hdr.
 */
public class HdrHandler extends AbstractPayloadHandler {

	static final String copyright = "\n"
			+ "/*\n"
			+ " * Licensed materials - Property of IBM\n"
			+ " *\n"
			+ " * 5655-FIN\n"
			+ " * 5724-D96\n"
			+ " *\n"
			+ " * (C) Copyright IBM Corp. 2002, 2011\n"
			+ " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
			+ " * with IBM Corp.\n" + " */\n";

	/**
	 * Constructor for HdrHandler.
	 * 
	 * @param parser
	 * @throws SAXNotRecognizedException
	 * @throws SAXNotSupportedException
	 */
	public HdrHandler(XMLReader parser) throws SAXNotRecognizedException,
			SAXNotSupportedException {
		// Only the superclass constructor runs here, so the declared SAX feature exceptions can
		// only come from that call.
		super(parser);
	}
}
