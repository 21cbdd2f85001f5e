/*
 * Holds three values: an input channel name, a numeric SnF input sequence and a token. It is typed
 * as an SnlPrimitiveIf, so it can be passed wherever that interface is expected. The
 * three-argument constructor forwards each value to its setter, and the empty constructor leaves
 * all three null.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.primitive.SnlPrimitiveIf;

public class SwResolveGapSnFRequest implements SnlPrimitiveIf {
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
	protected String                swInputChannel;
	/**
	 * This is a boxed Long, so an unset sequence reads as null rather than zero. Unboxing it
	 * without a check throws NullPointerException.
	 */
	protected Long                  swSnFInputSeq;
	protected String				swToken; 

	public SwResolveGapSnFRequest() {
	}

	public SwResolveGapSnFRequest(String	aSwInputChannel,
								Long	aSwSnFInputSeq,
								String	aSwToken) 
	{
		setSwInputChannel(aSwInputChannel);
		setSwSnFInputSeq(aSwSnFInputSeq);
		setSwToken(aSwToken);
	}

	public String getSwInputChannel() {
		return swInputChannel;
	}

	public void setSwInputChannel(String swInputChannel) {
		this.swInputChannel = swInputChannel;
	}

	public Long getSwSnFInputSeq() {
		return swSnFInputSeq;
	}

	public void setSwSnFInputSeq(Long swSnFInputSeq) {
		this.swSnFInputSeq = swSnFInputSeq;
	}

	public String getSwToken() {
		return swToken;
	}

	public void setSwToken(String swToken) {
		this.swToken = swToken;
	}

}
