package com.ibm.dnp.refdata.web;

import com.ibm.dnp.weblib.json.JsonMemberKey;

/**
 * The JSON member keys used for the bank address output; the member name is
 * the name of the constant.
 *
 */
public enum Members implements JsonMemberKey {
	/**
	 * getMemberName returns these names as they are as JSON keys, so renaming one, or changing its
	 * letter case, changes the output clients read.
	 */
	inst, country, location
	;

	private static final String COPYRIGHT =
		"\n Licensed materials - Property of ExampleCo\n"
		+ "\n 5655-FIN\n"
		+ " 5724-D96\n"
		+ "\n (C) Copyright ExampleCo Corp. 2002, 2011  All Rights Reserved.\n"
		+ "\n US Government Users Restricted Rights - Use, duplication\n "
		+ "or disclosure restricted by GSA ADP Schedule Contract\n"
		+ " with ExampleCo Corp.\n";

	/**
	 * @see com.ibm.dnp.weblib.json.JsonMemberKey#getMemberName()
	 */
	@Override
	public final String getMemberName() {
		return name();
	}

}
