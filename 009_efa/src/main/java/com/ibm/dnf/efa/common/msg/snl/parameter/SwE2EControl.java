/*
 * Groups a message's end-to-end control values: a message id, a creation time, an SwPDIndication
 * object and header info, all held as given with no validation. The three-argument constructor
 * fills the first three, and header info can only be set through its setter. toString prints a
 * class-name header, then one Sw:Name:value line for each non-null field, in a fixed order.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

public class SwE2EControl {
    
    static final String copyright = 
        "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n"
        + " * (C) Copyright Example Vendor 2002, 2011\n *\n * US Government Users Restricted Rights"
        + " - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n"
        + " * with Example Vendor.\n */\n";
    
    /**
     * Class name, resolved once when the class loads and printed as the first line of toString.
     */
    private static final String sourceClass = SwE2EControl.class.getName();
    
    /** Sw:MsgId */
    protected String swMsgId = null;
	
    /** Sw:CreationTime */
    protected String swCreationTime = null;
	
    /** Sw:PDIndication */
    protected SwPDIndication swPDIndication;
    
    /** Sw:HeaderInfo */
    protected String swHeaderInfo;
    
    /**
     * Default constructor to create an instance of SwE2EControl.
     */
    public SwE2EControl(){
    }
    
    /**
     * Leaves swHeaderInfo null. Callers that need it must call setSwHeaderInfo afterwards,
     * otherwise toString omits that line.
     */
    public SwE2EControl(String swMsgId, String swCreationTime,
            SwPDIndication swPDIndication) {
        
        setSwMsgId(swMsgId);
        setSwCreationTime(swCreationTime);
        setSwPDIndication(swPDIndication);
    }
    
    /**
     * Creation time is kept as an unparsed String, so whatever format the caller supplies is
     * returned and printed unchanged.
     */
    public String getSwCreationTime(){
        return swCreationTime;
    }

    public void setSwCreationTime(String value) {
        this.swCreationTime = value;
    }
    
    public String getSwMsgId(){
        return swMsgId;
    }

    public void setSwMsgId(String value) {
        this.swMsgId = value;
    }
    
    public SwPDIndication getSwPDIndication(){
        return swPDIndication;
    }

    public void setSwPDIndication(SwPDIndication value) {
        this.swPDIndication = value;
    }
    
    public String getSwHeaderInfo(){
        return swHeaderInfo;
    }

    public void setSwHeaderInfo(String swHeaderInfo) {
        this.swHeaderInfo = swHeaderInfo;
    }

    /**
     * Overrides Object's toString. Returns a String representation
     * of this SwE2EControl object.
     * 
     * @return SwE2EControl object String
     */
    @Override
    public String toString(){
        StringBuffer buffer = new StringBuffer();
        
        buffer.append(sourceClass).append(StringUtil.LINE_FEED);
        
        if( swMsgId != null ) buffer.append("Sw:MsgId").append(":").append(swMsgId).append(StringUtil.LINE_FEED);
        if( swCreationTime != null ) buffer.append("Sw:CreationTime").append(":").append(swCreationTime).append(StringUtil.LINE_FEED);
        // The explicit toString calls run only after the null checks on the same line, so an unset
        // field cannot cause a NullPointerException here.
        if( swPDIndication != null ) buffer.append("Sw:PDIndication").append(":").append(swPDIndication.toString()).append(StringUtil.LINE_FEED);
        if( swHeaderInfo != null ) buffer.append("Sw:HeaderInfo").append(":").append(swHeaderInfo.toString()).append(StringUtil.LINE_FEED);
        
        return buffer.toString();
    }
}
