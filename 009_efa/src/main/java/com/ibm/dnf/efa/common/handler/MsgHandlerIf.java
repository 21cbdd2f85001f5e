/*
 * Declares a handler that takes an EfaMsgContainer, after a service name has been set through a
 * setter.
 */
package com.ibm.dnf.efa.common.handler;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;

public interface MsgHandlerIf {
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
	
	public void setServiceName(String aServiceName);
	/**
	 * Returns void and declares no checked exception, so any outcome must show in aMsgContainer,
	 * the handler's state, or an unchecked exception.
	 */
	public void handleMsg(EfaMsgContainer aMsgContainer);
}
