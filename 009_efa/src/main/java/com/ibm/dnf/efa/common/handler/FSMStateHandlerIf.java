/*
 * Declares a handler that restores an FSMState from an EfaMsgContainer and aTxId and saves an
 * FSMState back, with an EMRegistry supplied through a setter.
 */
package com.ibm.dnf.efa.common.handler;

import com.ibm.dnf.efa.common.dao.em.EMRegistry;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;

public interface FSMStateHandlerIf {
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

	/**
	 * The contract offers no other way to pass an EMRegistry, so it must be set before
	 * restoreState or saveState if an implementation needs it.
	 */
	public void setEmRegistry(EMRegistry aEmRegistry);
	
	public FSMState restoreState(EfaMsgContainer aMsgContainer, String aTxId);
	public void saveState(FSMState aFsmState);
}
