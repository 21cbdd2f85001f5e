/*
 * Gives responses that carry a global status one shared accessor pair for an SwGblStatus, so
 * callers can read or set it without knowing the concrete class. It does not extend
 * SnlPrimitiveIf, so implementers also declare SnlResponseIf.
 */
package com.ibm.dnf.efa.common.msg.snl.primitive;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;

public interface SnlScenarioResponseIf{
	static final String copyright = "\n" +
			"/*\n" +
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

	public SwGblStatus getSwGblStatus();

	public void setSwGblStatus(SwGblStatus swGblStatus);
}
