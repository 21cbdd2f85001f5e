/*
 * Extends XMLAnyHandler to fill a SwDigest from the Sw:DigestAlgorithm and Sw:DigestValue texts,
 * while the inherited handling still runs for every end tag. Reset swaps in a new SwDigest, so one
 * instance can serve several digests in turn.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwDigest;

import org.xml.sax.SAXException;

/**
 * Reads xml for the digest field
 */
public class SwDigestHandler extends XMLAnyHandler {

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

	private SwDigest swDigest = null;

	/**
	 * Constructor for SwDigestHandler.
	 * 
	 * @param parent
	 */
	public SwDigestHandler(AbstractHandler parent) {
		super(parent);
		swDigest = new SwDigest();
	}

	/**
	 * {@inheritDoc}
	 */
	public void endElement(String nsURI, String localName, String qName)
			throws SAXException {
		if (qName.equals("Sw:DigestAlgorithm")) {
			// Both values are read from the inherited data buffer when their element closes; any
			// other element changes nothing in the digest.
			swDigest.setSwDigestAlgorithm(data.toString());
		} else if (qName.equals("Sw:DigestValue")) {
			swDigest.setSwDigestValue(data.toString());
		}
		super.endElement(nsURI, localName, qName);
	}

	/**
	 * {@inheritDoc}
	 */
	public void reset() {
		super.reset();
		swDigest = new SwDigest();
	}

	/**
	 * Returns the swDigest.
	 * 
	 * @return the swDigest
	 */
	public SwDigest getSwDigest() {
		return swDigest;
	}
}
