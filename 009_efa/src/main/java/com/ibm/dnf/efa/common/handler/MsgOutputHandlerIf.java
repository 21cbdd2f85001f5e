/*
 * Declares an output handler that replies to or sends an EfaMsgContainer and is given a
 * MsgTransformationHandlerIf through a setter.
 */
package com.ibm.dnf.efa.common.handler;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;

public interface MsgOutputHandlerIf {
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

	public void setMsgTransformationHandler(MsgTransformationHandlerIf a1MsgTransformationHandler);
	public void replyMsg(EfaMsgContainer aMsgContainer);
	/**
	 * aEndpointIsQueueName tells an implementation whether aEndpointId is to be taken as a queue
	 * name; replyMsg takes no endpoint at all.
	 */
	public void sendMsg(String aEndpointId, String aReplyEndpointId, EfaMsgContainer aMsgContainer, boolean aEndpointIsQueueName);
}
