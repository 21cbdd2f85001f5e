/*
 * Forms the abstract base shared by the scenario state classes. It holds persistent identifiers
 * (business group, message group, external message id, user identifier) and transient option sets
 * that may be null. Two signature sets sit side by side, the expected ones and the ones already
 * received, and getSignatureOptions returns the received list whenever it is set.
 * createHeaderFields packs the three identifiers into a new HeaderFields; calling it before those
 * setters run passes nulls.
 */
package com.ibm.dnf.efa.ft.dao.entity;

import com.ibm.dnf.efa.common.fsm.dao.entity.AbstractFSMData;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnMsgStandardInfo;
import com.ibm.dnf.efa.common.optionset.DelNotifOptions;
import com.ibm.dnf.efa.common.optionset.FileOptions;
import com.ibm.dnf.efa.common.optionset.HeaderFields;
import com.ibm.dnf.efa.common.optionset.MsgOptions;
import com.ibm.dnf.efa.common.optionset.ProductInfoOptions;
import com.ibm.dnf.efa.common.optionset.SignatureOptions;
import com.ibm.dnf.efa.common.optionset.ThirdPartyOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;

public abstract class ScenarioFSMData extends AbstractFSMData {
    static final String copyright =
        "\n" +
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

    /**
     * Persistent, unlike the transient option sets below; businessGroup, msgGroup and extMsgId
     * feed createHeaderFields.
     */
    protected String businessGroup;

    protected String msgGroup;

    protected String extMsgId;

    protected String userIdentifier;

	// Option sets (may be null)
	// -------------------------

	protected transient TransferOptions transferOptions;

    protected transient FileOptions fileOptions;

    protected transient MsgOptions msgOptions;

    protected transient DelNotifOptions delNotifOptions;

    //signature to be expected
    protected transient SignatureOptions signatureOptions;

    //signatures that were already received
    protected transient SignatureOptions signatureList;

    protected transient ProductInfoOptions productInfoOptions;

	protected transient ThirdPartyOptions thirdPartyOptions;

    protected transient WbifnMsgStandardInfo msgStandardInfo;

    // Getters/setters
    // ---------------

    public String getBusinessGroup() {
        return businessGroup;
    }


    public void setBusinessGroup(String businessGroup) {
        this.businessGroup = businessGroup;
    }


    public String getExtMsgId() {
        return this.extMsgId;
    }


    public void setExtMsgId(String extMsgId) {
        this.extMsgId = extMsgId;
    }


    public String getUserIdentifier() {
        return userIdentifier;
    }


    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public FileOptions getFileOptions() {
        return fileOptions;
    }


    public void setFileOptions(FileOptions fileOptions) {
        this.fileOptions = fileOptions;
    }


    public MsgOptions getMsgOptions() {
        return msgOptions;
    }


    public void setMsgOptions(MsgOptions msgOptions) {
        this.msgOptions = msgOptions;
    }


    public String getMsgGroup() {
        return msgGroup;
    }


    public void setMsgGroup(String msgGroup) {
        this.msgGroup = msgGroup;
    }


	public TransferOptions getTransferOptions() {
		return transferOptions;
	}


	public void setTransferOptions(TransferOptions transferOptions) {
		this.transferOptions = transferOptions;
	}


	public DelNotifOptions getDelNotifOptions() {
		return delNotifOptions;
	}


	public void setDelNotifOptions(DelNotifOptions delNotifOptions) {
		this.delNotifOptions = delNotifOptions;
	}


	// prefers the received signatures over the expected ones
	public SignatureOptions getSignatureOptions() {
        // Only null is tested, so a received list that exists but is empty still hides the
        // expected options; getSignaturesFromOptions reaches those directly.
        return (null != signatureList) ? signatureList : signatureOptions;
    }


    public void setSignatureOptions(SignatureOptions signatureOptions) {
        this.signatureOptions = signatureOptions;
    }


    /**
     * Returns the expected signatures whether or not a received list is present.
     */
    public SignatureOptions getSignaturesFromOptions() {
        return signatureOptions;
    }


    /**
     * Setting a list, even an empty one, switches getSignatureOptions over to it; passing null
     * switches it back to the expected options.
     */
    public void setSignatureList(SignatureOptions signatureList) {
        this.signatureList = signatureList;
    }


    public SignatureOptions getSignaturesFromList() {
        return signatureList;
    }
    
    
    public boolean signatureOptionsAndListExist() {
        // True only when both sets exist and both option sets hold entries. The order matters:
        // each null check runs before its getOptionSet call, so a missing set yields false instead
        // of a NullPointerException. Example: options with one entry and a null list gives false.
        return (null != signatureOptions) && (!signatureOptions.getOptionSet().isEmpty()) && (null != signatureList) && (!signatureList.getOptionSet().isEmpty());
    }


    public ProductInfoOptions getProductInfoOptions() {
        return productInfoOptions;
    }


    public void setProductInfoOptions(ProductInfoOptions productInfoOptions) {
        this.productInfoOptions = productInfoOptions;
    }


	public ThirdPartyOptions getThirdPartyOptions() {
		return thirdPartyOptions;
	}


	public void setThirdPartyOptions(ThirdPartyOptions thirdPartyOptions) {
		this.thirdPartyOptions = thirdPartyOptions;
	}

    /**
     * @return the msgStandardInfo
     */
    public WbifnMsgStandardInfo getMsgStandardInfo() {
        return msgStandardInfo;
    }


    /**
     * @param msgStandardInfo the msgStandardInfo to set
     */
    public void setMsgStandardInfo(WbifnMsgStandardInfo msgStandardInfo) {
        this.msgStandardInfo = msgStandardInfo;
    }

    /**
     * @return HeaderFields generated from business group, message group, and
     * external message id
     */
    public HeaderFields createHeaderFields() {
       // Builds a new HeaderFields on every call from the current values, read through the getters
       // so that subclass overrides apply; any field not yet set is passed as null.
       return new HeaderFields(getBusinessGroup(), getMsgGroup(), getExtMsgId());
    }
}
