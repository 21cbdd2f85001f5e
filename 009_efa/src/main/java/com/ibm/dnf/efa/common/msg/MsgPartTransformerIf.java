/*
 * Contract for converting between a message part and a bean in both directions. MsgPartRegistry
 * files each implementation under getEfaMsgClass and indexes it under every name from
 * getPartNames. getPartNames should return either null or a non-empty list, because the registry
 * reads the first element unchecked and makes it the primary part name. msg2Bean also receives the
 * message container, while bean2Msg does not. Both take an untyped context object and report
 * failure as MsgException.
 */
package com.ibm.dnf.efa.common.msg;

import java.util.List;

/**
 * A transformer that translates a messagePart to and from a Java Bean. 
 */
public interface MsgPartTransformerIf {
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
	//...............................................................................................
	public Class<?> getEfaMsgClass();
	//...............................................................................................
	public List<String> getPartNames();
	//...............................................................................................
	public String getDefaultParserName();
	//...............................................................................................
	public void msg2Bean(EfaMsgContainer p_efaMsgContainer,EfaMsgPartIf p_msgPart,Object p_bean,Object p_context) throws MsgException;
	//...............................................................................................
	public void bean2Msg(EfaMsgPartIf p_msgPart,Object p_bean,Object p_context) throws MsgException;
	//...............................................................................................
}
