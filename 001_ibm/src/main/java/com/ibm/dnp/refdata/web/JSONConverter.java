package com.ibm.dnp.refdata.web;

import com.ibm.dnp.refdata.BankAddress;
import com.ibm.dnp.weblib.json.JSONizer;

import java.util.Collection;
import java.util.logging.Logger;

/**
 * Provides simple conversion methods that take objects and format them into
 * JSon strings. Uses the JSONizer class for the basic JSON manipulations.
 *
 */
public class JSONConverter {

	private static final String COPYRIGHT =
		"\n Licensed materials - Property of ExampleCo\n"
		+ "\n 5655-FIN\n"
		+ " 5724-D96\n"
		+ "\n (C) Copyright ExampleCo Corp. 2002, 2011  All Rights Reserved.\n"
		+ "\n US Government Users Restricted Rights - Use, duplication\n "
		+ "or disclosure restricted by GSA ADP Schedule Contract\n"
		+ " with ExampleCo Corp.\n";

 	// create logger for this class
    private static final String CLAZZ = JSONConverter.class.getName();
    private static final transient Logger LOGGER =
    		Logger.getLogger(CLAZZ);

	/**
	 * A null or empty collection gives "{}", while null elements of the
	 * collection are simply excluded from the output.
	 * 
	 * @see bankDetailsToJson(BankAddress)
	 */
	public static String bankDetailsListToJson(final Collection<BankAddress> bds) {
		LOGGER.entering(CLAZZ, "bankDetailsListToJson");
		StringBuilder sb;
		if (null != bds && !bds.isEmpty()) {
			// The capacity allows 500 characters per element, so 4 addresses reserve 2000. It only
			// sizes the buffer; longer output still fits.
			sb = new StringBuilder(bds.size() * 500);
			sb.append("[");
			for (BankAddress bd : bds) {
				if (null != bd) {
					sb.append(bankDetailsToJson(bd));
					// there can be one comma extra, lets clean that at the end
					sb.append(",");
				}
			}
			// Every non-null element is followed by a comma, so the last comma is the trailing
			// one. If all elements are null there is none, and the result is "[]", not "{}".
			final int lastComma = sb.lastIndexOf(",");
			if (lastComma >= 0) {
				sb.deleteCharAt(lastComma);
			}
			sb.append("]");
		} else {
			sb = new StringBuilder("{}");
		}
		LOGGER.exiting(CLAZZ, "bankDetailsListToJson", sb.toString());
		return sb.toString();
	}

	/**
	 * @return a simple JSON representation of an BankAddress object
	 * @see bankDetailsListToJson(Collection<BankAddress>)
	 */
	public static String bankDetailsToJson(final BankAddress bd) {
		LOGGER.entering(CLAZZ, "bankDetailsToJson");
		if (null==bd) {
			return("{}");
		}
		// initial capacity for the JSON of a single bank address
		StringBuilder sb = new StringBuilder(550);
		sb.append("{");
		JSONizer.addString(sb, Members.inst, bd.getInstitution_name()).append(',');
		JSONizer.addString(sb, Members.country, bd.getCountry()).append(',');
		// Institution name and country are always passed to addString, even when null. Location is
		// left out when null.
		if (null != bd.getLocation()) {
			JSONizer.addString(sb, Members.location, bd.getLocation()).append(',');
		}
		JSONizer.closeObject(sb);
		LOGGER.exiting(CLAZZ, "bankDetailsToJson", sb.toString());
		return sb.toString();
	}

}
