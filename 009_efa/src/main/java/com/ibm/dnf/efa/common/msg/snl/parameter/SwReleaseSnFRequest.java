/*
 * Carries one value, the SW_SnFSessionId string. It is set either through the one-argument
 * constructor, which forwards to the setter, or later on an empty instance. Nothing validates it,
 * so null is accepted.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

/**
 * <xsd:element name="SW_SnFSessionId" type="xsd:string"/>
 */
public class SwReleaseSnFRequest {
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
	protected String                swSnFSessionId;


	public SwReleaseSnFRequest() {

	}

	public SwReleaseSnFRequest(String aSwSnFSessionId) {
		setSwSnFSessionId(aSwSnFSessionId);
	}

	public String getSwSnFSessionId() {
		return swSnFSessionId;
	}

	public void setSwSnFSessionId(String swSnFSessionId) {
		this.swSnFSessionId = swSnFSessionId;
	}

}
