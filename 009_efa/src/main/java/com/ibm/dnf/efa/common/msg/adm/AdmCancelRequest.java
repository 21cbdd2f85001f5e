/*
 * Carries the data of a cancel request on top of the WBIFN request base: a binary EFA reference
 * and a force flag, both set through setters and both null until set.
 */
package com.ibm.dnf.efa.common.msg.adm;

import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.util.BinaryData;

public class AdmCancelRequest extends AbstractWbifnRequest {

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

	protected BinaryData efaRef;
	/**
	 * A Boolean rather than boolean, so null, meaning never set, stays distinct from false.
	 */
	protected Boolean force;

	public AdmCancelRequest() {

	}

	/**
	 * Passes the WBIFN part to the base constructor; efaRef and force stay null.
	 */
	public AdmCancelRequest(
		EfaMsgPartWbifn	wbifn
	) {
		super(wbifn);
	}

	/**
	 * @return the efaRef
	 */
	public BinaryData getEfaRef() {
		return efaRef;
	}

	/**
	 * @param efaRef
	 *            The efaRef to set.
	 */
	public void setEfaRef(BinaryData efaRef) {
		this.efaRef = efaRef;
	}


	/**
	 * @return the force
	 */
	public Boolean getForce() {
		return force;
	}

	/**
	 * @param force
	 *            The force flag to set.
	 */
	public void setForce(Boolean force) {
		this.force = force;
	}
}
