/*
 * Holds the receiver-side PD processing values in five independent fields, each read and written
 * through its own getter and setter with no validation or conversion, so every field stays null
 * until set.
 */
package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.util.BinaryData;

/**
 * Container for receiver side PD Processing related attributes.
 */
public class PDProcessing {
	static final String copyright =
		"\n/*\n" +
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

	/**
	 * Kept as BinaryData rather than a string; the setter stores the given reference as is, so
	 * later changes to that object show through the getter.
	 */
	protected BinaryData pdIndication;
	protected String pDAppMsgRef;
	protected String pDAppMsgInfo;
	protected String pDSnfMsgRef;
	protected String pDE2EMsgRef;

	public BinaryData getPdIndication() {
		return pdIndication;
	}
	public void setPdIndication(BinaryData pdIndication) {
		this.pdIndication = pdIndication;
	}
	public String getPDAppMsgRef() {
		return pDAppMsgRef;
	}
	public void setPDAppMsgRef(String pDAppMsgRef) {
		this.pDAppMsgRef = pDAppMsgRef;
	}
	public String getPDSnfMsgRef() {
		return pDSnfMsgRef;
	}
	public void setPDSnfMsgRef(String pDSnfMsgRef) {
		this.pDSnfMsgRef = pDSnfMsgRef;
	}
	public String getPDAppMsgInfo() {
		return pDAppMsgInfo;
	}
	public void setPDAppMsgInfo(String pDAppMsgInfo) {
		this.pDAppMsgInfo = pDAppMsgInfo;
	}
	public String getPDE2EMsgRef() {
		return pDE2EMsgRef;
	}
	/**
	 * The parameter name differs in case from the field, so the plain assignment needs no this
	 * qualifier.
	 */
	public void setPDE2EMsgRef(String pdE2EMsgRef) {
		pDE2EMsgRef = pdE2EMsgRef;
	}
}
