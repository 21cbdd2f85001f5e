/*
 * Declares a handler that converts between raw message objects, lists of MsgPart and
 * EfaMsgContainer, with a MsgPartRegistry set and read back.
 */
package com.ibm.dnf.efa.common.handler;

import com.ibm.dnf.efa.common.fsm.dao.entity.MsgPart;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgPartRegistry;

import java.util.List;

public interface MsgTransformationHandlerIf {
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
	 * msg2Container and container2Msg are the two directions of the same conversion and both may
	 * throw the checked MsgException.
	 */
	public EfaMsgContainer msg2Container(Object aMsg) throws MsgException;
	public Object container2Msg(EfaMsgContainer aMsgContainer) throws MsgException;
	/**
	 * Unlike the two methods above, this conversion declares no checked exception, so a failure
	 * here can only surface as an unchecked one.
	 */
	public EfaMsgContainer dbMsg2Container(List<MsgPart> aMsgParts);
}
