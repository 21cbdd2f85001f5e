/*
 * Declares a handler that validates an object using an FSMState and an EfaMsgContainer, with an
 * FSMRegistry supplied through a setter.
 */
package com.ibm.dnf.efa.common.handler;

import com.ibm.dnf.efa.common.fsm.FSMRegistry;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;

public interface FSMValidationHandlerIf {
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
	
	public void setFsmRegistry(FSMRegistry aFsmRegistry);
	public Class<?> getObjClass();
	
	/**
	 * Declares no checked exception and returns void, so any finding must go into the arguments,
	 * the handler's own state, or an unchecked exception.
	 */
	public void validateObj(FSMState aFsmState, Object aObj, EfaMsgContainer aMsgContainer);
}
