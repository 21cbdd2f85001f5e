/*
 * Wraps up to three file operation requests, put, get and ack, each an independent optional
 * reference. Nothing enforces that only one is present: any combination, including none or all
 * three, can be set and is kept. toString emits a class-name line, then a Sw:Name:value line for
 * each non-null sub-request, with that sub-request's own toString output after the colon.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

public class SwFileOpRequest {

    static final String copyright = 
        "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n"
        + " * (C) Copyright Example Vendor 2002, 2011\n *\n * US Government Users Restricted Rights"
        + " - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n"
        + " * with Example Vendor.\n */\n";
    
    /**
     * Class name, fixed when the class loads and used as the header line of toString.
     */
    private static final String sourceClass = SwFileOpRequest.class.getName();
    
    /** Sw:PutFileRequest */
    protected SwPutFileRequest swPutFileRequest;
    
    /** Sw:GetFileRequest */
    protected SwGetFileRequest swGetFileRequest;

    /** Sw:AckFileRequest */
    protected SwAckFileRequest swAckFileRequest;

    /**
     * Default constructor to create an instance of SwFileOpRequest.
     */
    public SwFileOpRequest(){
    }
    
    /**
     * Any argument may be null to leave that operation absent. The setters store the references
     * without copying them.
     */
    public SwFileOpRequest(SwPutFileRequest swPutFileRequest,
            SwGetFileRequest swGetFileRequest,
            SwAckFileRequest swAckFileRequest) {
        setSwPutFileRequest(swPutFileRequest);
        setSwGetFileRequest(swGetFileRequest);
        setSwAckFileRequest(swAckFileRequest);
    }

    public SwAckFileRequest getSwAckFileRequest() {
        return swAckFileRequest;
    }

    public void setSwAckFileRequest(SwAckFileRequest swAckFileRequest) {
        this.swAckFileRequest = swAckFileRequest;
    }

    public SwGetFileRequest getSwGetFileRequest() {
        return swGetFileRequest;
    }

    public void setSwGetFileRequest(SwGetFileRequest swGetFileRequest) {
        this.swGetFileRequest = swGetFileRequest;
    }

    public SwPutFileRequest getSwPutFileRequest() {
        return swPutFileRequest;
    }

    public void setSwPutFileRequest(SwPutFileRequest swPutFileRequest) {
        this.swPutFileRequest = swPutFileRequest;
    }
    
    /**
     * Overrides Object's toString. Returns a String representation
     * of this SwFileOpRequest object.
     * 
     * @return SwFileOpRequest object String
     */
    @Override
    public String toString(){
        StringBuffer buffer = new StringBuffer();
        buffer.append(sourceClass).append(StringUtil.LINE_FEED);
        // Output order is put, get, ack, whatever order the getters appear in. With all three set,
        // three lines follow the header; with none set, only the header is returned.
        if( swPutFileRequest != null ) buffer.append("Sw:PutFileRequest").append(":").append(swPutFileRequest.toString()).append(StringUtil.LINE_FEED);
        if( swGetFileRequest != null ) buffer.append("Sw:GetFileRequest").append(":").append(swGetFileRequest.toString()).append(StringUtil.LINE_FEED);
        if( swAckFileRequest != null ) buffer.append("Sw:AckFileRequest").append(":").append(swAckFileRequest.toString()).append(StringUtil.LINE_FEED);
        
        return buffer.toString();
    }
}
