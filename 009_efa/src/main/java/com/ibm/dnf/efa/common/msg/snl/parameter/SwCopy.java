/*
 * Holds the seven optional parameters of a copy, each null until set, and renders them as text.
 * Both constructors leave every field either null or as passed. The full constructor routes each
 * argument through its setter, so a subclass overriding a setter also shapes construction.
 * toString walks the fields in declaration order and writes one name:value line per non-null field
 * after a class-name header, so unset fields do not appear in the output.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.en.CopyStateEnum;
import com.ibm.dnf.efa.common.msg.snl.en.CopyTypeEnum;
import com.ibm.dnf.efa.common.util.StringUtil;

public class SwCopy {


    static final String copyright = 
        "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n"
        + " * (C) Copyright Example Vendor 2002, 2011\n *\n * US Government Users Restricted Rights"
        + " - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n"
        + " * with Example Vendor.\n */\n";
    
    /**
     * Fully qualified class name, computed once when the class loads and used as the first line of
     * toString.
     */
    private static final String clazz = SwCopy.class.getName();
    
    /** Sw:CopyType */
    protected CopyTypeEnum swCopyType = null;
    
    /** Sw:CopyState */
    protected CopyStateEnum swCopyState = null;
    
    /** Sw:CopySnFRef */
    protected String swCopySnFRef = null;
    
    /** Sw:AuthNotifInd */
    protected Boolean swAuthNotifInd = null;
    
    /** Sw:OrigSnFRef */
    protected String swOrigSnFRef = null;
    
    /** Sw:RecipientDN */
    protected String swRecipientDN = null;
    
    /** Sw:ThirdPartyToReceiverInformation */
    protected String swThirdPartyToReceiverInformation = null;
    
    /**
     * Default contructor to create a SwCopy.
     */
    public SwCopy() {
    } 

    /**
     * Construct a SwCopy by passing all of its parameters.
     * 
     * @param copyType
     *            The CopyTypeEnum value.
     * @param copyState
     *            The CopyStateEnum value.
     * @param copySnFRef
     *            The string value for swCopySnFRef.
     * @param authNotifInd
     *            The boolean value for swAuthNotifInd.
     * @param origSnFRef
     *            The string value for swOrigSnFRef.
     * @param recipientDN
     *            The string value for swRecipientDN.
     * @param thirdPartyToReceiverInformation
     *            The string value for swThirdPartyToReceiverInformation.
     */ 
    public SwCopy(CopyTypeEnum copyType, CopyStateEnum copyState, String copySnFRef,
            Boolean authNotifInd, String origSnFRef, String recipientDN,
            String thirdPartyToReceiverInformation) {
        // No argument is validated or defaulted. A null passed here leaves that field null, and
        // toString then omits it.
        setSwCopyType(copyType);
        setSwCopyState(copyState);
        setSwCopySnFRef(copySnFRef);
        setSwAuthNotifInd(authNotifInd);
        setSwOrigSnFRef(origSnFRef);
        setSwRecipientDN(recipientDN);
        setSwThirdPartyToReceiverInformation(thirdPartyToReceiverInformation);
    }

    public CopyTypeEnum getSwCopyType() {
        return swCopyType;
    }

    public void setSwCopyType(CopyTypeEnum swCopyType) {
        this.swCopyType = swCopyType;
    }

    public CopyStateEnum getSwCopyState() {
        return swCopyState;
    }

    public void setSwCopyState(CopyStateEnum swCopyState) {
        this.swCopyState = swCopyState;
    }

    public String getSwCopySnFRef() {
        return swCopySnFRef;
    }

    public void setSwCopySnFRef(String swCopySnFRef) {
        this.swCopySnFRef = swCopySnFRef;
    }

    /**
     * Returns the boxed field, so it yields null when the indicator was never set. Unboxing that
     * result straight into a boolean would throw NullPointerException.
     */
    public Boolean isSwAuthNotifInd() {
        return swAuthNotifInd;
    }

    public void setSwAuthNotifInd(Boolean swAuthNotifInd) {
        this.swAuthNotifInd = swAuthNotifInd;
    }

    public String getSwOrigSnFRef() {
        return swOrigSnFRef;
    }

    public void setSwOrigSnFRef(String swOrigSnFRef) {
        this.swOrigSnFRef = swOrigSnFRef;
    }

    public String getSwRecipientDN() {
        return swRecipientDN;
    }

    public void setSwRecipientDN(String swRecipientDN) {
        this.swRecipientDN = swRecipientDN;
    }

    public String getSwThirdPartyToReceiverInformation() {
        return swThirdPartyToReceiverInformation;
    }

    public void setSwThirdPartyToReceiverInformation(String swThirdPartyToReceiverInformation) {
        this.swThirdPartyToReceiverInformation = swThirdPartyToReceiverInformation;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // The header line comes first. Every later line has the form Sw:Name:value, followed by
        // StringUtil.LINE_FEED.
        buffer.append(clazz).append(StringUtil.LINE_FEED);
        
        // The enum is appended through String.valueOf, so its toString text follows the colon. For
        // example, with only the copy type set, the result is two lines: the class name, then
        // Sw:CopyType: followed by that enum's text.
        if (swCopyType != null) {
            buffer.append("Sw:CopyType").append(":").append(swCopyType).append(StringUtil.LINE_FEED);
        } 
        
        if (swCopyState != null) {
            buffer.append("Sw:CopyState").append(":").append(swCopyState).append(StringUtil.LINE_FEED);
        } 
        
        if (swCopySnFRef != null) {
            buffer.append("Sw:CopySnFRef").append(":").append(swCopySnFRef).append(StringUtil.LINE_FEED);
        } 
        
        // The Boolean appends as true or false. When it is null the whole line is skipped, so the
        // output cannot distinguish an unset indicator from a missing one.
        if (swAuthNotifInd != null) {
            buffer.append("Sw:AuthNotifInd").append(":").append(swAuthNotifInd).append(StringUtil.LINE_FEED);
        } 
        
        if (swOrigSnFRef != null) {
            buffer.append("Sw:OrigSnFRef").append(":").append(swOrigSnFRef).append(StringUtil.LINE_FEED);
        } 
        
        if (swRecipientDN != null) {
            buffer.append("Sw:RecipientDN").append(":").append(swRecipientDN).append(StringUtil.LINE_FEED);
        } 
        
        if (swThirdPartyToReceiverInformation != null) {
            buffer.append("Sw:ThirdPartyToReceiverInformation").append(":").append(swThirdPartyToReceiverInformation).append(StringUtil.LINE_FEED);
        } 
        
        // When every field is null, the result is just the class-name line.
        return buffer.toString();
    }
}
