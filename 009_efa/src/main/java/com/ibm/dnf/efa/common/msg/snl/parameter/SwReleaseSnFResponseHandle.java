/*
 * Declares a class with no fields or methods beyond a static string constant, so an instance
 * carries no data.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

public class SwReleaseSnFResponseHandle {
	static final String copyright =
		"\n/*\n" +
		" * Licensed materials - Property of Acme\n" +
		" *\n" +
		" * 5655-FIN\n" +
		" * 5724-D96\n" +
		" *\n" +
		" * (C) Copyright Acme Ltd. 2002, 2011\n" +
		" *\n" +
		" * US Government Users Restricted Rights - Use, duplication\n" +
		" * or disclosure restricted by GSA ADP Schedule Contract\n" +
		" * with Acme Ltd.\n" +
		" */\n";
}
