/*
 * Groups up to four file-operation request handles (put, get, notify and acknowledge) in one
 * mutable value object, with one field for each kind. Callers fill it through the four-argument
 * constructor or through the individual setters. No slot is required and none is checked, so any
 * slot may stay null. toString walks the slots in a fixed order and prints only the ones that are
 * set, using each handle's own toString.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.EfaSNLException;
import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * SwFileOpRequestHandle is the java value object equivalence of the 
 * FileOperationRequestHandleType.
 */
public class SwFileOpRequestHandle {
    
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
     * Fully qualified class name. toString writes it as its first line, so a dump shows which
     * holder produced the text.
     */
    private static final String sourceClass = SwFileOpRequestHandle.class.getName();
    
    /**
     * default constructor
     */
    public SwFileOpRequestHandle() {
    
    }
    
    /**
     * @param putFileRequestHandle
     * @param getFileRequestHandle
     * @param notifyFileRequestHandle
     * @param ackFileRequesthandle
     * @throws EfaSNLException
     */
    public SwFileOpRequestHandle(SwPutFileRequestHandle putFileRequestHandle, SwGetFileRequestHandle getFileRequestHandle, 
            SwNotifyFileRequestHandle notifyFileRequestHandle, SwAckFileRequestHandle ackFileRequesthandle) 
    throws EfaSNLException {
        
        // Explicit call to Object's constructor, the same thing the implicit call would do.
        super();
        
        // Each argument passes through its setter, which stores it unchanged, so a null argument
        // leaves that slot empty. Parameters come in the order put, get, notify, ack, while
        // SwFileOpResponse takes put, get, ack, notify, so check positions when building both.
        this.setSwPutFileRequestHandle(putFileRequestHandle);
        this.setSwGetFileRequestHandle(getFileRequestHandle);
        this.setSwNotifyFileRequestHandle(notifyFileRequestHandle);
        this.setSwAckFileRequestHandle(ackFileRequesthandle);
    }

    /**
     * @return Returns the swAckFileRequestHandle.
     */
    public SwAckFileRequestHandle getSwAckFileRequestHandle() {
        // Returns the stored reference itself, not a copy, so changes made through it are visible
        // from this holder.
        return swAckFileRequestHandle;
    }

    /**
     * @param swAckFileRequestHandle The swAckFileRequestHandle to set.
     */
    public void setSwAckFileRequestHandle(
            SwAckFileRequestHandle swAckFileRequestHandle) {
        // Replaces the slot without any check. Passing null clears it and removes its line from
        // toString.
        this.swAckFileRequestHandle = swAckFileRequestHandle;
    }

    /**
     * @return Returns the swGetFileRequestHandle.
     */
    public SwGetFileRequestHandle getSwGetFileRequestHandle() {
        return swGetFileRequestHandle;
    }

    /**
     * @param swGetFileRequestHandle The swGetFileRequestHandle to set.
     */
    public void setSwGetFileRequestHandle(
            SwGetFileRequestHandle swGetFileRequestHandle) {
        this.swGetFileRequestHandle = swGetFileRequestHandle;
    }

    /**
     * @return Returns the swNotifyFileRequestHandle.
     */
    public SwNotifyFileRequestHandle getSwNotifyFileRequestHandle() {
        return swNotifyFileRequestHandle;
    }

    /**
     * @param swNotifyFileRequestHandle The swNotifyFileRequestHandle to set.
     */
    public void setSwNotifyFileRequestHandle(
            SwNotifyFileRequestHandle swNotifyFileRequestHandle) {
        this.swNotifyFileRequestHandle = swNotifyFileRequestHandle;
    }

    /**
     * @return Returns the swPutFileRequestHandle.
     */
    public SwPutFileRequestHandle getSwPutFileRequestHandle() {
        return swPutFileRequestHandle;
    }

    /**
     * @param swPutFileRequestHandle The swPutFileRequestHandle to set.
     */
    public void setSwPutFileRequestHandle(
            SwPutFileRequestHandle swPutFileRequestHandle) {
        this.swPutFileRequestHandle = swPutFileRequestHandle;
    }
    
    /*
     * Returns a string representation of this object.
     */
    public String toString() {
        
        // Everything goes into one buffer: a header line, then one line for each non-null slot.
        StringBuffer buffer = new StringBuffer();
        
        // The header is the class name followed by StringUtil.LINE_FEED, and it appears even when
        // every slot is null.
        buffer.append(sourceClass).append(StringUtil.LINE_FEED);
        
        // Null slots are skipped, not printed. Example: with only put set, the result is the class
        // name, a line feed, then "Sw:PutFileRequestHandle:", the put handle's toString, and
        // another line feed.
        if (swPutFileRequestHandle != null) {
            buffer.append("Sw:PutFileRequestHandle").append(":").append(swPutFileRequestHandle.toString()).append(StringUtil.LINE_FEED);
        }
        
        if (swGetFileRequestHandle != null) {
            buffer.append("Sw:GetFileRequestHandle").append(":").append(swGetFileRequestHandle.toString()).append(StringUtil.LINE_FEED);
        }
        
        if (swNotifyFileRequestHandle != null) {
            buffer.append("Sw:NotifyFileRequestHandle").append(":").append(swNotifyFileRequestHandle.toString()).append(StringUtil.LINE_FEED);
        }
        
        if (swAckFileRequestHandle != null) {
            buffer.append("Sw:AckFileRequestHandle").append(":").append(swAckFileRequestHandle.toString()).append(StringUtil.LINE_FEED);
        }
        
        return buffer.toString();
    }

    /**
     * Protected, so subclasses can read or replace these slots directly, without the setters.
     */
    protected SwPutFileRequestHandle swPutFileRequestHandle;
    protected SwGetFileRequestHandle swGetFileRequestHandle;
    protected SwNotifyFileRequestHandle swNotifyFileRequestHandle;
    protected SwAckFileRequestHandle swAckFileRequestHandle;

}
