/*
 * Groups up to four file-operation responses (put, get, acknowledge and notify) in one mutable
 * value object. It is filled through the four-argument constructor or the setters, and any slot
 * may remain null because nothing validates them. toString prints the class name, then one line
 * for each non-null response, in its own fixed order.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.EfaSNLException;
import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * SwFileOpResponse is the java value object equivalence of the OpResponseType.
 *
 */
public class SwFileOpResponse {
    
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
     * Class name used as the header line of toString output.
     */
    private static final String sourceClass = SwFileOpResponse.class.getName();
    /**
     * default constructor
     */
    public SwFileOpResponse () {
    }

    /**
     * @param putFileResponse
     * @param getFileResponse
     * @param ackFileResponse
     * @param notifyFileResponse
     * @throws EfaSNLException
     */
    public SwFileOpResponse (SwPutFileResponse putFileResponse, SwGetFileResponse getFileResponse, SwAckFileResponse ackFileResponse, SwNotifyFileResponse notifyFileResponse) 
    throws EfaSNLException {
        // Assigns each argument through its setter, and null is stored as given. The parameter
        // order is put, get, ack, notify, which is not the order used by SwFileOpRequestHandle's
        // constructor. Swapping two arguments of different types fails to compile, but the order
        // still matters when reading call sites.
        this.setSwPutFileResponse(putFileResponse);
        this.setSwGetFileResponse(getFileResponse);
        this.setSwAckFileResponse(ackFileResponse);
        this.setSwNotifyFileResponse(notifyFileResponse);
    }

    /**
     * @return Returns the swAckFileResponse.
     */
    public SwAckFileResponse getSwAckFileResponse() {
        // Returns the held reference, so the caller and this object share the same response
        // instance.
        return swAckFileResponse;
    }

    /**
     * @param swAckFileResponse The swAckFileResponse to set.
     */
    public void setSwAckFileResponse(SwAckFileResponse swAckFileResponse) {
        // Plain assignment with no validation. Setting null removes this response from the
        // toString output.
        this.swAckFileResponse = swAckFileResponse;
    }

    /**
     * @return Returns the swGetFileResponse.
     */
    public SwGetFileResponse getSwGetFileResponse() {
        return swGetFileResponse;
    }

    /**
     * @param swGetFileResponse The swGetFileResponse to set.
     */
    public void setSwGetFileResponse(SwGetFileResponse swGetFileResponse) {
        this.swGetFileResponse = swGetFileResponse;
    }

    /**
     * @return Returns the swNotifyFileResponse.
     */
    public SwNotifyFileResponse getSwNotifyFileResponse() {
        return swNotifyFileResponse;
    }

    /**
     * @param swNotifyFileResponse The swNotifyFileResponse to set.
     */
    public void setSwNotifyFileResponse(SwNotifyFileResponse swNotifyFileResponse) {
        this.swNotifyFileResponse = swNotifyFileResponse;
    }

    /**
     * @return Returns the swPutFileResponse.
     */
    public SwPutFileResponse getSwPutFileResponse() {
        return swPutFileResponse;
    }

    /**
     * @param swPutFileResponse The swPutFileResponse to set.
     */
    public void setSwPutFileResponse(SwPutFileResponse swPutFileResponse) {
        this.swPutFileResponse = swPutFileResponse;
    }
    
    /*
     * Returns a string representation of this object.
     */
    public String toString() {
        
        // The buffer collects a class-name header line and then one line for each response that is
        // present.
        StringBuffer buffer = new StringBuffer();
        buffer.append(sourceClass).append(StringUtil.LINE_FEED);
        
        // The print order is get, put, ack, notify, which differs from the field and constructor
        // order, so the lines in a dump do not follow the constructor arguments.
        if (swGetFileResponse != null) {
            buffer.append("Sw:GetFileResponse").append(":").append(swGetFileResponse.toString()).append(StringUtil.LINE_FEED);
        }
        
        if (swPutFileResponse != null) {
            buffer.append("Sw:PutFileResponse").append(":").append(swPutFileResponse.toString()).append(StringUtil.LINE_FEED);
        }
        
        if (swAckFileResponse != null) {
            buffer.append("Sw:AckFileResponse").append(":").append(swAckFileResponse.toString()).append(StringUtil.LINE_FEED);
        }
        
        // Example: if only notify is set, the output is the class name, a line feed,
        // "Sw:NotifyFileResponse:" plus that object's toString, and a final line feed.
        if (swNotifyFileResponse != null) {
            buffer.append("Sw:NotifyFileResponse").append(":").append(swNotifyFileResponse.toString()).append(StringUtil.LINE_FEED);
        }
        
        
        
        return buffer.toString();
    }
    
    /**
     * Protected fields, so subclasses can bypass the setters and access these slots directly.
     */
    protected SwPutFileResponse swPutFileResponse;
    protected SwGetFileResponse swGetFileResponse;
    protected SwAckFileResponse swAckFileResponse;
    protected SwNotifyFileResponse swNotifyFileResponse;

}
