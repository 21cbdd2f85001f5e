/*
 * Response to a recover request that adds no fields of its own; all its state comes from
 * DefaultWbifnResponse.
 */
package com.ibm.dnf.efa.common.msg.adm;

import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

public class AdmRecoverResponse extends DefaultWbifnResponse {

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

	public AdmRecoverResponse() {

	}

	/**
	 * Only forwards the WBIFN part to the base constructor.
	 */
	public AdmRecoverResponse(
		EfaMsgPartWbifn	wbifn
	) {
		super(wbifn);
	}

}
