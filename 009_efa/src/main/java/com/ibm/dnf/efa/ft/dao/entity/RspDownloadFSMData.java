/*
 * Carries the working state of a response-download scenario. It holds the provide options, the ids
 * of the provide download message and of its FSM, the result info and description of the transfer,
 * an RMA check marker and a digest. The RMA marker is meant to hold one of the three RMA_*
 * constants. Each accessor reads or writes one field without validation, and only provideOptions
 * is transient.
 */
package com.ibm.dnf.efa.ft.dao.entity;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwDigest;
import com.ibm.dnf.efa.common.optionset.ProvideOptions;
import com.ibm.dnf.efa.common.util.BinaryData;

public class RspDownloadFSMData extends ScenarioFSMData {

    static final String copyright = "\n" +
                                    "/*\n" +
                                    " * Licensed materials - Property of Examplesoft\n" +
                                    " *\n" +
                                    " * 5655-FIN\n" +
                                    " * 5724-D96\n" +
                                    " *\n" +
                                    " * (C) Copyright Examplesoft 2002, 2011\n" +
                                    " *\n" +
                                    " * US Government Users Restricted Rights - Use, duplication\n" +
                                    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
                                    " * with Examplesoft.\n" +
                                    " */\n";

	protected transient ProvideOptions provideOptions;

	// id of the provide download message
	protected BinaryData provDLMsgId;

	// provide download FSM id
	protected Long provDLFsmId;

	// Result of the processing on the transfer
	protected String transferInfo;
	protected String transferDescription;

	// RMA check state, one of the RMA_* values
	protected Character rmaChecked;
	/**
	 * Boxed Character constants; compare a stored rmaChecked with equals, since a Character
	 * obtained other than by autoboxing need not be the same object as these.
	 */
	public static final Character RMA_AUTHORIZED = 'A';
	public static final Character RMA_NOT_AUTHORIZED = 'N';
	public static final Character RMA_TOUCHED = 'T';

	protected SwDigest digest;

	// Getters/setters
	// ---------------
	public Long getProvDLFsmId() {
		return provDLFsmId;
	}

	public void setProvDLFsmId(Long provideDownloadFsmId) {
		this.provDLFsmId = provideDownloadFsmId;
	}

	public ProvideOptions getProvideOptions() {
		return provideOptions;
	}

	public void setProvideOptions(ProvideOptions provideOptions) {
		this.provideOptions = provideOptions;
	}

	public BinaryData getProvDLMsgId() {
		return provDLMsgId;
	}

	public void setProvDLMsgId(BinaryData provDLMsgId) {
		this.provDLMsgId = provDLMsgId;
	}

	public String getTransferDescription() {
		return transferDescription;
	}

	/**
	 * Stores into transferDescription even though the parameter is called processDescription;
	 * setTransferInfo below does the same for transferInfo.
	 */
	public void setTransferDescription(String processDescription) {
		this.transferDescription = processDescription;
	}

	public String getTransferInfo() {
		return transferInfo;
	}

	public void setTransferInfo(String processInfo) {
		this.transferInfo = processInfo;
	}

	/**
	 * Returns null until setRmaChecked is called, since the field has no initial value.
	 */
	public Character getRmaChecked() {
		return rmaChecked;
	}

	public void setRmaChecked(Character rmaChecked) {
		this.rmaChecked = rmaChecked;
	}

	public SwDigest getDigest() {
		return digest;
	}

	public void setDigest(SwDigest digest) {
		this.digest = digest;
	}

}
