/*
 * Carries an error report about one FSM as a request payload: the FSM id, a binary message id, the
 * condition enum and a timestamp, all held as nullable objects. It can be built empty, bound to an
 * EfaMsgPartWbifn through the superclass, or filled from the four values directly. In that last
 * case no message is bound until EfaMsgPartWbifn.setRequest attaches it and calls setWbifnMsg.
 */
package com.ibm.dnf.efa.common.msg.wbifn;

import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.util.BinaryData;

public class FsmErrorRequest extends AbstractWbifnRequest {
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
      " */\n" + 
      "";
	private static final long serialVersionUID = -972518516926973862L;
	protected Long fsmId;
	protected BinaryData msgId;
	protected FSMConditionEnum condition;
	protected Long timestamp;

	public FsmErrorRequest() {
		super();
	}

	/**
	 * Hands the owning message to the superclass; the four fields stay null until set.
	 */
	public FsmErrorRequest(EfaMsgPartWbifn wbifnMsg) {
		super(wbifnMsg);
	}

	/**
	 * Fills all four fields but leaves the owning message unset; any argument may be null, since
	 * each field is a boxed or reference type.
	 */
	public FsmErrorRequest(Long fsmId, BinaryData msgId, FSMConditionEnum condition, Long timestamp) {
		super();
		this.fsmId = fsmId;
		this.msgId = msgId;
		this.condition = condition;
		this.timestamp = timestamp;
	}

	/**
	 * @return the fsmId
	 */
	public Long getFsmId() {
		return fsmId;
	}

	/**
	 * @param fsmId the fsmId to set
	 */
	public void setFsmId(Long fsmId) {
		this.fsmId = fsmId;
	}

	/**
	 * @return the condition
	 */
	public FSMConditionEnum getCondition() {
		return condition;
	}

	/**
	 * @param condition the condition to set
	 */
	public void setCondition(FSMConditionEnum condition) {
		this.condition = condition;
	}

	/**
	 * @return the msgId
	 */
	public BinaryData getMsgId() {
		return msgId;
	}

	/**
	 * @param msgId the msgId to set
	 */
	public void setMsgId(BinaryData msgId) {
		this.msgId = msgId;
	}


	/**
	 * @return the timestamp
	 */
	public Long getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}
}
