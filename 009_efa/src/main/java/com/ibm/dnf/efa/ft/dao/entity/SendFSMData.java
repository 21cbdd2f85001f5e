/*
 * Holds the state of a send scenario on top of ScenarioFSMData: source and send options, a
 * pdIndication, request and local references, an RMA check marker and a digest. Every member is a
 * plain getter or setter with no checks and no defaults. The two option fields are transient, so
 * Java serialization keeps only the references, pdIndication, rmaChecked and digest.
 */
package com.ibm.dnf.efa.ft.dao.entity;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwDigest;
import com.ibm.dnf.efa.common.optionset.SendOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptions;
import com.ibm.dnf.efa.common.util.BinaryData;

public class SendFSMData extends ScenarioFSMData
{
    final static String copyright = "\n" +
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

	/**
	 * Java serialization skips this field and sendOptions, so a deserialized instance has both
	 * null until they are set again.
	 */
	protected transient SourceOptions sourceOptions;
	protected transient SendOptions sendOptions;
	protected BinaryData pdIndication;
	protected String requestRef;
	protected String localRef;
	/**
	 * Nullable Character, null until set. The constants below give the values 'A', 'N' and 'T' to
	 * compare it with, but the setter accepts any character or null.
	 */
	protected Character rmaChecked;
    /**
     * These are the values for rmaChecked; SendMsgFSMData declares the same three values again.
     */
    public static final Character RMA_AUTHORIZED = 'A';
    public static final Character RMA_NOT_AUTHORIZED = 'N';
    public static final Character RMA_TOUCHED = 'T';
 
    protected SwDigest digest;

	/**
	 * Leaves every field declared here null.
	 */
	public SendFSMData() {
	}
	
	// Getters

	public SourceOptions getSourceOptions() {
		return sourceOptions;
	}
	public SendOptions getSendOptions() {
		return sendOptions;
	}
	public BinaryData getPdIndication() {
		return pdIndication;
	}
	public String getRequestRef() {
		return requestRef;
	}
	public String getLocalRef() {
		return localRef;
	}
	public Character getRmaChecked() {
        return rmaChecked;
    }
	public SwDigest getDigest() {
		return digest;
	}

	// Setters
	
	public void setSourceOptions(SourceOptions sourceOptions) {
		this.sourceOptions = sourceOptions;
	}
	public void setSendOptions(SendOptions sendOptions) {
		this.sendOptions = sendOptions;
	}
	public void setPdIndication(BinaryData pdIndication) {
		this.pdIndication = pdIndication;
	}
	public void setRequestRef(String requestRef) {
		this.requestRef = requestRef;
	}
	public void setLocalRef(String localRef) {
		this.localRef = localRef;
	}
	public void setRmaChecked(Character rmaChecked) {
        this.rmaChecked = rmaChecked;
    }
    public void setDigest(SwDigest digest) {
		this.digest = digest;
	}
}
