/*
 * Carries the working state of a receive scenario on top of the shared fields of ScenarioFSMData.
 * It holds the receive options, the crypto and integrity flags, the digest algorithm and value
 * with the result of checking it, the transfer answer with any reject details, and a session id
 * and output sequence. Every field except the session id and output sequence is declared
 * transient, so if the object goes through Java serialization only those two are written. Each
 * accessor reads or writes one field with no checks.
 */
package com.ibm.dnf.efa.ft.dao.entity;

import com.ibm.dnf.efa.common.msg.snl.en.TransferAnswerEnum;
import com.ibm.dnf.efa.common.optionset.ReceiveOptions;

public class ReceiveFSMData extends ScenarioFSMData {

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

	protected transient ReceiveOptions receiveOptions;

	// Crypto-related data
	protected transient Boolean requestCrypto;

	// Integrity-related data
	protected transient Boolean nrIndicator;
	protected transient String digestAlgorithm;
	protected transient String digestValue;

	// Others
	protected transient Boolean deliveryNotifRequested;
	/**
	 * Boxed Boolean like the other flags here, so it can hold null as well as TRUE or FALSE; a
	 * caller that unboxes it before it is set gets a NullPointerException.
	 */
	protected transient Boolean digestVerificationResult;
	/**
	 * Primitive, unlike the Boolean flags around it, so it starts false, can never be null, and
	 * getInvalidData returns a plain boolean.
	 */
	protected transient boolean invalidData = false;
	protected transient String snFAuthoriserDN;

	protected transient TransferAnswerEnum transferAnswer;
	/**
	 * Kept as free strings here, whereas ReceiveMsgFSMData holds its acknowledgement details as
	 * RejectInfoEnum and RejectDescriptionEnum values.
	 */
	protected transient String rejectInfo;
	protected transient String rejectDescription;

	// Getters/setters
	// ---------------

	public Boolean getRequestCrypto() {
		return requestCrypto;
	}

	public void setRequestCrypto(Boolean requestCrypto) {
		this.requestCrypto = requestCrypto;
	}

	public Boolean getDeliveryNotifRequested() {
		return deliveryNotifRequested;
	}

	public void setDeliveryNotifRequested(Boolean deliveryNotifRequested) {
		this.deliveryNotifRequested = deliveryNotifRequested;
	}

	public String getDigestAlgorithm() {
		return digestAlgorithm;
	}

	public void setDigestAlgorithm(String digestAlgorithm) {
		this.digestAlgorithm = digestAlgorithm;
	}

	public String getDigestValue() {
		return digestValue;
	}

	public void setDigestValue(String digestValue) {
		this.digestValue = digestValue;
	}

	public Boolean getNrIndicator() {
		return nrIndicator;
	}

	public void setNrIndicator(Boolean nrIndicator) {
		this.nrIndicator = nrIndicator;
	}

	public ReceiveOptions getReceiveOptions() {
		return receiveOptions;
	}

	public void setReceiveOptions(ReceiveOptions receiveOptions) {
		this.receiveOptions = receiveOptions;
	}

	public Boolean getDigestVerificationResult() {
		return digestVerificationResult;
	}

	public void setDigestVerificationResult(Boolean digestVerificationResult) {
		this.digestVerificationResult = digestVerificationResult;
	}

	public boolean getInvalidData() {
		return invalidData;
	}

	public void setInvalidData(boolean invalidData) {
		this.invalidData = invalidData;
	}

	public String getSnFAuthoriserDN() {
		return snFAuthoriserDN;
	}

	public void setSnFAuthoriserDN(String snFAuthoriserDN) {
		this.snFAuthoriserDN = snFAuthoriserDN;
	}

	public String getRejectDescription() {
		return rejectDescription;
	}

	public void setRejectDescription(String rejectDescription) {
		this.rejectDescription = rejectDescription;
	}

	public String getRejectInfo() {
		return rejectInfo;
	}

	public void setRejectInfo(String rejectInfo) {
		this.rejectInfo = rejectInfo;
	}

	public TransferAnswerEnum getTransferAnswer() {
		return transferAnswer;
	}

	public void setTransferAnswer(TransferAnswerEnum transferAnswer) {
		this.transferAnswer = transferAnswer;
	}

	/**
	 * Declared mid-class and without transient, unlike the fields above it, so it is the one kept
	 * by serialization; its accessors spell the prefix SnF.
	 */
	protected String snfSessionId;

	public void setSnFSessionId(String snfSessionId) {
		this.snfSessionId = snfSessionId;
	}

	public String getSnFSessionId() {
		return snfSessionId;
	}

	/**
	 * Boxed Long with no initial value, so getSnFOutputSeq returns null until setSnFOutputSeq is
	 * called; also not transient.
	 */
	protected Long snfOutputSeq;

	public void setSnFOutputSeq(Long snfOutputSeq) {
		this.snfOutputSeq = snfOutputSeq;
	}

	public Long getSnFOutputSeq() {
		return snfOutputSeq;
	}

}
