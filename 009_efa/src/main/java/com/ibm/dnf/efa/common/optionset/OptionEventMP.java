package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.util.KeyValueParser;
import com.ibm.dnf.efa.common.util.KeyValueParserException;
import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Set;

/**
 * Consolidates methods to:
 * - Parse "eventmp" attribute ("serviceName1=MpName1,...,serviceNameN=MpNameN")
 * - Return MP name to use accounting to service name
 */
public class OptionEventMP {
	static final String copyright =
		"\n/*\n" +
		" * Licensed materials - Property of Example Vendor\n" +
		" *\n" +
		" * 5655-FIN\n" +
		" * 5724-D96\n" +
		" *\n" +
		" * (C) Copyright Example Vendor 2002, 2011\n" +
		" *\n" +
		" * US Government Users Restricted Rights - Use, duplication\n" +
		" * or disclosure restricted by GSA ADP Schedule Contract\n" +
		" * with Example Vendor.\n" +
		" */\n";

	// EFA Attributes
	public static final String OSE_EVENT_MP = "EventMP";

	protected String value = null;
	protected KeyValueParser parser = null;

	public static final int MAX_LENGTH = 20;
	public static final int MIN_LENGTH = 1;

// ==========================
// ===== constructors
// ==========================
	/**
	 * Creates a new <code>EventMP</code> from a <code>null</code> value
	 */
	public OptionEventMP() {
		this((String)null);
	}

	/**
	 * Creates a new <code>EventMP</code> from the specified value.
	 *
	 * @param value
	 */
	public OptionEventMP(String value) {
		setValue(value);
	}

// ==========================
// ===== toString
// ==========================
	/**
	 * Returns the event MP string
	 */
	public String toString() {
		return this.value;
	}

// ===================================
// ===== methods
// ===================================
	/**
	 * Sets the specified string as event option
	 * @param value
	 */
	public void setValue(String value) {
		// This does not re-parse: a parser built earlier stays in use until reset is called.
		this.value = value;
	}

	/**
	 * Returns the configured MP for the specified service name or
	 * the MP for the DNF:DefaultServiceName if the service-mp
	 * association is unknown
	 *
	 */
	public String forService(String sName) {
		// Looks up sName first; if that gives a blank MP, falls back to the entry of the default
		// service. The fallback is skipped when sName is itself the default service, because that
		// lookup has just failed. The result is null when neither has an MP.
		String mpName = null;

		// Return configured MP name if exists
		if (!StringUtil.isBlank(sName)) {
			mpName = getParser().getValue(sName);
		}

		// If no configured MP name, get MP name assigned to Default Service
		if (StringUtil.isBlank(mpName)) {
			String defaultServiceName = EfaServicesProperties.getInstance().getDefaultServiceName();
			if (!StringUtil.isBlank(defaultServiceName)) {
				if (!defaultServiceName.equals(sName)) {
					mpName = getParser().getValue(defaultServiceName);
				}
			}
		}

		return mpName;
	}

	public Set<String> getServices() {
		return getParser().getKeyValueMap().keySet();
	}

	/**
	 * Rebuilds the parser from the current value. With checkFT the FT service list and the length
	 * bounds MIN_LENGTH..MAX_LENGTH (1..20) go to the parser.
	 */
	public void reset(boolean checkFT) throws KeyValueParserException {
		parser = null;
		String optStr;

		// Check for valid EventMP
		if (StringUtil.isBlank(value)) {
			optStr = ".";						// Default Option (in case all services set eventMP=.)

		} else {
			optStr = value;
		}

		// If no assignments, assign MP name to DNF:DefaultService
		if (!optStr.contains("=")) {
			String defaultServiceName = EfaServicesProperties.getInstance().getDefaultServiceName();
			optStr = defaultServiceName +"=" +optStr;
		}

		// Get KeyValue pair, verify EventMP
		if (checkFT) {
			ArrayList<String> validKeys = EfaServicesProperties.getInstance().getServicesList("FT");

			parser = new KeyValueParser(optStr, validKeys, false, true, MIN_LENGTH, MAX_LENGTH);

		} else {
			parser = new KeyValueParser(optStr);
		}

		parser.parse(checkFT);
	}

	/**
	 * Parses without the FT check and reports a parse error as false instead of throwing.
	 */
	public boolean reset() {
		try {
			reset(false);
			return true;
		} catch (KeyValueParserException e) {
			return false;
		}
	}

	/**
	 * Builds the parser on first use. A parse error is not reported here, since reset() only
	 * returns false.
	 */
	protected KeyValueParser getParser() {
		if (parser == null) {
			reset();
		}
		return parser;
	}
}
