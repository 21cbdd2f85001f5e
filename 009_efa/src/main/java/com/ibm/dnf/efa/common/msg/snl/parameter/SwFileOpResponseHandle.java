/*
 * Holds up to three file-operation response handles (put, get and acknowledge) in a mutable value
 * object. Unlike the request-handle holder, it has no notify slot. It is filled through the
 * three-argument constructor or the setters, with no validation. toString prints a class-name
 * header and then a line for each handle that is set.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * SwFileOpResponseHandle is the java value object equivalence of the
 * FileOpResponseHandleType.
 */
public class SwFileOpResponseHandle {
    
    static final String copyright = "\n" + 
    "/*\n" + 
    " * Licensed materials - Property of Sample Vendor\n" + 
    " *\n" + 
    " * 5655-FIN\n" + 
    " * 5724-D96\n" + 
    " *\n" + 
    " * (C) Copyright Sample Vendor 2002, 2009\n" + 
    " *\n" + 
    " * US Government Users Restricted Rights - Use, duplication\n" + 
    " * or disclosure restricted by GSA ADP Schedule Contract\n" + 
    " * with Sample Vendor.\n" + 
    " */\n";
    
    /**
     * Class name that toString writes as its header line.
     */
    private static final String sourceClass = SwFileOpResponseHandle.class.getName();
    
    /**
     * default constructor
     */
    public SwFileOpResponseHandle () {
       
    }

    /**
     * @param putFileResponseHandle
     * @param getFileResponseHandle
     * @param ackFileResponseHandle
     */
    public SwFileOpResponseHandle (SwPutFileResponseHandle putFileResponseHandle, SwGetFileResponseHandle getFileResponseHandle, SwAckFileResponseHandle ackFileResponseHandle) {
        // Stores each argument through its setter, and nulls are kept as empty slots. This
        // constructor declares no checked exception, unlike the constructors of the other two
        // holders.
        this.setSwPutFileResponseHandle(putFileResponseHandle);
        this.setSwGetFileResponseHandle(getFileResponseHandle);
        this.setSwAckFileResponseHandle(ackFileResponseHandle);
    }

    /**
     * @return Returns the swAckFileResponseHandle.
     */
    public SwAckFileResponseHandle getSwAckFileResponseHandle() {
        // Returns the stored reference, not a copy.
        return swAckFileResponseHandle;
    }

    /**
     * @param swAckFileResponseHandle The swAckFileResponseHandle to set.
     */
    public void setSwAckFileResponseHandle(
            SwAckFileResponseHandle swAckFileResponseHandle) {
        // Assigns without a check. Null clears the slot and hides it from toString.
        this.swAckFileResponseHandle = swAckFileResponseHandle;
    }

    /**
     * @return Returns the swGetFileResponseHandle.
     */
    public SwGetFileResponseHandle getSwGetFileResponseHandle() {
        return swGetFileResponseHandle;
    }

    /**
     * @param swGetFileResponseHandle The swGetFileResponseHandle to set.
     */
    public void setSwGetFileResponseHandle(
            SwGetFileResponseHandle swGetFileResponseHandle) {
        this.swGetFileResponseHandle = swGetFileResponseHandle;
    }

    /**
     * @return Returns the swPutFileResponseHandle.
     */
    public SwPutFileResponseHandle getSwPutFileResponseHandle() {
        return swPutFileResponseHandle;
    }

    /**
     * @param swPutFileResponseHandle The swPutFileResponseHandle to set.
     */
    public void setSwPutFileResponseHandle(
            SwPutFileResponseHandle swPutFileResponseHandle) {
        this.swPutFileResponseHandle = swPutFileResponseHandle;
    }
    
    /*
     * Returns a string representation of this object.
     */
    public String toString() {
        
        // Output is built in one buffer: a header line, then one line for each non-null handle.
        StringBuffer buffer = new StringBuffer();
        
        buffer.append(sourceClass).append(StringUtil.LINE_FEED);
        
        // Prints in the order put, get, ack, matching the field order. With nothing set, only the
        // class name and a line feed are returned.
        if (swPutFileResponseHandle != null) {
            buffer.append("Sw:PutFileResponseHandle").append(":").append(swPutFileResponseHandle.toString()).append(StringUtil.LINE_FEED);
        }
        
        if (swGetFileResponseHandle != null) {
            buffer.append("Sw:GetFileResponseHandle").append(":").append(swGetFileResponseHandle.toString()).append(StringUtil.LINE_FEED);
        }
        
        if (swAckFileResponseHandle != null) {
            buffer.append("Sw:AckFileResponseHandle").append(":").append(swAckFileResponseHandle.toString()).append(StringUtil.LINE_FEED);
        }
        
        return buffer.toString();
    }
    
    /**
     * Protected, so subclasses may set these slots directly rather than through the setters.
     */
    protected SwPutFileResponseHandle swPutFileResponseHandle;
    protected SwGetFileResponseHandle swGetFileResponseHandle;
    protected SwAckFileResponseHandle swAckFileResponseHandle;

}
