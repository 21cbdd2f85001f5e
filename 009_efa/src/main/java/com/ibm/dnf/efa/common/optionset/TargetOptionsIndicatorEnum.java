package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.util.EfaEnumeration;

/**
 * Use to indicate if the target is of type file, dataset or payload of an MQ message
 */
public class TargetOptionsIndicatorEnum extends EfaEnumeration {
	/**
	 * Declares no values of its own; the indicator values are SourceOptionsIndicatorEnum's.
	 */
	private static final long serialVersionUID = 549502558117852097L;
	static final String copyright = "\n/*\n"
	+ " * Licensed materials - Property of Example Software Ltd\n"
	+ " *\n"
	+ " * 5655-FIN\n"
	+ " * 5724-D96\n"
	+ " *\n"
	+ " * (C) Copyright Example Software Ltd. 2002, 2009\n"
	+ " *\n"
	+ " * US Government Users Restricted Rights - Use, duplication\n"
	+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
	+ " * with Example Software Ltd.\n"
	+ " */\n";

	/** 
	 * Constructor used to store an instance of the enumeration.
	 *
	 * @param parent Parent TargetOptionsIndicatorEnum
	 * @param name Enumeration name
	 */
	public TargetOptionsIndicatorEnum(TargetOptionsIndicatorEnum parent, 
									   String name) {
		// The parent must be a TargetOptionsIndicatorEnum, so child values hang only under target
		// values.
		super(parent, name);
	}
	/** 
	 * Constructor used to store an instance of an enumeration.
	 *
	 * @param name Enumeration name
	 */
	protected TargetOptionsIndicatorEnum(String name) {
		super(name);
	}
}
