/*
 * Holds five queue settings, named after the schema elements in the class comment, as a plain
 * mutable value object. Either build it empty and fill it through the setters, or pass every value
 * to the full constructor, which simply forwards each one to its setter. No field is checked or
 * copied, so nulls and shared enum references are stored as given.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.en.OrderByEnum;
import com.ibm.dnf.efa.common.msg.snl.en.SessionModeEnum;

/*
 *        queueInfo <xsd:element name="SW_IntSNLId" type="xsd:string"/>
 *                  <xsd:element name="SW_OrderBy"/>
 *                  <xsd:element name="SW_RecoveryMode" type="xsd:boolean"/>
 *                  <xsd:element name="SW_SecUserDN" type="xsd:string"/>
 *                  <xsd:element name="SW_SessionMode"/>
 */
public class SwQueueInfo {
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
	protected String                swSecUserDN;
	protected String                swIntSNLId;
	protected SessionModeEnum       swSessionMode;
	protected OrderByEnum           swOrderBy;
	/**
	 * Defaults to FALSE, so an object built with the empty constructor reports recovery mode off
	 * rather than null. The full constructor overwrites it, so passing null there leaves it null.
	 */
	protected Boolean               swRecoveryMode = Boolean.FALSE;

	public SwQueueInfo() {

	}

	public SwQueueInfo(String	aSwSecUserDN,
							String	aSwIntSNLId,
							SessionModeEnum	aSwSessionMode,
							OrderByEnum		aSwOrderBy,
							Boolean			aSwRecoveryMode) 
	{
		// The setters run in a different order from the parameters. Each one only assigns its own
		// field, so the order has no effect.
		setSwIntSNLId(aSwIntSNLId);
		setSwOrderBy(aSwOrderBy);
		setSwRecoveryMode(aSwRecoveryMode);
		setSwSecUserDN(aSwSecUserDN);
		setSwSessionMode(aSwSessionMode);
	}

	public String getSwIntSNLId() {
		return swIntSNLId;
	}

	public void setSwIntSNLId(String swIntSNLId) {
		this.swIntSNLId = swIntSNLId;
	}

	public OrderByEnum getSwOrderBy() {
		return swOrderBy;
	}

	public void setSwOrderBy(OrderByEnum swOrderBy) {
		this.swOrderBy = swOrderBy;
	}

	public Boolean isSwRecoveryMode() {
		return swRecoveryMode;
	}

	public void setSwRecoveryMode(Boolean swRecoveryMode) {
		this.swRecoveryMode = swRecoveryMode;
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

}
