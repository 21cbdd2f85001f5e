/*
 * Carries the data of a recover request on top of the WBIFN request base: the EFA reference as a
 * string, a queue manager name and a RecoveryModeEnum mode. All three are plain fields with
 * getters and setters and stay null until set, including after construction from a WBIFN part.
 */
package com.ibm.dnf.efa.common.msg.adm;

import com.ibm.dnf.efa.common.RecoveryModeEnum;
import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

public class AdmRecoverRequest extends AbstractWbifnRequest {

	/**
	 * Same value as in AdmCancelRequest; it only has to match across serialized forms of this one
	 * class.
	 */
	private static final long serialVersionUID = 8290618725417852966L;

	static final String copyright =
		"\n/*" +
		"\n * Licensed materials - Property of Example Vendor" +
		"\n *" +
		"\n * 5655-FIN" +
		"\n * 5724-D96" +
		"\n *" +
		"\n * (C) Copyright Example Vendor 2002, 2011" +
		"\n *" +
		"\n * US Government Users Restricted Rights - Use, duplication" +
		"\n * or disclosure restricted by GSA ADP Schedule Contract" +
		"\n * with Example Vendor." +
		"\n */\n";

	/**
	 * Unlike the cancel request's BinaryData efaRef, this reference is held as text.
	 */
	protected String efaRefStr;
	protected String queueManagerName;
	/**
	 * Null until setMode is called; no default mode is chosen here.
	 */
	protected RecoveryModeEnum mode;

	public AdmRecoverRequest() {

	}

	public AdmRecoverRequest(
		EfaMsgPartWbifn	wbifn
	) {
		super(wbifn);
	}

	/**
	 * @return the efaRefStr
	 */
	public String getEfaRefStr() {
		return efaRefStr;
	}

	/**
	 * @param efaRefStr
	 *            The efaRefStr to set.
	 */
	public void setEfaRefStr(String efaRefStr) {
		this.efaRefStr = efaRefStr;
	}


	/**
	 * @return the queueManagerName
	 */
	public String getQueueManagerName() {
		return queueManagerName;
	}

	/**
	 * @param queueManagerName
	 *            The queueManagerName to set.
	 */
	public void setQueueManagerName(String queueManagerName) {
		this.queueManagerName = queueManagerName;
	}


	/**
	 * @return the mode
	 */
	public RecoveryModeEnum getMode() {
		return mode;
	}

	/**
	 * @param mode
	 *            The mode to set.
	 */
	public void setMode(RecoveryModeEnum mode) {
		this.mode = mode;
	}


}
