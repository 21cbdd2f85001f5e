/*
 * Builds a SwCopy from copy XML. The copy type and state are converted to enums, and the
 * Sw:OrigSnFRef text is kept as is. The Sw:ThirdPartyToReceiverInformation subtree is captured as
 * raw XML by a reused XMLAnyHandler, which takes over events when that element starts.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.msg.snl.en.CopyStateEnum;
import com.ibm.dnf.efa.common.msg.snl.en.CopyTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwCopy;
import com.ibm.dnf.efa.common.util.StringUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads xml for the copy.
 */
public class SwCopyHandler extends AbstractHandler {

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

	private SwCopy copy = null;
	private XMLAnyHandler xmlAnyHandler = null;

	/**
	 * Constructor for SwCopyHandler.
	 * 
	 * @param parent
	 */
	public SwCopyHandler(AbstractHandler parent) {
		super(parent);
		copy = new SwCopy();
		xmlAnyHandler = new XMLAnyHandler(this);
	}

	/**
	 * {@inheritDoc}
	 */
	public void startElement(String nsURI, String localName, String qName,
			Attributes atts) throws SAXException {
		if (qName.equals("Sw:ThirdPartyToReceiverInformation")) {
			// Reset first, so XML captured for an earlier block is not repeated.
			xmlAnyHandler.reset();
			setContentAndLexicalHandler(xmlAnyHandler);
		}
		super.startElement(nsURI, localName, qName, atts);
	}

	/**
	 * {@inheritDoc}
	 */
	public void endElement(String nsURI, String localName, String qName)
			throws SAXException {
		if (qName.equals("Sw:CopyType")) {
			try {
				// A value that CopyTypeEnum.value rejects with EfaIllegalArgumentException is
				// rethrown as DNFO3057E. The new exception carries the element name, a field
				// label, the original exception's parameter at index 2 (or "n/a" when that is
				// null), and the list of all CopyTypeEnum values.
				copy.setSwCopyType(CopyTypeEnum.value(data.toString()));
			} catch (EfaIllegalArgumentException e) {
				throw new EfaIllegalArgumentException("DNFO3057E", new String[] {
						qName,
						"CopyType",
						e.getParameter(2) != null ?
								e.getParameter(2) : "n/a",
						StringUtil.getAllValuesAsString(CopyTypeEnum.class)
				});				
			}
		} else if (qName.equals("Sw:CopyState")) {
			try {
				// Handled the same way as the copy type, with CopyStateEnum supplying the listed
				// values.
				copy.setSwCopyState(CopyStateEnum.value(data.toString()));
			} catch (EfaIllegalArgumentException e) {
				throw new EfaIllegalArgumentException("DNFO3057E", new String[] {
						qName,
						"CopyState",
						e.getParameter(2) != null ?
								e.getParameter(2) : "n/a",
						StringUtil.getAllValuesAsString(CopyStateEnum.class)
				});				
			}
		} else if (qName.equals("Sw:OrigSnFRef")) {
			copy.setSwOrigSnFRef(data.toString());
		} else if (qName.equals("Sw:ThirdPartyToReceiverInformation")) {
			// The captured XML is trimmed before storing, so leading and trailing whitespace
			// around the subtree is dropped.
			copy.setSwThirdPartyToReceiverInformation(xmlAnyHandler
					.getXMLData().trim());
		}
		super.endElement(nsURI, localName, qName);
	}

	/**
	 * {@inheritDoc}
	 */
	public void reset() {
		super.reset();
		// A fresh SwCopy keeps an object already returned by getSwCopy from being changed by the
		// next block.
		copy = new SwCopy();
	}

	/**
	 * @return the copy
	 */
	public SwCopy getSwCopy() {
		return copy;
	}
}
