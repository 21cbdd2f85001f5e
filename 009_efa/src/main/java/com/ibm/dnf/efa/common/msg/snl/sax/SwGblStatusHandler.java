/*
 * Builds a SwGblStatus from status XML while also keeping the XML text. Each
 * SwGbl:StatusAttributes element is handed to SwGblStatusAttributesHandler, which in turn hands
 * SwGbl:Parameter to a plain XMLAnyHandler and SwGbl:Details to SwGblDetailsHandler. Each helper
 * is reset and made the current handler when its element starts. When a helper's element ends, its
 * object is stored in the parent's object. For the details and attributes handlers, the captured
 * XML is also appended to the parent's xmlAny buffer, so the text passes level by level up to the
 * status handler.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblDetails;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatusAttributes;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads xml for the status block.
 */
public class SwGblStatusHandler extends XMLAnyHandler {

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

	protected class SwGblDetailsHandler extends XMLAnyHandler {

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
		 * New on each reset, so each SwGbl:Details block gives its own object.
		 */
		private SwGblDetails details = null;

		/**
		 * @param parent
		 */
		public SwGblDetailsHandler(AbstractHandler parent) {
			super(parent);
			details = new SwGblDetails();
		}

		/**
		 * {@inheritDoc}
		 */
		public void endElement(String nsURI, String localName, String qName)
				throws SAXException {
			// Code, text and action are read from the inherited data buffer when each element
			// closes.
			if (qName.equals("SwGbl:Code")) {
				details.setSwGblCode(data.toString());
			} else if (qName.equals("SwGbl:Text")) {
				details.setSwGblText(data.toString());
			} else if (qName.equals("SwGbl:Action")) {
				details.setSwGblAction(data.toString());
			}
			super.endElement(nsURI, localName, qName);
		}

		/**
		 * {@inheritDoc}
		 */
		public void reset() {
			super.reset();
			details = new SwGblDetails();
		}

		/**
		 * @return the details
		 */
		public SwGblDetails getSwGblDetails() {
			return details;
		}
	}

	protected class SwGblStatusAttributesHandler extends XMLAnyHandler {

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
		 * Holds one attributes block and is replaced on reset, so an object already passed to the
		 * status keeps its values.
		 */
		private SwGblStatusAttributes statusAttributes = null;

		private XMLAnyHandler xmlAnyHandler = null;
		private SwGblDetailsHandler detailsHandler = null;

		/**
		 * @param parent
		 */
		public SwGblStatusAttributesHandler(AbstractHandler parent) {
			super(parent);
			statusAttributes = new SwGblStatusAttributes();
			xmlAnyHandler = new XMLAnyHandler(this);
			detailsHandler = new SwGblDetailsHandler(this);
		}

		/**
		 * {@inheritDoc}
		 */
		public void startElement(String nsURI, String localName, String qName,
				Attributes atts) throws SAXException {
			if (qName.equals("SwGbl:Parameter")) {
				xmlAnyHandler.reset();
				// The parameter subtree goes to the plain XML handler, so it is stored as XML text
				// rather than split into fields.
				setContentAndLexicalHandler(xmlAnyHandler);
			} else if (qName.equals("SwGbl:Details")) {
				detailsHandler.reset();
				setContentAndLexicalHandler(detailsHandler);
			}
			super.startElement(nsURI, localName, qName, atts);
		}

		/**
		 * {@inheritDoc}
		 */
		public void endElement(String nsURI, String localName, String qName)
				throws SAXException {
			if (qName.equals("SwGbl:Severity")) {
				// Severity, code, text and action are taken as plain text from the inherited data
				// buffer.
				statusAttributes.setSwGblSeverity(data.toString());
			} else if (qName.equals("SwGbl:Code")) {
				statusAttributes.setSwGblCode(data.toString());
			} else if (qName.equals("SwGbl:Parameter")) {
				statusAttributes.setSwGblParameter(xmlAnyHandler.getXMLData());
			} else if (qName.equals("SwGbl:Text")) {
				statusAttributes.setSwGblText(data.toString());
			} else if (qName.equals("SwGbl:Action")) {
				statusAttributes.setSwGblAction(data.toString());
			} else if (qName.equals("SwGbl:Details")) {
				// The details object is stored, and its captured XML is also appended to this
				// handler's own xmlAny, so the attributes XML includes the details part.
				statusAttributes.setSwGblDetails(detailsHandler
						.getSwGblDetails());

				xmlAny.append(detailsHandler.getXMLData());
			}
			super.endElement(nsURI, localName, qName);
		}

		/**
		 * {@inheritDoc}
		 */
		public void reset() {
			super.reset();
			statusAttributes = new SwGblStatusAttributes();
		}

		/**
		 * @return the statusAttributes
		 */
		public SwGblStatusAttributes getSwGblStatusAttributes() {
			return statusAttributes;
		}
	}

	private SwGblStatus status = null;
	private SwGblStatusAttributesHandler statusAttrHandler = null;

	/**
	 * Constructor for SwGblStatusHandler.
	 * 
	 * @param parent
	 */
	public SwGblStatusHandler(AbstractHandler parent) {
		super(parent);
		status = new SwGblStatus();
		// One attributes handler is created with this handler as its parent and reused for every
		// SwGbl:StatusAttributes element.
		statusAttrHandler = new SwGblStatusAttributesHandler(this);
	}

	/**
	 * {@inheritDoc}
	 */
	public void startElement(String nsURI, String localName, String qName,
			Attributes atts) throws SAXException {
		if (qName.equals("SwGbl:StatusAttributes")) {
			// Reset replaces the attributes object, so each occurrence produces a new one and
			// objects already passed to the status are not overwritten.
			statusAttrHandler.reset();
			setContentAndLexicalHandler(statusAttrHandler);
		}
		super.startElement(nsURI, localName, qName, atts);
	}

	/**
	 * {@inheritDoc}
	 */
	public void endElement(String nsURI, String localName, String qName)
			throws SAXException {
		if (qName.equals("SwGbl:StatusAttributes")) {
			// Each finished attributes object is passed to setListSwGblStatusAttributes at its
			// closing tag, and the XML it captured is then appended to this handler's xmlAny.
			status.setListSwGblStatusAttributes(
					statusAttrHandler.getSwGblStatusAttributes());

			xmlAny.append(statusAttrHandler.getXMLData());
		}
		super.endElement(nsURI, localName, qName);
	}

	/**
	 * {@inheritDoc}
	 */
	public void reset() {
		super.reset();
		// Only the status object is replaced; the nested attributes handler is reset when its own
		// element starts.
		status = new SwGblStatus();
	}

	/**
	 * @return the status
	 */
	public SwGblStatus getSwGblStatus() {
		return status;
	}
}
