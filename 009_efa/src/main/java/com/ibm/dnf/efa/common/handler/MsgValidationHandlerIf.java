/*
 * Declares a handler that validates an EfaMsgContainer, with the MsgPartRegistry it uses set and
 * read back through a setter and a getter.
 */
package com.ibm.dnf.efa.common.handler;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgPartRegistry;

public interface MsgValidationHandlerIf {
	static final String copyright = "\n" +
	"/*\n" +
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
	
	public void setMsgPartRegistry(MsgPartRegistry aMsgPartRegistry);
	public MsgPartRegistry getMsgPartRegistry();
	
	/**
	 * Returns void, so a failed check must be reported by throwing MsgException or through
	 * aMsgContainer.
	 */
	public void validateMsg(EfaMsgContainer aMsgContainer) throws MsgException;
}
