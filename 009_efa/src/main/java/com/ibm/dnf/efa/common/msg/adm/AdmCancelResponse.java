/*
 * Extends the default WBIFN response with a single ou string, which stays null until setOu is
 * called.
 */
package com.ibm.dnf.efa.common.msg.adm;

import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

public class AdmCancelResponse extends DefaultWbifnResponse {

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
	 * Read and written in this class only through getOu and setOu.
	 */
	protected String ou;

	public AdmCancelResponse() {

	}

	/**
	 * Hands the WBIFN part to DefaultWbifnResponse; this class adds nothing else at construction.
	 */
	public AdmCancelResponse(
		EfaMsgPartWbifn	wbifn
	) {
		super(wbifn);
	}

	/**
	 * @return the ou
	 */
	public String getOu() {
		return ou;
	}

	/**
	 * @param ou
	 *            The ou to set.
	 */
	public void setOu(String ou) {
		this.ou = ou;
	}
}
