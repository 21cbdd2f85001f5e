/*
 * Holds the fields of one status record as a plain mutable bean: a session status, a user DN
 * string, a session mode, an ordering choice, a recovery flag, and two strings for an output
 * sequence and a last activity time. The full constructor sends every argument through its setter,
 * so any check later added to a setter also applies to constructed objects. Every field starts as
 * null and nothing here rejects null, so callers must treat each getter's result as possibly
 * absent.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.en.OrderByEnum;
import com.ibm.dnf.efa.common.msg.snl.en.SessionModeEnum;
import com.ibm.dnf.efa.common.msg.snl.en.SessionStatusEnum;

public class SwSnFStatus {
	/**
	 * Package-private constant holding the license banner text; nothing in this class reads it.
	 */
	static final String copyright = "\n" +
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

	protected SessionStatusEnum swSessionStatus = null;
	protected String swSecUserDN = null;
	protected SessionModeEnum swSessionMode = null;
	protected OrderByEnum swOrderBy = null;
	/**
	 * A Boolean wrapper rather than boolean, so null can stand for a flag that was never set,
	 * distinct from false.
	 */
	protected Boolean swRecoveryMode = null;
	/**
	 * Kept as a String here, while SwUnAckedSnFOutputSeq stores its output sequence as a Long, so
	 * values moved between the two need conversion.
	 */
	protected String swSnFOutputSeq = null;
	/**
	 * Stored as plain text; no date or time format is parsed or checked here.
	 */
	protected String swLastActivityTime = null;

	public SwSnFStatus(){
		super();
	}

	public SwSnFStatus(SessionStatusEnum sessionStatus, String secUserDN,
			SessionModeEnum sessionMode, OrderByEnum orderBy,
			Boolean recoveryMode, String snFOutputSeq, String lastActivityTime){
		super();

		setSwSessionStatus(sessionStatus);
		setSwSecUserDN(secUserDN);
		setSwSessionMode(sessionMode);
		setSwOrderBy(orderBy);
		setSwRecoveryMode(recoveryMode);
		setSwSnFOutputSeq(snFOutputSeq);
		setSwLastActivityTime(lastActivityTime);
	}

	public SessionStatusEnum getSwSessionStatus() {
		return swSessionStatus;
	}
	public void setSwSessionStatus(SessionStatusEnum swSessionStatus) {
		this.swSessionStatus = swSessionStatus;
	}
	public String getSwSecUserDN() {
		return swSecUserDN;
	}
	public void setSwSecUserDN(String swSecUserDN) {
		this.swSecUserDN = swSecUserDN;
	}
	public SessionModeEnum getSwSessionMode() {
		return swSessionMode;
	}
	public void setSwSessionMode(SessionModeEnum swSessionMode) {
		this.swSessionMode = swSessionMode;
	}
	public OrderByEnum getSwOrderBy() {
		return swOrderBy;
	}
	public void setSwOrderBy(OrderByEnum swOrderBy) {
		this.swOrderBy = swOrderBy;
	}
	/**
	 * Returns the wrapper as is, so unboxing the result into a boolean throws NullPointerException
	 * when the flag was never set.
	 */
	public Boolean isSwRecoveryMode() {
		return swRecoveryMode;
	}
	public void setSwRecoveryMode(Boolean swRecoveryMode) {
		this.swRecoveryMode = swRecoveryMode;
	}
	public String getSwSnFOutputSeq() {
		return swSnFOutputSeq;
	}
	public void setSwSnFOutputSeq(String swSnFOutputSeq) {
		this.swSnFOutputSeq = swSnFOutputSeq;
	}
	public String getSwLastActivityTime() {
		return swLastActivityTime;
	}
	public void setSwLastActivityTime(String swLastActivityTime) {
		this.swLastActivityTime = swLastActivityTime;
	}
}
