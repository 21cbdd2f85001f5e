/*
 * Concrete delivery notification with no fields of its own. It inherits every accessor and
 * getLogicalName from DocDlvryNtfctn and only routes its toString to StringUtil.toString, passing
 * itself and true.
 */
package com.ibm.dnf.efa.common.msg.snl.system;

import com.ibm.dnf.efa.common.util.StringUtil;

public class Docxsys01100101 extends DocDlvryNtfctn {

	static final String copyright =
		"\n" +
		"/*\n" +
		" * Licensed materials - Property of Northwind Software\n"+
		" *\n"+
		" * 5655-FIN\n"+
		" * 5724-D96\n"+
		" *\n"+
		" * (C) Copyright Northwind Software 2002, 2011\n"+
		" *\n"+
		" * US Government Users Restricted Rights - Use, duplication\n"+
		" * or disclosure restricted by GSA ADP Schedule Contract\n"+
		" * with Northwind Software.\n"+
		" */\n";

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return StringUtil.toString(this, true);
	}

}
