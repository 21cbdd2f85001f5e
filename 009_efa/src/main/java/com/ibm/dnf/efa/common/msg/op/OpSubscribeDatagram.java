package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

/**
 * Subscribe datagram carrying an SnL id and an FT service name.
 */
public class OpSubscribeDatagram extends AbstractWbifnRequest {
	private static final long serialVersionUID = 8290618725417852966L;
	final static String copyright = "\n"
			+ "/*\n"
			+ " * Licensed materials - Property of Acme Systems\n"
			+ " *\n"
			+ " * 5655-FIN\n"
			+ " * 5724-D96\n"
			+ " *\n"
			+ " * (C) Copyright Acme Systems Inc. 2002, 2011\n"
			+ " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
			+ " * with Acme Systems Inc.\n" + " */\n";
	/**
	 * Null until setSNLId is called; nothing here checks its format or whether it is empty.
	 */
	protected String snlId;

	public OpSubscribeDatagram() {
		super();
	}
	/**
	 * Constructor for copy/clone
	 */
	public OpSubscribeDatagram(EfaMsgPartWbifn wbifn) {
		super(wbifn);
	}
	
	/**
	 * @return Returns the snlId.
	 */
	public String getSNLId() {
		// Spelled getSNLId here but getSnlId on OpSubscribeRequest, so callers moving between the
		// two classes must use each spelling.
		return snlId;
	}
	/**
	 * @param snlId The snlId to set.
	 */
	public void setSNLId(String snlId) {
		this.snlId = snlId;
	}
	
	/**
	 * Independent of snlId: either field may be null without the other being null.
	 */
	protected String ftServiceName;

	/**
	 * @return Returns the ftServiceName.
	 */
	public String getFtServiceName() {
		return ftServiceName;
	}
	/**
	 * @param ftServiceName The ftServiceName to set.
	 */
	public void setFtServiceName(String ftServiceName) {
		this.ftServiceName = ftServiceName;
	}
	
}
