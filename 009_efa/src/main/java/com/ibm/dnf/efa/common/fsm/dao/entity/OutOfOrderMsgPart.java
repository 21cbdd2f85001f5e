package com.ibm.dnf.efa.common.fsm.dao.entity;

/**
 *  Entity to store a part of an out-of-order message
 */
public class OutOfOrderMsgPart  extends DBMsgPart{
	
	static final String copyright =
    	"\n/*\n * Licensed materials - Property of Example Vendor\n " +
		"*\n * 5655-FIN\n * 5724-D96\n *\n " +
		"* (C) Copyright Example Vendor Inc. 2002, 2011\n *\n " +
		"* US Government Users Restricted Rights - Use, duplication\n " +
		"* or disclosure restricted by GSA ADP Schedule Contract\n * " +
		"with Example Vendor Inc.\n */\n";
			
	/**
	 * Id of the OutOfOrderMsg this part belongs to; the part data itself is inherited.
	 */
	protected Long oooMsgId;

	/**
	 * @return the oooMsgId
	 */
	public Long getOooMsgId() {
		return oooMsgId;
	}

	/**
	 * @param oooMsgId the oooMsgId to set
	 */
	public void setOooMsgId(Long oooMsgId) {
		this.oooMsgId = oooMsgId;
	}

}
