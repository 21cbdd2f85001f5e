/*
 * Pairs one output sequence number, held as a Long, with a status enum value in a mutable bean
 * that has only the implicit no-argument constructor. Both fields start null, so callers set them
 * through the setters and must check for null before unboxing the number.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.en.SnFOutputSeqStatusEnum;

public class SwUnAckedSnFOutputSeq {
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
	
	protected Long swSnFOutputSeq;
	protected SnFOutputSeqStatusEnum swSnFOutputSeqStatus;
	
	public Long getSwSnFOutputSeq() {
		return swSnFOutputSeq;
	}
	public void setSwSnFOutputSeq(Long swSnFOutputSeq) {
		this.swSnFOutputSeq = swSnFOutputSeq;
	}
	public SnFOutputSeqStatusEnum getSwSnFOutputSeqStatus() {
		return swSnFOutputSeqStatus;
	}
	public void setSwSnFOutputSeqStatus(SnFOutputSeqStatusEnum swSnFOutputSeqStatus) {
		this.swSnFOutputSeqStatus = swSnFOutputSeqStatus;
	}
}
