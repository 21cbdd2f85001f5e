package com.ibm.dnf.efa.common.fsm.dao.entity;

import com.ibm.dnf.efa.common.dao.entity.AbstractEntity;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.util.BinaryData;

import java.sql.Timestamp;

/**
 * Stores an out-of-order message.
 */
public class OutOfOrderMsg extends AbstractEntity {

	static final String copyright =
		"\n/*\n * Licensed materials - Property of Example Vendor\n " +
		"*\n * 5655-FIN\n * 5724-D96\n *\n " +
		"* (C) Copyright Example Vendor Inc. 2002, 2011\n *\n " +
		"* US Government Users Restricted Rights - Use, duplication\n " +
		"* or disclosure restricted by GSA ADP Schedule Contract\n * " +
		"with Example Vendor Inc.\n */\n";

	/**
	 * The time, the message has been received.
	 */
	protected Timestamp receiveTime;
	/**
	 * The time, the message will expire.
	 */
	protected Timestamp expireTime;
	/**
	 * The fsmStateID, this message is assigned to.
	 */
	protected Long fsmStateId;
	/**
	 * The transfer or sessionreference.
	 */
	protected String transferRef;
	/**
	 * The messageID of the message.
	 */
	protected BinaryData msgId;
	/**
	 * The message stored
	 */
	protected EfaMsgContainer msg;

	/**
	 * @return the receiveTime
	 */
	public Timestamp getReceiveTime() {
		return receiveTime;
	}
	/**
	 * @param receiveTime the receiveTime to set
	 */
	public void setReceiveTime(Timestamp receiveTime) {
		this.receiveTime = receiveTime;
	}
	/**
	 * @return the expireTime
	 */
	public Timestamp getExpireTime() {
		return expireTime;
	}
	/**
	 * @param expireTime the expireTime to set
	 */
	public void setExpireTime(Timestamp expireTime) {
		// No check ties expireTime to receiveTime.
		this.expireTime = expireTime;
	}
	/**
	 * @return the fsmStateId
	 */
	public Long getFsmStateId() {
		return fsmStateId;
	}
	/**
	 * @param fsmStateId the fsmStateId to set
	 */
	public void setFsmStateId(Long fsmStateId) {
		// Owning FSMState by plain id, not by object reference.
		this.fsmStateId = fsmStateId;
	}
	/**
	 * @return the transferRef
	 */
	public String getTransferRef() {
		return transferRef;
	}
	/**
	 * @param transferRef the transferRef to set
	 */
	public void setTransferRef(String transferRef) {
		this.transferRef = transferRef;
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
	 * @return the msg
	 */
	public EfaMsgContainer getMsg() {
		return msg;
	}
	/**
	 * @param msg the msg to set
	 */
	public void setMsg(EfaMsgContainer msg) {
		// Unlike FSMState.msg, this field is not transient, so the message is part of this
		// entity's serialized form.
		this.msg = msg;
	}


}
