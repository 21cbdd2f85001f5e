/*
 * Builds a Docxsys01000101 from an overdue-warning document and stores it on the inherited
 * payload. When a Doc:OvrdueWrng element starts, the outer handler resets its single nested
 * DocOvrdueWrngHandler and routes events to it. That nested handler copies the text of each
 * recognised child element into the object as each element closes. When Doc:OvrdueWrng ends, the
 * outer handler passes the finished object to payload.setNonDelivWarning. Because reset replaces
 * the object instead of clearing it, an object already handed to the payload is not changed by a
 * later warning.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.system.Docxsys01000101;
import com.ibm.dnf.efa.common.optionset.PriorityEnum;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads xml for the document.
 */
public class OvrdueWrngPayloadHandler extends AbstractPayloadHandler {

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
	 * Handles the overdue warning.
	 */
	protected class DocOvrdueWrngHandler extends AbstractHandler {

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
		 * Receives the field values. It is replaced with a fresh instance on construction and on
		 * every reset, so each Doc:OvrdueWrng gets its own object.
		 */
		private Docxsys01000101 nonDelivWarning = null;

		/**
		 * Constructor for DocOvrdueWrngHandler.
		 * 
		 * @param parent
		 */
		public DocOvrdueWrngHandler(AbstractHandler parent) {
			super(parent);
			nonDelivWarning = new Docxsys01000101();
		}

		/**
		 * {@inheritDoc}
		 */
		public void endElement(String nsURI, String localName, String qName)
				throws SAXException {
			if (qName.equals("Sw:SnFRef")) {
				// Each branch reads the inherited data buffer as a String at the element's end tag
				// and stores it in the matching field.
				nonDelivWarning.setSwSnFRef(data.toString());
			} else if (qName.equals("Sw:SnFRefType")) {
				nonDelivWarning.setSwSnFRefType(data.toString());
			} else if (qName.equals("Sw:SnFInputTime")) {
				nonDelivWarning.setSwSnFInputTime(data.toString());
			} else if (qName.equals("Sw:OverdueTime")) {
				nonDelivWarning.setSwOverdueTime(data.toString());
			} else if (qName.equals("SwInt:Requestor")) {
				// The parent name is cut from path by dropping its first character and the
				// trailing separator plus qName. For a path of the form
				// "/Sw:FileRequestHeader/SwInt:Requestor" (length 37), last = 37 - 16 = 21, and
				// substring(1, 21) gives "Sw:FileRequestHeader".
				int last = path.length() - (qName.length() + 1);
				String parentname = "";
				// When last is 1 or less there is no parent segment. The guard also keeps
				// substring from being called with an end before its start, and parentname stays
				// empty and matches neither header.
				if (last > 1)
					parentname = path.substring(1, last);
				// The value is stored only when the parent segment is exactly Sw:FileRequestHeader
				// or SwInt:RequestHeader. Both parents fill the same field, and any other or
				// deeper parent leaves it untouched.
				if (parentname.equals("Sw:FileRequestHeader")) {
					nonDelivWarning.setSwIntRequestor(data.toString());
				} else if (parentname.equals("SwInt:RequestHeader")) {
					nonDelivWarning.setSwIntRequestor(data.toString());
				}
			} else if (qName.equals("SwInt:Responder")) {
				int last = path.length() - (qName.length() + 1);
				String parentname = "";
				if (last > 1)
					parentname = path.substring(1, last);
				if (parentname.equals("Sw:FileRequestHeader")) {
					nonDelivWarning.setSwIntResponder(data.toString());
				} else if (parentname.equals("SwInt:RequestHeader")) {
					nonDelivWarning.setSwIntResponder(data.toString());
				}
			} else if (qName.equals("SwInt:Service")) {
				int last = path.length() - (qName.length() + 1);
				String parentname = "";
				if (last > 1)
					parentname = path.substring(1, last);
				if (parentname.equals("Sw:FileRequestHeader")) {
					nonDelivWarning.setSwIntService(data.toString());
				} else if (parentname.equals("SwInt:RequestHeader")) {
					nonDelivWarning.setSwIntService(data.toString());
				}
			} else if (qName.equals("SwInt:RequestType")) {
				int last = path.length() - (qName.length() + 1);
				String parentname = "";
				if (last > 1)
					parentname = path.substring(1, last);
				if (parentname.equals("Sw:FileRequestHeader")) {
					nonDelivWarning.setSwIntRequestType(data.toString());
				} else if (parentname.equals("SwInt:RequestHeader")) {
					nonDelivWarning.setSwIntRequestType(data.toString());
				}
			} else if (qName.equals("SwInt:Priority")) {
				// The priority text goes through PriorityEnum.value, so the field receives the
				// enum rather than the raw string.
				String prio = data.toString();
				int last = path.length() - (qName.length() + 1);
				String parentname = "";
				if (last > 1)
					parentname = path.substring(1, last);
				if (parentname.equals("Sw:FileRequestHeader")) {
					nonDelivWarning.setSwIntPriority(PriorityEnum.value(prio));
				} else if (parentname.equals("SwInt:RequestHeader")) {
					nonDelivWarning.setSwIntPriority(PriorityEnum.value(prio));
				}
			} else if (qName.equals("SwInt:RequestRef")) {
				int last = path.length() - (qName.length() + 1);
				String parentname = "";
				if (last > 1)
					parentname = path.substring(1, last);
				if (parentname.equals("Sw:FileRequestHeader")) {
					nonDelivWarning.setSwIntRequestRef(data.toString());
				} else if (parentname.equals("SwInt:RequestHeader")) {
					nonDelivWarning.setSwIntRequestRef(data.toString());
				}

			} else if (qName.equals("SwGbl:Code")) {
				// Unlike the request-header fields, the code and the SWIFT time are stored
				// whatever their parent is.
				nonDelivWarning.setSwGblCode(data.toString());
			} else if (qName.equals("Sw:SwiftTime")) {
				nonDelivWarning.setSwSwiftTime(data.toString());

			}
			// Called for every end tag, recognised or not, after any field has been stored.
			super.endElement(nsURI, localName, qName);
		}

		/**
		 * {@inheritDoc}
		 */
		public void reset() {
			super.reset();
			// A new object rather than a cleared one, so a warning already taken through
			// getNonDeliveryWarning keeps its values.
			nonDelivWarning = new Docxsys01000101();
		}

		/**
		 * Returns the nonDelivWarning.
		 * 
		 * @return the nonDelivWarning
		 */
		public Docxsys01000101 getNonDeliveryWarning() {
			return nonDelivWarning;
		}

	}

	/**
	 * One nested handler is created with this handler as its parent and reused for every
	 * Doc:OvrdueWrng element.
	 */
	protected DocOvrdueWrngHandler ovrdueWrngHandler = null;

	public OvrdueWrngPayloadHandler(AbstractHandler parent) {
		super(parent);
		ovrdueWrngHandler = new DocOvrdueWrngHandler(this);
	}

	/**
	 * {@inheritDoc}
	 */
	public void startElement(String nsURI, String localName, String qName,
			Attributes atts) throws SAXException {
		if (qName.equals("Doc:OvrdueWrng")) {
			// Reset before switching, so values from an earlier warning do not carry into this
			// one.
			ovrdueWrngHandler.reset();
			setContentAndLexicalHandler(ovrdueWrngHandler);
		}
		super.startElement(nsURI, localName, qName, atts);
	}

	/**
	 * {@inheritDoc}
	 */
	public void endElement(String nsURI, String localName, String qName)
			throws SAXException {
		if (qName.equals("Doc:OvrdueWrng")) {
			// The nested handler's object is read at the closing tag of the same element that
			// started it.
			payload.setNonDelivWarning(ovrdueWrngHandler
					.getNonDeliveryWarning());
		}
		super.endElement(nsURI, localName, qName);
	}

}
