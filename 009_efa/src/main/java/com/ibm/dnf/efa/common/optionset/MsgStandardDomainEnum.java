/*
 * Maps each named constant to a fixed code string that toString returns, and looks constants up by
 * code through the nested Usage class, an EnumUsage subclass that supplies this enum's constants
 * and class name. The single-argument value may throw EfaIllegalArgumentException, and hasValue
 * turns that throw into false.
 */
package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * 
 * MsgStandardDomainEnum represents the MsgStandardDomain datatype defined for the Communication API Options.
 * 
 *
 */
public enum MsgStandardDomainEnum {
	MSG_DOMAIN_ENI("DNIENI"),
	MSG_DOMAIN_FUNDS("DNIFUNDS"),
	MSG_DOMAIN_SYSTEM("DNISNSYS"),
	MSG_DOMAIN_CASHREP("DNICASHREP"),
	MSG_DOMAIN_EINVOICING("DNIEINVOICING"),
	MSG_DOMAIN_PROXYVOTING("DNIPROXYVOTING"),
	MSG_DOMAIN_BULKPMT("DNIBULKPMT"),
	MSG_DOMAIN_CLEARING("DNICLEARING"),
	MSG_DOMAIN_COLLMGMT("DNICOLLMGMT"),
	MSG_DOMAIN_CORPACT("DNICORPACT"),
	MSG_DOMAIN_TRANSREP("DNITRANSREP"),
	MSG_DOMAIN_SWIFTREMIT("DNISWIFTREMIT"),
	MSG_DOMAIN_MX("DNIMX");

	static final String copyright =
		"\n/*\n * Licensed materials - Property of Northwind Systems\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Northwind Systems 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Northwind Systems\n */\n";

	protected String code;

	MsgStandardDomainEnum(String c) {
		code = c;
	}

	public String toString() {
		return code;
	}

	/**
	 * Unlike the single-argument form, this overload declares no exception and hands dflt to Usage
	 * along with the code.
	 */
	static public MsgStandardDomainEnum value(String code, MsgStandardDomainEnum dflt) {
		return new Usage(code, dflt).value();
	}
	
	static public MsgStandardDomainEnum value(String code) throws EfaIllegalArgumentException {
		return new Usage(code).value();
	}
	
	/**
	 * Only EfaIllegalArgumentException is caught, so any other exception from the lookup still
	 * reaches the caller.
	 */
	static public boolean hasValue(String codeStr) {
		try {
			value(codeStr);
			return true;
		} catch (EfaIllegalArgumentException e) {
			return false;
		}
	}
	
	static class Usage extends EnumUsage<MsgStandardDomainEnum> {
		public Usage(String code, MsgStandardDomainEnum d) {
			super(code,d);
		}
		
		public Usage(String code) throws EfaIllegalArgumentException {
			super(code);
		}

		public Usage(MsgStandardDomainEnum d, String code) {
			super(d,code);			
		}

		/**
		 * Gives the generic EnumUsage base every constant of this enum, in declaration order,
		 * since the base class is not tied to one enum type.
		 */
		public MsgStandardDomainEnum[] getValues() {
			return MsgStandardDomainEnum.values();
		}

		public String getClassName() {
			return MsgStandardDomainEnum.class.toString();
		}
		
	}
}
