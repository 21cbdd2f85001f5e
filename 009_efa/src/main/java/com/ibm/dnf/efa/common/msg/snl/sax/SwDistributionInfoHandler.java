/*
 * Fills a SwDistributionInfo from distribution XML. Each Sw:RecipientDN directly under
 * Sw:RecipientList is appended to a recipient list created on first use, and Sw:OrigSnFRef is
 * stored as text.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwDistributionInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwRecipientList;

import org.xml.sax.SAXException;

/**
 * Reads xml for the distribution information
 */
public class SwDistributionInfoHandler extends AbstractHandler {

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

	private SwDistributionInfo swDistributionInfo = null;

	/**
	 * @param parent
	 */
	public SwDistributionInfoHandler(AbstractHandler parent) {
		super(parent);
		swDistributionInfo = new SwDistributionInfo();
	}

	/**
	 * {@inheritDoc}
	 */
	public void endElement(String nsURI, String localName, String qName)
			throws SAXException {
		if (qName.equals("Sw:RecipientDN")) {

			// The parent is taken from path by dropping the first character and the trailing
			// separator plus qName, so a path of the form "/Sw:RecipientList/Sw:RecipientDN" gives
			// "Sw:RecipientList". A RecipientDN under any other parent is ignored.
			int last = path.length() - (qName.length() + 1);
			String parentname = "";
			if (last > 1)
				parentname = path.substring(1, last);
			if (parentname.equals("Sw:RecipientList")) {
				SwRecipientList swRecipientList = swDistributionInfo
						.getSwRecipientList();
				// The list is created only when the first matching recipient arrives, so a block
				// with no recipients sets no list here.
				if (swRecipientList == null) {
					swRecipientList = new SwRecipientList();
					swDistributionInfo.setSwRecipientList(swRecipientList);
				}
				// Later recipients are added to the same list in document order.
				swRecipientList.getListSwRecipientDN().add(data.toString());
			}

		} else if (qName.equals("Sw:OrigSnFRef")) {
			swDistributionInfo.setSwOrigSnFRef(data.toString());
		}
		super.endElement(nsURI, localName, qName);
	}

	/**
	 * {@inheritDoc}
	 */
	public void reset() {
		super.reset();
		swDistributionInfo = new SwDistributionInfo();
	}

	/**
	 * @return the swDistributionInfo
	 */
	public SwDistributionInfo getSwDistributionInfo() {
		return swDistributionInfo;
	}

}
