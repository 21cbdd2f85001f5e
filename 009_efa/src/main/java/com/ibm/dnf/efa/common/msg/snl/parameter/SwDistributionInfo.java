/*
 * Pairs an optional recipient list with an optional original reference, both null until set.
 * toString renders the non-null ones as Sw:Name:value lines under a class-name header.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

public class SwDistributionInfo {
    
    static final String copyright = 
        "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n"
        + " * (C) Copyright Example Vendor 2002, 2011\n *\n * US Government Users Restricted Rights"
        + " - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n"
        + " * with Example Vendor.\n */\n";
    
    private static final String clazz = SwDistributionInfo.class.getName();
    
    /** Sw:RecipientList */
    protected SwRecipientList swRecipientList = null;

    /** Sw:OrigSnFRef */
    protected String swOrigSnFRef = null;
    
    /**
     * Default constructor to create an instance of SwDistributionInfo.
     */
    public SwDistributionInfo(){
    }
    
    /**
     * Either argument may be null, and nothing is checked. The setters store the references as
     * given, so the recipient list object is shared with the caller rather than copied.
     */
    public SwDistributionInfo(SwRecipientList swRecipientList, String swOrigSnFRef) {
        setSwRecipientList(swRecipientList);
        setSwOrigSnFRef(swOrigSnFRef);
    }

    public SwRecipientList getSwRecipientList(){
        return swRecipientList;
    }
    
    public String getSwOrigSnFRef(){
        return swOrigSnFRef;
    }

    public void setSwRecipientList(SwRecipientList value){
        this.swRecipientList = value;
    }
    
    public void setSwOrigSnFRef(String value){
        this.swOrigSnFRef = value;
    }
    
    /**
     * Overrides Object's toString. Returns a String representation of this SwDistributionInfo object.
     * 
     * @return String containing the SwDistributionInfo parameters.
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(clazz).append(StringUtil.LINE_FEED);
        // The recipient list is appended through String.valueOf, so whatever its own toString
        // returns follows the colon directly.
        if( swRecipientList != null ) builder.append("Sw:RecipientList").append(":").append(swRecipientList).append(StringUtil.LINE_FEED);
        if( swOrigSnFRef != null ) builder.append("Sw:OrigSnFRef").append(":").append(swOrigSnFRef).append(StringUtil.LINE_FEED);
        // When both fields are null, only the class-name line is returned.
        return builder.toString();
    }
}
