/*
 * Builds a SwE2EControl from end-to-end control XML. Sw:MsgId and Sw:CreationTime are taken as
 * text, Sw:PDIndication is delegated to the nested SwPDIndicationHandler, and Sw:HeaderInfo goes
 * to an XMLAnyHandler. Each helper is reset and given the events when its element starts, and its
 * result is read back when the same element ends. Both helpers are created once in the constructor
 * and reused.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwE2EControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwPDIndication;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads xml for the end-to-end control field
 */
public class SwE2EControlHandler extends AbstractHandler {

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

	protected class SwPDIndicationHandler extends AbstractHandler {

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
		 * Replaced on each reset, so every Sw:PDIndication block yields a separate object.
		 */
		private SwPDIndication pdIndication = null;

		public SwPDIndicationHandler(AbstractHandler parent) {
			super(parent);
			pdIndication = new SwPDIndication();
		}

		/**
		 * {@inheritDoc}
		 */
		public void endElement(String nsURI, String localName, String qName)
				throws SAXException {
			if (qName.equals("Sw:EmissionTime")) {
				// The parent comes from path by dropping the first character and the trailing
				// separator plus qName. Only an Sw:EmissionTime whose parent is exactly
				// Sw:EmissionList is stored, and a last of 1 or less leaves the parent empty.
				int last = path.length() - (qName.length() + 1);
				String parentname = "";
				if (last > 1)
					parentname = path.substring(1, last);
				if (parentname.equals("Sw:EmissionList")) {
					pdIndication.setListSwEmissionList(data.toString());
				}
			}
			super.endElement(nsURI, localName, qName);
		}

		/**
		 * {@inheritDoc}
		 */
		public void reset() {
			super.reset();
			pdIndication = new SwPDIndication();
		}

		/**
		 * @return the pdIndication
		 */
		public SwPDIndication getSwPDIndication() {
			return pdIndication;
		}

	}

	private SwE2EControl e2eControl = null;
	private SwPDIndicationHandler pdIndHandler = null;
	private XMLAnyHandler xmlAnyHandler = null;

	/**
	 * @param parent
	 */
	public SwE2EControlHandler(AbstractHandler parent) {
		super(parent);
		e2eControl = new SwE2EControl();
		pdIndHandler = new SwPDIndicationHandler(this);
		xmlAnyHandler = new XMLAnyHandler(this);
	}

	/**
	 * {@inheritDoc}
	 */
	public void startElement(String nsURI, String localName, String qName,
			Attributes atts) throws SAXException {
		if (qName.equals("Sw:PDIndication")) {
			// Reset before switching, so nothing from an earlier indication remains.
			pdIndHandler.reset();
			setContentAndLexicalHandler(pdIndHandler);
		} else if (qName.equals("Sw:HeaderInfo")) {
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
		if (qName.equals("Sw:MsgId")) {
			e2eControl.setSwMsgId(data.toString());
		} else if (qName.equals("Sw:CreationTime")) {
			e2eControl.setSwCreationTime(data.toString());
		} else if (qName.equals("Sw:PDIndication")) {
			e2eControl.setSwPDIndication(pdIndHandler.getSwPDIndication());
		} else if (qName.equals("Sw:HeaderInfo")) {
			// The header XML is stored exactly as captured, without the trim that SwCopyHandler
			// applies to its captured XML.
			e2eControl.setSwHeaderInfo(xmlAnyHandler.getXMLData());
		}
		super.endElement(nsURI, localName, qName);
	}

	/**
	 * {@inheritDoc}
	 */
	public void reset() {
		super.reset();
		// Only the result object is replaced here; the two helpers are reset when their own
		// elements start.
		e2eControl = new SwE2EControl();
	}

	/**
	 * @return the e2eControl
	 */
	public SwE2EControl getSwE2EControl() {
		return e2eControl;
	}

}
