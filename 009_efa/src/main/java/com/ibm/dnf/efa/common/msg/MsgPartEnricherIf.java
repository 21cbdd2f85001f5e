/*
 * Contract for objects that fill in extra data on a message part. MsgPartRegistry files each
 * enricher under the class from getEfaMsgClass and returns it through a class lookup.
 */
package com.ibm.dnf.efa.common.msg;

public interface MsgPartEnricherIf {
	static final String copyright = 
		"\n" +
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
	public Class<?> getEfaMsgClass();
	public void enrichMsgPart(EfaMsgPartIf iv_msgPart);
}
